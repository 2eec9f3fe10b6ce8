/*
 * ReportManager variant for exception batches. It allows uploads at most once per hour while a
 * network is available, wraps events with device info, and signals completion through the callback
 * given to the first getInstance call.
 */
package com.evrovan.plus.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.plus.util.DeviceInfo;
import com.evrovan.plus.util.JsonUtils;
import com.evrovan.plus.util.PrefUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExceptionReportManager extends ReportManager {
    private static ExceptionReportManager instance2;
    private ReportCallback callback;

    private ExceptionReportManager(Context ctx, ReportCallback callback) {
        super(ctx);
        this.callback = callback;
        lastReportTimeKey = "last_report_time_ex";
        SharedPreferences prefs = PrefUtils.getPreferences(ctx);
        // Restores the last upload time from preferences; a value of 0 on first run lets the first
        // check pass as soon as a network is available.
        lastReportTime = prefs.getLong(lastReportTimeKey, 0);
        reportInterval = 60 * 60 * 1000L;
    }

    public static synchronized ExceptionReportManager getInstance(Context ctx, ReportCallback callback) {
        if (instance2 == null) {
            // Later calls reuse this instance and ignore their callback.
            instance2 = new ExceptionReportManager(ctx, callback);
        }

        return instance2;
    }

    @Override
    String toJson(List events) {
        Map<String, Object> map = new HashMap<>();
        map.put("device", DeviceInfo.getInstance(context));
        map.put("events", events);
        return JsonUtils.toJson(map);
    }

    @Override
    void onReportFinished() {
        callback.onReport();
    }

    @Override
    String getThreadName() {
        return "ExEventReportThread";
    }

    @Override
    String getCacheName() {
        return "ex_event_cache";
    }

    @Override
    String getEventPath() {
        return "/api/v1/exception";
    }

    public boolean shouldReport(long now) {
        // For example, with a last report at 1,000,000 and an interval of 3,600,000, this returns
        // false until now exceeds 4,600,000.
        return lastReportTime + reportInterval < now && DeviceInfo.isNetworkAvailable(context);
    }
}
