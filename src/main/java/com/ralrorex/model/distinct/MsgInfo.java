/*
 * Extends BaseData with one MsgInfoData payload, read and replaced through getData and setData.
 */
package com.ralrorex.model.distinct;

public class MsgInfo extends BaseData {
    private MsgInfoData data;

    public MsgInfoData getData() {
        return data;
    }

    public void setData(MsgInfoData data) {
        this.data = data;
    }
}
