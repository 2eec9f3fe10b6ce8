package com.evrovan.luedong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.evrovan.luedong.R;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.domain.VideoPublishData;
import com.ralrorex.net.RetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PublishAnswerVideoActivityTest {
    private void publish(Application app, File video, String text) throws InterruptedException {
        VideoPublishData data = new VideoPublishData();
        data.setQuestionId("21");
        data.setQuestionTitle("Which tent for two?");
        data.setDuration(4000);
        data.setPath(video.getPath());
        PublishAnswerVideoActivity activity = Robolectric.buildActivity(PublishAnswerVideoActivity.class,
                PublishAnswerVideoActivity.newIntent(app, data)).setup().get();
        ((EditText) activity.findViewById(R.id.et_video_answer_content)).setText(text);
        activity.findViewById(R.id.tv_publish_video).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoAlreadyInTheStorageStillPublishesTheAnswer() throws Exception {
        StandInServer server = new StandInServer(0).start();
        System.setProperty(StandInServer.PROPERTY, server.url());
        try {
            publishTwice();
        } finally {
            server.stop();
            System.clearProperty(StandInServer.PROPERTY);
        }
    }

    private void publishTwice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RetrofitClient.getInstance().init(app);
        File video = new File(app.getCacheDir(), "tent-answer.mp4");
        Files.write(video.toPath(), "a recorded answer".getBytes("UTF-8"));

        publish(app, video, "两个人用三人帐篷");
        // The same file again: the insert-only upload finds it stored (COS -177).
        publish(app, video, "湖边一晚够用了吧");

        List<NewAnswer> answers = RetrofitClient.getInstance().getRequestService()
                .getQuestionInfo("21", null, 20).blockingFirst().getData().getAnswerList();
        int found = 0;
        for (NewAnswer answer : answers) {
            if (answer.getRichContent().contains("tent-answer.mp4")) {
                found++;
            }
        }
        assertEquals(2, found);
    }
}
