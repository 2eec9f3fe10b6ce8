/*
 * Loads the home feed for a channel: getFeedList posts work to the disk-IO executor, which builds
 * the request from the channel, anchor, stored direction and the "hwratio" float param and
 * subscribes with callbacks on the main thread. Success goes to onDataReceived and errors to
 * loadWhenNetworkReady, both of which clear the loading flag. parseResult updates mDownAnchor from
 * every response, updates mUpAnchor only when paging downward or when none is stored, and puts the
 * page's items under "list".
 */
package com.evrovan.groupwenwen.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.HomeFeedData;
import com.ralrorex.model.distinct.HomeFeedResult;
import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.executor.AppExecutors;
import com.evrovan.groupwenwen.core.LDSubscriber;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 首页-信息流列表（HomeFeedData）Presenter。
 * 请求在 AppExecutors.getDiskIOExecutor() 上发起。
 */
public class HomeFeedListPresenter extends BaseFeedListPresenter {

    public HomeFeedListPresenter(Context context, FeedListBaseView view, String channelId) {
        super(context, view, channelId);
    }

    @Override
    public void getFeedList(final String channelId, final String anchor, final boolean pullFromTop, final boolean replace, final Map<String, Object> params) {
        Log.d("HomeFeedListPresenter", "[" + channelId + "]getFeedList: ...anchor:" + anchor + ", pullFromTop:" + pullFromTop + ", replace:" + replace);
        // Read here, outside the Runnable, and captured by it; holds the value the calling load
        // method last put in params.
        String slipDirection = (String) params.get("direction");
        Log.d("HomeFeedListPresenter", "[" + channelId + "]getFeedList: ...slipDirection:" + slipDirection);

        AppExecutors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // "hwratio" must have been stored through putFloatParam before any load: a missing
                // key unboxes null and throws inside the executor task, before any callback can
                // clear the loading flag.
                RetrofitClient.getInstance().getRequestService()
                        .getHomeFeed(channelId, anchor, slipDirection, ((Float) params.get("hwratio")).floatValue())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LDSubscriber(HomeFeedListPresenter.this.context) {
                            @Override
                            public void onRequestSuccess(Object o) {
                                HomeFeedResult result = (HomeFeedResult) o;
                                handleResult(result);
                            }

                            public void handleResult(HomeFeedResult result) {
                                Log.d("HomeFeedListPresenter", "onRequestSuccess: result:" + result);
                                HomeFeedListPresenter.this.onDataReceived(result, pullFromTop, replace);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d("HomeFeedListPresenter", "onError:", e);
                                // Clears loading and shows the network toast; loadWhenNetworkReady
                                // moves itself to the main thread if needed.
                                HomeFeedListPresenter.this.loadWhenNetworkReady(anchor, replace);
                            }
                        });
            }
        });
    }

    @Override
    public void parseResult(BaseData baseData, boolean pullFromTop, boolean replace, FeedListResult result) {
        HomeFeedData data = ((HomeFeedResult) baseData).getData();
        mDownAnchor = data.getSlipdownAnchor();

        // mUpAnchor stays fixed across pull to refresh so loadMore continues from the bottom: e.g.
        // after a first page and a refresh, only mDownAnchor changes.
        if (!pullFromTop || TextUtils.isEmpty(mUpAnchor)) { // 加载更多或第一次请求数据才更新 mUpAnchor
            mUpAnchor = data.getSlipupAnchor();
        }
        Log.d("HomeFeedListPresenter", "onReceivedHomeFeedResult: pullFromTop:" + pullFromTop + ",replace:" + replace);
        Log.d("HomeFeedListPresenter", "onReceivedHomeFeedResult: mUpAnchor:" + mUpAnchor + ",mDownAnchor:" + mDownAnchor);

        result.put("list", data.getDataList());
    }
}
