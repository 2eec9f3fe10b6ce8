/*
 * Topic detail page payload read by Gson: a page of TopicDataItem entries, scroll anchors for both
 * directions, integer publish flags for articles and questions with a reason string, the Topic
 * itself, a manager value and TopicEvent tracks. It also implements Parcelable so it can be handed
 * between Android components. The parcel form holds only the item list, the up anchor and the
 * topic.
 */
package com.ralrorex.model.pretty;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.TopicDataItem;
import com.ralrorex.model.domain.TopicEvent;

import java.util.List;

public class TopicDetailData implements Parcelable {

    @SerializedName("dataList")
    private List<TopicDataItem> topicInfoList;

    /**
     * Filled from the JSON key "slipupAnchor", although the field and its accessors are named
     * plain anchor.
     */
    @SerializedName("slipupAnchor")
    private String anchor;

    @SerializedName("slipdownAnchor")
    private String slipdownAnchor;

    /**
     * Held as an int straight from the JSON, with no mapping to a boolean or enum in this class.
     */
    @SerializedName("articlePublish")
    private int articlePublish;

    @SerializedName("questionPublish")
    private int questionPublish;

    @SerializedName("noPublishReason")
    private String noPublishReason;

    @SerializedName("topicInfo")
    private Topic topic;

    private int manager;

    @SerializedName("eventTracks")
    private List<TopicEvent> eventTracks;

    /**
     * Public no-arg constructor lets Gson and other code create instances, since the Parcel
     * constructor is protected.
     */
    public TopicDetailData() {
        super();
    }

    public List<TopicEvent> getEventTracks() {
        return eventTracks;
    }

    public void setEventTracks(List<TopicEvent> eventTracks) {
        this.eventTracks = eventTracks;
    }

    public List<TopicDataItem> getTopicInfoList() {
        return topicInfoList;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getSlipdownAnchor() {
        return slipdownAnchor;
    }

    public void setSlipdownAnchor(String slipdownAnchor) {
        this.slipdownAnchor = slipdownAnchor;
    }

    public Topic getTopic() {
        return topic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getArticlePublish() {
        return articlePublish;
    }

    public void setArticlePublish(int articlePublish) {
        this.articlePublish = articlePublish;
    }

    public int getQuestionPublish() {
        return questionPublish;
    }

    public void setQuestionPublish(int questionPublish) {
        this.questionPublish = questionPublish;
    }

    public String getNoPublishReason() {
        return noPublishReason;
    }

    public void setNoPublishReason(String noPublishReason) {
        this.noPublishReason = noPublishReason;
    }

    public int getManager() {
        return manager;
    }

    public void setManager(int manager) {
        this.manager = manager;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these three values go into the Parcel, in this order; a new field must be added
        // here and in the Parcel constructor at matching positions.
        dest.writeTypedList(this.topicInfoList);
        dest.writeString(this.anchor);
        dest.writeParcelable(this.topic, flags);
    }

    protected TopicDetailData(Parcel in) {
        // Pairs with writeTypedList and needs TopicDataItem.CREATOR; a list written as null reads
        // back as null.
        this.topicInfoList = in.createTypedArrayList(TopicDataItem.CREATOR);
        this.anchor = in.readString();
        // Uses Topic's class loader so readParcelable can find Topic's creator; this pairs with
        // writeParcelable above.
        this.topic = in.readParcelable(Topic.class.getClassLoader());
    }

    public static final Parcelable.Creator<TopicDetailData> CREATOR = new Parcelable.Creator<TopicDetailData>() {
        @Override
        public TopicDetailData createFromParcel(Parcel source) {
            return new TopicDetailData(source);
        }

        @Override
        public TopicDetailData[] newArray(int size) {
            return new TopicDetailData[size];
        }
    };
}
