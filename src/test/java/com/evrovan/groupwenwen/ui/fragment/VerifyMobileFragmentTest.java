package com.evrovan.groupwenwen.ui.fragment;

import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.PublishActivity;
import com.evrovan.groupwenwen.ui.activity.QuestionDetailActivity;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerifyMobileFragmentTest {
    /**
     * One server for the class; its passport and store hold the SMS codes and the user record this
     * test reads.
     */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /**
     * A QQ user without a bound phone answers a question: the bind dialog asks for the phone, a
     * wrong code binds nothing, the code the server sent binds it, and the answer then opens the editor.
     */
    @Test
    public void aQQUserBindsAPhoneWithTheCodeSentThenAnswers() throws Exception {
        UserSteps steps = new UserSteps();
        Activity login = steps.launch();
        tap(login.findViewById(R.id.ll_login_one));
        // The QQ login screen is never shown. Its result is delivered directly, with the token and
        // openid the server knows as user 1003.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"access_token\":\"seed-token-1003\",\"openid\":\"qq-1003\"}"));
        // The next screen is started after login completes asynchronously, so the test waits for
        // it before following it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = steps.follow(login);
        tap(UserSteps.scrollTo(main.getWindow().getDecorView(), "第一次露营需要准备什么？"));
        Activity question = steps.follow(main);
        assertTrue(question instanceof QuestionDetailActivity);
        tap(question.findViewById(R.id.tv_bottom_answer_question));
        // The dialog is looked up by the tag it was added with. A null here means answering did
        // not ask for a phone.
        DialogFragment verify = (DialogFragment) ((FragmentActivity) question).getSupportFragmentManager().findFragmentByTag("VerifyMobileFragment");
        View dialog = verify.getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_verify_phone)).setText("13912345678");
        tap(dialog.findViewById(R.id.tv_send_code));
        // The code exists only after the server handles the send request, so the test waits until
        // the passport records it for this number.
        waitFor(() -> SERVER.server.passport.smsCodes.containsKey("13912345678"));
        String code = SERVER.server.passport.smsCodes.get("13912345678");
        ((EditText) dialog.findViewById(R.id.et_verify_code)).setText(code.equals("000000") ? "111111" : "000000");
        tap(dialog.findViewById(R.id.tv_sure));
        // The dialog must still be attached and the server must still record the user as unbound.
        assertTrue("a wrong code binds nothing", verify.isAdded() && SERVER.server.store.users.get("1003").get("isBindPhone").getAsInt() == 0);
        ((EditText) dialog.findViewById(R.id.et_verify_code)).setText(code);
        UserSteps.show(dialog, "verify-mobile");
        tap(dialog.findViewById(R.id.tv_sure));
        // A correct code dismisses the dialog after the server replies, so the test waits for the
        // fragment to be removed.
        waitFor(() -> !verify.isAdded());
        assertEquals(1, SERVER.server.store.users.get("1003").get("isBindPhone").getAsInt());
        tap(question.findViewById(R.id.tv_bottom_answer_question));
        assertEquals(PublishActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
    }
}
