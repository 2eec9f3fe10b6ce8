/*
 * Carries one push notification between components. Ids and type are filled when the payload is
 * parsed, the receiving channel can be set afterwards, and the whole object crosses Intents or
 * Bundles as a Parcelable. writeToParcel and the Parcel constructor must list the seven fields in
 * the same order and with the same types, because a Parcel stores values by position and holds no
 * field names.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message (JSON payload of the push channels): its id, the target type (119 topic, 201
 * question, 202 answer, 203/3001/3011/3012 articles, 4000 messages) and target ids, and the
 * channel the app received it on.
 */
public class ChannelPushMessage implements Parcelable {
    private String pushId;
    private int type;
    private String topicId;
    private String questionId;
    private String answerId;
    private String articleId;
    /**
     * channel is the only field with a setter, so it is the only value a holder can change after
     * the object is built.
     */
    private int channel;

    public ChannelPushMessage() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A new field must go at
     * the same position in both methods.
     */
    protected ChannelPushMessage(Parcel in) {
        pushId = in.readString();
        type = in.readInt();
        topicId = in.readString();
        questionId = in.readString();
        answerId = in.readString();
        articleId = in.readString();
        channel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushId);
        dest.writeInt(type);
        dest.writeString(topicId);
        dest.writeString(questionId);
        dest.writeString(answerId);
        dest.writeString(articleId);
        dest.writeInt(channel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when it unmarshals the object, so it must stay
     * public, static and named so.
     */
    public static final Parcelable.Creator<ChannelPushMessage> CREATOR = new Parcelable.Creator<ChannelPushMessage>() {
        @Override
        public ChannelPushMessage createFromParcel(Parcel source) {
            return new ChannelPushMessage(source);
        }

        @Override
        public ChannelPushMessage[] newArray(int size) {
            return new ChannelPushMessage[size];
        }
    };

    public String getPushId() {
        return pushId;
    }

    public int getType() {
        return type;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getArticleId() {
        return articleId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
