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
import com.evrovan.passportsdk.PassportInternalConstant;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;
import com.ralrorex.net.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityController<LoginActivity> login;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0).start();
        System.setProperty(StandInServer.PROPERTY, server.url());
        RetrofitClient.getInstance().init(app);
        PassportInternalConstant.HTTPS_ONLINE_IP = server.url() + "/";
        PassportInternalConstant.HTTP_ONLINE_IP = server.url() + "/";
        PassportInternalConstant.refConfigUrl(app);
    }

    @After
    public void stopServer() {
        login.destroy();
        server.stop();
        System.clearProperty(StandInServer.PROPERTY);
    }

    private LoginActivity open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        return login.get();
    }

    private void assertSignedIn(LoginActivity screen, int loginMode, String uid) throws Exception {
        waitForNextScreen(screen);
        assertTrue(screen.isFinishing());
        assertEquals(loginMode, UserManager.getInstance().getLoginMode());
        long end = System.currentTimeMillis() + 5_000;
        while (!uid.equals(UserManager.getInstance().getUid()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(uid, UserManager.getInstance().getUid());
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
        LoginActivity screen = open();
        screen.findViewById(R.id.ll_login_two).performClick();
        // WeChat answers the sign-in request with a code the server knows
        server.passport.wxCodes.put("wx-code-1", "1001");
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_token", "wx-code-1")).create();

        assertSignedIn(screen, 2, "1001");
    }

    @Test
    public void aPassportSignInSavesTheUserAndOpensTheMainTabs() throws Exception {
        LoginActivity screen = open();
        screen.findViewById(R.id.ll_login_three).performClick();
        com.evrovan.passportsdk.activity.LoginActivity passport = Robolectric.buildActivity(
                com.evrovan.passportsdk.activity.LoginActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((PassportTextViewWithClean) passport.findViewById(R.id.passport_activity_login_account_et)).setEditString("13800000001");
        ((PassportTextViewWithClean) passport.findViewById(R.id.passport_activity_login_psw_et)).setEditString("123456");
        passport.findViewById(R.id.passport_activity_login_login_btn).performClick();

        assertSignedIn(screen, 3, "1001");
    }

    @Test
    public void aGuestEntersTheMainTabsAsAGuest() throws Exception {
        LoginActivity screen = open();
        screen.findViewById(R.id.login_visitor_bt).performClick();

        Robolectric.buildActivity(MainTabActivity.class, waitForNextScreen(screen)).setup();
        assertTrue(screen.isFinishing());
        assertTrue(UserManager.getInstance().isGuest());
    }
}
