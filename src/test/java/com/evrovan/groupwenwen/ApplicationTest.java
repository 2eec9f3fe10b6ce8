package com.evrovan.groupwenwen;

import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void theManifestsApplicationRunsTheLifeCycle() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, TinkerApplicationLike.getApplicationLike().getApplication());
    }
}
