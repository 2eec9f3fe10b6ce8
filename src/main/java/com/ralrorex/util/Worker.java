/*
 * Runs work on a lazily created cached thread pool or posts it to the main thread through a
 * Handler. Every entry point first calls ensureInitialized, which creates the pool and handler
 * together and creates both again once the pool has terminated.
 */
package com.ralrorex.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;


import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A util to manage tasks on background threads and main thread
 */

public class Worker {
    public static ExecutorService executor;

    private static Handler mainHandler;
    private static int cpuCount = Runtime.getRuntime().availableProcessors();

    public static void execute(Runnable runnable) {
        ensureInitialized();
        try {
            // A pool that is shut down but not yet terminated rejects the task; the exception is
            // printed and the task is dropped.
            executor.execute(runnable);
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    public static void postOnMainThread(Runnable runnable) {
        ensureInitialized();
        // The null check covers a pool assigned directly through the public field, which skips
        // creating the handler.
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delay) {
        ensureInitialized();
        if (mainHandler != null) {
            mainHandler.postDelayed(runnable, delay);
        }
    }

    private static void ensureInitialized() {
        // Rebuilds only after termination, so a pool that is still shutting down is kept.
        if (executor == null || executor.isTerminated()) {
            executor = Executors.newCachedThreadPool();
            mainHandler = new Handler(Looper.getMainLooper());
            Log.d("Worker", "check init cores:" + cpuCount);
        }
    }
}
