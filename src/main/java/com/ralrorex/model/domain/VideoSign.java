/*
 * Holds four strings read by Gson, with "appSign" stored as sign and "region" as endPoint, and
 * lets them travel between Android components as a Parcelable. There are no setters, so values
 * arrive only through Gson or the Parcel constructor.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoSign implements Parcelable {

    @SerializedName("appId")
    private String appId;

    @SerializedName("bucket")
    private String bucket;

    @SerializedName("appSign")
    private String sign;

    @SerializedName("region")
    private String endPoint;

    public String getAppId() {
        return appId;
    }

    public String getBucket() {
        return bucket;
    }

    public String getSign() {
        return sign;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public VideoSign() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appId);
        dest.writeString(this.bucket);
        dest.writeString(this.sign);
        dest.writeString(this.endPoint);
    }

    protected VideoSign(Parcel in) {
        this.appId = in.readString();
        this.bucket = in.readString();
        this.sign = in.readString();
        this.endPoint = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances through the protected Parcel constructor and
     * to allocate typed arrays of a given size.
     */
    public static final Parcelable.Creator<VideoSign> CREATOR = new Parcelable.Creator<VideoSign>() {
        @Override
        public VideoSign createFromParcel(Parcel source) {
            return new VideoSign(source);
        }

        @Override
        public VideoSign[] newArray(int size) {
            return new VideoSign[size];
        }
    };
}
