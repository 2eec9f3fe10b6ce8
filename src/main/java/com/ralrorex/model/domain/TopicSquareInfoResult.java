/*
 * Response wrapper that extends BaseData, whose JSON data object Gson decodes into a
 * TopicSquareData.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

public class TopicSquareInfoResult extends BaseData {

    @SerializedName("data")
    private TopicSquareData data;

    public TopicSquareData getData() {
        return data;
    }

    public void setData(TopicSquareData data) {
        this.data = data;
    }
}
