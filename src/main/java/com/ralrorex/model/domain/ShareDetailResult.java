/*
 * Response wrapper that extends BaseData, whose JSON data object Gson decodes into a
 * ShareDetailData.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

public class ShareDetailResult extends BaseData {

    @SerializedName("data")
    private ShareDetailData data;

    public ShareDetailData getData() {
        return data;
    }

    public void setData(ShareDetailData data) {
        this.data = data;
    }
}
