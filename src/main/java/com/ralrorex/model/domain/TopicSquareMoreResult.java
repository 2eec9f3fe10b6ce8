/*
 * Response wrapper that extends BaseData, whose JSON data key holds a bare array of Topic that
 * Gson decodes straight into topicList.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.pretty.Topic;

import java.util.ArrayList;

public class TopicSquareMoreResult extends BaseData {

    @SerializedName("data")
    private ArrayList<Topic> topicList;

    public ArrayList<Topic> getTopicList() {
        return topicList;
    }

    /**
     * The setter is named after the JSON key data, while the getter is named after the field
     * topicList.
     */
    public void setData(ArrayList<Topic> topicList) {
        this.topicList = topicList;
    }
}
