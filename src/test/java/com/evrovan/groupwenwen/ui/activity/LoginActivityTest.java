package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.luedong.wxapi.WXEntryActivity;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInServerRule rule = new StandInServerRule();
    private ActivityController<? extends BaseLoginActivity> login;

    @Before
    public void pointTheAppAtTheServer() {
        RetrofitClient.getInstance().init(app);
    }

    @After
    public void closeTheLoginScreen() {
        login.destroy();
    }

    private void assertSignedIn(BaseLoginActivity screen, Class<?> next, int loginMode, String uid) throws Exception {
        waitForNextScreen(screen, next);
        assertTrue(screen.isFinishing());
        assertEquals(loginMode, UserManager.getInstance().getLoginMode());
        long end = System.currentTimeMillis() + 5_000;
        while (!uid.equals(UserManager.getInstance().getUid()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(uid, UserManager.getInstance().getUid());
    }

    private Intent waitForNextScreen(BaseLoginActivity screen, Class<?> screenClass) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) == null || next.getComponent() == null
                || !next.getComponent().getClassName().equals(screenClass.getName())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return next;
    }

    @Test
    public void aWeChatSignInSavesTheUserAndOpensTheMainTabs() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.ll_login_two).performClick();
        // WeChat answers the sign-in request with a code the server knows
        rule.server.passport.wxCodes.put("wx-code-1", "1001");
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_token", "wx-code-1")).create();

        assertSignedIn(login.get(), MainTabActivity.class, 2, "1001");
    }

    @Test
    public void aQQSignInFromTheLoginDialogSavesTheUserAndOffersTheTopicGuide() throws Exception {
        login = Robolectric.buildActivity(LoginDialogActivity.class).setup();
        login.get().findViewById(R.id.login_by_qq).performClick();
        // QQ answers the authorisation with a token the server knows
        shadowOf(login.get()).receiveResult(shadowOf(login.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"access_token\":\"seed-token-1002\",\"openid\":\"qq-1002\"}"));

        // 1002 follows no topic yet: the topic guide opens instead of the main tabs
        assertSignedIn(login.get(), SelectAreaActivity.class, 1, "1002");
    }
}
