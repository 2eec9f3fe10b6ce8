/*
 * Gson reads a CollectData from the JSON key "data" into this object, alongside the fields
 * inherited from BaseData.
 */
package com.ralrorex.model.distinct;

import com.google.gson.annotations.SerializedName;

/**
 * 收藏解析
 */

public class CollectResponse extends BaseData {

    @SerializedName("data")
    private CollectData data;

    public CollectData getData() {
        return data;
    }

    public void setData(CollectData data) {
        this.data = data;
    }
}
