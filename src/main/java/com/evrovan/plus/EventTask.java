/*
 * Queued task that records a custom event at its captured time after SogouPlus initializes, then
 * lets exception reporting check whether a batch is due.
 */
package com.evrovan.plus;

import android.content.Context;

import com.evrovan.plus.util.Task;
import com.evrovan.plus.data.SessionException;

final class EventTask extends Task {
    final Context context;
    final String eventId;
    final long time;

    EventTask(Context ctx, String event, long timestamp) {
        context = ctx;
        eventId = event;
        time = timestamp;
    }

    @Override
    public void run() {
        if (SogouPlus.init(context)) {
            // Ids must be 1 to 128 word characters, parentheses or hyphens; for example "login_ok"
            // passes and "log in" fails because of its space.
            if (!eventId.matches("[\\w\\(\\)_-]{1,128}")) {
                throw new SessionException("invalid eventId");
            }

            SogouPlus.usageReporter.onActive(context, time);
            SogouPlus.usageReporter.onEvent(context, eventId, time);
            SogouPlus.exceptionReporter.checkAndReport(time);
        }
    }
}
