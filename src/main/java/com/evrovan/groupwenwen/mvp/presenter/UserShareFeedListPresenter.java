/*
 * Fetches the user's shared-feed list and turns each response into a FeedListResult. getFeedList
 * takes the slide direction from the params map and requests 20 items from the given anchor on an
 * IO thread. It then hands the response, on the main thread, to the inherited onDataReceived.
 * parseResult reads such a response: it stores the next anchors in the inherited mUpAnchor and
 * mDownAnchor and copies the list and share-publishing fields into the result map.
 */
package com.evrovan.groupwenwen.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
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

public class UserShareFeedListPresenter extends BaseFeedListPresenter {

    public UserShareFeedListPresenter(Context context, FeedListBaseView feedListBaseView, String channelId) {
        super(context, feedListBaseView, channelId);
    }

    @Override
    public void parseResult(BaseData data, boolean pullFromTop, boolean replace, FeedListResult result) {
        // The cast assumes the response is a HomeFeedResult; any other BaseData subtype throws
        // ClassCastException.
        HomeFeedData feedData = ((HomeFeedResult) data).getData();
        mDownAnchor = feedData.getSlipdownAnchor();
        // 只有不是pulldown或者是mUpAnchor为空才可以重新赋值
        if (!pullFromTop || TextUtils.isEmpty(mUpAnchor)) {
            mUpAnchor = feedData.getSlipupAnchor();
        }

        Log.d("UShareFeedListPresenter", "preParseData: mUpAnchor:" + mUpAnchor + ",mDownAnchor:" + mDownAnchor);

        ArrayList<TopicDataItem> dataList = feedData.getDataList();
        if (dataList != null) {Log.d("UShareFeedListPresenter", "preParseData: dataList.size:" + dataList.size());}
        // A null list from the response is still put under "list" as null; only the size log above
        // is skipped.
        result.put("list", dataList);//放入数据
        result.put("lastSharePushlishTime", feedData.getLastSharePushlishTime());
        result.put("noPublishReason" ,feedData.getNoPublishReason());
        result.put("sharePublish" ,feedData.getSharePublish());
    }

    @Override
    public void getFeedList(final String channelId, final String anchor, final boolean pullFromTop, final boolean replace, Map<String, Object> params) {
        Log.d("UShareFeedListPresenter", "[" + channelId + "]getFeedList: ...anchor:" + anchor + ", pullFromTop:" + pullFromTop + ", replace:" + replace);

        // The direction arrives as a String under "direction"; a missing key gives null, which is
        // passed to getShareFeedList as it is.
        String slipDirection = (String) params.get("direction");
        Log.d("UShareFeedListPresenter", "[" + channelId + "]getFeedList: ...slipDirection:" + slipDirection);

        RetrofitClient
                .getInstance()
                .getRequestService()
                .getShareFeedList(20, anchor, slipDirection)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LDSubscriber(context) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        handleResult((HomeFeedResult) o);
                    }

                    public void handleResult(HomeFeedResult result) {
                        Log.d("UShareFeedListPresenter", "onRequestSuccess: result:" + result);
                        UserShareFeedListPresenter.this.onDataReceived(result, pullFromTop, replace);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("UShareFeedListPresenter", "onError:", e);
                        // On any error the load is handed back with the original anchor and
                        // replace flag rather than retried here.
                        UserShareFeedListPresenter.this.loadWhenNetworkReady(anchor, replace);
                    }
                });
    }
}
