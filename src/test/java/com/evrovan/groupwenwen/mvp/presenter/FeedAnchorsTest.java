/*
 * Checks anchor paging in three presenters against a FeedListBaseView stub that records every page
 * passed to showFeedList. The first two tests override getFeedList, so no request is sent and only
 * the anchor asked for is recorded; they then feed parsed JSON straight into onDataReceived. The
 * third test runs the real HomeFeedListPresenter against the StandInServerRule server and polls
 * until its pages arrive. shown and requestedAnchors are instance fields, and JUnit makes a new
 * instance for each test, so the lists start empty every time.
 */
package com.evrovan.groupwenwen.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.ralrorex.model.distinct.TopicDataItem;
import com.ralrorex.model.distinct.TopicFocusContentResult;
import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.model.pretty.Topic;
import com.ralrorex.model.pretty.TopicDetailResponse;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;
import com.evrovan.groupwenwen.mvp.view.ITopicInfoView;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedAnchorsTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final List<FeedListResult> shown = new ArrayList<>();
    private final List<String> requestedAnchors = new ArrayList<>();
    /**
     * Set by the topic view stub's showTopicInfo.
     */
    private FeedListResult topicResult;

    private final FeedListBaseView listView = new FeedListBaseView() {
        public void showFeedList(FeedListResult result, boolean pullFromTop, boolean replace) { shown.add(result); }
        public void showLoading() { }
        public void hideLoading() { }
        public void showEmpty() { }
        public void showError() { }
        public void hideError() { }
        public void onRefreshComplete() { }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
    };

    private static String followedPage(String up, String down) {
        return "{\"result\":{\"errno\":0,\"errmsg\":\"\"},\"data\":{\"slipupAnchor\":\"" + up
                + "\",\"slipdownAnchor\":\"" + down + "\",\"dataList\":[]}}";
    }

    @Test
    public void aPullFromTopKeepsThePagingAnchorAndLoadMoreContinuesFromIt() {
        FollowedTopicContentPresenter presenter = new FollowedTopicContentPresenter(RuntimeEnvironment.getApplication(), listView, "0") {
            @Override
            public void getFeedList(String channelId, String anchor, boolean pullFromTop, boolean replace, Map<String, Object> params) {
                requestedAnchors.add(anchor);
            }
        };
        Gson gson = new Gson();
        // The first load asks with no anchor yet, which is why the first recorded anchor is null.
        presenter.loadOlder();
        presenter.onDataReceived(gson.fromJson(followedPage("up1", "down1"), TopicFocusContentResult.class), false, true);
        presenter.onRefresh();
        // The refresh's reply carries up2 and down2. The asserts show that only the down anchor
        // takes the new value, while the up anchor stays up1.
        presenter.onDataReceived(gson.fromJson(followedPage("up2", "down2"), TopicFocusContentResult.class), true, false);
        presenter.loadMore();

        assertEquals("up1", presenter.mUpAnchor);
        assertEquals("down2", presenter.mDownAnchor);
        assertEquals(3, requestedAnchors.size());
        assertNull(requestedAnchors.get(0));
        // The load-more request, the third recorded, continues from up1. The second request, from
        // onRefresh, is counted but not checked.
        assertEquals("up1", requestedAnchors.get(2));
        assertEquals(2, shown.size());
    }

    @Test
    public void aTopicPageHandsTopicInfoToTheScreenAndAnEmptyPageEndsPaging() {
        ITopicInfoView topicView = new ITopicInfoView() {
            public boolean isFollowed() { return false; }
            public void showTopicInfo(Topic topic, FeedListResult result, boolean pullFromTop) { topicResult = result; }
            public void onNotPrivileged(String error) { }
            public void onRefreshComplete() { }
            public boolean isManager() { return false; }
            public void showLoadingDialog() { }
            public void dismissLoading() { }
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
        };
        TopicDetailFeedListPresenter presenter = new TopicDetailFeedListPresenter(RuntimeEnvironment.getApplication(), "t7", topicView, listView) {
            @Override
            public void getFeedList(String channelId, String anchor, boolean pullFromTop, boolean replace, Map<String, Object> params) {
                requestedAnchors.add(anchor);
            }
        };
        // manager 1 comes back in the result as Boolean.TRUE, and articlePublish as the string
        // "1". The empty dataList sets endReached, after which loadMore sends no request at all.
        String json = "{\"result\":{\"errno\":0,\"errmsg\":\"\"},\"data\":{\"slipupAnchor\":\"a1\",\"manager\":1,"
                + "\"articlePublish\":1,\"questionPublish\":0,\"topicInfo\":{},\"dataList\":[]}}";
        presenter.onDataReceived(new Gson().fromJson(json, TopicDetailResponse.class), false, true);

        assertEquals(Boolean.TRUE, topicResult.get("manager"));
        assertEquals("1", topicResult.get("articlePublish"));
        assertFalse("1".equals(topicResult.get("questionPublish")));
        assertTrue(presenter.endReached);
        presenter.loadMore();
        assertTrue(requestedAnchors.isEmpty());
    }

    /**
     * This tries up to 500 rounds of about 10 ms, running main-looper work, until n pages are
     * shown. It then asserts exactly n, so an extra page fails too.
     */
    private void waitForPages(int n) throws InterruptedException {
        for (int i = 0; i < 500 && shown.size() < n; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(n, shown.size());
    }

    @Test
    public void homeLoadMoreGetsThePageAfterTheFirst() throws Exception {
        RetrofitClient.getInstance().init(RuntimeEnvironment.getApplication());
        // as the home tab's 推荐 page makes it
        HomeFeedListPresenter presenter = new HomeFeedListPresenter(RuntimeEnvironment.getApplication(), listView, "0");
        presenter.putFloatParam("hwratio", 2f);
        presenter.loadOlder();
        waitForPages(1);
        presenter.loadMore();
        waitForPages(2);

        List<String> ids = new ArrayList<>();
        for (FeedListResult page : shown) {
            // The cast is unchecked: each page's "list" entry is read as TopicDataItem rows.
            for (TopicDataItem row : (List<TopicDataItem>) page.get("list")) ids.add(row.getId());
        }
        // The predicate accepts every entry, so the two pages together must hold every question,
        // answer and article in the store. The set check shows the second page repeats none of the
        // first.
        assertEquals(server.server.store.list(c -> true, "question", "answer", "article").size(), ids.size());
        assertEquals(ids.size(), new java.util.HashSet<>(ids).size());
    }
}
