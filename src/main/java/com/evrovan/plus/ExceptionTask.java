/*
 * Queued task that passes a reported throwable, with the stacks captured at report time, to the
 * exception handler for storing, then checks whether a batch is due.
 */
package com.evrovan.plus;

import com.evrovan.plus.util.Task;

import java.util.Map;

final class ExceptionTask extends Task {
    final Map<Thread, StackTraceElement[]> stackTraces;
    final Thread thread;
    final Throwable throwable;
    final long time;

    ExceptionTask(Thread thread, Throwable ex, Map<Thread, StackTraceElement[]> threads, long timestamp) {
        this.thread = thread;
        throwable = ex;
        stackTraces = threads;
        time = timestamp;
    }

    @Override
    public void run() {
        // A null context only passes once SogouPlus is already initialized, so reports made before
        // setup do nothing here.
        if (SogouPlus.init(null)) {
            SogouPlus.exceptionReporter.handleException(thread, throwable, stackTraces ,time);
            SogouPlus.exceptionReporter.checkAndReport(time);
        }
    }
}
