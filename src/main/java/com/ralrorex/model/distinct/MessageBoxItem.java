/*
 * Holds a simple user, a list of vote strings, an answer and a read flag. It parcels them in the
 * order user, vote list, answer, flag, so the protected constructor can read them back.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MessageBoxItem implements Parcelable {
    private SimpleUser userInfo;
    private List<String> vote;
    private Answer answerInfo;
    /**
     * Defaults to true, so a new item counts as read until setRead(false) is called. Unparceling
     * overwrites it with the sent value.
     */
    private boolean isRead = true;

    public SimpleUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SimpleUser userInfo) {
        this.userInfo = userInfo;
    }

    public List<String> getVote() {
        return vote;
    }

    public void setVote(List<String> vote) {
        this.vote = vote;
    }

    public Answer getAnswerInfo() {
        return answerInfo;
    }

    public void setAnswerInfo(Answer answerInfo) {
        this.answerInfo = answerInfo;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public MessageBoxItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.userInfo, flags);
        // writeStringList accepts a null list, and createStringArrayList on the read side then
        // returns null.
        dest.writeStringList(this.vote);
        dest.writeParcelable(this.answerInfo, flags);
        // Sent as byte 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
    }

    protected MessageBoxItem(Parcel in) {
        this.userInfo = in.readParcelable(SimpleUser.class.getClassLoader());
        this.vote = in.createStringArrayList();
        this.answerInfo = in.readParcelable(Answer.class.getClassLoader());
        this.isRead = in.readByte() != 0;
    }

    public static final Creator<MessageBoxItem> CREATOR = new Creator<MessageBoxItem>() {
        @Override
        public MessageBoxItem createFromParcel(Parcel source) {
            return new MessageBoxItem(source);
        }

        @Override
        public MessageBoxItem[] newArray(int size) {
            return new MessageBoxItem[size];
        }
    };
}
