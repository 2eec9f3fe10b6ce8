/*
 * Drives a full new-user onboarding with Robolectric against the in-process server held by the
 * SERVER class rule: registration on the passport screens, picking areas, picking topics, then
 * landing on the main tabs. UserSteps carries the chain of activities: launch starts the first
 * one, follow returns the activity the given one started, and tap and waitFor drive the views and
 * poll until a condition holds. The server's passport maps are read directly to get the SMS code
 * and the new uid. Its store is read to check which topic follows were recorded.
 */
package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.R;
import com.evrovan.passportsdk.PassportInternalConstant;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;
import com.ralrorex.model.pretty.Topic;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectTopicActivityTest {
    /**
     * One server serves every test in the class; its URL is read inside the test, once the rule
     * has started it.
     */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /**
     * A new user registers from the launcher, picks both areas, is offered their four topics,
     * can't go on with two, picks three and lands on the main tabs following them.
     */
    @Test
    public void aNewUserPicksAreasThenThreeTopicsAndLandsOnTheMainTabs() throws Exception {
        // Both passport hosts point at the server before refConfigUrl runs with the application,
        // so the SDK's requests reach it.
        PassportInternalConstant.HTTPS_ONLINE_IP = SERVER.server.url() + "/";
        PassportInternalConstant.HTTP_ONLINE_IP = SERVER.server.url() + "/";
        PassportInternalConstant.refConfigUrl(RuntimeEnvironment.getApplication());
        UserSteps steps = new UserSteps();
        Activity login = steps.launch();
        tap(login.findViewById(R.id.ll_login_three));
        Activity passport = steps.follow(login);
        tap(passport.findViewById(R.id.passport_activity_base_title_right_tv));
        // The intent is peeked before follow consumes it, because receiveResult later needs the
        // very intent that started the register screen.
        Intent toRegister = shadowOf(passport).peekNextStartedActivity();
        Activity register = steps.follow(passport);
        ((PassportTextViewWithClean) register.findViewById(R.id.passport_activity_regist_page_account_et)).setEditString("13912340000");
        tap(register.findViewById(R.id.passport_activity_regist_page_account_btn));
        // The code shows up in smsCodes only after the send request has reached the server, so it
        // is read only after this wait.
        waitFor(() -> SERVER.server.passport.smsCodes.containsKey("13912340000"));
        ((PassportTextViewWithClean) register.findViewById(R.id.passport_activity_regist_page_psw_psw_et)).setEditString("secret66");
        ((PassportTextViewWithClean) register.findViewById(R.id.passport_activity_regist_page_psw_verifycode_et))
                .setEditString(SERVER.server.passport.smsCodes.get("13912340000"));
        tap(register.findViewById(R.id.passport_activity_regist_page_psw_accept_btn));
        waitFor(register::isFinishing);
        // Robolectric does not deliver the register screen's result by itself, so its result code
        // and intent are handed to the passport activity here.
        shadowOf(passport).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        // Login starts its next screen only after the passport result has been processed, so the
        // areas screen is followed only once that intent exists.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Activity areas = steps.follow(login);
        GridView areaGrid = areas.findViewById(R.id.view_grid);
        // The grid must hold exactly two area cells before both are selected.
        assertEquals(2, areaGrid.getChildCount());
        tap(areaGrid.getChildAt(0));
        tap(areaGrid.getChildAt(1));
        UserSteps.show(areas.getWindow().getDecorView(), "onboarding-two-areas");
        assertTrue(UserSteps.texts(areaGrid).containsAll(java.util.Arrays.asList("生活百科", "玩乐")));
        tap(areas.findViewById(R.id.tv_next));
        Activity topics = steps.follow(areas);
        GridView grid = topics.findViewById(R.id.view_grid);
        TextView next = topics.findViewById(R.id.tv_next);
        // Topics load asynchronously; four is the count for the two chosen areas together.
        waitFor(() -> grid.getChildCount() == 4);
        tap(grid.getChildAt(0));
        tap(grid.getChildAt(2));
        // With only two topics chosen, the button shows the minimum, and the tap after it must
        // leave the screen open.
        assertEquals("至少关注3个话题", next.getText().toString());
        tap(next);
        assertFalse(topics.isFinishing());
        tap(grid.getChildAt(3));
        UserSteps.show(topics.getWindow().getDecorView(), "onboarding-three-topics");
        assertEquals("完成", next.getText().toString());
        tap(next);
        waitFor(topics::isFinishing);
        // Finishing the topic screen must start MainTabActivity.
        assertTrue(steps.follow(topics) instanceof MainTabActivity);
        String uid = SERVER.server.passport.accounts.get("13912340000").get("uid").getAsString();
        // Position 1 is the only cell never tapped. For position 1 the expected value is false;
        // for 0, 2 and 3 it is true.
        for (int position = 0; position < 4; position++) {
            String id = ((Topic) grid.getAdapter().getItem(position)).getId();
            assertEquals(position != 1, SERVER.server.store.has("follow", uid, id));
        }
    }
}
