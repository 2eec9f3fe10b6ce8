/*
 * Holds one video's fields and lets Android pass it between components as a Parcel. writeToParcel
 * writes the ten fields in a fixed sequence, and the Parcel constructor reads them back in that
 * same sequence. CREATOR is the entry point Android calls to rebuild instances. Getters and
 * setters read and replace fields with no checks.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频文件
 */
public class NewVideo implements Parcelable {
    /**
     * Required by the Parcelable contract: createFromParcel hands the parcel to the protected
     * constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<NewVideo> CREATOR = new Creator<NewVideo>() {
        @Override
        public NewVideo createFromParcel(Parcel in) {
            return new NewVideo(in);
        }

        @Override
        public NewVideo[] newArray(int size) {
            return new NewVideo[size];
        }
    };
    private String origin;
    String videoUrl;
    int videoDuration;
    String videoPic;
    int playNum;
    int state;
    private String videoReferer;
    /**
     * Must be Parcelable, since it is written with writeParcelable; a null value is carried
     * through and read back as null.
     */
    Thumbnail yuntuVideoPic;
    String videoTitle;
    String articleId;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getVideoReferer() {
        return videoReferer;
    }

    public void setVideoReferer(String videoReferer) {
        this.videoReferer = videoReferer;
    }

    public Thumbnail getYuntuVideoPic() {
        return yuntuVideoPic;
    }

    public void setYuntuVideoPic(Thumbnail yuntuVideoPic) {
        this.yuntuVideoPic = yuntuVideoPic;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence here must match the reads in the Parcel constructor field for field.
     * Adding, removing or reordering on one side alone shifts every later read; for example,
     * swapping playNum and state would silently exchange their values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.origin);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.videoDuration);
        dest.writeString(this.videoPic);
        dest.writeInt(this.playNum);
        dest.writeInt(this.state);
        dest.writeString(this.videoReferer);
        dest.writeParcelable(this.yuntuVideoPic, flags);
        dest.writeString(this.videoTitle);
        dest.writeString(this.articleId);
    }

    public NewVideo() {
    }

    protected NewVideo(Parcel in) {
        this.origin = in.readString();
        this.videoUrl = in.readString();
        this.videoDuration = in.readInt();
        this.videoPic = in.readString();
        this.playNum = in.readInt();
        this.state = in.readInt();
        this.videoReferer = in.readString();
        // Uses Thumbnail's class loader so the nested object's class can be found while
        // unmarshalling.
        this.yuntuVideoPic = in.readParcelable(Thumbnail.class.getClassLoader());
        this.videoTitle = in.readString();
        this.articleId = in.readString();
    }
}
