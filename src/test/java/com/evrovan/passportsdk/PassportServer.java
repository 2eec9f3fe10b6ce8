/*
 * Starts a StandInServer for each passport test, writes its URL with a trailing slash into both
 * static online host fields of PassportInternalConstant, and only then calls refConfigUrl, so the
 * order of these calls must stay as written. waitFor checks a test's condition every 10 ms, idling
 * the main looper between checks, and fails after about ten seconds.
 */
package com.evrovan.passportsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** A fresh stand-in server for each passport test, with the passport's URLs pointed at it. */
final class PassportServer {

    static StandInServer start(Context context) throws IOException {
        StandInServer server = new StandInServer(0).start();
        PassportInternalConstant.HTTPS_ONLINE_IP = server.url() + "/";
        PassportInternalConstant.HTTP_ONLINE_IP = server.url() + "/";
        PassportInternalConstant.refConfigUrl(context);
        return server;
    }

    /** Runs the main looper until the condition holds (the requests answer on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            // Idling runs whatever the answers posted to the main looper, so views are updated
            // before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
