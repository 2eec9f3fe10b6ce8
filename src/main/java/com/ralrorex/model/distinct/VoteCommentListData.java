/*
 * Holds a page of comments, two anchor strings and an isFinal int, and moves them through an
 * Android Parcel. The Parcel constructor reads slipdownAnchor, the comment list, slipupAnchor and
 * isFinal in the same order writeToParcel writes them. The list goes through the untyped writeList
 * and readList, which store each element along with its type; reading uses Comment's class loader
 * to resolve it.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 投票评论
 */

public class VoteCommentListData implements Parcelable {

    private String slipdownAnchor;
    private List<Comment> commentList = new ArrayList<>();
    private String slipupAnchor;
    private int isFinal;

    public VoteCommentListData(){

    }

    protected VoteCommentListData(Parcel in) {
        slipdownAnchor = in.readString();
        // readList adds into an existing list rather than returning one, so a fresh list is needed
        // first. As a result, a null list, written as a count of -1, arrives as an empty list
        // rather than null.
        commentList = new ArrayList<>();
        in.readList(commentList,Comment.class.getClassLoader());
        slipupAnchor = in.readString();
        isFinal = in.readInt();
    }

    public static final Creator<VoteCommentListData> CREATOR = new Creator<VoteCommentListData>() {
        @Override
        public VoteCommentListData createFromParcel(Parcel in) {
            return new VoteCommentListData(in);
        }

        @Override
        public VoteCommentListData[] newArray(int size) {
            return new VoteCommentListData[size];
        }
    };

    public String getSlipdownAnchor() {
        return slipdownAnchor;
    }

    public void setSlipdownAnchor(String slipdownAnchor) {
        this.slipdownAnchor = slipdownAnchor;
    }

    public String getSlipupAnchor() {
        return slipupAnchor;
    }

    public void setSlipupAnchor(String slipupAnchor) {
        this.slipupAnchor = slipupAnchor;
    }

    public int getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(int isFinal) {
        this.isFinal = isFinal;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(slipdownAnchor);
        parcel.writeList(commentList);
        parcel.writeString(slipupAnchor);
        parcel.writeInt(isFinal);
    }
}
