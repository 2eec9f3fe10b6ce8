/*
 * Parcelable entry of a topic's event track, so it can travel in intents. writeToParcel and the
 * protected constructor move the four fields in one fixed order, and CREATOR rebuilds instances.
 * Only getters exist, so values come from parsing or from a parcel.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a topic's event track: the article, its summary, when it happened and how it opens.
 */
public class TopicEvent implements Parcelable {
    private long articleId;
    private String articleDesc;
    /**
     * Kept as the String received; nothing here parses it into a time.
     */
    private String eventTime;
    private int openType;

    public TopicEvent() {
    }

    /**
     * Must mirror writeToParcel exactly: a long, two strings, then an int. Reordering either side
     * corrupts every field after the change.
     */
    protected TopicEvent(Parcel in) {
        articleId = in.readLong();
        articleDesc = in.readString();
        eventTime = in.readString();
        openType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(articleId);
        dest.writeString(articleDesc);
        dest.writeString(eventTime);
        dest.writeInt(openType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TopicEvent> CREATOR = new Parcelable.Creator<TopicEvent>() {
        @Override
        public TopicEvent createFromParcel(Parcel source) {
            return new TopicEvent(source);
        }

        @Override
        public TopicEvent[] newArray(int size) {
            return new TopicEvent[size];
        }
    };

    public long getArticleId() {
        return articleId;
    }

    public String getArticleDesc() {
        return articleDesc;
    }

    public String getEventTime() {
        return eventTime;
    }

    public int getOpenType() {
        return openType;
    }
}
