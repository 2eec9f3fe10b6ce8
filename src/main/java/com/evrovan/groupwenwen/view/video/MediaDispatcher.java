/*
 * Runs player work on one shared background thread. The first getInstance call creates and starts
 * a HandlerThread, and every post is queued on its looper in order. Delayed posts carry a string
 * token, so a group of them can be cancelled together.
 */
package com.evrovan.groupwenwen.view.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

/**
 * Player内部Handler
*/

public class MediaDispatcher {

    private Handler handler;

    private MediaDispatcher() {
        HandlerThread handlerThread = new HandlerThread("MediaHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static MediaDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final MediaDispatcher INSTANCE = new MediaDispatcher();
    }

    public void post(Runnable runnable) {
        if (runnable != null) {
            handler.post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, int delay, String token) {
        Message message = Message.obtain(handler, runnable);
        message.obj = token;
        handler.sendMessageAtTime(message, SystemClock.uptimeMillis() + delay);
    }

    /**
     * Handler matches the token by identity, so callers must pass the same String instance used in
     * postDelayed; a null token clears every pending message.
     */
    public void removeCallbacksByToken(String token) {
        handler.removeCallbacksAndMessages(token);
    }
}
