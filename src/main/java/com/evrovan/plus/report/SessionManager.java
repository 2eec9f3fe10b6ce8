/*
 * Tracks app sessions from resume and pause callbacks and turns them into events for two report
 * managers. handleResume and handlePause persist resume, pause and session-start times in shared
 * preferences, and a resume after a long enough pause queues a session-end and a session-start
 * event on reportManager. onEvent counts events by value per clock hour, and flushEventCounts
 * sends each hour's counts to store. onActive records at most one timestamp per clock hour and
 * sends them to store. A pause schedules SessionTimeoutTask on a private handler thread, a resume
 * within sessionTimeout cancels it, and calls that do not alternate resume then pause throw
 * SessionException.
 */
package com.evrovan.plus.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.evrovan.plus.SogouPlus;
import com.evrovan.plus.data.ResultWrapper;
import com.evrovan.plus.data.SessionException;
import com.evrovan.plus.data.model.IdList;
import com.evrovan.plus.data.model.NamedTimestamp;
import com.evrovan.plus.data.model.SessionData;
import com.evrovan.plus.data.model.TagStats;
import com.evrovan.plus.util.DeviceInfo;
import com.evrovan.plus.util.JsonUtils;
import com.evrovan.plus.util.Logger2;
import com.evrovan.plus.util.PrefUtils;
import com.evrovan.plus.util.Task;
import com.evrovan.plus.util.VersionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionManager {
    private static final String TAG = SessionManager.class.getCanonicalName();

    private static SessionManager instance;

    private String appVersion;
    private ReportManager reportManager;
    /**
     * Second report channel, for hourly counts and active times; package-visible because
     * SessionTimeoutTask calls reportNow on it.
     */
    ReportManager store;
    /**
     * Time of the current unpaired resume, 0 while paused; handleResume and handlePause use it to
     * enforce strict alternation. It is static, like the hour and active-time fields, so it is
     * shared across the process.
     */
    private static long resumeTime = 0;
    /**
     * A pause shorter than this, 3 s, counts as a move between screens: the next resume cancels
     * the pending timeout task.
     */
    private static long sessionTimeout = 3 * 1000;
    /**
     * Start of the hour after the one being counted, 0 until first set; an onEvent at or after it
     * flushes the counts.
     */
    private static long nextHourBoundary = 0;
    private static long lastActiveTime = 0;
    private static long nextActiveHour = 0;
    private Map<String, Integer> eventCounts = new HashMap<String, Integer>();
    private List<Long> activeTimes = null;

    private boolean recordActivities = false;
    /**
     * Resume time per context class name; handlePause uses it to get how long that screen was
     * active.
     */
    private final Map<String, Long> resumeStartTimes = new HashMap<String, Long>();

    private Handler handler = null;
    private Task timeoutTask = new SessionTimeoutTask(this);


    private SessionManager(Context context) {
        appVersion = DeviceInfo.getInstance(context).getAppVersion();
        reportManager = ReportManager.getInstance(context);
        store = RealtimeReportManager.getInstance(context);
        HandlerThread thread = new HandlerThread("RTReportTimer");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Start of the following hour in the default time zone: minutes, seconds and millis are
     * cleared, then one hour is added. 10:25:30.500 gives 11:00:00.000, and exactly 10:00 gives
     * 11:00.
     */
    static long getNextHourStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        return calendar.getTimeInMillis();
    }

    private void initHourBoundary(long time) {
        if (0 == nextHourBoundary) {
            nextHourBoundary = getNextHourStart(time);
        }
    }


    /**
     * Loads the active-time state from preferences only for fields still unset, so the preferences
     * are read once per process. With no stored time, lastActiveTime is 0 and nextActiveHour
     * becomes the hour after the epoch, so the first onActive always records. A missing list, or
     * one fromJson returns as null, becomes an empty list.
     */
    private void loadState(Context context) {
        if (0 == lastActiveTime) {
            lastActiveTime = PrefUtils.getLong(context, "last_active_time", 0L);
        }

        if (0 == nextActiveHour) {
            nextActiveHour = getNextHourStart(lastActiveTime);
        }

        if (null == activeTimes) {
            String activeTimeJson = PrefUtils.getString(context, "active_time", null);
            if (activeTimeJson != null) {
                activeTimes = (List<Long>) JsonUtils.fromJson(activeTimeJson,
                        new ActiveTimeListType(this).getType());
            }
            if (null == activeTimes) {
                activeTimes = new ArrayList<Long>();
            }
        }
    }

    /**
     * Sends the counts gathered so far to store as one type 5 event and moves the boundary to the
     * hour after before. total holds the start of the hour just counted: with the boundary at
     * 11:00 and an event at 11:05, the counts go out with 10:00 and the boundary becomes 12:00. An
     * empty map sends nothing but still moves the boundary.
     */
    final void flushEventCounts(long before) {
        Map<String, Integer> toSend = null;
        // The map is swapped under its lock, so new counts start in a fresh map.
        synchronized (eventCounts) {
            if (eventCounts.size() > 0) {
                toSend = eventCounts;
                eventCounts = new HashMap<String, Integer>();
            }
        }
        if (toSend != null) {
            TagStats tagStats = new TagStats();
            tagStats.tagCounts = toSend;
            tagStats.total = nextHourBoundary - 3600 * 1000;
            // event type 5: hourly event counts
            ResultWrapper rtEvent =
                    new ResultWrapper(5, before, appVersion, tagStats);
            store.addEvent(rtEvent);
        }
        nextHourBoundary = getNextHourStart(before);
        Logger2.debug(TAG, "endEventCounts at: " + before);
    }

    private void handleResume(Context context, long current) {
        initHourBoundary(current);
        // Screens are keyed by the context's class name, so two instances of one class share an
        // entry.
        String gName = context.getClass().getName();

        SharedPreferences pref = PrefUtils.getPreferences(context);
        if (pref == null) {
            throw new RuntimeException("pref == null in " + gName + " at " + current);
        }

        resumeStartTimes.put(gName, current);
        Logger2.debug(TAG, "onResume for " + gName);

        SharedPreferences.Editor ed = pref.edit();
        // The first resume ever stores the activation time; later resumes leave it.
        if (0 == pref.getLong("activate_time", 0L)) {
            ed.putLong("activate_time", current);
        }

        int prevCode = pref.getInt("version_code", 0);
        int currCode = VersionUtils.getVersionCode(context);
        // After an app update the stored session keys are removed and committed before they are
        // read below. The pause time then reads 0, so a new session starts without a session-end
        // event.
        if (0 != prevCode && currCode != prevCode) {
            Logger2.info(TAG, "restart session after upgrade in " + gName);
            ed.putInt("version_code", currCode);
            ed.remove("session_start_time");
            ed.remove("last_resume_time");
            ed.remove("last_pause_time");
            if (recordActivities) {
                ed.remove("session_activities");
            }
            ed.commit();
        }

        long startTimestamp = pref.getLong("session_start_time", 0L);
        long prevPauseTimestamp = pref.getLong("last_pause_time", 0L);

        // A nonzero resumeTime means the previous resume was never paused.
        if (resumeTime > 0) {
            throw new SessionException("onPause not called after onResume in " + gName + " at " + current);
        }

        // Three cases by the gap since the last pause: under sessionTimeout, the pending timeout
        // task is cancelled and the session continues; over the configured time interval, a new
        // session starts; between the two, the session just continues. A pause at 10,000 and a
        // resume at 12,000 fall under 3 s.
        if (prevPauseTimestamp + sessionTimeout > current) {
            handler.removeCallbacks(timeoutTask);
        } else if (prevPauseTimestamp + SogouPlus.getTimeInterval() < current) {
            // With no earlier pause there is no session to close, only a new one to start.
            if (prevPauseTimestamp > 0) {
                long sessionDuration = prevPauseTimestamp - startTimestamp;
                Logger2.debug(TAG, "End last session in " + gName + ". last session time: " + sessionDuration / 1000L + "s");
                SessionData sessionData = new SessionData();
                sessionData.startTime = startTimestamp;
                // endTime holds the session length, pause minus start: a start of 1,000,000 and a
                // pause of 1,600,000 give 600,000 ms.
                sessionData.endTime = sessionDuration;
                if (recordActivities) {
                    sessionData.records = new ArrayList<NamedTimestamp>();
                    String oldActivities = pref.getString("session_activities", "");
                    if (!TextUtils.isEmpty(oldActivities)) {
                        ed.remove("session_activities");
                        // Activities are stored as comma-joined JSON objects, so adding brackets
                        // makes them a JSON array.
                        String jsonArr = "[" + oldActivities + "]";
                        sessionData.records = (List<NamedTimestamp>)
                                JsonUtils.fromJson(jsonArr, new ActivityListType(this).getType());
                    }
                }

                // event type 1: end of the previous session
                reportManager.addEvent(new ResultWrapper(1, current, appVersion, sessionData));
            }
            Logger2.debug(TAG, "Start new session in " + gName + ". start at: " + current / 1000L + "s");
            ed.putLong("session_start_time", current);

            SessionData sessionData = new SessionData();
            sessionData.startTime = current;
            if (prevPauseTimestamp > 0) {
                // count holds the gap since the last pause, or 0 for the first session.
                sessionData.count = current - prevPauseTimestamp;
            } else {
                sessionData.count = 0L;
            }

            // event type 0: start of a new session
            reportManager.addEvent(new ResultWrapper(0, current, appVersion, sessionData));
        } else {
            Logger2.debug(TAG, "Continue last session in " + gName + ", start from " + startTimestamp);
        }

        // The first run stores the version code, so later changes are caught by the upgrade check.
        if (0 == prevCode) {
            ed.putInt("version_code", currCode);
        }

        resumeTime = current;
        ed.putLong("last_resume_time", resumeTime);
        // Storing the resume time as the pause time means that if no pause is recorded later, the
        // next resume measures its gap from this resume.
        ed.putLong("last_pause_time", resumeTime);

        ed.commit();
        // Each resume can trigger a report once the report interval has passed.
        reportManager.reportIfDue(current);
    }


    private void handlePause(Context context, long current) {
        // Posted first; a resume within sessionTimeout removes it, otherwise SessionTimeoutTask
        // flushes the counts and reports.
        handler.postDelayed(timeoutTask, sessionTimeout);
        String gName = context.getClass().getName();

        SharedPreferences pref = PrefUtils.getPreferences(context);
        if (pref == null) {
            throw new RuntimeException("pref == null in " + gName + " at " + current);
        }

        if (resumeTime == 0) {
            throw new SessionException("onResume not called before onPause in " + gName + " at " + current);
        }

        SharedPreferences.Editor ed = pref.edit();
        resumeTime = 0;
        ed.putLong("last_resume_time", resumeTime);
        ed.putLong("last_pause_time", current);
        ed.commit();

        // Removing the entry pairs each pause with one resume of the same class; a pause with no
        // entry is logged and its duration skipped.
        Long startTime = resumeStartTimes.remove(gName);
        if (startTime == null) {
            Logger2.error(TAG, "activity start time not set in " + gName);
            return;
        }

        long activeTime = current - startTime;
        Logger2.debug(TAG, "onPause for " + gName + ", duration:" + activeTime / 1000L);
        if (recordActivities) {
            NamedTimestamp nt = new NamedTimestamp(gName, activeTime);
            // Appended as comma-joined JSON to preferences; handleResume parses and removes it
            // when the session ends.
            String oldActivities = pref.getString("session_activities", "");
            String newActivities = "";
            if (!TextUtils.isEmpty(oldActivities)) {
                newActivities = oldActivities + ",";
            }
            newActivities += JsonUtils.toJson(nt);
            ed.remove("session_activities");
            ed.putString("session_activities", newActivities);
            ed.commit();
        }
    }

    /**
     * Hands the recorded active timestamps to store as one type 9 event and clears the persisted
     * copy; reportNow runs even when nothing was added.
     */
    private void flushActiveTimes(Context context, long current) {
        List<Long> toSend = null;
        synchronized (activeTimes) {
            if (activeTimes.size() > 0) {
                toSend = activeTimes;
                activeTimes = new ArrayList<Long>();
                PrefUtils.remove(context, "active_time");
            }
        }
        if (toSend != null) {
            IdList ids = new IdList();
            ids.ids = toSend;
            // event type 9: active times
            ResultWrapper rtEvent =
                    new ResultWrapper(9, current, appVersion, ids);
            store.addEvent(rtEvent);
        }
        store.reportNow();
    }

    public void onResume(Context context, long current) {
        handleResume(context, current);
    }

    public void onEvent(Context context, String value, long current) {
        String gName = context.getClass().getName();
        Logger2.debug(TAG, "onEvent with " + value + " in " + gName + ". at: " + current / 1000L + "s");

        // Also true while nextHourBoundary is still 0, so the first event sets the boundary.
        if (current >= nextHourBoundary) {
            flushEventCounts(current);
        }

        // Three calls with the same value leave a count of 3.
        Integer count = eventCounts.get(value);
        count = (count == null) ? 1 : count + 1;
        eventCounts.put(value, count);
    }

    public void onPause(Context context, long current) {
        handlePause(context, current);
    }

    /**
     * Records current at most once per clock hour, and also when the clock went back before
     * lastActiveTime. If the last activity was at 10:20, the next hour is 11:00: a call at 10:40
     * records nothing, while one at 11:02 records and moves the next hour to 12:00. The list is
     * persisted, then flushed to store on every call.
     */
    public void onActive(Context context, long current) {
        String gName = context.getClass().getName();
        Logger2.debug(TAG, "onActive in " + gName + ". at: " + current / 1000L + "s");

        loadState(context);
        if (current >= nextActiveHour || current < lastActiveTime) {
            nextActiveHour = getNextHourStart(current);
            activeTimes.add(current);
            PrefUtils.putString(context, "active_time", JsonUtils.toJson(activeTimes));
        }
        lastActiveTime = current;
        PrefUtils.putLong(context, "last_active_time", lastActiveTime);

        flushActiveTimes(context, current);
    }
}
