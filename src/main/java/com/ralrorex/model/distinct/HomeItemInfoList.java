/*
 * Carries a home list page between Android components as a Parcelable. writeToParcel flattens the
 * two lists and the two anchor strings, and the protected constructor, reached through CREATOR,
 * reads them back in the same order. Getters and setters pass values through unchanged.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomeItemInfoList implements Parcelable {
    private ArrayList<TopicDataItem> dataList;
    private ArrayList<NewQuestion> recList;
    private String slipdownAnchor;
    private String slipupAnchor;

    public ArrayList<TopicDataItem> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<TopicDataItem> dataList) {
        this.dataList = dataList;
    }

    public ArrayList<NewQuestion> getRecList() {
        return recList;
    }

    public void setRecList(ArrayList<NewQuestion> recList) {
        this.recList = recList;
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


    public HomeItemInfoList() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Typed list writing leaves out per-element class names, so the reader must rebuild the
        // entries with TopicDataItem.CREATOR.
        dest.writeTypedList(dataList);
        // writeList stores each element's class with it, which is why the reader gives readList a
        // class loader instead of a CREATOR.
        dest.writeList(recList);
        // Both anchors are strings, so reading them back in swapped order would raise no error and
        // would just exchange their values.
        dest.writeString(this.slipdownAnchor);
        dest.writeString(this.slipupAnchor);
    }

    protected HomeItemInfoList(Parcel in) {
        this.dataList = in.createTypedArrayList(TopicDataItem.CREATOR);
        // Allocated before readList appends into it, so recList is a list object after
        // unparceling.
        this.recList = new ArrayList<NewQuestion>();
        in.readList(this.recList, QuestionWithUser.class.getClassLoader());
        this.slipdownAnchor = in.readString();
        this.slipupAnchor = in.readString();
    }

    public static final Creator<HomeItemInfoList> CREATOR = new Creator<HomeItemInfoList>() {
        @Override
        public HomeItemInfoList createFromParcel(Parcel source) {
            return new HomeItemInfoList(source);
        }

        @Override
        public HomeItemInfoList[] newArray(int size) {
            return new HomeItemInfoList[size];
        }
    };
}
