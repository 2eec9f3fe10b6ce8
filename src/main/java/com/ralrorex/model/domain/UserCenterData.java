/*
 * Gson-mapped payload for a user center page: a list of entries under "dataList", an "anchor"
 * string and a NewUser under "user". Each field has a plain getter and setter with no validation,
 * so any key missing from the JSON leaves its field null.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.NewUser;

import java.util.List;

public class UserCenterData {

    @SerializedName("dataList")
    private List<UserCenterListData> dataList;

    @SerializedName("anchor")
    private String anchor;

    @SerializedName("user")
    private NewUser user;

    public List<UserCenterListData> getDataList() {
        return dataList;
    }

    public void setDataList(List<UserCenterListData> dataList) {
        this.dataList = dataList;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public NewUser getUser() {
        return user;
    }

    public void setUser(NewUser user) {
        this.user = user;
    }
}
