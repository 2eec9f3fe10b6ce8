/*
 * Carries a page of followed questions, read from the JSON key "data", alongside the response
 * fields inherited from BaseData.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

public class FollowQuestionResult extends BaseData {
    @SerializedName("data")
    private FollowQuestionData data;

    public FollowQuestionData getData() {
        return data;
    }

    public void setData(FollowQuestionData data) {
        this.data = data;
    }
}
