/*
 * Holds one tag for list and detail screens and passes it between them as a Parcelable. Subclasses
 * such as TopicChild reuse the Parcel constructor, so they parcel the same fields. writeToParcel
 * and the Parcel constructor handle fifteen values in one fixed order: four strings, ten ints,
 * then the long updateTime. The two methods must stay in step. Setters exist only for the id,
 * name, type and follow flag, which a screen can change in place; all other values come from
 * parsing or a parcel.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag (topic or interest) as the server sends it in tag lists: id, name, icon, counts, whether
 * the current user follows it and its push settings.
 */
public class NewTagInfo implements Parcelable {
    private String tag_id;
    private String tag_name;
    private String icon;
    private String desc;
    private int contentNum;
    private int followedNum;
    /**
     * Kept as an int flag. setIsCurUserFollow lets a screen change it in place.
     */
    private int isCurUserFollow;
    private int type;
    private int functionType;
    private int pushStatus;
    private int defaultPushStatus;
    private int select;
    private int level;
    private int unreadNum;
    private long updateTime;
    /** Set by the publish screens on tags that came with the draft; not sent or parcelled. */
    public boolean isDelete;

    public NewTagInfo() {
    }

    /**
     * Reads the same fifteen values in writeToParcel's order. isDelete is not among them, so a tag
     * rebuilt from a parcel always has isDelete false. TopicChild reaches this constructor through
     * super, so a field added here is parcelled for it too.
     */
    protected NewTagInfo(Parcel in) {
        tag_id = in.readString();
        tag_name = in.readString();
        icon = in.readString();
        desc = in.readString();
        contentNum = in.readInt();
        followedNum = in.readInt();
        isCurUserFollow = in.readInt();
        type = in.readInt();
        functionType = in.readInt();
        pushStatus = in.readInt();
        defaultPushStatus = in.readInt();
        select = in.readInt();
        level = in.readInt();
        unreadNum = in.readInt();
        // updateTime is the only long and is read last, matching its place in writeToParcel.
        updateTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag_id);
        dest.writeString(tag_name);
        dest.writeString(icon);
        dest.writeString(desc);
        dest.writeInt(contentNum);
        dest.writeInt(followedNum);
        dest.writeInt(isCurUserFollow);
        dest.writeInt(type);
        dest.writeInt(functionType);
        dest.writeInt(pushStatus);
        dest.writeInt(defaultPushStatus);
        dest.writeInt(select);
        dest.writeInt(level);
        dest.writeInt(unreadNum);
        dest.writeLong(updateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds base NewTagInfo objects only. A subclass needs its own CREATOR, as TopicChild has, to
     * come back as the subclass.
     */
    public static final Parcelable.Creator<NewTagInfo> CREATOR = new Parcelable.Creator<NewTagInfo>() {
        @Override
        public NewTagInfo createFromParcel(Parcel source) {
            return new NewTagInfo(source);
        }

        @Override
        public NewTagInfo[] newArray(int size) {
            return new NewTagInfo[size];
        }
    };

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    public int getContentNum() {
        return contentNum;
    }

    public int getFollowedNum() {
        return followedNum;
    }

    public int getIsCurUserFollow() {
        return isCurUserFollow;
    }

    public void setIsCurUserFollow(int isCurUserFollow) {
        this.isCurUserFollow = isCurUserFollow;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFunctionType() {
        return functionType;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public int getDefaultPushStatus() {
        return defaultPushStatus;
    }

    public int getSelect() {
        return select;
    }

    public int getLevel() {
        return level;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
