/*
 * Holds three string values, uniqname, gender and sgid, and makes them Parcelable by writing them
 * in that order and reading them back in the same order through CREATOR.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

public class SogouAccessToken implements Parcelable {
    private String uniqname;
    private String gender;
    private String sgid;

    public String getSgid() {
        return sgid;
    }

    public void setSgid(String sgid) {
        this.sgid = sgid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUniqname() {
        return uniqname;
    }

    public void setUniqname(String uniqname) {
        this.uniqname = uniqname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the three may be null; writeString and readString carry null through unchanged.
        // This order must match the reads in the Parcel constructor.
        dest.writeString(this.uniqname);
        dest.writeString(this.gender);
        dest.writeString(this.sgid);
    }

    public SogouAccessToken() {
    }

    protected SogouAccessToken(Parcel in) {
        this.uniqname = in.readString();
        this.gender = in.readString();
        this.sgid = in.readString();
    }

    /**
     * Android finds this field by name; newArray only allocates an array of nulls of the given
     * size.
     */
    public static final Creator<SogouAccessToken> CREATOR = new Creator<SogouAccessToken>() {
        @Override
        public SogouAccessToken createFromParcel(Parcel source) {
            return new SogouAccessToken(source);
        }

        @Override
        public SogouAccessToken[] newArray(int size) {
            return new SogouAccessToken[size];
        }
    };
}
