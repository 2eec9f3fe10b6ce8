/*
 * Loads the followed-topic content feed: getFeedList sends the anchor, the stored direction and a
 * page size of ten, and the main-thread callback hands the result to onDataReceived or, on error,
 * to loadWhenNetworkReady. parseResult keeps two anchors, mDownAnchor from every response and
 * mUpAnchor only when paging downward or when none is stored yet, and puts the page's items under
 * "list".
 */
package com.evrovan.groupwenwen.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.TopicFocusContentData;
import com.ralrorex.model.distinct.TopicFocusContentResult;
import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.net.RetrofitClient;
import com.evrovan.groupwenwen.core.LDSubscriber;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * 话题内容流（TopicFocusContentData）Presenter。
 * 请求用 getFollowedTopicContent() 接口。
 */
public class FollowedTopicContentPresenter extends BaseFeedListPresenter {

    public FollowedTopicContentPresenter(Context context, FeedListBaseView view, String channelId) {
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
        Log.d("FollowTopicContentImpl", "[" + channelId + "]getFeedList: ...anchor:" + anchor + ", pullFromTop:" + pullFromTop + ", replace:" + replace);
        // Holds whatever the calling load method last stored in params; after onRefresh this is
        // the previous load's value.
        String slipDirection = (String) params.get("direction");
        Log.d("FollowTopicContentImpl", "[" + channelId + "]getFeedList: ...slipDirection:" + slipDirection);

        RetrofitClient.getInstance().getRequestService()
                .getFollowedFeed(anchor, slipDirection, 10)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LDSubscriber(this.context) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        TopicFocusContentResult result = (TopicFocusContentResult) o;
                        handleResult(result);
                    }

                    public void handleResult(TopicFocusContentResult result) {
                        Log.d("FollowTopicContentImpl", "onRequestSuccess: result:" + result);
                        FollowedTopicContentPresenter.this.onDataReceived(result, pullFromTop, replace);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("FollowTopicContentImpl", "onError:", e);
                        // Failure goes through the base class so the loading flag is cleared and a
                        // network toast is shown.
                        FollowedTopicContentPresenter.this.loadWhenNetworkReady(anchor, replace);
                    }
                });
    }

    @Override
    public void parseResult(BaseData baseData, boolean pullFromTop, boolean replace, FeedListResult result) {
        // Runs only after onDataReceived has ruled out a missing result or a nonzero errno.
        TopicFocusContentData data = ((TopicFocusContentResult) baseData).getData();
        mDownAnchor = data.getSlipdownAnchor();

        // Trace: the first load sets mUpAnchor from the slip-up anchor; a later pull to refresh
        // keeps it, so loadMore still continues below the oldest loaded page rather than from the
        // new top.
        if (!pullFromTop || TextUtils.isEmpty(mUpAnchor)) { // 加载更多或第一次请求数据才更新 mUpAnchor
            mUpAnchor = data.getSlipupAnchor();
        }

        List newDataList = data.getDataList();
        // Items go under "list", next to the "replace" flag onDataReceived already stored in the
        // same result.
        result.put("list", newDataList);

        Log.d("FollowTopicContentImpl", "onReceivedHomeFeedResult: mUpAnchor:" + mUpAnchor + ",mDownAnchor:" + mDownAnchor + ", dataList.size:" + newDataList.size());
    }
}
