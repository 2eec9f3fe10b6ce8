/*
 * Drives RegistActivity through a phone registration against a fresh StandInServer that @Before
 * starts and @After stops. The screen is built from the intent that RegistActivity.start fires
 * from a plain host activity. Each step types into the custom fields and reads the one toast view
 * the screen uses for messages.
 */
package com.evrovan.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.passportsdk.activity.RegistActivity;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private RegistActivity screen;
    private TextView toast;

    @Before
    public void openRegisterScreen() throws Exception {
        server = PassportServer.start(app);
        Activity host = Robolectric.setupActivity(Activity.class);
        // Launching through start and replaying the captured intent gives the screen whatever
        // extras start puts on it.
        RegistActivity.start(host, "YOUR_CLIENT_ID", "APP_SECRET_PART", 1);
        screen = Robolectric.buildActivity(RegistActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        toast = (TextView) screen.findViewById(R.id.passport_activity_base_toast_tv);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void type(int field, String text) {
        ((PassportTextViewWithClean) screen.findViewById(field)).setEditString(text);
    }

    /** Clicks the button and waits for the message it ends in. */
    private String clickForToast(int button) throws Exception {
        // Clearing first means the wait below sees only the text this click produces; if the new
        // message repeated the old one, the wait would otherwise pass at once.
        toast.setText("");
        screen.findViewById(button).performClick();
        PassportServer.waitFor(() -> toast.getText().length() > 0);
        return toast.getText().toString();
    }

    @Test
    public void registersAPhoneAfterItsSmsCode() throws Exception {
        String phone = "13912345678";
        type(R.id.passport_activity_regist_page_account_et, "1391234567");
        // A ten-digit number is refused with a message, and no SMS code is stored for the
        // eleven-digit number.
        assertEquals("账号不满足11位手机号码", clickForToast(R.id.passport_activity_regist_page_account_btn));
        assertNull(server.passport.smsCodes.get(phone));

        type(R.id.passport_activity_regist_page_account_et, phone);
        // A valid number gives no toast to wait on, so the password step becoming visible marks
        // that the code was sent.
        screen.findViewById(R.id.passport_activity_regist_page_account_btn).performClick();
        View step2 = screen.findViewById(R.id.passport_activity_regist_page_psw);
        PassportServer.waitFor(() -> step2.getVisibility() == View.VISIBLE);
        // The code is read from the server's record, as the user would read it from the SMS.
        String code = server.passport.smsCodes.get(phone);

        type(R.id.passport_activity_regist_page_psw_psw_et, "12345");
        type(R.id.passport_activity_regist_page_psw_verifycode_et, code);
        // A five-character password is refused even though the right code is typed.
        assertEquals("密码位数不满足6--16", clickForToast(R.id.passport_activity_regist_page_psw_accept_btn));

        type(R.id.passport_activity_regist_page_psw_psw_et, "secret66");
        // Picks a six-digit code that differs from the real one: 111111 if the server happened to
        // send 000000, otherwise 000000.
        type(R.id.passport_activity_regist_page_psw_verifycode_et, code.equals("000000") ? "111111" : "000000");
        assertEquals("短信验证码错误", clickForToast(R.id.passport_activity_regist_page_psw_accept_btn));

        type(R.id.passport_activity_regist_page_psw_verifycode_et, code);
        screen.findViewById(R.id.passport_activity_regist_page_psw_accept_btn).performClick();
        // Success closes the screen, so finishing is the signal here rather than a toast.
        PassportServer.waitFor(() -> screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result extra is a JSON string, and its sgid is looked up in the server's session
        // store.
        String sgid = new JSONObject(result.getStringExtra("result")).getString("sgid");
        // The session must map to the uid the server created for this phone.
        assertEquals(server.store.sessions.get(sgid), server.passport.accounts.get(phone).get("uid").getAsString());
        // The used code is consumed, leaving no pending codes at all.
        assertTrue(server.passport.smsCodes.isEmpty());
    }
}
