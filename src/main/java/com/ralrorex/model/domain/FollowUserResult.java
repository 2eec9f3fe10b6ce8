/*
 * Carries a FollowUserData payload, read from the JSON key "data", alongside the response fields
 * inherited from BaseData.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

public class FollowUserResult extends BaseData {
    @SerializedName("data")
    private FollowUserData data;

    public FollowUserData getData() {
        return data;
    }

    public void setData(FollowUserData data) {
        this.data = data;
    }
}
