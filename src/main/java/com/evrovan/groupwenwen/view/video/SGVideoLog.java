/*
 * Sends the player's debug, info and error messages to Android's Log under one tag, so they can be
 * filtered together.
 */
package com.evrovan.groupwenwen.view.video;

import android.util.Log;

/**
 * Log of the SG video player and its media player.
 */
public class SGVideoLog {

    private static final String TAG = "SGVideoPlayer";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
