/*
 * Holds the result of resolving a shared link: a title, a summary, original image URLs,
 * thumbnails, videos, the resource URL and a video flag. Gson fills the fields from the JSON keys
 * named in the annotations, and the object can then be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the seven fields in the same
 * order, or every later field is read from the wrong bytes.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.Thumbnail;

import java.util.ArrayList;

/**
 * 分享链接解析-返回结果
 **/
public class AnalysisUriData implements Parcelable {

    /**
     * title : 标题
     * simpleContent : 图文内容摘要
     * pics : 原图地址列表
     * yuntuPics : 缩略图列表
     * videos : 视频列表
     * url : 资源链接
     */

    @SerializedName("title")
    private String title;
    @SerializedName("simpleContent")
    private String simpleContent;
    @SerializedName("pics")
    private ArrayList<String> originImageList;
    /**
     * Thumbnails arrive under the JSON key "yuntuPics" and are parcelled through
     * Thumbnail.CREATOR, so Thumbnail must itself be Parcelable.
     */
    @SerializedName("yuntuPics")
    private ArrayList<Thumbnail> thumbnailImageList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSimpleContent() {
        return simpleContent;
    }

    public void setSimpleContent(String simpleContent) {
        this.simpleContent = simpleContent;
    }

    public ArrayList<String> getOriginImageList() {
        return originImageList;
    }

    public void setOriginImageList(ArrayList<String> originImageList) {
        this.originImageList = originImageList;
    }

    public ArrayList<Thumbnail> getThumbnailImageList() {
        return thumbnailImageList;
    }

    public void setThumbnailImageList(ArrayList<Thumbnail> thumbnailImageList) {
        this.thumbnailImageList = thumbnailImageList;
    }

    public ArrayList<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<Video> videoList) {
        this.videoList = videoList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHasVideo() {return hasVideo;}

    public void setHasVideo(int hasVideo) {this.hasVideo = hasVideo;}

    /**
     * These fields are declared after the accessors but still belong to the parcel order below;
     * Gson finds fields by their annotation, not by their position.
     */
    @SerializedName("videos")
    private ArrayList<Video> videoList;
    @SerializedName("url")
    private String url;
    /**
     * This flag stays 0 when the JSON omits the key, because Gson leaves a primitive field at its
     * default.
     */
    @SerializedName("hasVideo")
    private int hasVideo;

    public AnalysisUriData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.simpleContent);
        dest.writeStringList(this.originImageList);
        dest.writeTypedList(this.thumbnailImageList);
        dest.writeTypedList(this.videoList);
        dest.writeString(this.url);
        dest.writeInt(this.hasVideo);
    }

    protected AnalysisUriData(Parcel in) {
        this.title = in.readString();
        this.simpleContent = in.readString();
        this.originImageList = in.createStringArrayList();
        this.thumbnailImageList = in.createTypedArrayList(Thumbnail.CREATOR);
        this.videoList = in.createTypedArrayList(Video.CREATOR);
        this.url = in.readString();
        this.hasVideo = in.readInt();
    }

    public static final Parcelable.Creator<AnalysisUriData> CREATOR = new Parcelable.Creator<AnalysisUriData>() {
        @Override
        public AnalysisUriData createFromParcel(Parcel source) {
            return new AnalysisUriData(source);
        }

        @Override
        public AnalysisUriData[] newArray(int size) {
            return new AnalysisUriData[size];
        }
    };
}
