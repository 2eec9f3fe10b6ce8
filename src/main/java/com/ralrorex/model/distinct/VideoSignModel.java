package com.ralrorex.model.distinct;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills data from the "data" key of the response.
 */
public class VideoSignModel extends BaseData{

    /**
     * The key name is fixed by the annotation, so renaming the field does not change the JSON
     * mapping.
     */
    @SerializedName(value = "data")
    private VideoSignData data;

    public VideoSignData getData() {
        return data;
    }

    public void setData(VideoSignData data) {
        this.data = data;
    }
}
