/*
 * Response envelope adding a Gson-mapped "data" VideoSign to BaseData's fields;
 * RequestService.getVideoSign returns it.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

public class VideoSignResult extends BaseData {

    @SerializedName("data")
    private VideoSign data;

    public VideoSign getData() {
        return data;
    }

    public void setData(VideoSign data) {
        this.data = data;
    }
}
