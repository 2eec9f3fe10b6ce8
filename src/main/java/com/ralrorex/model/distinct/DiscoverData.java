/*
 * Holds the content of a discover page carried by DiscoverResult: an anchor string, lists of topic
 * groups and banners, and two NewTagInfo lists, exposed through plain getters and setters with no
 * logic.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class DiscoverData {
    /**
     * Kept as an opaque string; nothing here parses or changes it.
     */
    private String anchor;
    /**
     * Every list starts null and stays null until set, so callers must check before iterating.
     * Getters return the stored list itself, so changes made through them are visible here.
     */
    private ArrayList<TopicGatherInfo> topicListInfos;
    private ArrayList<DiscoverBannerData> bannerInfos;
    /**
     * recList and topicCategoryList share the NewTagInfo element type but are separate lists.
     */
    private ArrayList<NewTagInfo> recList;
    private ArrayList<NewTagInfo> topicCategoryList;

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public ArrayList<TopicGatherInfo> getTopicListInfos() {
        return topicListInfos;
    }

    public void setTopicListInfos(ArrayList<TopicGatherInfo> topicListInfos) {
        this.topicListInfos = topicListInfos;
    }

    public ArrayList<DiscoverBannerData> getBannerInfos() {
        return bannerInfos;
    }

    public void setBannerInfos(ArrayList<DiscoverBannerData> bannerInfos) {
        this.bannerInfos = bannerInfos;
    }

    public ArrayList<NewTagInfo> getRecList() {
        return recList;
    }

    public void setRecList(ArrayList<NewTagInfo> recList) {
        this.recList = recList;
    }

    public ArrayList<NewTagInfo> getTopicCategoryList() {
        return topicCategoryList;
    }

    public void setTopicCategoryList(ArrayList<NewTagInfo> topicCategoryList) {
        this.topicCategoryList = topicCategoryList;
    }
}
