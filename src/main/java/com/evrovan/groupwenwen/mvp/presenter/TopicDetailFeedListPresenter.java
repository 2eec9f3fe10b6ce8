/*
 * The presenter loads anchor-paged topic detail pages for the base feed-list presenter.
 * getFeedList gets its request from requestPage, the one hook a subclass overrides to change the
 * endpoint, and sends a successful reply to onDataReceived. parseResult fills the FeedListResult
 * given to it from the reply, keeps the paging anchors in the base fields and passes the topic
 * with that result to the topic view. A failed permission check goes to the topic view, and a
 * network failure retries through loadWhenNetworkReady.
 */
package com.evrovan.groupwenwen.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.model.pretty.TopicDetailData;
import com.ralrorex.model.pretty.TopicDetailResponse;
import com.ralrorex.net.RetrofitClient;
import com.evrovan.groupwenwen.core.LDSubscriber;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;
import com.evrovan.groupwenwen.mvp.view.ITopicInfoView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * 话题详情"精彩"列表 Presenter：每页同时带回话题信息、发布权限与管理员标志，交给话题页。
 */
public class TopicDetailFeedListPresenter extends BaseFeedListPresenter {

    /**
     * Shared with the forum subclass, which requests through the same size.
     */
    protected static final int PAGE_SIZE = 10;
    protected String topicId;
    protected ITopicInfoView topicInfoView;

    public TopicDetailFeedListPresenter(Context context, String topicId, ITopicInfoView topicInfoView, FeedListBaseView view) {
        super(context, view, topicId);
        this.topicId = topicId;
        this.topicInfoView = topicInfoView;
    }

    /**
     * Overriding only this keeps the callbacks and parsing the same for both tabs.
     */
    protected Observable<TopicDetailResponse> requestPage(String anchor) {
        return RetrofitClient.getInstance().getRequestService().getTopicDetail(topicId, anchor, PAGE_SIZE);
    }

    @Override
    public void getFeedList(final String channelId, final String anchor, final boolean pullFromTop, final boolean replace, Map<String, Object> params) {
        Log.d("TopicDetailPresenter", "[" + topicId + "]getFeedList: ...anchor:" + anchor + ", pullFromTop:" + pullFromTop + ", replace:" + replace);
        requestPage(anchor)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LDSubscriber<TopicDetailResponse>(context) {
                    @Override
                    public void onRequestSuccess(TopicDetailResponse result) {
                        onDataReceived(result, pullFromTop, replace);
                    }

                    // 无权限（私密话题）时由话题页处理：游客去登录，其余弹邀请码
                    @Override
                    public void onRequestError(int code, String error) {
                        // The base class's loading flag is cleared here, since this path never
                        // reaches onDataReceived; no retry is made.
                        loading = false;
                        topicInfoView.onNotPrivileged(error);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("TopicDetailPresenter", "onError:", e);
                        // Only the anchor and replace flag are passed on; pullFromTop is not.
                        loadWhenNetworkReady(anchor, replace);
                    }
                });
    }

    @Override
    protected void parseResult(BaseData baseData, boolean pullFromTop, boolean replace, FeedListResult result) {
        TopicDetailData data = ((TopicDetailResponse) baseData).getData();
        // The down anchor is always replaced. The up anchor changes on load-more, or on a pull
        // from the top only when none is set yet, e.g. a pull with mUpAnchor "x" keeps "x".
        mDownAnchor = data.getSlipdownAnchor();
        if (!pullFromTop || TextUtils.isEmpty(mUpAnchor)) {
            mUpAnchor = data.getAnchor();
        }
        List list = data.getTopicInfoList();
        // The topic page reads these keys from the result it gets below.
        result.put("list", list);
        // The server sends the manager flag as an int, where 1 means manager.
        result.put("manager", data.getManager() == 1);
        result.put("articlePublish", String.valueOf(data.getArticlePublish()));
        result.put("questionPublish", String.valueOf(data.getQuestionPublish()));
        result.put("noPublishReason", data.getNoPublishReason());
        // A null or empty list marks the end of paging.
        result.isEnd = list == null || list.isEmpty();
        // The topic info and the parsed result go to the topic view on every page, together with
        // replace.
        topicInfoView.showTopicInfo(data.getTopic(), result, replace);
    }
}
