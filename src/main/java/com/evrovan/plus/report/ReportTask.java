/*
 * Worker-thread task that takes a batch of stored exception reports, queues them on the exception
 * report manager and triggers an immediate upload.
 */
package com.evrovan.plus.report;

import com.evrovan.plus.util.Task;
import com.evrovan.plus.data.ResultWrapper;
import com.evrovan.plus.data.model.EventRequest;

import java.util.List;

class ReportTask extends Task {
    final ExceptionHandler owner;

    ReportTask(ExceptionHandler exceptionHandler) {
        owner = exceptionHandler;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        List<EventRequest> reports = owner.exStore.takeReports(ExceptionHandler.batchSize);
        if (reports.size() > 0) {
            for (int i = 0; i < reports.size(); i++) {
                EventRequest request = reports.get(i);
                String did = request.userId;
                // The device id and timestamp are cleared from the payload; the id travels in the
                // wrapper, and the wrapper carries the send time instead.
                request.userId = null;
                request.timestamp = null;
                owner.exReporter.addEvent(new ResultWrapper(6, now, did, request));
            }

            owner.exReporter.reportNow();
        }
    }
}
