/*
 * Runs one report pass on the report thread and schedules the next. It stamps lastReportTime in
 * memory and preferences, then calls reportEvents. It reposts itself after 1 s when more cached
 * batches wait (3), or after 10 s on a read failure (1); otherwise it calls onReportFinished.
 */
package com.evrovan.plus.report;

import com.evrovan.plus.util.PrefUtils;
import com.evrovan.plus.util.Task;

class ReportTask2 extends Task {

    final ReportManager manager;

    ReportTask2(ReportManager curr) {
        manager = curr;
    }

    @Override
    public void execute() {
        manager.lastReportTime = System.currentTimeMillis();
        PrefUtils.putLong(manager.context, manager.lastReportTimeKey, manager.lastReportTime);
        int result = manager.reportEvents();

        // nothing left to send, or sending failed: wait for the next trigger
        if (result == 2 || result == 0) {
            manager.onReportFinished();
        } else {
            long delay = 10;
            if (result == 3) {
                delay = 1;
            }
            manager.handler.postDelayed(manager.reportTask, delay * 1000);
        }
    }
}
