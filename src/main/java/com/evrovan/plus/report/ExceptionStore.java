/*
 * Persists exceptions grouped by event name. The first occurrence of a name writes the full
 * request to an ex<timestamp>.dat file and a JSON StoredReport to SOGOUPLUS_EXS preferences; later
 * occurrences only raise that report's hourly counter. takeReports drains reports, removing their
 * preference keys and deleting their files.
 */
package com.evrovan.plus.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.plus.util.FileUtil;
import com.evrovan.plus.util.JsonUtils;
import com.evrovan.plus.util.PrefUtils;
import com.evrovan.plus.data.model.EventRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExceptionStore {
    /**
     * Static, so the hour boundary is shared by all instances.
     */
    private static long lastTime = 0L;
    SharedPreferences prefs;
    private File cacheDir;

    public ExceptionStore(Context context) {
        cacheDir = new File(context.getFilesDir(), "exs");
        if (!(cacheDir.exists() && cacheDir.isDirectory())) {
            cacheDir.mkdir();
        }

        prefs = PrefUtils.getPrefs(context, "SOGOUPLUS_EXS");
    }

    private StoredReport loadReport(String key) {
        String json = prefs.getString(key, "");
        return JsonUtils.fromJson(json, StoredReport.class);
    }

    private boolean putReport(String key, StoredReport report) {
        prefs.edit().putString(key, JsonUtils.toJson(report)).commit();
        return true;
    }

    private boolean countHour(EventRequest request, StoredReport report) {
        // Only moves the boundary forward, so a timestamp before the current boundary is counted
        // in the latest hour bucket. For example, a boundary of 7,200,000 gives bucket 3,600,000.
        if (request.timestamp >= lastTime) {
            lastTime = SessionManager.getNextHourStart(request.timestamp);
        }

        Long time = lastTime - 3600 * 1000;
        Long value = report.counts.get(time);
        if (value == null) {
            value = 1L;
        } else {
            value += 1;
        }

        report.counts.put(time, value);
        return putReport(request.eventName, report);
    }

    private String writeEventFile(EventRequest request) {
        try {
            String name = String.format(Locale.US, "%s%d.dat", "ex", request.timestamp);
            String json = JsonUtils.toJson(request);
            FileUtil.writeBytes(new File(cacheDir, name), json.getBytes());
            return name;
        } catch (Exception ignored) {
            return null;
        }
    }

    private EventRequest readEventFile(StoredReport report) {
        EventRequest request = null;
        try {
            File file = new File(cacheDir, report.fileName);
            String json = new String(FileUtil.readBytes(file));
            // The file is deleted before parsing, so a malformed file is lost and takeReports
            // falls back to a request holding only the name.
            file.delete();
            request = JsonUtils.fromJson(json, EventRequest.class);
        } catch (Exception ignored) {
            // skip
        }
        return request;
    }

    private boolean persistEvent(EventRequest request, StoredReport report) {
        String name = writeEventFile(request);
        // If the file cannot be written, nothing is counted and the report is not saved.
        if (name == null) {
            return false;
        }

        report.fileName = name;
        return countHour(request, report);
    }

    public List<EventRequest> takeReports(int maxCount) {
        List<EventRequest> result = new ArrayList<>();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            StoredReport report = loadReport(key);
            // Every visited key is removed, including keys that fail to load; those do not count
            // toward maxCount.
            editor.remove(key);
            if (report == null) {
                continue;
            }

            EventRequest request = readEventFile(report);
            if (request == null) {
                request = new EventRequest();
                request.eventName = key;
            }
            request.counters = report.counts;
            result.add(request);

            maxCount--;
            // Stops after maxCount reports and leaves the rest for later; a maxCount of 0 or less
            // never reaches zero, so every entry is taken.
            if (maxCount == 0) {
                break;
            }
        }

        // Removals are committed once, after the loop.
        editor.commit();
        return result;
    }

    public boolean saveReport(EventRequest request) {
        StoredReport report = loadReport(request.eventName);
        if (report == null) {
            // First sighting of this name: store the full request and start counting.
            persistEvent(request, new StoredReport());
        } else {
            countHour(request, report);
        }

        return true;
    }
}
