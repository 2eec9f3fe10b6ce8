/*
 * Combines a ShareDetail, a ShareCommentList page and an int read from isCommentDeleted into the
 * data part of a share-detail response. The two children are nested with writeParcelable, followed
 * by the int, and the Parcel constructor reads them back in that order using each child's class
 * loader.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareDetailData implements Parcelable {

    @SerializedName("detail")
    private ShareDetail detail;

    @SerializedName("comments")
    private ShareCommentList commentList;

    /**
     * Gson accepts either isCommentDeleted or isCommentDelete as the input key and writes
     * isCommentDeleted when serializing.
     */
    @SerializedName(value = "isCommentDeleted", alternate = "isCommentDelete")
    private int isCommentDeleted;

    public ShareDetail getDetail() {
        return detail;
    }

    public void setDetail(ShareDetail detail) {
        this.detail = detail;
    }

    public ShareCommentList getCommentList() {
        return commentList;
    }

    public void setCommentList(ShareCommentList commentList) {
        this.commentList = commentList;
    }

    public int getIsCommentDeleted() {
        return isCommentDeleted;
    }

    public void setIsCommentDeleted(int isCommentDeleted) {
        this.isCommentDeleted = isCommentDeleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both children carry their class names in the parcel, which is why the reader passes
        // ShareDetail and ShareCommentList class loaders.
        dest.writeParcelable(this.detail, flags);
        dest.writeParcelable(this.commentList, flags);
        dest.writeInt(this.isCommentDeleted);
    }

    public ShareDetailData() {
    }

    protected ShareDetailData(Parcel in) {
        this.detail = in.readParcelable(ShareDetail.class.getClassLoader());
        this.commentList = in.readParcelable(ShareCommentList.class.getClassLoader());
        this.isCommentDeleted = in.readInt();
    }

    public static final Creator<ShareDetailData> CREATOR = new Creator<ShareDetailData>() {
        @Override
        public ShareDetailData createFromParcel(Parcel source) {
            return new ShareDetailData(source);
        }

        @Override
        public ShareDetailData[] newArray(int size) {
            return new ShareDetailData[size];
        }
    };
}
