/*
 * Static entry point of the SDK: public calls capture the current time and queue a task on
 * TaskExecutor. Each task first calls init, which loads the app id, channel and user id, creates
 * the shared SessionManager and ExceptionHandler, and tries to register activity lifecycle
 * callbacks. The tasks then use the two package-visible reporter fields, so those are set only
 * after a successful init. Once callbacks are registered, startApp and startRealtime stop queuing
 * tasks themselves.
 */
package com.evrovan.plus;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.evrovan.plus.util.DeviceInfo;
import com.evrovan.plus.util.JsonUtils;
import com.evrovan.plus.util.Logger2;
import com.evrovan.plus.util.MetaDataReader;
import com.evrovan.plus.util.PrefUtils;
import com.evrovan.plus.util.TaskExecutor;
import com.evrovan.plus.data.SessionException;
import com.evrovan.plus.report.ExceptionHandler;
import com.evrovan.plus.report.ReportManager;
import com.evrovan.plus.report.SessionManager;

import java.lang.reflect.Method;
import java.util.Map;

public class SogouPlus {
    static SessionManager usageReporter;
    static ExceptionHandler exceptionReporter;
    private static final String TAG = SogouPlus.class.getCanonicalName();
    private static boolean initialized = false;
    private static String appId;
    private static String channel = "default";
    private static String userId;
    private static boolean enabled = true;
    private static ReportPolicy reportPolicy = ReportPolicy.NOT_SET;
    private static Long timeInterval;

    /**
     * Set by init when lifecycle callbacks are installed; from then on the manual start calls do
     * nothing.
     */
    private static boolean callbacksRegistered = false;

    public static void startApp(Context context) {
        if (!callbacksRegistered) {
            postAppStart(context);
        }
    }

    /**
     * Stores the id in memory and in preferences; null removes the saved key, so loadUserId looks
     * the id up again on a later init.
     */
    public static void setUserId(Context context, String userId) {
        SogouPlus.userId = userId;
        if (userId == null) {
            PrefUtils.remove(context, "userId");
        } else {
            PrefUtils.putString(context, "userId", userId);
        }
    }

    public static void setAppId(String appId) {
        // Integer.parseInt throws NumberFormatException for a non-numeric id, so such a value is
        // never stored.
        Integer.parseInt(appId);
        SogouPlus.appId = appId;
    }

    /**
     * Time, thread and all thread stacks are captured on the caller's thread before queuing, so
     * they reflect the moment of the call.
     */
    public static void reportException(Throwable exception) {
        long time = System.currentTimeMillis();
        Thread thread = Thread.currentThread();
        Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
        TaskExecutor.execute(new ExceptionTask(thread, exception, stackTraces, time));
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setChannel(String channel) {
        // Allows 1 to 32 word characters, parentheses or hyphens; a null channel throws
        // NullPointerException from matches.
        if (!channel.matches("[\\w\\(\\)_-]{1,32}")) {
            throw new SessionException("invalid channel");
        }
        SogouPlus.channel = channel;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getDeviceId() {
        return ReportManager.getDeviceId();
    }

    public static long getTimeInterval() {
        // Lazily defaults to 5000 ms.
        if (timeInterval == null) {
            timeInterval = 5000L;
        }
        return timeInterval;
    }

    /**
     * Synchronized and idempotent: after one success it returns true at once. initialized is set
     * last, so if a SessionException is thrown, the next call repeats every step.
     */
    public static synchronized boolean init(Context context) {
        if (initialized) {
            return true;
        }

        if (context == null) {
            return false;
        }

        // Only the application context is passed on, so the singletons created below store that
        // rather than the caller's context.
        Context ctx = context.getApplicationContext();
        if (TextUtils.isEmpty(loadAppId(ctx))) {
            Logger2.warn(TAG, "AppId not set, check SOGOUPLUS_APPID in AndroidManifest.xml");
            throw new SessionException("invalid appId");
        }

        if (TextUtils.isEmpty(loadChannel(ctx))) {
            Logger2.warn(TAG, "Channel not set, check SOGOUPLUS_CHANNEL in AndroidManifest.xml");
            throw new SessionException("invalid channel");
        }

        loadUserId(ctx);
        usageReporter = SessionManager.getInstance(ctx);
        exceptionReporter = ExceptionHandler.getInstance(ctx);

        Logger2.info(TAG, JsonUtils.toJson(DeviceInfo.getInstance(ctx)));

        // registerActivityLifecycleCallbacks exists from API 14. If the application context is not
        // an Application, the cast throws, the error is printed and callbacksRegistered stays
        // false, which leaves the manual start calls active.
        if (Build.VERSION.SDK_INT >= 14) {
            try {
                Application app = (Application) ctx;
                app.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
                callbacksRegistered = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initialized = true;
        return true;
    }

    private static String loadAppId(Context context) {
        if (TextUtils.isEmpty(appId)) {
            int appid = MetaDataReader.readInt(context, "SOGOUPLUS_APPID");
            // A meta-data value of 0 is treated as missing, leaving appId empty so init throws.
            if (appid != 0) {
                appId = String.valueOf(appid);
            }
        }

        return appId;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static String loadChannel(Context context) {
        // Meta-data is read only when no channel is held, and the value goes through setChannel's
        // validation.
        if (TextUtils.isEmpty(channel)) {
            String channel = MetaDataReader.readString(context, "SOGOUPLUS_CHANNEL");
            setChannel(channel);
        }
        return channel;
    }

    private static String loadUserId(Context context) {
        if (TextUtils.isEmpty(userId)) {
            SharedPreferences pref = PrefUtils.getPreferences(context);
            userId = pref.getString("userId", null);
            // With no saved id, the id is fetched by reflection from the passport SDK if it is
            // present and saved through setUserId. Any failure, such as a missing class, is
            // printed and userId stays empty.
            if (TextUtils.isEmpty(userId)) {
                try {
                    Class<?> clz = Class.forName("com.evrovan.passportsdk.LoginManagerFactory");
                    Method met = clz.getMethod("getUserId", new Class<?>[]{Context.class});
                    String passportUserId = (String) met.invoke(null, context);
                    if (passportUserId != null) {
                        setUserId(context, passportUserId);
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        return userId;
    }

    private static void postAppStart(Context context) {
        long time = System.currentTimeMillis();
        TaskExecutor.execute(new AppStartTask(context, time));
    }

    /**
     * Posts an app-start task without the callbacksRegistered check that startApp applies.
     */
    static void startAppUnchecked(Context context) {
        postAppStart(context);
    }

    static void postRealtime(Context context) {
        long time = System.currentTimeMillis();
        TaskExecutor.execute(new RealtimeTask(context, time));
    }

    public static void startRealtime(Context context) {
        if (!callbacksRegistered) {
            postRealtime(context);
        }
    }

    public static void onEvent(Context context, String eventId) {
        long time = System.currentTimeMillis();
        TaskExecutor.execute(new EventTask(context, eventId, time));
    }
}
