/*
 * Turns a DiscoverData into the flat list of rows for the discover page, in this order: topic
 * categories, recommended topics, then topic collections. Each non-empty section starts with a
 * title row whose titleType is 0, 1 or 2. On a tag tab (isTagFragment) the first two sections are
 * left out, and the collections appear without their title row. Each collection adds one title row
 * followed by one row per topic.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import com.ralrorex.model.distinct.DiscoverData;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.TopicGatherInfo;
import com.evrovan.groupwenwen.ui.holder.LayoutData;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成 Discover 页各种类型的 layoutData
 */
@Deprecated
public class DiscoverCard {

    // 类型 0:话题分类  1:推荐话题  2:话题集合
    public static List<LayoutData> createDiscoverTabLayoutData(DiscoverData discoverData, boolean isTagFragment) {
        // discoverData must be non-null; null or empty lists just skip their section, so an
        // all-empty input returns an empty list.
        List<LayoutData> layoutDatas = new ArrayList<>();

        ArrayList<NewTagInfo> catas = discoverData.getTopicCategoryList();
        if (!isTagFragment && catas != null && catas.size() > 0) { // 话题分类，不是Tab页时再显示
            DiscoverTitleLayoutData titleFy = new DiscoverTitleLayoutData();
            titleFy.titleText = "话题分类";
            titleFy.hasMore = true;
            titleFy.titleType = 0;
            layoutDatas.add(titleFy);

            // All categories go into a single grid row rather than one row each.
            DiscoverCategoryLayoutData categoryFy = new DiscoverCategoryLayoutData();
            for (int i = 0; i < catas.size(); i++) {
                NewTagInfo c = catas.get(i);
                categoryFy.addCategory(c.getTag_name(), c.getIcon(), c.getTag_id());
            }
            layoutDatas.add(categoryFy);
        }

        ArrayList<NewTagInfo> recs = discoverData.getRecList();
        if (!isTagFragment && recs != null && recs.size() > 0) { // 推荐话题，同上
            DiscoverTitleLayoutData titleFy = new DiscoverTitleLayoutData();
            titleFy.titleText = "推荐话题";
            titleFy.hasMore = true;
            titleFy.titleType = 1;
            layoutDatas.add(titleFy);

            // Likewise, every recommended topic is added to one shared row.
            DiscoverRecommendLayoutData recFy = new DiscoverRecommendLayoutData();
            for (int i = 0; i < recs.size(); i++) {
                recFy.addCategory(recs.get(i));
            }
            layoutDatas.add(recFy);
        }

        ArrayList<TopicGatherInfo> listInfos = discoverData.getTopicListInfos();
        if (listInfos != null && listInfos.size() > 0) {
            if (!isTagFragment) { // 话题集合，同上
                DiscoverTitleLayoutData titleFy = new DiscoverTitleLayoutData();
                titleFy.titleText = "话题集合";
                titleFy.hasMore = false;
                titleFy.titleType = 2;
                layoutDatas.add(titleFy);
            }

            for (int j = 0; j < listInfos.size(); j++) {
                TopicGatherInfo info = listInfos.get(j);
                TopicListTitleLayoutData listTitle = new TopicListTitleLayoutData();
                // Show type 0 is used for every collection header built here.
                listTitle.mShowType = 0;
                listTitle.title = info.getTitle();
                listTitle.pic = info.getPic();
                listTitle.desc = info.getDesc();
                listTitle.id = info.getId();
                layoutDatas.add(listTitle);

                ArrayList<NewTagInfo> tags = info.getTopics();
                if(tags != null && tags.size() > 0) {
                    for (int i = 0; i < tags.size(); i++) {
                        DiscoverTopicListItemLayout topicItem = new DiscoverTopicListItemLayout();
                        // Marks the final topic of each collection; with three topics only index 2
                        // gets true.
                        topicItem.isLastItem = i == tags.size() - 1;
                        topicItem.mTopicInfo = tags.get(i);
                        // Each topic row keeps the id of the collection it belongs to.
                        topicItem.mGatherID = info.getId();
                        layoutDatas.add(topicItem);
                    }
                }
            }

        }
        return layoutDatas;
    }

}
