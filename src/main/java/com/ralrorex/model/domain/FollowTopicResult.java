/*
 * Carries a page of followed topics, read from the JSON key "data", alongside the response fields
 * inherited from BaseData.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

public class FollowTopicResult extends BaseData {
    @SerializedName("data")
    private FollowTopicData data;

    public FollowTopicData getData() {
        return data;
    }

    public void setData(FollowTopicData data) {
        this.data = data;
    }
}
