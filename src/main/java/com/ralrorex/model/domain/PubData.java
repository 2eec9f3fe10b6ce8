/*
 * Holds the single ID returned after publishing and parcels it as one string.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PubData implements Parcelable {

    /**
     * Gson fills id from either "articleId" or "answerId", so one class serves both kinds of
     * response. There is no setter, so only Gson or the Parcel constructor sets it.
     */
    @SerializedName(value = "articleId", alternate = "answerId")
    private String id;

    public String getId() {
        return id;
    }

    public PubData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
    }

    protected PubData(Parcel in) {
        this.id = in.readString();
    }

    public static final Parcelable.Creator<PubData> CREATOR = new Parcelable.Creator<PubData>() {
        @Override
        public PubData createFromParcel(Parcel source) {
            return new PubData(source);
        }

        @Override
        public PubData[] newArray(int size) {
            return new PubData[size];
        }
    };
}
