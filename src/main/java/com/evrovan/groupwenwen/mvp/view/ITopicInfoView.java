/*
 * Contract for a topic view: it shows topic data together with a feed page, reports follow and
 * manager status, handles a missing-privilege error and controls a loading dialog.
 */
package com.evrovan.groupwenwen.mvp.view;

import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.model.pretty.Topic;

public interface ITopicInfoView extends BaseView {
    /**
     * Returns whether the user follows the topic.
     */
    boolean isFollowed() ;

    void showTopicInfo(Topic topic, FeedListResult result, boolean pullFromTop);

    void onNotPrivileged(String error);

    void onRefreshComplete() ;

    boolean isManager() ;

    void showLoadingDialog() ;

    void dismissLoading();
}
