package com.evrovan.groupwenwen.k.fragment;

import static com.evrovan.groupwenwen.UserSteps.texts;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.cache.CacheManager;
import com.evrovan.groupwenwen.k.Api;
import com.evrovan.groupwenwen.k.activity.QmvActivityTest;
import com.evrovan.groupwenwen.ui.fragment.VideoFeedListFragment;
import com.evrovan.groupwenwen.view.tabLayout.TabLayout;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoWithTabsFragmentTest {

    /**
     * Each call makes a new activity and a new VideoWithTabsFragment, so a second call reads the
     * tab set again. commitNow makes the fragment's view exist before the tab strip is looked up.
     */
    private static TabLayout tabsOfANewVideoTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoWithTabsFragment fragment = new VideoWithTabsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.video_list_tabs);
    }

    @Test
    public void showsTenDefaultTabsUntilTheServersTagsAreCached() throws Exception {
        StandInServer server = QmvActivityTest.serve();
        try {
            Application app = RuntimeEnvironment.getApplication();
            RetrofitClient.getInstance().init(app);
            Api.INSTANCE.setService(RetrofitClient.getInstance().getRequestService());
            // The cache starts empty so that the first fragment shows the ten default tabs; tags
            // cached by an earlier run would replace them.
            CacheManager.getInstance(app).clearCache();

            TabLayout tabs = tabsOfANewVideoTab();
            assertEquals(10, tabs.getTabCount());
            assertEquals("学习", tabs.getTabAt(0).getText().toString());
            // This polls up to 300 times at about 10 ms each, roughly 3 s, and runs queued
            // main-looper work until the "video_updated" preference is no longer 0. If the flag is
            // never set, the loop ends and the assertions below fail.
            for (int i = 0; i < 300 && SharedPreferencesUtils.getInt(app, "video_updated", 0) == 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }

            // a guest's tags are the topics the server puts on the home tabs
            tabs = tabsOfANewVideoTab();
            assertEquals(2, tabs.getTabCount());
            assertEquals("汽车", tabs.getTabAt(0).getText().toString());
            assertEquals("美食", tabs.getTabAt(1).getText().toString());
        } finally {
            QmvActivityTest.stop(server);
        }
    }

    @Test
    public void eachCategoryListsItsVideos() throws Exception {
        StandInServer server = QmvActivityTest.serve();
        try {
            RetrofitClient.getInstance().init(RuntimeEnvironment.getApplication());
            // an article's video and an answer's
            String[][] videos = {{"11", "一分钟看懂仪表盘故障灯"}, {"12", "红烧肉怎么做才不腻？"}};
            for (String[] category : videos) {
                FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
                VideoFeedListFragment list = VideoFeedListFragment.newInstance(0, category[0]);
                list.setUserVisibleHint(true);
                activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
                View root = list.getView();
                // Each check measures and lays out the root at 720 by 1280, so the list's rows are
                // bound before texts collects the strings on screen.
                waitFor(() -> {
                    root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                    root.layout(0, 0, 720, 1280);
                    return texts(root).contains(category[1]);
                });
            }
        } finally {
            QmvActivityTest.stop(server);
        }
    }
}
