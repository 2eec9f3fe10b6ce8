/*
 * Pairs a view that renders a topic aggregation page, its tags and a loading state with a
 * presenter that loads or refreshes that page by topic.
 */
package com.evrovan.groupwenwen.mvp.contract;

import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.TopicGatherData;
import com.evrovan.groupwenwen.mvp.view.BaseView;

import java.util.List;

/**
 * 话题聚合页 MVP 契约类。
 */
public class TopicGatherContract {

    public interface TopicGatherView extends BaseView {
        void showTopicGather(TopicGatherData topicGatherData);

        void showTags(List<NewTagInfo> newTagInfos);

        void showLoading();
    }

    public interface TopicGatherPresenter {
        void loadTopicGather(String topic);

        void refreshTopicGather(String topic);
    }

}
