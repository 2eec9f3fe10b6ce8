/*
 * Topic model that Gson fills from the tag lists' JSON, mapping keys such as tag_id and
 * isCurUserFollow onto the field names used here. It travels in two ways: as a Parcelable, whose
 * constructor reads the seventeen values in writeToParcel's exact order, and as a Serializable in
 * extras. Most fields have setters, so screens can change a topic in place after it arrives.
 */
package com.ralrorex.model.pretty;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.domain.TopicManager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A topic as the tag lists send it (same JSON keys as NewTagInfo), with the detail page's
 * managers, members and sub-interests. Parcelable for intents and Serializable for the "key_data" /
 * "key_tag_list" extras.
 */
public class Topic implements Parcelable, Serializable {
    @SerializedName("tag_id")
    private String id;
    @SerializedName("tag_name")
    private String name;
    @SerializedName("icon")
    private String avatar;
    @SerializedName("desc")
    private String intro;
    @SerializedName("isCurUserFollow")
    private int followed;
    @SerializedName("followedNum")
    private int followCount;
    @SerializedName("contentNum")
    private int contentCount;
    private int type;
    private int functionType;
    /**
     * Two separate push values: the default from defaultPushStatus and the current one from
     * pushStatus. Each has its own getter and setter.
     */
    @SerializedName("defaultPushStatus")
    private int sysPushStatus;
    @SerializedName("pushStatus")
    private int curPushStatus;
    @SerializedName("select")
    private int selected;
    private String shareUrl;
    private String sharePic;
    private List<NewUser> userList;
    /**
     * Declared as ArrayList rather than List, so getInterestList returns that concrete type to
     * callers.
     */
    private ArrayList<NewTagInfo> interestList;
    /**
     * TopicManager is Serializable but not Parcelable, so this list is parcelled with writeList
     * and readArrayList rather than the typed-list calls.
     */
    private List<TopicManager> managers;

    public Topic() {
    }

    /**
     * Must match writeToParcel field for field: four strings, eight ints, two strings, two typed
     * lists, then the plain list. A mismatch shifts every later read.
     */
    protected Topic(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatar = in.readString();
        intro = in.readString();
        followed = in.readInt();
        followCount = in.readInt();
        contentCount = in.readInt();
        type = in.readInt();
        functionType = in.readInt();
        sysPushStatus = in.readInt();
        curPushStatus = in.readInt();
        selected = in.readInt();
        shareUrl = in.readString();
        sharePic = in.readString();
        // createTypedArrayList needs each element type's CREATOR. A null list written by
        // writeTypedList reads back as null, not as an empty list.
        userList = in.createTypedArrayList(NewUser.CREATOR);
        interestList = in.createTypedArrayList(NewTagInfo.CREATOR);
        // readArrayList returns a raw list rebuilt from writeValue's type tags. The class loader
        // lets it restore the TopicManager objects, which travel as serialized data.
        managers = in.readArrayList(TopicManager.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(intro);
        dest.writeInt(followed);
        dest.writeInt(followCount);
        dest.writeInt(contentCount);
        dest.writeInt(type);
        dest.writeInt(functionType);
        dest.writeInt(sysPushStatus);
        dest.writeInt(curPushStatus);
        dest.writeInt(selected);
        dest.writeString(shareUrl);
        dest.writeString(sharePic);
        dest.writeTypedList(userList);
        dest.writeTypedList(interestList);
        // writeList writes each element with writeValue, which falls back to Java serialization
        // for TopicManager.
        dest.writeList(managers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild Topics, including arrays of them
     * through newArray.
     */
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return new Topic(source);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    /**
     * Can be set but has no getter; it is still written to the parcel.
     */
    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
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

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public int getSysPushStatus() {
        return sysPushStatus;
    }

    public void setSysPushStatus(int sysPushStatus) {
        this.sysPushStatus = sysPushStatus;
    }

    public int getCurPushStatus() {
        return curPushStatus;
    }

    public void setCurPushStatus(int curPushStatus) {
        this.curPushStatus = curPushStatus;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public List<NewUser> getUserList() {
        return userList;
    }

    public ArrayList<NewTagInfo> getInterestList() {
        return interestList;
    }

    public List<TopicManager> getManagers() {
        return managers;
    }
}
