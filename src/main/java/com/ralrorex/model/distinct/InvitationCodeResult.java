/*
 * Reads the response's JSON key data into the field dataList through Gson's SerializedName. The
 * field is exposed as getData and setData to match that key.
 */
package com.ralrorex.model.distinct;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvitationCodeResult extends BaseData {
    @SerializedName("data")
    private List<InvitationCode> dataList;

    public List<InvitationCode> getData() {
        return dataList;
    }

    public void setData(List<InvitationCode> dataList) {
        this.dataList = dataList;
    }
}
