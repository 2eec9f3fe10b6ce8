/*
 * Fields are package-private, so classes in this package can read them without getters. A subclass
 * that calls super(in) and super.writeToParcel relies on these four values coming first. Inserting
 * a field here moves every later value in the subclass's parcel.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user fields every list shows (id, name, avatar, verification); User adds the profile and
 * parcels its fields after these.
 */
public class SimpleUser implements Parcelable {
    String uid;
    String nickName;
    String portraitUrl;
    /**
     * verifyType has a getter but no setter, so only parsing or a parcel sets it.
     */
    int verifyType;

    public SimpleUser() {
    }

    /**
     * Reads uid, nickName, portraitUrl and verifyType in writeToParcel's order. A mismatch reads
     * wrong data instead of failing.
     */
    protected SimpleUser(Parcel in) {
        uid = in.readString();
        nickName = in.readString();
        portraitUrl = in.readString();
        verifyType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickName);
        dest.writeString(portraitUrl);
        dest.writeInt(verifyType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns base SimpleUser objects only.
     */
    public static final Parcelable.Creator<SimpleUser> CREATOR = new Parcelable.Creator<SimpleUser>() {
        @Override
        public SimpleUser createFromParcel(Parcel source) {
            return new SimpleUser(source);
        }

        @Override
        public SimpleUser[] newArray(int size) {
            return new SimpleUser[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public int getVerifyType() {
        return verifyType;
    }
}
