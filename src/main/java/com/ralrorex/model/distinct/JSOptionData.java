/*
 * Share options from a web page, kept as a Parcelable so they can travel in an Intent or Bundle to
 * another screen. The Parcel constructor and writeToParcel must keep the four strings in the same
 * order, because a Parcel is read back by position.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Share options a web page passes to the app: title, text, image and link.
 */
public class JSOptionData implements Parcelable {
    private String title;
    private String content;
    private String imgUrl;
    private String shareUrl;

    public JSOptionData() {
    }

    /**
     * Reads title, content, imgUrl and shareUrl in that order. Swapping two reads would silently
     * put one string in the other's field.
     */
    protected JSOptionData(Parcel in) {
        title = in.readString();
        content = in.readString();
        imgUrl = in.readString();
        shareUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imgUrl);
        dest.writeString(shareUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<JSOptionData> CREATOR = new Parcelable.Creator<JSOptionData>() {
        @Override
        public JSOptionData createFromParcel(Parcel source) {
            return new JSOptionData(source);
        }

        @Override
        public JSOptionData[] newArray(int size) {
            return new JSOptionData[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
