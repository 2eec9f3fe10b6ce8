/*
 * Describes one picture and passes it between screens as a Parcelable. The Parcel constructor and
 * writeToParcel handle two strings, two ints and a string in one fixed order, and they must stay
 * in step. Only thumbnailUrl has a setter, so a caller can swap the shown URL while the original
 * URL, size and type stay as parsed.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a post: the scaled thumbnail URL, the original URL, its size and its format
 * ("gif" for animations).
 */
public class Thumbnail implements Parcelable {
    private String thumbnailUrl;
    private String originUrl;
    /**
     * width and height are 0 unless parsing or a parcel sets them. A ratio such as width/height
     * must check for 0 first.
     */
    private int width;
    private int height;
    private String type;

    public Thumbnail() {
    }

    protected Thumbnail(Parcel in) {
        thumbnailUrl = in.readString();
        originUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnailUrl);
        dest.writeString(originUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Thumbnail> CREATOR = new Parcelable.Creator<Thumbnail>() {
        @Override
        public Thumbnail createFromParcel(Parcel source) {
            return new Thumbnail(source);
        }

        @Override
        public Thumbnail[] newArray(int size) {
            return new Thumbnail[size];
        }
    };

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getType() {
        return type;
    }
}
