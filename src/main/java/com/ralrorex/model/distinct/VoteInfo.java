/*
 * Adds a VoteInfoData payload to the fields inherited from BaseData; null until set.
 */
package com.ralrorex.model.distinct;

public class VoteInfo extends BaseData {

    private VoteInfoData data;

    public VoteInfoData getData() {
        return data;
    }

    public void setData(VoteInfoData data) {
        this.data = data;
    }
}
