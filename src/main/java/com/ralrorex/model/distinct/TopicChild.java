/*
 * Adds no fields. super(in) reuses NewTagInfo's reading, so this class parcels exactly like the
 * base. Its own CREATOR makes unparcelling return TopicChild objects rather than NewTagInfo.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A topic in an article's or question's "topicList": the tag JSON that NewTagInfo reads.
 */
public class TopicChild extends NewTagInfo {

    public TopicChild() {
    }

    protected TopicChild(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<TopicChild> CREATOR = new Parcelable.Creator<TopicChild>() {
        @Override
        public TopicChild createFromParcel(Parcel source) {
            return new TopicChild(source);
        }

        @Override
        public TopicChild[] newArray(int size) {
            return new TopicChild[size];
        }
    };
}
