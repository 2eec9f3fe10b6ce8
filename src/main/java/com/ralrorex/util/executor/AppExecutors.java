/*
 * Holds one eagerly created set of executors: a single-thread disk executor, a 16-thread network
 * pool and a main-thread executor. Callers reach the disk and network executors through static
 * getters that use the private singleton.
 */
package com.ralrorex.util.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    /**
     * Created when the class loads, so every caller shares the same pools.
     */
    private static AppExecutors instance = new AppExecutors();

    private static AppExecutors getInstance() {
        return instance;
    }

    private final Executor diskIO;
    private final ExecutorService networkExecutor;
    private final Executor mainThread;

    AppExecutors(Executor diskIO, ExecutorService networkExecutor, Executor mainThread) {
        this.diskIO = diskIO;
        this.networkExecutor = networkExecutor;
        this.mainThread = mainThread;
    }

    private AppExecutors() {
        // The network pool has a fixed 16 threads; extra tasks wait in its queue.
        this(new DiskIOThreadExecutor(), Executors.newFixedThreadPool(16),
                new MainThreadExecutor());
    }

    public static Executor getDiskIOExecutor() {
        return getInstance().getDiskIO();
    }

    public static ExecutorService getNetworkExecutor() {
        return getInstance().getNetworkPool();
    }

    private Executor getDiskIO() {
        return diskIO;
    }

    private ExecutorService getNetworkPool() {
        return networkExecutor;
    }

    private static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper, so commands posted from any thread run on the main thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
