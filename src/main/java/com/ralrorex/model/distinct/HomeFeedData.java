/*
 * Holds one home feed payload as plain mutable state. Each field is read and written only through
 * its own getter and setter, with no checks, defaults or derived values. Lists and strings are
 * kept exactly as passed in.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class HomeFeedData {
    /**
     * Stays 0 until set, and nothing here restricts which int values it may hold.
     */
    private int sharePublish;
    private int sharePublishLimitTime;
    /**
     * Held as a long while the limit above is an int, so any arithmetic that combines them is done
     * in long.
     */
    private long lastSharePushlishTime;
    /**
     * The setter keeps the caller's list instance without copying, so later edits through either
     * reference are seen by both. It is null until set.
     */
    private ArrayList<TopicDataItem> dataList;
    private ArrayList<NewTagInfo> recList;
    private NewTagInfo tagInfo;
    private String slipupAnchor;
    private String slipdownAnchor;
    private String noPublishReason;

    public int getSharePublishLimitTime() {
        return sharePublishLimitTime;
    }

    public void setSharePublishLimitTime(int sharePublishLimitTime) {
        this.sharePublishLimitTime = sharePublishLimitTime;
    }

    public long getLastSharePushlishTime() {
        return lastSharePushlishTime;
    }

    public void setLastSharePushlishTime(long lastSharePushlishTime) {
        this.lastSharePushlishTime = lastSharePushlishTime;
    }

    public String getNoPublishReason() {
        return noPublishReason;
    }

    public void setNoPublishReason(String noPublishReason) {
        this.noPublishReason = noPublishReason;
    }

    public int getSharePublish() {
        return sharePublish;
    }

    public void setSharePublish(int sharePublish) {
        this.sharePublish = sharePublish;
    }

    public ArrayList<TopicDataItem> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<TopicDataItem> dataList) {
        this.dataList = dataList;
    }

    public ArrayList<NewTagInfo> getRecList() {
        return recList;
    }

    public void setRecList(ArrayList<NewTagInfo> recList) {
        this.recList = recList;
    }

    public NewTagInfo getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(NewTagInfo tagInfo) {
        this.tagInfo = tagInfo;
    }

    public String getSlipupAnchor() {
        return slipupAnchor;
    }

    public void setSlipupAnchor(String slipupAnchor) {
        this.slipupAnchor = slipupAnchor;
    }

    public String getSlipdownAnchor() {
        return slipdownAnchor;
    }

    public void setSlipdownAnchor(String slipdownAnchor) {
        this.slipdownAnchor = slipdownAnchor;
    }
}
