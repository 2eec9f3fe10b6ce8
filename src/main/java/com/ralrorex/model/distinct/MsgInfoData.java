/*
 * Carries a single Message, a list of related MessageBoxItem entries and an int anchor, and makes
 * them Parcelable. The fields are written and read back in one fixed order: message, then related
 * list, then anchor.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MsgInfoData implements Parcelable {
    private Message msgInfo;
    private List<MessageBoxItem> relatedList;
    private int anchor_last;

    public Message getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(Message msgInfo) {
        this.msgInfo = msgInfo;
    }

    public List<MessageBoxItem> getRelatedList() {
        return relatedList;
    }

    public void setRelatedList(List<MessageBoxItem> relatedList) {
        this.relatedList = relatedList;
    }

    public int getAnchor_last() {
        return anchor_last;
    }

    public void setAnchor_last(int anchor_last) {
        this.anchor_last = anchor_last;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the object's class name before its contents, so readParcelable
        // needs a class loader that can find Message.
        dest.writeParcelable(this.msgInfo, flags);
        // The generic writeList stores each element by its runtime type, and the matching readList
        // needs MessageBoxItem's class loader to rebuild them.
        dest.writeList(this.relatedList);
        dest.writeInt(this.anchor_last);
    }

    public MsgInfoData() {
    }

    protected MsgInfoData(Parcel in) {
        this.msgInfo = in.readParcelable(Message.class.getClassLoader());
        this.relatedList = new ArrayList<MessageBoxItem>();
        in.readList(this.relatedList, MessageBoxItem.class.getClassLoader());
        this.anchor_last = in.readInt();
    }

    public static final Creator<MsgInfoData> CREATOR = new Creator<MsgInfoData>() {
        @Override
        public MsgInfoData createFromParcel(Parcel source) {
            return new MsgInfoData(source);
        }

        @Override
        public MsgInfoData[] newArray(int size) {
            return new MsgInfoData[size];
        }
    };
}
