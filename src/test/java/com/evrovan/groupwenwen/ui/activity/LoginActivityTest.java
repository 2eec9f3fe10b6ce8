package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.luedong.wxapi.WXEntryActivity;
import com.ralrorex.net.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0).start();
        System.setProperty(StandInServer.PROPERTY, server.url());
        RetrofitClient.getInstance().init(app);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(StandInServer.PROPERTY);
    }

    private Intent waitForNextScreen(LoginActivity screen) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) == null || next.getComponent() == null
                || !next.getComponent().getClassName().equals(MainTabActivity.class.getName())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return next;
    }

    @Test
    public void aWeChatSignInSavesTheUserAndOpensTheMainTabs() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.ll_login_two).performClick();
        // WeChat answers the sign-in request with a code the server knows
        server.passport.wxCodes.put("wx-code-1", "1001");
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_token", "wx-code-1")).create();

        waitForNextScreen(screen);
        assertTrue(screen.isFinishing());
        assertEquals(2, UserManager.getInstance().getLoginMode());
        long end = System.currentTimeMillis() + 5_000;
        while (!"1001".equals(UserManager.getInstance().getUid()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("1001", UserManager.getInstance().getUid());
    }
}
