/*
 * Carries a page of the question list, read from the JSON key "data", alongside the response
 * fields inherited from BaseData.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

public class QuestionListResponse extends BaseData {
    @SerializedName("data")
    private QuestionListData data;

    public QuestionListData getData() {
        return data;
    }

    public void setData(QuestionListData data) {
        this.data = data;
    }
}
