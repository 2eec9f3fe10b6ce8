/*
 * ReportManager singleton for realtime events, with its own last-report preference key, worker
 * thread name and cache directory, and a report interval of 0.
 */
package com.evrovan.plus.report;

import android.content.Context;

public class RealtimeReportManager extends ReportManager {
    private static RealtimeReportManager instance3;

    private RealtimeReportManager(Context ctx) {
        super(ctx);
        lastReportTimeKey = "last_report_time_rt";
        reportInterval = 0;
    }

    public static synchronized RealtimeReportManager getInstance(Context ctx) {
        if (instance3 == null) {
            instance3 = new RealtimeReportManager(ctx);
        }

        return instance3;
    }

    @Override
    String getThreadName() {
        return "RTEventReportThread";
    }

    @Override
    String getCacheName() {
        return "rt_event_cache";
    }
}
