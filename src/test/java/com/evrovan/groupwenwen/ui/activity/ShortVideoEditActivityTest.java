/*
 * An 8-second video file is created, and an editor and the file's video info are placed in the
 * TCVideoEditerWrapper singleton before the edit screen is built, since the screen reads them from
 * there. The test opens the effect strip and presses the first effect. It advances 2 s of looper
 * time, sleeps past the strip's wall-clock hold threshold, then releases and saves. It checks the
 * single recorded mark and effect operation. Confirming must start PublishAnswerVideoActivity with
 * the question id and a path whose video keeps the full 8000 ms.
 */
package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.help.TCVideoEditerWrapper;
import com.evrovan.luedong.ui.activity.PublishAnswerVideoActivity;
import com.ralrorex.model.domain.VideoPublishData;
import com.evrovan.groupwenwen.util.TestVideo;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoEditActivityTest {

    /**
     * Sends one MotionEvent at (10, 10), using the current uptime as both down time and event
     * time.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void aHeldEffectIsMarkedAndTheEditedVideoGoesToPublishing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = TestVideo.create("a recorded answer", 8000);
        TXVideoEditer editer = new TXVideoEditer(app);
        editer.setVideoPath(video.getPath());
        // The wrapper must hold the editor and video info before buildActivity runs.
        TCVideoEditerWrapper.getInstance().setEditer(editer);
        TCVideoEditerWrapper.getInstance().setTXVideoInfo(TXVideoInfoReader.getInstance().getVideoFileInfo(video.getPath()));

        Intent intent = new Intent(app, ShortVideoEditActivity.class);
        intent.putExtra("resolution", 1);
        intent.putExtra("key_video_editer_path", video.getPath());
        intent.putExtra("key_reocrd_question_id", "21");
        intent.putExtra("key_record_question_title", "Which tent for two?");
        ShortVideoEditActivity activity = Robolectric.buildActivity(ShortVideoEditActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_effect).performClick();
        // Half a second of looper time lets the effect panel open before its children are looked
        // up.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The strip's second item (the first effect) is held for 2 s of playback.
        View icon = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll_motion_container)).getChildAt(1))
                .findViewById(R.id.iv_beauty_image);
        touch(icon, MotionEvent.ACTION_DOWN);
        // Two seconds of looper time stand for the playback during which the effect is held.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // The strip tells a hold from a tap by the wall clock.
        Thread.sleep(250);
        touch(icon, MotionEvent.ACTION_UP);
        activity.findViewById(R.id.tv_save).performClick();
        ShadowLooper.idleMainLooper();

        // Exactly one mark is expected, lasting at least 1500 ms of the 2000 held, which leaves
        // room for timing slack.
        assertEquals(1, activity.markInfos.size());
        assertTrue(activity.markInfos.get(0).endTime - activity.markInfos.get(0).startTime >= 1500);
        // The first effect operation must carry type 3.
        assertEquals(3, activity.effectOperates.get(0).type);

        // btn_confirm comes from the luedong module's R class, not this app's.
        activity.findViewById(com.evrovan.luedong.R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity takes the intent the confirm step started.
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishAnswerVideoActivity.class.getName(), publish.getComponent().getClassName());
        VideoPublishData data = publish.getParcelableExtra("FLAG_PUBLISH_DATA");
        assertEquals("21", data.getQuestionId());
        // The file at the published path must still report the source's 8000 ms duration.
        assertEquals(8000, TXVideoInfoReader.getInstance().getVideoFileInfo(data.getPath()).duration);
    }
}
