/*
 * The discussion tab presenter: it differs only in the endpoint requestPage calls, keeping the
 * parent's paging, callbacks and parsing.
 */
package com.evrovan.groupwenwen.mvp.presenter;

import android.content.Context;

import com.ralrorex.model.pretty.TopicDetailResponse;
import com.ralrorex.net.RetrofitClient;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;
import com.evrovan.groupwenwen.mvp.view.ITopicInfoView;

import io.reactivex.Observable;

/**
 * 话题详情"讨论"列表 Presenter，同"精彩"，只是请求讨论区的数据。
 */
public class TopicForumIFeedListPresenter extends TopicDetailFeedListPresenter {

    public TopicForumIFeedListPresenter(Context context, String topicId, ITopicInfoView topicInfoView, FeedListBaseView view) {
        super(context, topicId, topicInfoView, view);
    }

    @Override
    protected Observable<TopicDetailResponse> requestPage(String anchor) {
        // Same topic id, anchor and page size as the parent, sent to the forum endpoint.
        return RetrofitClient.getInstance().getRequestService().getTopicForumDetail(topicId, anchor, PAGE_SIZE);
    }
}
