/*
 * A Parcelable holder for three URL strings: a search image address, the data collection policy
 * page and the personal information protection page. writeToParcel and the Parcel constructor
 * handle the three strings in the same fixed order, which both must keep.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

public class AppConfigData implements Parcelable {

    private String search_img_url; //搜索图片地址
    private String policies_url;   //数据采集政策说明
    private String private_url;      //个人信息保护政策说明

    /**
     * Static accessor that returns the same CREATOR field declared below.
     */
    public static Creator<AppConfigData> getCREATOR() {
        return CREATOR;
    }

    public String getSearch_img_url() {
        return search_img_url;
    }

    public void setSearch_img_url(String search_img_url) {
        this.search_img_url = search_img_url;
    }

    public AppConfigData() {
    }

    public String getPolicies_url() {
        return policies_url;
    }

    public void setPolicies_url(String policies_url) {
        this.policies_url = policies_url;
    }

    public String getPrivate_url() {
        return private_url;
    }

    public void setPrivate_url(String private_url) {
        this.private_url = private_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(search_img_url);
        dest.writeString(policies_url);
        dest.writeString(private_url);
    }

    /**
     * Reads search_img_url, policies_url and private_url in the order writeToParcel wrote them; a
     * null string written on one side comes back null.
     */
    protected AppConfigData(Parcel in) {
        search_img_url = in.readString();
        policies_url = in.readString();
        private_url = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<AppConfigData> CREATOR = new Creator<AppConfigData>() {
        @Override
        public AppConfigData createFromParcel(Parcel in) {
            return new AppConfigData(in);
        }

        @Override
        public AppConfigData[] newArray(int size) {
            return new AppConfigData[size];
        }
    };
}
