/*
 * Queued task that, once SogouPlus initializes from its context, records activity and a pause at
 * the captured time, then lets exception reporting check whether a batch is due.
 */
package com.evrovan.plus;

import android.content.Context;

import com.evrovan.plus.util.Task;

final class RealtimeTask extends Task {
    final Context context;
    final long time;

    RealtimeTask(Context ctx, long timestamp) {
        context = ctx;
        time = timestamp;
    }

    @Override
    public void run() {
        if (SogouPlus.init(context)) {
            SogouPlus.usageReporter.onActive(context, time);
            SogouPlus.usageReporter.onPause(context, time);
            SogouPlus.exceptionReporter.checkAndReport(time);
        }
    }
}
