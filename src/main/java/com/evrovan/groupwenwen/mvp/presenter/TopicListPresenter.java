/*
 * The followed-topics presenter: getFeedList sends only the anchor and passes a reply to
 * onDataReceived, or on a network failure retries through loadWhenNetworkReady. parseResult keeps
 * the up anchor and puts the topics under "list", marking the end when none came back.
 */
package com.evrovan.groupwenwen.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.TopicCircleData;
import com.ralrorex.model.distinct.TopicCircleResult;
import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.net.RetrofitClient;
import com.evrovan.groupwenwen.core.LDSubscriber;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * 关注的话题列表 Presenter，按锚点分页。
 */
public class TopicListPresenter extends BaseFeedListPresenter {

    public TopicListPresenter(Context context, FeedListBaseView view, String channelId) {
        super(context, view, channelId);
    }

    @Override
    public void getFeedList(final String channelId, final String anchor, final boolean pullFromTop, final boolean replace, Map<String, Object> params) {
        // Only the anchor is sent; the page size is left to the server.
        RetrofitClient.getInstance().getRequestService()
                .getFollowedTopics(anchor)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LDSubscriber<TopicCircleResult>(context) {
                    @Override
                    public void onRequestSuccess(TopicCircleResult result) {
                        onDataReceived(result, pullFromTop, replace);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures retry with the same anchor and replace flag.
                        loadWhenNetworkReady(anchor, replace);
                    }
                });
    }

    @Override
    protected void parseResult(BaseData baseData, boolean pullFromTop, boolean replace, FeedListResult result) {
        TopicCircleData data = ((TopicCircleResult) baseData).getData();
        // The up anchor moves on load-more, or on a pull from the top only when none is set yet;
        // no down anchor is kept here.
        if (!pullFromTop || TextUtils.isEmpty(mUpAnchor)) {
            mUpAnchor = data.getAnchor();
        }
        List<NewTagInfo> topics = data.getTopics();
        result.put("list", topics);
        // A null or empty topic list ends paging.
        result.isEnd = topics == null || topics.isEmpty();
    }
}
