/*
 * Carries a web article screen's state between Android components as a Parcelable. The protected
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances from a Parcel. Getters and setters expose every field to the screen.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a web article screen shows around the page: the article id, URL, open type, praise and
 * collect state, counts and whether the bottom bar shows.
 */
public class WebArticleInfo implements Parcelable {
    private String id;
    private String url;
    private int openType;
    /**
     * Stored as ints, not booleans; nothing here gives their values a meaning beyond passing them
     * through.
     */
    private int praised;
    private int collected;
    private int praiseCount;
    private int commentCount;
    private boolean showBottomBar;

    public WebArticleInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes: two strings, five ints, then the flag byte. A
     * field added on one side only shifts every later value.
     */
    protected WebArticleInfo(Parcel in) {
        id = in.readString();
        url = in.readString();
        openType = in.readInt();
        praised = in.readInt();
        collected = in.readInt();
        praiseCount = in.readInt();
        commentCount = in.readInt();
        // The boolean travels as a byte: any non-zero byte reads back as true, matching the 1 or 0
        // written below.
        showBottomBar = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeInt(openType);
        dest.writeInt(praised);
        dest.writeInt(collected);
        dest.writeInt(praiseCount);
        dest.writeInt(commentCount);
        dest.writeByte((byte) (showBottomBar ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * The Android framework looks up this public static field by the name CREATOR to rebuild
     * instances, so it must keep that name.
     */
    public static final Parcelable.Creator<WebArticleInfo> CREATOR = new Parcelable.Creator<WebArticleInfo>() {
        @Override
        public WebArticleInfo createFromParcel(Parcel source) {
            return new WebArticleInfo(source);
        }

        @Override
        public WebArticleInfo[] newArray(int size) {
            return new WebArticleInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isShowBottomBar() {
        return showBottomBar;
    }

    public void setShowBottomBar(boolean showBottomBar) {
        this.showBottomBar = showBottomBar;
    }
}
