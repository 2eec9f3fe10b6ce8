/*
 * Response envelope adding a Gson-mapped "data" TopicDetailData to BaseData's fields;
 * RequestService returns it for both the topic page and the topic forum feeds.
 */
package com.ralrorex.model.pretty;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

public class TopicDetailResponse extends BaseData {

    @SerializedName("data")
    private TopicDetailData data;

    public void setData(TopicDetailData data) {
        this.data = data;
    }

    public TopicDetailData getData() {
        return data;
    }
}
