/*
 * Runs when a pause lasts sessionTimeout with no resume: it flushes the hourly event counts and
 * asks store to report now.
 */
package com.evrovan.plus.report;

import com.evrovan.plus.util.Task;

class SessionTimeoutTask extends Task {

    final SessionManager sessionManager;

    SessionTimeoutTask(SessionManager curr) {
        sessionManager = curr;
    }

    @Override
    public void execute() {
        long current = System.currentTimeMillis();
        sessionManager.flushEventCounts(current);
        sessionManager.store.reportNow();
    }
}
