/*
 * Carries the published item's ID payload under the JSON key "data", alongside the response fields
 * inherited from BaseData.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

public class PublishResult extends BaseData {
    @SerializedName("data")
    private PubData data;

    public PubData getData() {
        return data;
    }

    public void setData(PubData data) {
        this.data = data;
    }
}
