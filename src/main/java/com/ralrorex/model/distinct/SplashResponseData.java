/*
 * An empty Parcelable: writeToParcel writes nothing and the Parcel constructor reads nothing, so
 * the object adds no values of its own to a holder's parcel. Any field added must be written and
 * read in both places, or the holder's later fields are read from the wrong position.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data of a splash response. No screen reads any of it; it only travels inside
 * SplashResponse's parcel.
 */
public class SplashResponseData implements Parcelable {

    public SplashResponseData() {
    }

    protected SplashResponseData(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SplashResponseData> CREATOR = new Parcelable.Creator<SplashResponseData>() {
        @Override
        public SplashResponseData createFromParcel(Parcel source) {
            return new SplashResponseData(source);
        }

        @Override
        public SplashResponseData[] newArray(int size) {
            return new SplashResponseData[size];
        }
    };
}
