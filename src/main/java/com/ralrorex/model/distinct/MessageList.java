/*
 * Holds one page of messages together with a list of unread counts and two string anchors, and
 * lets the bundle cross Android component boundaries as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the four fields in the same order, because a Parcel carries no field
 * names and is read back strictly in sequence. CREATOR is the entry point the platform uses to
 * rebuild an instance.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MessageList implements Parcelable {
    private List<Message> msgList;
    private List<Integer> unreadCount;
    private String slipdownAnchor;
    private String slipupAnchor;

    public List<Message> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<Message> msgList) {
        this.msgList = msgList;
    }

    public List<Integer> getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(List<Integer> unreadCount) {
        this.unreadCount = unreadCount;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This typed-list write pairs with createTypedArrayList(Message.CREATOR) on the read side,
        // which is why Message must supply a CREATOR.
        dest.writeTypedList(this.msgList);
        dest.writeList(this.unreadCount);
        dest.writeString(this.slipdownAnchor);
        dest.writeString(this.slipupAnchor);
    }

    public MessageList() {
    }

    protected MessageList(Parcel in) {
        this.msgList = in.createTypedArrayList(Message.CREATOR);
        // readList fills an existing list instead of returning one, so the target list must exist
        // before the call.
        this.unreadCount = new ArrayList<Integer>();
        in.readList(this.unreadCount, Integer.class.getClassLoader());
        this.slipdownAnchor = in.readString();
        this.slipupAnchor = in.readString();
    }

    public static final Creator<MessageList> CREATOR = new Creator<MessageList>() {
        @Override
        public MessageList createFromParcel(Parcel source) {
            return new MessageList(source);
        }

        @Override
        public MessageList[] newArray(int size) {
            return new MessageList[size];
        }
    };
}
