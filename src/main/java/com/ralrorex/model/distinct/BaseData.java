package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Envelope of every app-API response, {"result":{"errno","errmsg"},"data":...}; subclasses add
 * their own "data" field. Subclasses that parcel call super(in) and super.writeToParcel first.
 */
public class BaseData implements Parcelable {
    private Result result;

    public BaseData() {
    }

    protected BaseData(Parcel in) {
        result = (Result) in.readSerializable();
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(result);
    }

    public static final Parcelable.Creator<BaseData> CREATOR = new Parcelable.Creator<BaseData>() {
        @Override
        public BaseData createFromParcel(Parcel source) {
            return new BaseData(source);
        }

        @Override
        public BaseData[] newArray(int size) {
            return new BaseData[size];
        }
    };
}
