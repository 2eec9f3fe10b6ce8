/*
 * Checks the recording screen's rule that a recording lasts 3 to 30 s. open grants camera and
 * audio before building the screen. tap sleeps past the screen's wall-clock double-tap guard,
 * clicks, then advances looper time while the recorder runs. recordings reads every record_*.mp4
 * in the video directory, where each line is "part N" with N a part's length in ms. A short
 * recording is refused, a two-part one is confirmed and handed to the edit screen, and an
 * unstopped one ends itself at 30 s.
 */
package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.help.TCVideoEditerWrapper;
import com.evrovan.groupwenwen.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoRecordActivityTest {

    /**
     * Permissions are granted before setup() runs the activity's create and resume.
     */
    private ShortVideoRecordActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, ShortVideoRecordActivity.class);
        intent.putExtra("key_record_question_title", "Which tent for two?");
        intent.putExtra("key_reocrd_question_id", "21");
        return Robolectric.buildActivity(ShortVideoRecordActivity.class, intent).setup().get();
    }

    /** Taps, waits past the screen's 200 ms double-tap guard (wall clock), then runs the recorder for thenMs. */
    private static void tap(ShortVideoRecordActivity activity, int id, long thenMs) throws InterruptedException {
        Thread.sleep(250);
        activity.findViewById(id).performClick();
        // thenMs is the looper time that passes after the click; 0 runs only what is already due.
        ShadowLooper.idleMainLooper(thenMs, TimeUnit.MILLISECONDS);
    }

    /** The part lengths of each recording made so far, e.g. [[2000, 1500]]. */
    private static List<List<Integer>> recordings() throws Exception {
        List<List<Integer>> recordings = new ArrayList<>();
        // If the directory does not exist, listFiles returns null and the loop below throws.
        File[] files = new File(FileUtils.getVideoDirPath()).listFiles((dir, name) -> name.startsWith("record_") && name.endsWith(".mp4"));
        for (File file : files) {
            List<Integer> parts = new ArrayList<>();
            for (String line : Files.readAllLines(file.toPath())) {
                // The "part " prefix is cut off, so "part 2000" becomes 2000.
                parts.add(Integer.parseInt(line.substring("part ".length())));
            }
            recordings.add(parts);
        }
        return recordings;
    }

    @Test
    public void aRecordingTakesThreeToThirtySeconds() throws Exception {
        ShortVideoRecordActivity activity = open();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Start, record 2 s, stop with a tap on the recording area, then confirm. Two seconds are
        // under three, so a toast appears and no file is written.
        tap(activity, R.id.iv_start_record, 2000);
        tap(activity, R.id.rl_recording_area, 300);
        tap(activity, com.evrovan.luedong.R.id.btn_confirm, 300);
        assertEquals("时间太短了，再拍一会", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertTrue(recordings().isEmpty());

        // A second part brings the two parts to 3.5 s, which may be confirmed.
        tap(activity, R.id.iv_start_record, 1500);
        tap(activity, R.id.rl_recording_area, 300);
        tap(activity, com.evrovan.luedong.R.id.btn_confirm, 0);
        // One recording with two parts: the 2000 ms part and the 1500 ms one.
        assertEquals(1, recordings().size());
        assertEquals(2, recordings().get(0).size());
        // The recording is prepared for the edit screen, and the recorder closes.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShortVideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("21", edit.getStringExtra("key_reocrd_question_id"));
        // The editor gets the recording's length (its parts') and opens with it.
        long length = TCVideoEditerWrapper.getInstance().getTXVideoInfo().duration;
        // The two parts make 3500 ms; the check allows up to 200 ms over that.
        assertTrue(length >= 3500 && length < 3700);
        assertFalse(Robolectric.buildActivity(ShortVideoEditActivity.class, edit).setup().get().isFinishing());

        // A recording that goes on stops itself at 30 s.
        ShortVideoRecordActivity second = open();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(second, R.id.iv_start_record, 0);
        // Thirty-five seconds of looper time runs past the 30 s cap without any stop tap.
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        // The order from listFiles is not fixed, so the second recording is the file holding one
        // part; the first holds two.
        List<Integer> longest = recordings().get(1).size() == 1 ? recordings().get(1) : recordings().get(0);
        assertEquals(1, longest.size());
        // The single part must be at least 30000 ms and under 30200.
        assertTrue(longest.get(0) >= 30000 && longest.get(0) < 30200);
    }
}
