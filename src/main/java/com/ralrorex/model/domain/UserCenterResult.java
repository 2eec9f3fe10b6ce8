/*
 * Response envelope that adds a Gson-mapped "data" UserCenterData to the fields BaseData supplies;
 * data stays null when the JSON has no "data" key.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

public class UserCenterResult extends BaseData {

    @SerializedName("data")
    private UserCenterData data;

    public UserCenterData getData() {
        return data;
    }

    public void setData(UserCenterData data) {
        this.data = data;
    }
}
