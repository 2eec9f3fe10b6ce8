/*
 * Plain holder, not parcelable, for a vote question, a page of its comments with two anchor
 * strings, and two byte flags about that comment list. Every reference starts null and each flag
 * starts at zero.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class VoteData {

    private NewQuestion voteInfo;
    private String slipdownAnchor;
    /**
     * Has no initial value, so getCommentList returns null until setCommentList runs.
     */
    private ArrayList<Comment> commentList;
    private String slipupAnchor;
    /**
     * Stored as a byte with no range check, so any byte value that is set or parsed is returned as
     * is.
     */
    private byte isCommentListFinal;
    private byte isCommentDeleted;

    public NewQuestion getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(NewQuestion voteInfo) {
        this.voteInfo = voteInfo;
    }

    public String getSlipdownAnchor() {
        return slipdownAnchor;
    }

    public void setSlipdownAnchor(String slipdownAnchor) {
        this.slipdownAnchor = slipdownAnchor;
    }

    public ArrayList<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<Comment> commentList) {
        this.commentList = commentList;
    }

    public String getSlipupAnchor() {
        return slipupAnchor;
    }

    public void setSlipupAnchor(String slipupAnchor) {
        this.slipupAnchor = slipupAnchor;
    }

    public byte getIsCommentListFinal() {
        return isCommentListFinal;
    }

    public void setIsCommentListFinal(byte isCommentListFinal) {
        this.isCommentListFinal = isCommentListFinal;
    }

    public byte getIsCommentDeleted() {
        return isCommentDeleted;
    }

    public void setIsCommentDeleted(byte isCommentDeleted) {
        this.isCommentDeleted = isCommentDeleted;
    }
}
