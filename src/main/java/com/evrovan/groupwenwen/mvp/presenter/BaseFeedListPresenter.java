/*
 * Drives a paged feed list: each public load method sets "direction" in the shared params map and
 * calls loadFeedList, which guards on the loading flag and hands off to the subclass's
 * getFeedList. The subclass's callback comes back through onDataReceived on success or
 * loadWhenNetworkReady on failure, and both clear loading. onDataReceived has the subclass fill a
 * FeedListResult in parseResult, delivers it through dispatchResult and sets endReached when the
 * result says so, while subclasses keep anchors in mUpAnchor and mDownAnchor between calls.
 */
package com.evrovan.groupwenwen.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.Result;
import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.VUtil;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;

import java.util.HashMap;
import java.util.Map;

/**
 * 信息流列表通用 Presenter 抽象基类。
 * <p>
 * 维护请求参数、上下锚点与加载状态；子类负责发起请求（getFeedList）并解析结果（parseResult）。
 */
public abstract class BaseFeedListPresenter implements IFeedListPresenter {

    public Context context;
    public FeedListBaseView view;

    public String channelId;
    /**
     * One map is reused for every request, so a key such as "direction" stays set for later loads
     * until overwritten.
     */
    public Map<String, Object> params;
    public String mUpAnchor;
    public String mDownAnchor;

    /**
     * endReached stops loadMore until a replacing load resets it; loading drops any load requested
     * while another is in flight.
     */
    public boolean endReached = false;
    public boolean loading = false;

    public BaseFeedListPresenter(Context context, FeedListBaseView view, String channelId) {
        params = new HashMap<String, Object>();
        this.context = context;
        this.view = view;
        this.channelId = channelId;
    }

    @Override
    public void putFloatParam(String key, float value) {
        this.params.put(key, value);
    }

    @Override
    public void loadOlder() {
        params.put("direction", "2");
        loadFeedList(channelId, null, false, true, params);
    }

    @Override
    public void loadNewer() {
        params.put("direction", "1");
        loadFeedList(channelId, null, true, false, params);
    }

    @Override
    public void reload() {
        params.put("direction", "2");
        loadFeedList(channelId, null, true, true, params);
    }

    /**
     * Unlike the other loads, leaves "direction" as it is, so it sends whichever value the
     * previous load stored, or none on a first call.
     */
    @Override
    public void onRefresh() {
        loadFeedList(channelId, null, true, false, params);
    }

    /**
     * Continues downward from mUpAnchor, which subclasses update in parseResult; once the end was
     * reached it only ends the refresh indicator.
     */
    @Override
    public void loadMore() {
        if (endReached) {
            view.onRefreshComplete();
            return;
        }
        this.view.hideLoading();
        params.put("direction", "2");
        loadFeedList(channelId, mUpAnchor, false, false, params);
    }

    /**
     * replace 时重置 endReached；loading 防重，必要时先更新 view，再交给子类执行网络请求。
     */
    protected void loadFeedList(final String channelId, final String anchor, final boolean pullFromTop, final boolean replace, final Map<String, Object> params) {
        // A replacing load starts a fresh list, so the end flag from the old list no longer
        // applies.
        if (replace) {
            endReached = false;
        }

        // A request made while another is pending is dropped, not queued; e.g. loadMore during a
        // reload sends nothing.
        if (!loading) {

            if (shouldShowLoading(pullFromTop, replace)) {
                view.showError();
            }
            loading = true;
            getFeedList(channelId, anchor, pullFromTop, replace, params);
        }
    }

    private boolean shouldShowLoading(boolean pullFromTop, boolean replace) {
        return replace;
    }

    /**
     * 请求失败兜底：切到主线程后清除 loading 标志、按需更新加载视图，并提示网络不可用。
     */
    public void loadWhenNetworkReady(final String anchor, final boolean replace) {
        // Callers may be on any thread; the method reposts itself to the main thread so view and
        // flag updates happen there.
        if (!VUtil.isMainThread()) {
            Worker.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    loadWhenNetworkReady(anchor, replace);
                }
            });
        } else {
            this.loading = false;
            if (TextUtils.isEmpty(anchor)) {
                showLoading();
            }
            if (replace) {
                hideLoading();
            }
            ToastUtils.showResourceToastSafely(context, R.string.passport_string_content_net_no_conn);
        }
    }

    protected boolean isResultError(BaseData baseData) {
        return baseData == null || baseData.getResult() == null || baseData.getResult().getErrno() != 0;
    }

    /**
     * True only for errno 0 with an errmsg containing a fixed message text; onDataReceived merely
     * logs this case.
     */
    protected boolean hasNoMoreData(BaseData baseData) {
        boolean noMoreData = false;
        if (baseData != null && baseData.getResult() != null && baseData.getResult().getErrno() == 0) {
            Result result = baseData.getResult();
            if (result != null) {
                if (result.getErrno() == 0 && result.getErrmsg().contains("\u6ca1\u6709\u66f4\u591a\u6570\u636e")) {
                    noMoreData = true;
                }
            }
        }
        return noMoreData;
    }

    protected void hideLoading() {
        if (view != null) {
            view.hideError();
        }
    }

    protected void showLoading() {
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * 数据接收统一入口：重置加载状态 → 错误提示 / no-more 日志 → 子类解析 → 推送 → 结束态判定。
     */
    public void onDataReceived(BaseData baseData, boolean pullFromTop, boolean replace) {
        // Cleared first so that even the error return below leaves the presenter able to load
        // again.
        loading = false;

        showLoading();
        view.showEmpty();
        hideLoading();

        if (isResultError(baseData)) {
            ToastUtils.showResourceToastSafely(context, R.string.passport_string_content_net_no_conn);
            return;
        }

        if (hasNoMoreData(baseData)) {
            Log.d("BaseFeedListPresenter", "no more data...");
        }

        FeedListResult result = new FeedListResult();
        result.put("replace", replace);

        // 子类解析数据并填充结果
        parseResult(baseData, pullFromTop, replace, result);

        // 推送给 view
        dispatchResult(baseData, pullFromTop, replace, result);

        // isEnd is set by the subclass in parseResult; once true, loadMore stops requesting until
        // a replacing load.
        if (isEndReached(result)) {
            endReached = true;
            view.onRefreshComplete();
        }
    }

    protected boolean isEndReached(FeedListResult result) {
        return result.isEnd;
    }

    /**
     * 解析网络数据（子类差异点）：填充 result、维护锚点等。
     */
    protected abstract void parseResult(BaseData baseData, boolean pullFromTop, boolean replace, FeedListResult result);

    /**
     * 将结果推送给 view。
     */
    public void dispatchResult(BaseData baseData, boolean pullFromTop, boolean replace, FeedListResult result) {
        // Subclasses may override to push extra data first, as long as they call this to deliver
        // the result to the view.
        result.baseData = baseData;
        result.put("data", baseData);
        view.showFeedList(result, pullFromTop, replace);
    }
}
