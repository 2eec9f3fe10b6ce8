/*
 * Captures crashes and reported throwables, stores them through ExceptionStore and sends stored
 * batches through ExceptionReportManager. As the default uncaught-exception handler, it records
 * each crash and then forwards it to the previously installed handler. Reporting runs on its own
 * ExWorker thread: checkAndReport posts ReportTask when the hourly gate opens, and
 * ExceptionReportManager's onReportFinished posts it again through ExceptionCallback.
 */
package com.evrovan.plus.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.evrovan.plus.SogouPlus;
import com.evrovan.plus.util.DeviceInfo;
import com.evrovan.plus.util.Logger2;
import com.evrovan.plus.util.Task;
import com.evrovan.plus.data.model.EventRequest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static ExceptionHandler instance;
    private static final String TAG = ExceptionHandler.class.getCanonicalName();
    private static int maxLength = 512;
    static int batchSize = 5;
    ExceptionReportManager exReporter;
    ExceptionStore exStore;
    Handler handler = null;
    Task reportTask = new ReportTask(this);
    /**
     * Field initializers run before the constructor body, so reportCallback already exists when it
     * is passed to ExceptionReportManager below.
     */
    private ReportCallback reportCallback = new ExceptionCallback(this);
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private ExceptionHandler(Context ctx) {
        context = ctx;
        exReporter = ExceptionReportManager.getInstance(ctx, reportCallback);
        exStore = new ExceptionStore(ctx);
        HandlerThread thread = new HandlerThread("ExWorker");
        thread.start();
        handler = new Handler(thread.getLooper());

        // Skips reinstalling if this is already the default, and keeps the earlier handler for
        // forwarding.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public static synchronized ExceptionHandler getInstance(Context ctx) {
        if (instance == null) {
            instance = new ExceptionHandler(ctx);
        }
        return instance;
    }

    /**
     * Follows getCause to the innermost throwable; an exception without a cause is its own root.
     */
    private static Throwable rootCause(Throwable exception) {
        Throwable cause = exception;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause;
    }

    /**
     * Returns the origin's full trace, followed by the root cause's trace when the two differ.
     * Returns null if origin is null or writing fails.
     */
    private static String stackTraceOf(Throwable origin, Throwable exception) {
        String ex = null;
        if (origin != null) {
            try {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                origin.printStackTrace(printWriter);
                if (exception != origin) {
                    exception.printStackTrace(printWriter);
                }
                ex = stringWriter.toString();
                printWriter.close();
                stringWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ex;
    }

    private Map<String, ?> makeThreadStacks(Thread curThread, String curStack, Map<Thread, StackTraceElement[]> threads) {
        Map<String, String> map = new HashMap<>();
        map.put(curThread.getName(), curStack);
        return map;
    }

    private Map<String, ?> collectDeviceInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("network", DeviceInfo.getNetwork(context));
        map.put("osVer", DeviceInfo.getInstance(context).getOsVersion());
        map.put("api", DeviceInfo.getInstance(context).getApiLevel());
        map.put("kernel", DeviceInfo.getInstance(context).getKernelVersion());
        map.put("lang", DeviceInfo.getInstance(context).getLanguage());
        map.put("country", DeviceInfo.getInstance(context).getCountry());
        map.put("sdk", DeviceInfo.getInstance(context).getSdkVersion());
        // Only entries that are not null are added.
        Long[] ram = DeviceInfo.getRamInfo();
        if (ram[1] != null) {
            map.put("ram", ram[1]);
        }
        Long[] rom = DeviceInfo.getRomInfo();
        if (rom[1] != null) {
            map.put("rom", rom[1]);
        }
        if (rom[3] != null) {
            map.put("sdcard", rom[3]);
        }
        return map;
    }

    private String getExtra() {
        return null;
    }

    public void checkAndReport(long now) {
        // Posts only when reporting is enabled and the manager's interval and network check pass.
        if (!SogouPlus.isEnabled() || !exReporter.shouldReport(now)) {
            return;
        }
        handler.post(reportTask);
    }

    public void handleException(Thread thread, Throwable exception, Map<Thread, StackTraceElement[]> stackTraces, long time) {
        try {
            Throwable rootCause = rootCause(exception);
            String ex = stackTraceOf(exception, rootCause);

            Logger2.warn(TAG, "in uncaughtException, thread name is " + thread.getName() + ", ex is " + ex);

            if (!SogouPlus.isEnabled()) {
                return;
            }

            // Throwable.toString gives the class name plus the message. This text keys the store,
            // so identical root causes share one stored report and one hourly counter.
            String eventId = rootCause.toString();

            EventRequest request = new EventRequest();
            request.eventName = eventId;
            // Tags the event with the process name and the thread name, joined by #.
            request.eventType = String.format("%s#%s", DeviceInfo.getProcessName(android.os.Process.myPid()), thread.getName());
            request.properties = makeThreadStacks(thread, ex, stackTraces);
            request.extras = collectDeviceInfo();
            request.sessionId = getExtra();
            request.timestamp = time;
            // The device id is carried in userId until ReportTask moves it into the ResultWrapper.
            request.userId = DeviceInfo.getInstance(context).getDeviceId();
            exStore.saveReport(request);
        } catch (Exception e) {
            Thread curThread = Thread.currentThread();
            Throwable rootCause = rootCause(e);
            String ex = stackTraceOf(e, rootCause);

            Logger2.warn(TAG, "in uncaughtException, thread name is " + curThread.getName() + ", ex is " + ex);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // Stacks and time are captured first, before any recording work runs.
        Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
        long now = System.currentTimeMillis();
        handleException(thread, exception, stackTraces, now);

        // Forwards to the earlier handler, except when that handler has since become the default
        // again.
        if (defaultHandler != null && defaultHandler != Thread.getDefaultUncaughtExceptionHandler()) {
            defaultHandler.uncaughtException(thread, exception);
        }
    }
}
