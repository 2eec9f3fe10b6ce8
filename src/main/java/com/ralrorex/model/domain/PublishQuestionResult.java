/*
 * Carries a PublishQuestionData payload, read from the JSON key "data", alongside the response
 * fields inherited from BaseData.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

public class PublishQuestionResult extends BaseData {
    @SerializedName("data")
    private PublishQuestionData data;

    public PublishQuestionData getData() {
        return data;
    }

    public void setData(PublishQuestionData data) {
        this.data = data;
    }
}
