package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;

import org.greenrobot.eventbus.EventBus;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnswerVideoListActivityTest {

    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /**
     * A reload of the question's video answers lists each once. The screen is not made visible:
     * its rows' layout (list_item_answer_video_list) is being mended apart from this.
     */
    @Test
    public void aReloadListsTheVideoAnswersOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RetrofitClient.getInstance().init(app);
        JsonObject second = SERVER.server.store.content.get("25").deepCopy();
        second.addProperty("id", "90");
        SERVER.server.store.content.put("90", second);

        AnswerVideoListActivity activity = Robolectric.buildActivity(AnswerVideoListActivity.class,
                new Intent(app, AnswerVideoListActivity.class).putExtra("key_question_id", "22")).create().start().resume().get();
        RecyclerView list = activity.findViewById(com.evrovan.luedong.R.id.view_recycler);
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The question, then one row holding both videos.
        assertEquals(2, list.getAdapter().getItemCount());

        EventBus.getDefault().post(new Event.VideoListRefreshEvent());
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
