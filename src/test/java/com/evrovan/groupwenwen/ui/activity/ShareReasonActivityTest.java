/*
 * Robolectric tests of the share reason screen against the class's server rule. One test checks
 * the trimmed-length limits through the toasts the screen shows and checks that an accepted reason
 * is stored as a comment. The other pauses the screen while the request is in flight and checks
 * that it still finishes with RESULT_OK.
 */
package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.google.gson.JsonObject;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareReasonActivityTest {
    /**
     * One server serves both tests, and each finds its comment by its own text.
     */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /** A reason of 2..400 trimmed characters is posted as a share; shorter or longer ones are refused. */
    @Test
    public void reasonLengthIsTwoToFourHundred() throws Exception {
        // Subject 21 of type 1 is the thing being shared.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareReasonActivity.class)
                .putExtra("subject_id", "21").putExtra("subject_type", 1);
        ShareReasonActivity screen = Robolectric.buildActivity(ShareReasonActivity.class, intent).setup().get();
        EditText reason = screen.findViewById(R.id.et_share_reason);
        // " a " trims to one character, below the minimum of 2.
        reason.setText(" a ");
        screen.findViewById(R.id.tv_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("理由最少2个字哦", toast());
        // new char[401] is all '\0', so the replace gives 401 copies of '字', one over the maximum.
        reason.setText(new String(new char[401]).replace('\0', '字'));
        screen.findViewById(R.id.tv_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("理由最多400字哦", toast());
        // Trims to "值得一看", which is 4 characters and stored trimmed, as the assert below checks.
        reason.setText("  值得一看  ");
        screen.findViewById(R.id.tv_next).performClick();
        // A wall-clock limit of 10 s, idling the looper every 20 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.isFinishing());
        assertTrue(SERVER.server.store.comments.values().stream()
                .anyMatch((JsonObject c) -> "值得一看".equals(c.get("content").getAsString())));
    }

    /** A reason answered while the user has briefly left the screen still closes it with its result on return. */
    @Test
    public void aReasonAnsweredWhileThePageIsPausedClosesItWithItsResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareReasonActivity.class)
                .putExtra("subject_id", "21").putExtra("subject_type", 1);
        ActivityController<ShareReasonActivity> controller = Robolectric.buildActivity(ShareReasonActivity.class, intent).setup();
        ShareReasonActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.et_share_reason)).setText("离开一下再回来");
        screen.findViewById(R.id.tv_next).performClick();
        // Paused straight after the tap, so the reply arrives while the screen is not resumed.
        controller.pause();
        UserSteps.waitFor(screen::isFinishing);
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(SERVER.server.store.comments.values().stream()
                .anyMatch((JsonObject c) -> "离开一下再回来".equals(c.get("content").getAsString())));
        assertTrue("the answered screen closes", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * Reads the message view of the latest toast's own layout; it throws if no toast has been
     * shown.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }
}
