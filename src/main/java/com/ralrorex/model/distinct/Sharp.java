/*
 * Holds an item with ids, a picture URL, a topic, a user count, two URL strings and a list of
 * NewUser, and moves it across a Parcel. The Parcel constructor reads seven scalar fields and then
 * the typed NewUser list, in the same order writeToParcel writes them. CREATOR routes unparceling
 * to that constructor.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Sharp implements Parcelable {
    private String sharp_id;
    private String qid;
    private String picurl;
    private String topic;
    /**
     * Stored separately from userList; nothing here keeps it equal to that list's size.
     */
    private int userNum;
    private String url;
    private String list_url;
    private ArrayList<NewUser> userList;

    /**
     * This is the only constructor, so the class has no no-argument constructor.
     */
    public Sharp(Parcel source) {
        sharp_id = source.readString();
        qid = source.readString();
        picurl = source.readString();
        topic = source.readString();
        userNum = source.readInt();
        url = source.readString();
        list_url = source.readString();
        // createTypedArrayList rebuilds each NewUser through NewUser.CREATOR; a list written as
        // null, with count -1, comes back null.
        userList = source.createTypedArrayList(NewUser.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sharp_id);
        dest.writeString(qid);
        dest.writeString(picurl);
        dest.writeString(topic);
        dest.writeInt(userNum);
        dest.writeString(url);
        dest.writeString(list_url);
        dest.writeTypedList(userList);
    }

    public static final Creator<Sharp> CREATOR = new Creator<Sharp>() {
        @Override
        public Sharp createFromParcel(Parcel source) {
            return new Sharp(source);
        }

        @Override
        public Sharp[] newArray(int size) {
            return new Sharp[size];
        }
    };

    public String getSharp_id() {
        return sharp_id;
    }

    public void setSharp_id(String sharp_id) {
        this.sharp_id = sharp_id;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getList_url() {
        return list_url;
    }

    public void setList_url(String list_url) {
        this.list_url = list_url;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public ArrayList<NewUser> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<NewUser> userList) {
        this.userList = userList;
    }
}
