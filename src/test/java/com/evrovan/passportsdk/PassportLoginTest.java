/*
 * Drives the passport login screen against a PassportServer and checks what ends up on the server
 * and in UserInfoPreferences. Before each test, UiLoginManager.login is called from a host
 * activity, and the LoginActivity it starts is built from the captured intent. Every test
 * therefore works on a screen opened the way the SDK opens it. submit() types a fixed account and
 * a password and taps login; results arrive in listener fields that PassportServer.waitFor polls.
 */
package com.evrovan.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.passportsdk.activity.LoginActivity;
import com.evrovan.passportsdk.prefs.UserInfoPreferences;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PassportApi;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PassportLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Set by the login listener's onSuccess; it stays null while login is failing or waiting on a
     * picture code.
     */
    private JSONObject loggedIn;
    private LoginActivity screen;

    @Before
    public void openLoginScreen() throws Exception {
        server = PassportServer.start(app);
        Activity host = Robolectric.setupActivity(Activity.class);
        UiLoginManager.getInstance(app, "YOUR_CLIENT_ID", "APP_SECRET_PART").login(host, null, new IResponseUIListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        loggedIn = data;
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                    }
                }, false);
        // The intent that login() started on the host is taken from its shadow and used to build
        // the screen.
        screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void submit(String password) {
        ((PassportTextViewWithClean) screen.findViewById(R.id.passport_activity_login_account_et)).setEditString("13800000001");
        ((PassportTextViewWithClean) screen.findViewById(R.id.passport_activity_login_psw_et)).setEditString(password);
        screen.findViewById(R.id.passport_activity_login_login_btn).performClick();
    }

    @Test
    public void passwordLoginOpensASessionAndStoresIt() throws Exception {
        submit("123456");
        PassportServer.waitFor(() -> loggedIn != null);

        String sgid = loggedIn.getString("sgid");
        // The server maps the returned sgid to user 1001, and the same sgid must also be saved
        // locally.
        assertEquals("1001", server.store.sessions.get(sgid));
        assertEquals(sgid, UserInfoPreferences.getInstance(app).readSGid());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void repeatedWrongPasswordsAskForThePictureCode() throws Exception {
        TextView toast = (TextView) screen.findViewById(R.id.passport_activity_base_toast_tv);
        for (int i = 0; i < PassportApi.MAX_FAILURES; i++) {
            // Cleared first so the wait below sees the message for this attempt rather than the
            // previous one.
            toast.setText("");
            submit("wrong-password");
            PassportServer.waitFor(() -> toast.getText().length() > 0);
            assertEquals("账号或密码错误", toast.getText().toString());
        }
        // After MAX_FAILURES misses, even the right password is held back for a picture code: a
        // dialog opens and the server issues a code, but login does not succeed yet.
        submit("123456");
        PassportServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && !server.passport.captchas.isEmpty());
        assertNull(loggedIn);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's form is read by child position: child 1 is the code field and child 2 is
        // the button that submits it.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(server.passport.captchas.values().iterator().next());
        form.getChildAt(2).performClick();
        PassportServer.waitFor(() -> loggedIn != null);
        assertFalse(dialog.isShowing());
        assertNotEquals(null, server.store.sessions.get(loggedIn.getString("sgid")));
    }

    @Test
    public void signedRequestsPassTheServersChecks() throws Exception {
        submit("123456");
        PassportServer.waitFor(() -> loggedIn != null);
        String sgid = loggedIn.getString("sgid");

        // A one-element array lets the anonymous listener store its result, since captured locals
        // must be effectively final.
        JSONObject[] info = new JSONObject[1];
        UiLoginManager.getInstance(app, "YOUR_CLIENT_ID", "APP_SECRET_PART").requestUserInfo(new String[]{"uniqname"},
                new IResponseUIListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        info[0] = data;
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // onFail stores an empty object, so the wait ends and the assert below
                        // fails showing {} instead of waiting out.
                        info[0] = new JSONObject();
                    }
                });
        PassportServer.waitFor(() -> info[0] != null);
        assertEquals("{\"uniqname\":\"山间小溪\"}", info[0].toString());

        PassportLoginManager.getInstance(app, "YOUR_CLIENT_ID", "APP_SECRET_PART").logout();
        PassportServer.waitFor(() -> !server.store.sessions.containsKey(sgid));
        // Logout ends the session on the server and leaves an empty sgid in preferences.
        assertEquals("", UserInfoPreferences.getInstance(app).readSGid());
    }
}
