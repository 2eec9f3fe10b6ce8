/*
 * Wraps a SplashResponseData payload on top of the fields BaseData already carries, and extends
 * BaseData's parcel form by appending the payload after them.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

public class SplashResponse extends BaseData {

    private SplashResponseData data;

    public SplashResponseData getData() {
        return data;
    }

    public void setData(SplashResponseData data) {
        this.data = data;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first. The Parcel constructor calls super(in) before reading data, so
        // this order must match on both sides.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
    }

    public SplashResponse() {
    }

    protected SplashResponse(Parcel in) {
        super(in);
        // Reads the payload only after super(in) has consumed the base fields; it is null if a
        // null data was written.
        this.data = in.readParcelable(SplashResponseData.class.getClassLoader());
    }

    public static final Parcelable.Creator<SplashResponse> CREATOR = new Parcelable.Creator<SplashResponse>() {
        @Override
        public SplashResponse createFromParcel(Parcel source) {
            return new SplashResponse(source);
        }

        @Override
        public SplashResponse[] newArray(int size) {
            return new SplashResponse[size];
        }
    };
}
