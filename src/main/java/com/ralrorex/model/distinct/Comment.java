/*
 * Carries one comment's data (text, author and referenced ids, timestamp, praise count, origin
 * fields, and nested user and referenced-comment objects) and lets it cross Android component
 * boundaries as a Parcelable. Callers fill it through setters after the empty constructor.
 * writeToParcel flattens the fields in a fixed sequence, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. The Parcel holds no field tags,
 * so order alone matches each value to its field.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

public class Comment implements Parcelable {
    /**
     * Declared first but written and read near the end, after the four nested objects; the Parcel
     * order, not the declaration order, is what counts.
     */
    private String id;
    private String originId;
    private String type;
    private String textContentType;
    private String content;
    private String authorUid;
    private String referId;
    private String referUid;
    private String timestamp;
    /**
     * Held as a String, so the count is parcelled as text and any arithmetic on it requires
     * parsing by the caller.
     */
    private String praisedNum;
    private SimpleUser authorInfo;
    private String referCommentId;
    private String referCommentUid;
    private String origin;
    private String originExtraId;
    private String viewpoint;
    private SimpleUser referUinfo;
    private SimpleUser referCommentUinfo;
    private ReferCommentContent referCommentContent;
    /**
     * The only primitive field. Unlike the String fields it cannot be null, so an unset value
     * parcels and comes back as 0.
     */
    private int isCurUserPraise;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTextContentType() {
        return textContentType;
    }

    public void setTextContentType(String textContentType) {
        this.textContentType = textContentType;
    }

    public String getAuthorUid() {
        return authorUid;
    }

    public void setAuthorUid(String authorUid) {
        this.authorUid = authorUid;
    }

    public String getReferId() {
        return referId;
    }

    public void setReferId(String referId) {
        this.referId = referId;
    }

    public String getReferUid() {
        return referUid;
    }

    public void setReferUid(String referUid) {
        this.referUid = referUid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPraisedNum() {
        return praisedNum;
    }

    public void setPraisedNum(String praisedNum) {
        this.praisedNum = praisedNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReferCommentId() {
        return referCommentId;
    }

    public void setReferCommentId(String referCommentId) {
        this.referCommentId = referCommentId;
    }

    public String getReferCommentUid() {
        return referCommentUid;
    }

    public void setReferCommentUid(String referCommentUid) {
        this.referCommentUid = referCommentUid;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getOriginExtraId() {
        return originExtraId;
    }

    public void setOriginExtraId(String originExtraId) {
        this.originExtraId = originExtraId;
    }

    public String getViewpoint() {
        return viewpoint;
    }

    public void setViewpoint(String viewpoint) {
        this.viewpoint = viewpoint;
    }

    public SimpleUser getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(SimpleUser authorInfo) {
        this.authorInfo = authorInfo;
    }

    public SimpleUser getReferUinfo() {
        return referUinfo;
    }

    public void setReferUinfo(SimpleUser referUinfo) {
        this.referUinfo = referUinfo;
    }

    public SimpleUser getReferCommentUinfo() {
        return referCommentUinfo;
    }

    public void setReferCommentUinfo(SimpleUser referCommentUinfo) {
        this.referCommentUinfo = referCommentUinfo;
    }

    public int getIsCurUserPraise() {
        return isCurUserPraise;
    }

    public void setIsCurUserPraise(int isCurUserPraise) {
        this.isCurUserPraise = isCurUserPraise;
    }

    /**
     * Leaves every reference field null and the int at 0 until setters fill them; the Parcel
     * constructor below is the other way to build an instance.
     */
    public Comment() {
    }

    public ReferCommentContent getReferCommentContent() {
        return referCommentContent;
    }

    public void setReferCommentContent(ReferCommentContent referCommentContent) {
        this.referCommentContent = referCommentContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is fourteen strings, then four nested Parcelables, then id, then the int.
        // The Parcel constructor must read in exactly this order; adding or moving a field on only
        // one side shifts every later value into the wrong field.
        dest.writeString(this.content);
        dest.writeString(this.textContentType);
        dest.writeString(this.authorUid);
        dest.writeString(this.referId);
        dest.writeString(this.referUid);
        dest.writeString(this.timestamp);
        dest.writeString(this.praisedNum);
        dest.writeString(this.type);
        dest.writeString(this.referCommentId);
        dest.writeString(this.referCommentUid);
        dest.writeString(this.origin);
        dest.writeString(this.originId);
        dest.writeString(this.originExtraId);
        dest.writeString(this.viewpoint);
        // writeParcelable records each object's class name and accepts null, so an absent author
        // or referenced comment survives the round trip as null.
        dest.writeParcelable(this.authorInfo, flags);
        dest.writeParcelable(this.referUinfo, flags);
        dest.writeParcelable(this.referCommentUinfo, flags);
        dest.writeParcelable(this.referCommentContent, flags);
        // id is written here, after the nested objects, and must stay in this slot to match the
        // read below.
        dest.writeString(this.id);
        dest.writeInt(this.isCurUserPraise);
    }

    /**
     * Mirrors writeToParcel field for field. For example, the fifth readString yields referUid
     * because referUid was the fifth value written.
     */
    protected Comment(Parcel in) {
        this.content = in.readString();
        this.textContentType = in.readString();
        this.authorUid = in.readString();
        this.referId = in.readString();
        this.referUid = in.readString();
        this.timestamp = in.readString();
        this.praisedNum = in.readString();
        this.type = in.readString();
        this.referCommentId = in.readString();
        this.referCommentUid = in.readString();
        this.origin = in.readString();
        this.originId = in.readString();
        this.originExtraId = in.readString();
        this.viewpoint = in.readString();
        // The SimpleUser class loader is passed so the class name stored by writeParcelable can be
        // resolved while unparcelling.
        this.authorInfo = in.readParcelable(SimpleUser.class.getClassLoader());
        this.referUinfo = in.readParcelable(SimpleUser.class.getClassLoader());
        this.referCommentUinfo = in.readParcelable(SimpleUser.class.getClassLoader());
        this.referCommentContent = in.readParcelable(ReferCommentContent.class.getClassLoader());
        this.id = in.readString();
        this.isCurUserPraise = in.readInt();
    }

    /**
     * The framework looks up this static field by the name CREATOR to rebuild Comment instances
     * and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
