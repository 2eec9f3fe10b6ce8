package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TopicGatherActivityTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    @Test
    public void aGatherShowsItsTitleAndItsTopics() throws Exception {
        RetrofitClient.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicGatherActivity.class)
                .putExtra("key_gather_id", "15");
        TopicGatherActivity gather = Robolectric.buildActivity(TopicGatherActivity.class, intent).setup().get();
        XRecyclerView list = ((PullToRefreshRecyclerView) gather.findViewById(R.id.ptr_recyclerview)).getRefreshableView();
        for (int i = 0; i < 300 && list.getCount() == 0; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals("生活百科", ((TextView) gather.findViewById(com.evrovan.luedong.R.id.tv_title)).getText().toString());
        // the gather's own row, then its two topics
        assertEquals(3, list.getCount());
    }
}
