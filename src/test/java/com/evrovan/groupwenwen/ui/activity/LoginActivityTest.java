/*
 * Drives the app's sign-in screens under Robolectric against the rule's local server, covering
 * WeChat sign-in, QQ sign-in, and a password reset followed by a password sign-in. Each test
 * builds a login screen into the shared controller field and plays the third party's answer
 * itself. It then waits on the polling helpers: waitForNextScreen idles the main looper until the
 * expected screen is started, and assertSignedIn adds that the login screen finishes and
 * UserManager holds the expected login mode and uid. The @Before step initialises the network
 * client before any screen is built, and @After destroys whichever login screen the test stored.
 */
package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.luedong.wxapi.WXEntryActivity;
import com.evrovan.passportsdk.PassportInternalConstant;
import com.evrovan.passportsdk.activity.FindPasswordActivity;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;
import com.google.gson.Gson;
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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;


@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The Robolectric application, used to initialise the network client and to build intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance for each method, so each test gets its own rule; tests
     * reach its server through rule.server.
     */
    @Rule
    public final StandInServerRule rule = new StandInServerRule();
    private ActivityController<? extends BaseLoginActivity> login;

    /**
     * Initialises the shared RetrofitClient with the application before each test, ahead of any
     * screen that sends requests.
     */
    @Before
    public void pointTheAppAtTheServer() {
        RetrofitClient.getInstance().init(app);
    }

    /**
     * Tears down the login screen the test built, so its lifecycle ends before the next test's
     * screen is created.
     */
    @After
    public void closeTheLoginScreen() {
        login.destroy();
    }

    /**
     * Order matters. The next screen is awaited first, because that wait idles the main looper and
     * lets the sign-in callbacks run; only after that are finishing and the login mode checked.
     * The uid then gets its own 5 s poll, which sleeps without idling the looper, so a uid stored
     * a little later still passes the final equality check.
     */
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

    /**
     * Pops started intents one at a time from the screen's shadow until one names screenClass;
     * intents for other screens are consumed and dropped. Between tries it sleeps 10 ms and idles
     * the main looper so that posted work can start the next screen. It fails with "timed out"
     * after 10 s and returns the matching intent.
     */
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
        // This tap begins the WeChat sign-in; the test then delivers WeChat's reply by hand.
        login.get().findViewById(R.id.ll_login_two).performClick();
        // WeChat answers the sign-in request with a code the server knows
        rule.server.passport.wxCodes.put("wx-code-1", "1001");
        // Creating WXEntryActivity with these extras delivers a successful auth response: command
        // type 1, error code 0, and the registered code as the token.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_token", "wx-code-1")).create();

        // The WeChat path must lead to MainTabActivity with login mode 2, and the uid must be the
        // one the server mapped to the code.
        assertSignedIn(login.get(), MainTabActivity.class, 2, "1001");
    }

    @Test
    public void aQQSignInFromTheLoginDialogSavesTheUserAndOffersTheTopicGuide() throws Exception {
        login = Robolectric.buildActivity(LoginDialogActivity.class).setup();
        // The tap starts QQ's authorisation screen for a result. The result below is delivered
        // against that exact popped intent, so its request code matches what the screen asked for.
        login.get().findViewById(R.id.login_by_qq).performClick();
        // QQ answers the authorisation with a token the server knows
        shadowOf(login.get()).receiveResult(shadowOf(login.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"access_token\":\"seed-token-1002\",\"openid\":\"qq-1002\"}"));

        // 1002 follows no topic yet: the topic guide opens instead of the main tabs
        assertSignedIn(login.get(), SelectAreaActivity.class, 1, "1002");
    }

    /**
     * Passport screen → 忘记密码: the passport's page resets the password with the SMS code sent
     * to the phone and goes to the return URL the app watches for; the new password then signs in.
     */
    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndSignsIn() throws Exception {
        // Both static passport hosts are set to the test server before any passport screen is
        // built, and refConfigUrl is then called with the application once they hold the new
        // values.
        PassportInternalConstant.HTTPS_ONLINE_IP = rule.server.url() + "/";
        PassportInternalConstant.HTTP_ONLINE_IP = rule.server.url() + "/";
        PassportInternalConstant.refConfigUrl(app);
        login = Robolectric.buildActivity(LoginDialogActivity.class).setup();
        // This button starts the passport SDK's LoginActivity. Robolectric does not launch started
        // activities, so the popped intent is built into that screen below.
        login.get().findViewById(R.id.login_by_sogou).performClick();
        Activity passport = Robolectric.buildActivity(com.evrovan.passportsdk.activity.LoginActivity.class,
                shadowOf(login.get()).getNextStartedActivity()).setup().get();
        // Opens the forgotten-password flow; its FindPasswordActivity hosts the WebView read
        // below.
        passport.findViewById(R.id.passport_activity_login_forget_btn).performClick();
        Activity find = Robolectric.buildActivity(FindPasswordActivity.class, shadowOf(passport).getNextStartedActivity()).setup().get();
        WebView web = find.findViewById(R.id.passport_activity_findpsw_page_webview_wv);

        // What the web view shows: the phone number asks for a code, the code and a new password reset it.
        String page = shadowOf(web).getLastLoadedUrl();
        // Forms are posted to the page URL without its query string. The return URL ru is decoded
        // and re-encoded and then appended to every post, so the server's final redirect points at
        // it; for example, a page "…/p?ru=x" gives the form "…/p" and the suffix "&ru=x".
        String form = page.substring(0, page.indexOf('?'));
        String ru = "&ru=" + Uri.encode(Uri.parse(page).getQueryParameter("ru"));
        // A GET shows the code request form. The first POST, with only the phone number, makes the
        // server send an SMS code and record it in passport.smsCodes, where the reset post reads
        // it.
        assertTrue(post(page, null).contains("获取验证码"));
        assertTrue(post(form, "mobile=13800000001" + ru).contains("验证码已发送"));
        // The reset post carries the phone number, the new password and the recorded code. Its
        // reply is a script that calls location.replace with the next URL.
        String done = post(form, "mobile=13800000001&password=654321&smscode="
                + rule.server.passport.smsCodes.get("13800000001") + ru);
        // Takes the JSON string literal between "location.replace(" and ");</script>"; the prefix
        // is 17 characters long, hence the +17. Gson then unquotes it into the plain URL.
        String next = new Gson().fromJson(done.substring(done.indexOf("location.replace(") + 17, done.indexOf(");</script>")), String.class);
        // Passing that URL to the WebView's client as a page start is how the app sees its return
        // URL, and the find-password screen must finish on it.
        shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
        assertTrue("the app closes the page at its return URL", find.isFinishing());

        ((PassportTextViewWithClean) passport.findViewById(R.id.passport_activity_login_account_et)).setEditString("13800000001");
        ((PassportTextViewWithClean) passport.findViewById(R.id.passport_activity_login_psw_et)).setEditString("654321");
        // Signs in on the passport screen with the new password. The loop idles the main looper
        // for up to 10 s until that screen finishes and uid 1001 is stored.
        passport.findViewById(R.id.passport_activity_login_login_btn).performClick();
        long end = System.currentTimeMillis() + 10_000;
        while (!(passport.isFinishing() && "1001".equals(UserManager.getInstance().getUid())) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the new password signs in", passport.isFinishing());
        assertEquals("1001", UserManager.getInstance().getUid());
    }

    /** The page's answer to a GET, or to a form POST when a body is given. */
    private static String post(String url, String form) throws Exception {
        // With a null form this is a GET. Otherwise setDoOutput switches HttpURLConnection to POST
        // and the body is written URL-encoded in UTF-8. Reading the input stream sends the
        // request, and a non-2xx status makes getInputStream throw, which fails the test.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(form.getBytes("UTF-8"));
        }
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
