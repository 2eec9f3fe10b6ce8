/*
 * Writes messages to the Android log under one tag, prefixed with the class and method of whoever
 * called the public entry point, found from the current thread's stack trace. Each public method
 * delegates to logAtLevel, which picks a print method by level. Each print method builds its line
 * through formatLogLine, which returns null for messages outside the optional prefix filter so
 * nothing is written.
 */
package com.ralrorex.util;

import android.util.Log;

public class SGLog {

    /**
     * When non-null, only messages starting with this prefix are logged; null lets every message
     * through.
     */
    private static String filterPrefix = null;

    private static void printInfo(String className, String methodName, String message) {
        String line = formatLogLine(className, methodName, message);
        if(line != null) {
            Log.i("SGLog", line);
        }
    }

    private static void printError(String className, String methodName, String message) {
        String line = formatLogLine(className, methodName, message);
        if(line != null) {
            Log.e("SGLog", line);
        }
    }

    private static void printWarn(String className, String methodName, String message) {
        String line = formatLogLine(className, methodName, message);
        if(line != null) {
            Log.w("SGLog", line);
        }
    }

    private static void printVerbose(String className, String methodName, String message) {
        String line = formatLogLine(className, methodName, message);
        if(line != null) {
            Log.v("SGLog", line);
        }
    }

    private static void printDebug(String className, String methodName, String message) {
        String line = formatLogLine(className, methodName, message);
        if(line != null) {
            Log.d("SGLog", line);
        }
    }

    private static String formatLogLine(String className, String methodName, String message) {
        String line;
        // Produces lines such as "com.example.Foo:bar:message".
        if(filterPrefix == null || message.startsWith(filterPrefix)) {
            StringBuffer buffer = new StringBuffer(100);
            buffer.append(className);
            buffer.append(":");
            buffer.append(methodName);
            buffer.append(":");
            buffer.append(message);
            line = buffer.toString();
        } else {
            line = null;
        }

        return line;
    }

    public static int logAtLevel(int level, String message) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int result;
        // A stack too short to reach the caller's frame returns -1 and logs nothing.
        if(stackTrace.length < 5) {
            result = -1;
        } else {
            // Index 4 is the caller of the public logging method
            StackTraceElement caller = stackTrace[4];
            String methodName = caller.getMethodName();
            String className = caller.getClassName();
            // Level 0 is error, 1 warn, 2 info, 3 debug, and any other value is verbose.
            if(level == 0) {
                printError(className, methodName, message);
            } else if(level == 1) {
                printWarn(className, methodName, message);
            } else if(level == 2) {
                printInfo(className, methodName, message);
            } else if(level == 3) {
                printDebug(className, methodName, message);
            } else {
                printVerbose(className, methodName, message);
            }

            result = 0;
        }

        return result;
    }

    public static int logThrowable(Throwable throwable) {
        String message = throwable.getMessage();
        return logAtLevel(0, message);
    }

    /**
     * Plain messages are logged at error level, not info.
     */
    public static int logMessage(String message) {
        return logAtLevel(0, message);
    }

    public static int logInfo(String message) {
        return logAtLevel(2, message);
    }

    public static int logDebug(String message) {
        // The raw message is written once without the caller prefix and then again formatted, so
        // debug output appears twice.
        Log.d("SGLog", message);
        return logAtLevel(3, message);
    }
}
