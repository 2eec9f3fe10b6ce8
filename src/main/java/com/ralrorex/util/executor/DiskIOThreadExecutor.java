/*
 * Runs commands one at a time, in submission order, on one background thread.
 */
package com.ralrorex.util.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiskIOThreadExecutor implements Executor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable command) {
        // submit returns a Future that is dropped, so exceptions from a command stay inside that
        // Future.
        executor.submit(command);
    }
}
