/*
 * Feeds the discover page: getFeedList requests a page of ten by anchor only, and the main-thread
 * success callback passes the response to onDataReceived, which calls parseResult and then
 * dispatchResult on this class. parseResult stores the next anchor and the banner list in fields,
 * and dispatchResult shows those banners before the base class delivers the result. Because both
 * run in that order within one onDataReceived call, the banners shown come from the same response
 * as the list.
 */
package com.evrovan.groupwenwen.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.DiscoverBannerData;
import com.ralrorex.model.distinct.DiscoverData;
import com.ralrorex.model.distinct.DiscoverResult;
import com.ralrorex.model.distinct.TopicGatherInfo;
import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.net.RetrofitClient;
import com.evrovan.groupwenwen.core.LDSubscriber;
import com.evrovan.groupwenwen.mvp.view.DiscoverFeedView;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

/**
 * 发现页-信息流列表（DiscoverData）Presenter。
 * loadOlder 使用 direction=1；解析时保留 bannerInfos，供 dispatchResult 先推送 banner。
 */
public class DiscoverFeedListPresenter extends BaseFeedListPresenter {

    private ArrayList<DiscoverBannerData> bannerList;

    public DiscoverFeedListPresenter(Context context, FeedListBaseView view, String channelId) {
        super(context, view, channelId);
    }

    @Override
    public void loadOlder() {
        // 与基类不同，此处 direction 为 "1"
        params.put("direction", "1");
        loadFeedList(channelId, null, false, true, params);
    }

    @Override
    public void getFeedList(final String channelId, final String anchor, final boolean pullFromTop, final boolean replace, final Map<String, Object> params) {
        Log.d("DiscoverListPresenter", "[" + channelId + "]getFeedList: ...anchor:" + anchor + ", pullFromTop:" + pullFromTop + ", replace:" + replace);
        String slipDirection = (String) params.get("direction");
        Log.d("DiscoverListPresenter", "[" + channelId + "]getFeedList: ...slipDirection:" + slipDirection);

        // The network call runs on the io scheduler and its callbacks arrive on the main thread,
        // so onDataReceived and the view updates it makes run there.
        RetrofitClient.getInstance().getRequestService()
                .getDiscoverFeed(anchor, 10)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LDSubscriber(this.context) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        DiscoverResult result = (DiscoverResult) o;
                        handleResult(result);
                    }

                    public void handleResult(DiscoverResult result) {
                        Log.d("DiscoverListPresenter", "onRequestSuccess: result:" + result);
                        DiscoverFeedListPresenter.this.onDataReceived(result, pullFromTop, replace);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("DiscoverListPresenter", "onError:", e);
                        // Failure goes through the base class, which clears the loading flag so
                        // the next load is not dropped.
                        DiscoverFeedListPresenter.this.loadWhenNetworkReady(anchor, replace);
                    }
                });
    }

    @Override
    public void parseResult(BaseData baseData, boolean pullFromTopUseless, boolean replace, FeedListResult result) {
        DiscoverData discoverData = ((DiscoverResult) baseData).getData();
        // Overwritten by every response, including a replacing one, so loadMore continues from the
        // latest page received.
        mUpAnchor = discoverData.getAnchor();
        Log.d("DiscoverListPresenter", "onReceivedHomeFeedResult: mUpAnchor:" + mUpAnchor);

        bannerList = discoverData.getBannerInfos();
        ArrayList<TopicGatherInfo> topicGatherInfos = discoverData.getTopicListInfos();

        // A null or empty topic list marks the end, e.g. a page carrying only banners;
        // onDataReceived then sets endReached and loadMore stops.
        if (topicGatherInfos == null || topicGatherInfos.size() == 0) {
            result.isEnd = true;
        }
        // The two view flags are set opposite each other: end of data turns loading off and
        // refreshing on, more data does the reverse.
        if (result.isEnd) {
            ((DiscoverFeedView) view).setLoading(false);
            ((DiscoverFeedView) view).setRefreshing(true);
        } else {
            ((DiscoverFeedView) view).setLoading(true);
            ((DiscoverFeedView) view).setRefreshing(false);
        }
    }

    @Override
    public void dispatchResult(BaseData baseData, boolean pullFromTop, boolean replace, FeedListResult result) {
        ((DiscoverFeedView) view).showBanners(bannerList);
        super.dispatchResult(baseData, pullFromTop, replace, result);
    }
}
