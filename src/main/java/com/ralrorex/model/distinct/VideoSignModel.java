/*
 * Adds a VideoSign payload to BaseData. The annotation binds it to the JSON key data, so renaming
 * the field keeps that key.
 */
package com.ralrorex.model.distinct;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.domain.VideoSign;

public class VideoSignModel extends BaseData{

    @SerializedName(value = "data")
    private VideoSign data;

    public VideoSign getData() {
        return data;
    }

    public void setData(VideoSign data) {
        this.data = data;
    }
}
