/*
 * Single-method callback; ExceptionReportManager invokes it from onReportFinished.
 */
package com.evrovan.plus.report;

public interface ReportCallback {
    void onReport();
}
