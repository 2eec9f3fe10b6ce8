/*
 * Represents one comment decoded by Gson, including its author and, through referComment and
 * referCommentContent, the user and text of the comment it refers to. Author, time and the
 * referred comment have getters only, so they are set just by Gson or by the Parcel constructor.
 * writeToParcel and the Parcel constructor must keep the same field order. Nested NewUser objects
 * are written with writeParcelable and read back using NewUser's class loader.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.NewUser;

public class ReferComment implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("content")
    private String content;

    @SerializedName("authorInfo")
    private NewUser author;

    @SerializedName("timestamp")
    private long time;

    /**
     * Apart from id and content, this field and praisedNumber are the only ones with setters, so
     * the praise state and its count can be updated in place after decoding.
     */
    @SerializedName("isCurUserPraise")
    private int isPraise;

    @SerializedName("praisedNum")
    private int praisedNumber;

    @SerializedName("referCommentUinfo")
    private NewUser referComment;

    @SerializedName("referCommentContent")
    private String referCommentContent;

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

    public NewUser getAuthor() {
        return author;
    }

    public long getTime() {
        return time;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraisedNumber() {
        return praisedNumber;
    }

    public void setPraisedNumber(int praisedNumber) {
        this.praisedNumber = praisedNumber;
    }

    public NewUser getReferComment() {
        return referComment;
    }

    public String getReferCommentContent() {
        return referCommentContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
        // writeParcelable records the object's class name before its data, which is why
        // readParcelable in the constructor needs a class loader that can find NewUser.
        dest.writeParcelable(this.author, flags);
        dest.writeLong(this.time);
        dest.writeInt(this.isPraise);
        dest.writeInt(this.praisedNumber);
        dest.writeParcelable(this.referComment, flags);
        dest.writeString(this.referCommentContent);
    }

    public ReferComment() {
    }

    /**
     * Reads in exactly the write order: two strings, a NewUser, a long, two ints, another NewUser
     * and a string.
     */
    protected ReferComment(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        this.author = in.readParcelable(NewUser.class.getClassLoader());
        this.time = in.readLong();
        this.isPraise = in.readInt();
        this.praisedNumber = in.readInt();
        this.referComment = in.readParcelable(NewUser.class.getClassLoader());
        this.referCommentContent = in.readString();
    }

    public static final Creator<ReferComment> CREATOR = new Creator<ReferComment>() {
        @Override
        public ReferComment createFromParcel(Parcel source) {
            return new ReferComment(source);
        }

        @Override
        public ReferComment[] newArray(int size) {
            return new ReferComment[size];
        }
    };
}
