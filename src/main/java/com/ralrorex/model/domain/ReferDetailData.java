/*
 * Gathers the detail response for one article: the article itself, two comment pages under
 * subHotData and subNewData, a recommended video list, and an int read from isCommentDeleted. Only
 * the article has a setter; the other fields are set just by Gson or by the Parcel constructor.
 * Parceling nests each child object through its own writeToParcel, so the constructor's read order
 * must match the write order exactly.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReferDetailData implements Parcelable {

    @SerializedName("articleInfo")
    private ReferArticle article;

    /**
     * Both comment pages share the type ReferCommentListData; hot and new pages are told apart
     * only by their JSON keys and field positions.
     */
    @SerializedName("subHotData")
    private ReferCommentListData hotCommentListData;

    @SerializedName("subNewData")
    private ReferCommentListData newCommentListData;

    @SerializedName("recommendVideoList")
    private List<Video> videoList;

    /**
     * Gson accepts either isCommentDeleted or isCommentDelete as the input key and writes
     * isCommentDeleted when serializing.
     */
    @SerializedName(value = "isCommentDeleted", alternate = "isCommentDelete")
    private int commentDeleted;

    public ReferArticle getArticle() {
        return article;
    }

    public void setArticle(ReferArticle article) {
        this.article = article;
    }

    public ReferCommentListData getHotCommentListData() {
        return hotCommentListData;
    }

    public ReferCommentListData getNewCommentListData() {
        return newCommentListData;
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public int getCommentDeleted() {
        return commentDeleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object is written with its class name, which is why the constructor reads it
        // back with that class's loader.
        dest.writeParcelable(this.article, flags);
        dest.writeParcelable(this.hotCommentListData, flags);
        dest.writeParcelable(this.newCommentListData, flags);
        // The videos go as a typed list and are rebuilt with Video.CREATOR.
        dest.writeTypedList(this.videoList);
        dest.writeInt(this.commentDeleted);
    }

    public ReferDetailData() {
    }

    protected ReferDetailData(Parcel in) {
        this.article = in.readParcelable(ReferArticle.class.getClassLoader());
        this.hotCommentListData = in.readParcelable(ReferCommentListData.class.getClassLoader());
        this.newCommentListData = in.readParcelable(ReferCommentListData.class.getClassLoader());
        this.videoList = in.createTypedArrayList(Video.CREATOR);
        this.commentDeleted = in.readInt();
    }

    public static final Creator<ReferDetailData> CREATOR = new Creator<ReferDetailData>() {
        @Override
        public ReferDetailData createFromParcel(Parcel source) {
            return new ReferDetailData(source);
        }

        @Override
        public ReferDetailData[] newArray(int size) {
            return new ReferDetailData[size];
        }
    };
}
