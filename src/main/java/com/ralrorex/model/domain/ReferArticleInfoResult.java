/*
 * Response wrapper that extends BaseData, whose JSON data object Gson decodes into a
 * ReferDetailData holding an article and its comment pages.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

public class ReferArticleInfoResult extends BaseData {

    @SerializedName("data")
    private ReferDetailData data;

    public ReferDetailData getData() {
        return data;
    }

    public void setData(ReferDetailData data) {
        this.data = data;
    }
}
