/*
 * Represents one page of ReferComment entries together with an isFinal int and an anchor string,
 * decoded by Gson and passed on as a Parcelable. The list is written with writeTypedList and
 * rebuilt with ReferComment.CREATOR, followed by isFinal and then anchor in the same order on both
 * sides.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReferCommentListData implements Parcelable {

    /**
     * Gson fills this from the key list, or from commentList when a response uses that key
     * instead; when serializing, it writes list.
     */
    @SerializedName(value = "list", alternate = "commentList")
    private List<ReferComment> commentList;

    @SerializedName("isFinal")
    private int isFinal;

    @SerializedName("anchor")
    private String anchor;

    public List<ReferComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<ReferComment> commentList) {
        this.commentList = commentList;
    }

    public int getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(int isFinal) {
        this.isFinal = isFinal;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is list, isFinal, anchor, and the Parcel constructor must read back in
        // that same sequence.
        dest.writeTypedList(this.commentList);
        dest.writeInt(this.isFinal);
        dest.writeString(this.anchor);
    }

    public ReferCommentListData() {
    }

    protected ReferCommentListData(Parcel in) {
        this.commentList = in.createTypedArrayList(ReferComment.CREATOR);
        this.isFinal = in.readInt();
        this.anchor = in.readString();
    }

    public static final Creator<ReferCommentListData> CREATOR = new Creator<ReferCommentListData>() {
        @Override
        public ReferCommentListData createFromParcel(Parcel source) {
            return new ReferCommentListData(source);
        }

        @Override
        public ReferCommentListData[] newArray(int size) {
            return new ReferCommentListData[size];
        }
    };
}
