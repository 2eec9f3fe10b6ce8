/*
 * Holds two topic lists decoded by Gson, one from topTagList and one from firstChildList, and
 * exposes them through getters only. Both are written as typed lists and rebuilt with
 * Topic.CREATOR in the same order they were written.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.pretty.Topic;

import java.util.ArrayList;
import java.util.List;

public class TopicSquareData implements Parcelable {

    /**
     * Declared as a List, while firstTagList is an ArrayList; after parceling, both come back as
     * ArrayList from createTypedArrayList.
     */
    @SerializedName("topTagList")
    private List<Topic> topTagList;

    @SerializedName("firstChildList")
    private ArrayList<Topic> firstTagList;

    public List<Topic> getTopTagList() {
        return topTagList;
    }

    public ArrayList<Topic> getFirstTagList() {
        return firstTagList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The top list goes first and the first-child list second; swapping either line without
        // swapping the reads would exchange the two lists.
        dest.writeTypedList(this.topTagList);
        dest.writeTypedList(this.firstTagList);
    }

    public TopicSquareData() {
    }

    protected TopicSquareData(Parcel in) {
        this.topTagList = in.createTypedArrayList(Topic.CREATOR);
        this.firstTagList = in.createTypedArrayList(Topic.CREATOR);
    }

    public static final Creator<TopicSquareData> CREATOR = new Creator<TopicSquareData>() {
        @Override
        public TopicSquareData createFromParcel(Parcel source) {
            return new TopicSquareData(source);
        }

        @Override
        public TopicSquareData[] newArray(int size) {
            return new TopicSquareData[size];
        }
    };
}
