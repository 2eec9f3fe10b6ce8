/*
 * Robolectric tests drive the screen that publishes a recorded video as an answer, against a local
 * server held by a JUnit rule, then check the server's store or list the question's answers
 * through the app's Retrofit service. `recorded` writes the video into the app cache and
 * initialises `RetrofitClient`, so it runs before any screen is built. `answering` opens the
 * screen for question 21 with the text typed in. `publish` then taps 发布 and pumps the main looper
 * until the screen finishes. The tests cover publishing one file twice, a follow answer, and a
 * second tap arriving while the first answer is being submitted.
 */
package com.evrovan.luedong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.evrovan.luedong.R;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.domain.VideoPublishData;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PublishAnswerVideoActivityTest {
    @Rule
    public final StandInServerRule SERVER = new StandInServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /** A recorded video with this content in the app's cache; the app's requests go to the server. */
    private File recorded(String name, String content) throws java.io.IOException {
        // Called on every recording so the client is initialised before any screen built by
        // `answering` sends a request.
        RetrofitClient.getInstance().init(app);
        File video = new File(app.getCacheDir(), name);
        // These bytes are what the follow-answer test later reads back from the served video URL.
        Files.write(video.toPath(), content.getBytes("UTF-8"));
        return video;
    }

    private void publish(Application app, File video, String text) throws InterruptedException {
        publish(app, video, text, null);
    }

    private void publish(Application app, File video, String text, String followAnswerId) throws InterruptedException {
        PublishAnswerVideoActivity activity = answering(app, video, text, followAnswerId);
        activity.findViewById(R.id.tv_publish_video).performClick();
        // Up to 500 rounds of about 10 ms, roughly 5 s in all. Idling runs tasks posted to the
        // main thread, and the sleep lets background network threads progress between rounds.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
    }

    /** The screen that publishes the video as an answer to question 21, with the text typed. */
    private static PublishAnswerVideoActivity answering(Application app, File video, String text, String followAnswerId) {
        VideoPublishData data = new VideoPublishData();
        data.setQuestionId("21");
        data.setFollowAnswerId(followAnswerId);
        data.setQuestionTitle("Which tent for two?");
        data.setDuration(4000);
        data.setPath(video.getPath());
        // `setup()` drives the activity through create, start and resume, so its views exist
        // before the text is typed.
        PublishAnswerVideoActivity activity = Robolectric.buildActivity(PublishAnswerVideoActivity.class,
                PublishAnswerVideoActivity.newIntent(app, data)).setup().get();
        ((EditText) activity.findViewById(R.id.et_video_answer_content)).setText(text);
        return activity;
    }

    @Test
    public void aVideoAlreadyInTheStorageStillPublishesTheAnswer() throws Exception {
        publishTwice();
    }

    /** A follow answer (跟答) is a new answer, whose video plays from the file put into storage. */
    @Test
    public void aFollowAnswerIsNewAndItsVideoIsServed() throws Exception {
        File video = recorded("follow-answer.mp4", "a follow answer");
        // A snapshot of answer 24 taken before following it. The check after publishing shows that
        // following it adds a new answer and leaves answer 24 unchanged.
        String followed = SERVER.server.store.content.get("24").toString();

        publish(app, video, "跟一个：开暖风吹前挡", "24");
        assertEquals(followed, SERVER.server.store.content.get("24").toString());
        // Lists up to 20 answers of question 21; `blockingFirst` waits for the first emitted
        // response.
        for (NewAnswer answer : RetrofitClient.getInstance().getRequestService()
                .getQuestionInfo("21", null, 20).blockingFirst().getData().getAnswerList()) {
            if (answer.getRichContent().contains("开暖风吹前挡")) {
                // The first video's URL must serve exactly the bytes that `recorded` wrote.
                try (InputStream in = new URL(answer.getVideos().get(0).getVideoUrl()).openStream()) {
                    assertEquals("a follow answer", new String(readAll(in), "UTF-8"));
                }
                return;
            }
        }
        fail("the follow answer is listed on its question");
    }

    /** A video already in the storage → 发布, and 发布 again while its answer is being submitted: the answer is stored once. */
    @Test
    public void publishTappedAgainWhileTheAnswerIsSubmittedStoresItOnce() throws Exception {
        File video = recorded("stove-answer.mp4", "a recorded answer");
        publish(app, video, "带卡式炉还是酒精炉");
        PublishAnswerVideoActivity activity = answering(app, video, "卡式炉冬天也好用", null);
        // Counts stored entries whose content holds the second text, locking the store the same
        // way the server's request handling does.
        Callable<Long> stored = () -> {
            synchronized (SERVER.server.store) { // as the server's requests hold it
                return SERVER.server.store.content.values().stream().filter(c -> c.toString().contains("卡式炉冬天也好用")).count();
            }
        };
        activity.findViewById(R.id.tv_publish_video).performClick();
        // Only the main thread's work due before the answer reaches the store runs: the reply to it stays queued.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20_000;
        // `due` is re-read after each check, so exactly one pending main-thread task runs per
        // round. When nothing is pending, the loop sleeps 5 ms. This stops the moment the answer
        // is stored, before its reply is handled, with a 20 s deadline.
        for (boolean due = false; stored.call() == 0; due = !main.isIdle()) {
            assertTrue("the answer reaches the server", System.currentTimeMillis() < end);
            if (due) {
                main.runOneTask();
            } else {
                Thread.sleep(5);
            }
        }
        // This second tap arrives while the first submission's reply is still queued.
        activity.findViewById(R.id.tv_publish_video).performClick();
        // Keeps pumping until the screen finishes. During the first 100 rounds it also keeps going
        // while fewer than two copies are stored, giving a duplicate time to appear. There are 200
        // rounds at most.
        for (int i = 0; i < 200 && (!activity.isFinishing() || i < 100 && stored.call() < 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        assertTrue(activity.isFinishing());
        assertEquals("the answer is stored once", 1L, (long) stored.call());
    }

    /**
     * Reads until `read` returns -1 at end of stream. A 0 cannot occur here because the buffer is
     * never empty.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Both answers embed the same file, so their rich content carries its name. Exactly two
     * matches among question 21's answers means the second upload still produced an answer.
     */
    private void publishTwice() throws Exception {
        File video = recorded("tent-answer.mp4", "a recorded answer");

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
