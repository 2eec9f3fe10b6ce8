/*
 * Carries a question page payload, read from the JSON key "data", alongside the response fields
 * inherited from BaseData.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

/**
 * 问题页接口-基类
 **/
public class QuestionInfoResult extends BaseData {
    @SerializedName("data")
    private QuestionDetailData data;

    public QuestionDetailData getData() {
        return data;
    }

    public void setData(QuestionDetailData data) {
        this.data = data;
    }
}
