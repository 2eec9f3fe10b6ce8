/*
 * Adds no fields to NewVideo. super(in) reuses its parcel reading, and its own CREATOR makes
 * unparcelling return Video objects, so the older models keep their declared type.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of an answer or article in the older models; the same fields as NewVideo.
 */
public class Video extends NewVideo {

    public Video() {
    }

    protected Video(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
