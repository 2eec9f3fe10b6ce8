/*
 * Builds the handler for the Robolectric application and passes it a crash from a new,
 * never-started thread. The test has no assertions, so it passes as long as uncaughtException
 * returns without throwing.
 */
package com.evrovan.plus.report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {
    /** A crash passes through the app's handlers to the process's own without a throw of its own. */
    @Test
    public void aCrashIsHandedOnWithoutThrowing() {
        ExceptionHandler.getInstance(RuntimeEnvironment.getApplication())
                .uncaughtException(new Thread("worker"), new IllegalStateException("boom"));
    }
}
