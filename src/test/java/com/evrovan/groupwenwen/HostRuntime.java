/*
 * Makes sure a default uncaught-exception handler exists when the JUnit run starts, so that
 * handlers which pass crashes on to the one they found have somewhere to send them.
 */
package com.evrovan.groupwenwen;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part of Android's process start: the runtime installs the process's default
 * uncaught-exception handler before the app starts, and the app's handlers (Tinker's, which keeps
 * the one it finds, and the statistics SDK's crash handler after it) pass each crash on to it. The
 * JVM has none, so Tinker's handler passed crashes on to null. The test run installs one first
 * (surefire's listener) that prints the crash.
 */
public class HostRuntime extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        // Checked first, so a handler that is already installed is kept rather than replaced.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.println("FATAL EXCEPTION: " + thread.getName());
                e.printStackTrace();
            });
        }
    }
}
