package com.evrovan.groupwenwen.mvp.view;

import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.model.pretty.Topic;

/**
 * View for topic details; topic info and the first feed page are delivered together.
 */
public interface ITopicInfoView extends BaseView {
    /**
     * Returns whether the presenter was created, so callers can check before loading.
     */
    boolean initPresenter() ;

    void showTopicInfo(Topic topic, FeedListResult result, boolean pullFromTop);

    void showTitle(String topicName);

    void hideContent() ;

    boolean isEmpty() ;

    void showLoading4() ;

    void dismissLoading();
}
