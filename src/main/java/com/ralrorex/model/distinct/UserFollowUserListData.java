/*
 * Holds one page of a user list together with two anchor strings, and lets it travel through an
 * Android Parcel. The protected constructor reads the fields in exactly the order writeToParcel
 * writes them: the list first, then slipdownAnchor, then slipupAnchor. Changing either side alone
 * shifts every later read.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 用户关注列表
 */

public class UserFollowUserListData implements Parcelable {

    /**
     * Starts as an empty list, so a newly built object returns a non-null list. setUserList or
     * reading from a parcel can replace it, and a null list that is parcelled comes back as null.
     */
    private List<NewUser> userList = new ArrayList<>();
    private String slipdownAnchor;
    private String slipupAnchor;

    public UserFollowUserListData(){

    }

    protected UserFollowUserListData(Parcel in) {
        userList = in.createTypedArrayList(NewUser.CREATOR);
        slipdownAnchor = in.readString();
        slipupAnchor = in.readString();
    }

    public static final Creator<UserFollowUserListData> CREATOR = new Creator<UserFollowUserListData>() {
        @Override
        public UserFollowUserListData createFromParcel(Parcel in) {
            return new UserFollowUserListData(in);
        }

        @Override
        public UserFollowUserListData[] newArray(int size) {
            return new UserFollowUserListData[size];
        }
    };

    public List<NewUser> getUserList() {
        return userList;
    }

    public void setUserList(List<NewUser> userList) {
        this.userList = userList;
    }

    public String getSlipdownAnchor() {
        return slipdownAnchor;
    }

    public void setSlipdownAnchor(String slipdownAnchor) {
        this.slipdownAnchor = slipdownAnchor;
    }

    public String getSlipupAnchor() {
        return slipupAnchor;
    }

    public void setSlipupAnchor(String slipupAnchor) {
        this.slipupAnchor = slipupAnchor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(userList);
        parcel.writeString(slipdownAnchor);
        parcel.writeString(slipupAnchor);
    }
}
