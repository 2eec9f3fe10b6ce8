/*
 * Gated wrappers over android.util.Log: nothing is logged until setDebugMode(true), and each tag
 * is prefixed, so "Net" becomes "passportSDK_LOG.Net".
 */
package com.evrovan.passportsdk.util;

import android.util.Log;

public class Logger {

    public static void i(String tag, String msg) {
        if (debugEnabled)
            Log.i(buildTag(tag), msg);
    }

    public static void d(String tag, String msg) {
        if (debugEnabled)
            Log.d(buildTag(tag), msg);
    }

    public static void e(String tag, String msg) {
        if (debugEnabled)
            Log.e(buildTag(tag), msg);
    }

    private static String buildTag(String tag) {
        return TAG + "." + tag;
    }

    /**
     * Applies process-wide to every later call of i, d and e.
     */
    public static void setDebugMode(boolean isDbg) {
        debugEnabled = isDbg;
    }

    private Logger() {

    }

    private static boolean debugEnabled = false; // 默认为线上版本，不打印日志
    private static final String TAG = "passportSDK_LOG";
}
