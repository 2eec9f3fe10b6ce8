package com.evrovan.plus.report;

/**
 * Chains the next batch after each upload finishes, until the store is empty.
 */
class ExceptionCallback implements ReportCallback {
    final ExceptionHandler owner;

    ExceptionCallback(ExceptionHandler exceptionHandler) {
        owner = exceptionHandler;
    }

    @Override
    public void onReport() {
        owner.handler.post(owner.reportTask);
    }
}
