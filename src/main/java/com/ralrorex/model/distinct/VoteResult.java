/*
 * Adds a VoteData payload to the fields inherited from BaseData; null until set.
 */
package com.ralrorex.model.distinct;

public class VoteResult extends BaseData {

    private VoteData data;

    public VoteData getData() {
        return data;
    }

    public void setData(VoteData data) {
        this.data = data;
    }
}
