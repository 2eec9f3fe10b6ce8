/*
 * Loads a video channel's feed and converts each response into a FeedListResult with an
 * end-of-list flag. getFeedList asks for 20 items of the channel from an anchor, in the direction
 * held in the params map. It runs on an IO thread and passes the main-thread result to the
 * inherited onDataReceived. parseResult reads such a response and replaces both anchors each time.
 * loadNewer overrides the base class to page with the down anchor in direction "1".
 */
package com.evrovan.groupwenwen.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.HomeFeedData;
import com.ralrorex.model.distinct.HomeFeedResult;
import com.ralrorex.model.distinct.TopicDataItem;
import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.net.RetrofitClient;
import com.evrovan.groupwenwen.core.LDSubscriber;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

public class VideoFeedListPresenter extends BaseFeedListPresenter {


    public VideoFeedListPresenter(Context context, FeedListBaseView feedListBaseView, String channelId) {
        super(context, feedListBaseView, channelId);
    }


    @Override
    public void loadNewer() {
        // 以向下的锚点加载更新的数据
        params.put("direction", "1");
        // Direction "1" is written into the inherited params map, so it stays there for later
        // loads that reuse the map without setting the key again.
        loadFeedList(channelId, mDownAnchor, true, false, params);
    }

    @Override
    public void parseResult(BaseData data, boolean pullFromTop, boolean replace, FeedListResult result) {
        HomeFeedData feedData = ((HomeFeedResult) data).getData();
        // Unlike the shared-feed presenter, both anchors are overwritten on every response,
        // including pulls from the top.
        mUpAnchor = feedData.getSlipupAnchor(); // 当前向上滑动的锚点
        mDownAnchor = feedData.getSlipdownAnchor(); // 当前向下滑动的锚点
        Log.d("VideoFeedListPresenter", "onReceivedHomeFeedResult: mUpAnchor:" + mUpAnchor + ",mDownAnchor:" + mDownAnchor);


        ArrayList<TopicDataItem> dataList = feedData.getDataList();
        result.put("list", dataList);

        // Worked cases: 20 items with hasNoMoreData false gives end false; an empty list, or
        // hasNoMoreData true, gives end true; a null list counts as not ended unless hasNoMoreData
        // says otherwise.
        if (!hasNoMoreData(data) && (dataList == null || dataList.size() != 0)) {
            result.put("end", false);
        } else {
            Log.d("VideoFeedListPresenter", "no more data...");
            result.put("end", true);
        }
    }

    @Override
    public void getFeedList(final String channelId, final String anchor, final boolean pullFromTop, final boolean replace, Map<String, Object> params) {
        Log.d("VideoFeedListPresenter", "[" + channelId + "]getFeedList: ...anchor:" + anchor + ", pullFromTop:" + pullFromTop + ", replace:" + replace);

        // A missing "direction" entry yields null, which is sent to getVideoFeed unchanged.
        String slipDirection = (String) params.get("direction");
        Log.d("VideoFeedListPresenter", "[" + channelId + "]getFeedList: ...slipDirection:" + slipDirection);

        RetrofitClient
                .getInstance()
                .getRequestService()
                .getVideoFeed(channelId, 20, anchor, slipDirection)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LDSubscriber(context) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        handleResult((HomeFeedResult) o);
                    }

                    public void handleResult(HomeFeedResult result) {
                        Log.d("VideoFeedListPresenter", "onRequestSuccess: result:" + result);
                        VideoFeedListPresenter.this.onDataReceived(result, pullFromTop, replace);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("VideoFeedListPresenter", "onError:", e);
                        // Errors are not retried here; the original anchor and replace flag go to
                        // loadWhenNetworkReady.
                        VideoFeedListPresenter.this.loadWhenNetworkReady(anchor, replace);
                    }
                });
    }
}
