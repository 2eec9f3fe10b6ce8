/*
 * Adds a VoteCommentListData payload to the fields inherited from BaseData; data stays null until
 * set.
 */
package com.ralrorex.model.distinct;

public class VoteCommentList extends BaseData {

    private VoteCommentListData data;

    public VoteCommentListData getData() {
        return data;
    }

    public void setData(VoteCommentListData data) {
        this.data = data;
    }
}
