/*
 * Drives the question's video list screen against a StandInServerRule declared as a class rule.
 * Changes one test makes to the server's store are therefore seen by the tests after it, which is
 * why the last test removes its own answer. The first test seeds twelve video answers, reaches
 * AnswerVideoListActivity from the vertical feed's question bar, pages once and opens the player
 * from a tile. The second checks that a refresh event does not duplicate rows. The third records,
 * edits and publishes an answer through the UI and reads the cover's pixels, which NATIVE graphics
 * mode renders for real.
 */
package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.idle;
import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.k.activity.QmvActivity;
import com.evrovan.groupwenwen.k.fragment.QmvListFragment;
import com.google.gson.JsonObject;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.net.RequestService;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;

import org.greenrobot.eventbus.EventBus;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswerVideoListActivityTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /** The vertical feed's question bar opens the question's videos, two to a row; they page on and a tile opens the feed. */
    @Test
    public void theQuestionBarListsItsVideosTwoToARowAndATileOpensTheFeed() throws Exception {
        RetrofitClient.getInstance().init(RuntimeEnvironment.getApplication());
        RequestService service = RetrofitClient.getInstance().getRequestService();
        for (int i = 0; i < 12; i++) {
            service.publishAnswer("21", "answer " + i, "[{\"videoUrl\":\"" + SERVER.server.url() + "/v" + i + ".mp4\",\"videoPic\":\"" + SERVER.server.url() + "/upload/c" + i + ".png\"}]", null).blockingFirst();
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QmvActivity.Companion.start(host, null, null, null, 0, "main");
        // start only records an intent on the host activity; the test takes that intent from the
        // shadow and builds the QmvActivity itself.
        QmvActivity feed = Robolectric.buildActivity(QmvActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        QmvListFragment pages = (QmvListFragment) feed.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        // The question bar is in the view of the first child fragment of the QmvListFragment.
        View bar = pages.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.question_rl);
        tap(bar); // the first tap puts the swipe guide away
        tap(bar);
        Intent opened = shadowOf(feed).getNextStartedActivity();
        assertEquals("21", opened.getStringExtra("key_question_id"));
        AnswerVideoListActivity list = Robolectric.buildActivity(AnswerVideoListActivity.class, opened).setup().get();
        idle();
        RecyclerView rows = list.findViewById(R.id.view_recycler);
        assertEquals("问题详情页", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("冬天早上车窗起雾怎么最快除掉？", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_question_desc)).getText().toString());
        // Six items are the question plus five rows of two, so the first page shows ten of the
        // twelve answers. The other two fill a seventh row after the swipe.
        assertEquals("the question and ten videos two to a row", 6, rows.getAdapter().getItemCount());
        UserSteps.show(list.getWindow().getDecorView(), "answer-video-list");

        UserSteps.swipeUp(rows, 1200);
        waitFor(() -> rows.getAdapter().getItemCount() > 6);
        assertEquals("the next page's two videos fill one more row", 7, rows.getAdapter().getItemCount());

        rows.scrollToPosition(1);
        idle();
        // Row 1 is the first video row, and its second-column tile is video index 1 in the list,
        // which is what the player's "index" extra carries.
        View secondTile = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.include_2rd_column);
        tap(secondTile);
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(QmvActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("list", player.getStringExtra("from"));
        assertEquals(1, player.getIntExtra("index", -1));
    }

    /** A reload of the question's video answers lists each once. */
    @Test
    public void aReloadListsTheVideoAnswersOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RetrofitClient.getInstance().init(app);
        // The copy of content 25 is stored under id 90, which gives question 22 the two videos the
        // first assertion expects.
        JsonObject second = SERVER.server.store.content.get("25").deepCopy();
        second.addProperty("id", "90");
        SERVER.server.store.content.put("90", second);

        AnswerVideoListActivity activity = Robolectric.buildActivity(AnswerVideoListActivity.class,
                new Intent(app, AnswerVideoListActivity.class).putExtra("key_question_id", "22")).setup().get();
        RecyclerView list = activity.findViewById(R.id.view_recycler);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The question, then one row holding both videos.
        assertEquals(2, list.getAdapter().getItemCount());

        // Posting the refresh event makes the screen reload, and the unchanged count shows that it
        // replaced the rows instead of appending them.
        EventBus.getDefault().post(new Event.VideoListRefreshEvent());
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * From the launcher: 问答视频, the question bar, 跟答, a recording, its edit and 发布; the answer
     * goes up without a cover, and its tile in the question's videos shows the one the server made.
     */
    @Test
    public void aRecordedVideoAnswerShowsTheCoverTheServerMade() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSteps.signedIn("seed-sgid-1001", "1001");
        // Camera and audio permissions are granted up front, so the recorder can start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        UserSteps steps = new UserSteps("video-cover-");
        Activity main = steps.launch();
        tap(main.findViewById(R.id.navigation_qmv));
        Activity feed = steps.follow(main);
        View bar = UserSteps.shown(feed.getWindow().getDecorView(), R.id.question_rl);
        tap(bar); // the first tap puts the swipe guide away
        tap(bar);
        Activity list = steps.follow(feed);
        waitFor(() -> list.findViewById(R.id.rlyt_follow_answer).isShown());
        tap(list.findViewById(R.id.rlyt_follow_answer));
        Activity recorder = steps.follow(list);
        // The recorder gets 1 s of looper time before recording starts and 4 s of recording before
        // the tap that stops it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(recorder.findViewById(R.id.iv_start_record));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        tap(recorder.findViewById(R.id.rl_recording_area));
        tap(recorder.findViewById(com.evrovan.luedong.R.id.btn_confirm));
        // The recorder has to finish before follow picks up the edit screen it started.
        waitFor(recorder::isFinishing);
        Activity edit = steps.follow(recorder);
        tap(edit.findViewById(com.evrovan.luedong.R.id.btn_confirm));
        Activity publish = steps.follow(edit);
        ((EditText) publish.findViewById(com.evrovan.luedong.R.id.et_video_answer_content)).setText("糖色炒到枣红再下肉");
        tap(publish.findViewById(com.evrovan.luedong.R.id.tv_publish_video));
        waitFor(publish::isFinishing);

        // The list is opened again with its original intent, so it loads anew, including the
        // published answer.
        View root = steps.open(list.getIntent()).getWindow().getDecorView();
        waitFor(() -> UserSteps.withText(root, "山间小溪") != null);
        View tile = UserSteps.withText(root, "山间小溪");
        // The walk goes up from the answer's text until it reaches the view that holds the poster,
        // which is the tile.
        while (tile.findViewById(R.id.iv_video_poster) == null) {
            tile = (View) tile.getParent();
        }
        ImageView poster = tile.findViewById(R.id.iv_video_poster);
        waitFor(() -> poster.getDrawable() instanceof BitmapDrawable);
        UserSteps.show(root, "video-cover-list");
        Bitmap cover = ((BitmapDrawable) poster.getDrawable()).getBitmap();
        // A grey pixel has equal red and blue channels, so channels that differ at the centre show
        // that a real image was decoded.
        int centre = cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2);
        assertNotEquals("a picture, not a grey tile", Color.red(centre), Color.blue(centre));
        // the answer goes again, so that the other tests here find the question's videos as seeded
        SERVER.server.store.content.values().removeIf(c -> c.toString().contains("糖色炒到枣红再下肉"));
    }
}
