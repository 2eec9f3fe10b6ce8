/*
 * Carries a reply's detail payload, read from the JSON key "data", alongside the response fields
 * inherited from BaseData.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

/**
 * 回复详情-基类
 **/
public class AnswerInfoResult extends BaseData {
    @SerializedName("data")
    private AnswerDetailData data;

    public AnswerDetailData getData() {
        return data;
    }

    public void setData(AnswerDetailData data) {
        this.data = data;
    }
}
