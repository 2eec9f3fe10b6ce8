/*
 * Holds one page of followed topics with its paging anchor. Gson fills it, and it is passed
 * between components as a Parcelable.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.pretty.Topic;

import java.util.List;

public class FollowTopicData implements Parcelable {

    @SerializedName("topics")
    private List<Topic> topicLists;
    @SerializedName("anchor")
    private String anchor;

    /**
     * The topic list has a getter but no setter, so only Gson or the Parcel constructor assigns
     * it. The getter hands back the field itself.
     */
    public List<Topic> getTopicLists() {
        return topicLists;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public FollowTopicData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Topics are written as a typed list before the anchor and read back through Topic.CREATOR
        // in the same position. A null list stays null.
        dest.writeTypedList(this.topicLists);
        dest.writeString(this.anchor);
    }

    protected FollowTopicData(Parcel in) {
        this.topicLists = in.createTypedArrayList(Topic.CREATOR);
        this.anchor = in.readString();
    }

    public static final Parcelable.Creator<FollowTopicData> CREATOR = new Parcelable.Creator<FollowTopicData>() {
        @Override
        public FollowTopicData createFromParcel(Parcel source) {
            return new FollowTopicData(source);
        }

        @Override
        public FollowTopicData[] newArray(int size) {
            return new FollowTopicData[size];
        }
    };
}
