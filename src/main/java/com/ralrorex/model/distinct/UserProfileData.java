/*
 * Carries a user's profile, a list of topic items and two anchor strings, and moves them through
 * an Android Parcel. The Parcel constructor and writeToParcel keep the same order: userInfo,
 * slipdownAnchor, slipupAnchor, then dataList. CREATOR is what the platform uses to rebuild
 * instances and arrays of them.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Description : 用户主页
 */

public class UserProfileData implements Parcelable {

    private NewUser userInfo;

    private String slipdownAnchor;

    private String slipupAnchor;

    /**
     * Has no initial value, so it is null on a newly built object until setDataList runs; a null
     * list written to a parcel is read back as null.
     */
    private ArrayList<TopicDataItem> dataList;

    public UserProfileData(){

    }

    public UserProfileData(Parcel in) {
        userInfo = in.readParcelable(NewUser.class.getClassLoader());
        slipdownAnchor = in.readString();
        slipupAnchor = in.readString();
        dataList = in.createTypedArrayList(TopicDataItem.CREATOR);
    }

    public static final Creator<UserProfileData> CREATOR = new Creator<UserProfileData>() {
        @Override
        public UserProfileData createFromParcel(Parcel in) {
            return new UserProfileData(in);
        }

        @Override
        public UserProfileData[] newArray(int size) {
            return new UserProfileData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is passed on unchanged to the nested write; a null userInfo is
        // written as a null marker and read back as null.
        parcel.writeParcelable(userInfo, i);
        parcel.writeString(slipdownAnchor);
        parcel.writeString(slipupAnchor);
        parcel.writeTypedList(dataList);
    }

    public NewUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(NewUser userInfo) {
        this.userInfo = userInfo;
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

    public ArrayList<TopicDataItem> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<TopicDataItem> dataList) {
        this.dataList = dataList;
    }

}
