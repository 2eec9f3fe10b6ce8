package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.idle;
import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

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
import com.evrovan.groupwenwen.util.TestVideo;
import com.evrovan.luedong.ui.activity.PublishAnswerVideoActivity;
import com.google.gson.JsonObject;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.domain.VideoPublishData;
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

import java.io.File;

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
        QmvActivity feed = Robolectric.buildActivity(QmvActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        QmvListFragment pages = (QmvListFragment) feed.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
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
        assertEquals("the question and ten videos two to a row", 6, rows.getAdapter().getItemCount());
        UserSteps.show(list.getWindow().getDecorView(), "answer-video-list");

        UserSteps.swipeUp(rows, 1200);
        waitFor(() -> rows.getAdapter().getItemCount() > 6);
        assertEquals("the next page's two videos fill one more row", 7, rows.getAdapter().getItemCount());

        rows.scrollToPosition(1);
        idle();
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
        JsonObject second = SERVER.server.store.content.get("25").deepCopy();
        second.addProperty("id", "90");
        SERVER.server.store.content.put("90", second);

        AnswerVideoListActivity activity = Robolectric.buildActivity(AnswerVideoListActivity.class,
                new Intent(app, AnswerVideoListActivity.class).putExtra("key_question_id", "22")).setup().get();
        RecyclerView list = activity.findViewById(R.id.view_recycler);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The question, then one row holding both videos.
        assertEquals(2, list.getAdapter().getItemCount());

        EventBus.getDefault().post(new Event.VideoListRefreshEvent());
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** A recorded video answer goes up without a cover: its tile shows the picture the server made for it. */
    @Test
    public void aRecordedVideoAnswerShowsTheCoverTheServerMade() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RetrofitClient.getInstance().init(app);
        File recorded = TestVideo.create("part 4000", 4000);
        VideoPublishData data = new VideoPublishData();
        data.setQuestionId("23");
        data.setQuestionTitle("第一次露营需要准备什么？");
        data.setDuration(4000);
        data.setPath(recorded.getPath());
        PublishAnswerVideoActivity publish = Robolectric.buildActivity(PublishAnswerVideoActivity.class,
                PublishAnswerVideoActivity.newIntent(app, data)).setup().get();
        ((EditText) publish.findViewById(com.evrovan.luedong.R.id.et_video_answer_content)).setText("帐篷睡袋头灯，再带一壶热水");
        tap(publish.findViewById(com.evrovan.luedong.R.id.tv_publish_video));
        waitFor(publish::isFinishing);

        AnswerVideoListActivity list = Robolectric.buildActivity(AnswerVideoListActivity.class,
                new Intent(app, AnswerVideoListActivity.class).putExtra("key_question_id", "23")).setup().get();
        RecyclerView rows = list.findViewById(R.id.view_recycler);
        waitFor(() -> rows.getChildCount() > 1);
        ImageView poster = rows.getChildAt(1).findViewById(R.id.iv_video_poster);
        waitFor(() -> poster.getDrawable() instanceof BitmapDrawable);
        UserSteps.show(list.getWindow().getDecorView(), "answer-video-cover");
        Bitmap cover = ((BitmapDrawable) poster.getDrawable()).getBitmap();
        int centre = cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2);
        assertNotEquals("a picture, not the grey tile", Color.red(centre), Color.blue(centre));
    }
}
