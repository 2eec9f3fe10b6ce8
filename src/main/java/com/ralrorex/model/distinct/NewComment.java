/*
 * Models one comment for lists and detail screens and passes it between screens as a Parcelable.
 * The Parcel constructor mirrors writeToParcel field by field, including the two nested NewUser
 * objects, so both must change together. Setters cover the values a screen may change in place,
 * such as praise state, counts and share data. status, timestamp and referCommentUinfo come only
 * from parsing or a parcel.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment on an answer, article or share: author, the comment it replies to, praise state and
 * counts. status 3 marks a deleted comment, 6 one whose referred comment was deleted.
 */
public class NewComment implements Parcelable {
    private String id;
    private String content;
    /**
     * Either user may be null. writeParcelable records a null and readParcelable restores it, so a
     * comment with no referred author still round-trips.
     */
    private NewUser authorInfo;
    private NewUser referCommentUinfo;
    private String referCommentContent;
    private long timestamp;
    private int praisedNum;
    /**
     * Kept as an int flag. setIsCurUserPraise and setPraisedNum let a screen change both in place.
     */
    private int isCurUserPraise;
    private int commentNum;
    private int status;
    private String shareUrl;
    private String sharePic;

    public NewComment() {
    }

    protected NewComment(Parcel in) {
        id = in.readString();
        content = in.readString();
        // readParcelable needs NewUser's class loader to find its CREATOR. The framework loader
        // used for null cannot load app classes.
        authorInfo = in.readParcelable(NewUser.class.getClassLoader());
        referCommentUinfo = in.readParcelable(NewUser.class.getClassLoader());
        referCommentContent = in.readString();
        // The long timestamp sits between strings and ints, here and in writeToParcel. Reading it
        // with readInt would shift every later field.
        timestamp = in.readLong();
        praisedNum = in.readInt();
        isCurUserPraise = in.readInt();
        commentNum = in.readInt();
        status = in.readInt();
        shareUrl = in.readString();
        sharePic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeParcelable(authorInfo, flags);
        dest.writeParcelable(referCommentUinfo, flags);
        dest.writeString(referCommentContent);
        dest.writeLong(timestamp);
        dest.writeInt(praisedNum);
        dest.writeInt(isCurUserPraise);
        dest.writeInt(commentNum);
        dest.writeInt(status);
        dest.writeString(shareUrl);
        dest.writeString(sharePic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unmarshalling looks this field up by name, so it must stay public, static and called
     * CREATOR.
     */
    public static final Parcelable.Creator<NewComment> CREATOR = new Parcelable.Creator<NewComment>() {
        @Override
        public NewComment createFromParcel(Parcel source) {
            return new NewComment(source);
        }

        @Override
        public NewComment[] newArray(int size) {
            return new NewComment[size];
        }
    };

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

    public NewUser getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(NewUser authorInfo) {
        this.authorInfo = authorInfo;
    }

    public NewUser getReferCommentUinfo() {
        return referCommentUinfo;
    }

    public String getReferCommentContent() {
        return referCommentContent;
    }

    public void setReferCommentContent(String referCommentContent) {
        this.referCommentContent = referCommentContent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPraisedNum() {
        return praisedNum;
    }

    public void setPraisedNum(int praisedNum) {
        this.praisedNum = praisedNum;
    }

    public int getIsCurUserPraise() {
        return isCurUserPraise;
    }

    public void setIsCurUserPraise(int isCurUserPraise) {
        this.isCurUserPraise = isCurUserPraise;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getStatus() {
        return status;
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
}
