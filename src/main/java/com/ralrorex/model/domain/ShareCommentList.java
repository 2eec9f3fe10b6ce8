/*
 * Represents one page of NewComment entries with an anchor string and an isFinal int, decoded by
 * Gson and carried as a Parcelable. Unlike ReferCommentListData, it accepts only the key
 * commentList, and it parcels the fields in the order list, anchor, isFinal.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.NewComment;

import java.util.List;

public class ShareCommentList implements Parcelable {

    /**
     * Only the key commentList is bound here; no alternate key is declared.
     */
    @SerializedName("commentList")
    private List<NewComment> commentList;

    @SerializedName("anchor")
    private String anchor;

    @SerializedName("isFinal")
    private int isFinal;

    public List<NewComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<NewComment> commentList) {
        this.commentList = commentList;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public int getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(int isFinal) {
        this.isFinal = isFinal;
    }

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The anchor is written before isFinal here, so the constructor reads the string first;
        // each class's reader follows its own writer, not another class's.
        dest.writeTypedList(this.commentList);
        dest.writeString(this.anchor);
        dest.writeInt(this.isFinal);
    }

    public ShareCommentList() {
    }

    protected ShareCommentList(Parcel in) {
        this.commentList = in.createTypedArrayList(NewComment.CREATOR);
        this.anchor = in.readString();
        this.isFinal = in.readInt();
    }

    public static final Creator<ShareCommentList> CREATOR = new Creator<ShareCommentList>() {
        @Override
        public ShareCommentList createFromParcel(Parcel source) {
            return new ShareCommentList(source);
        }

        @Override
        public ShareCommentList[] newArray(int size) {
            return new ShareCommentList[size];
        }
    };
}
