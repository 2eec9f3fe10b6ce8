/*
 * Models an entry made of ids, an embedded SimpleUser author, plain and rich text, per-user flags
 * kept as ints, counters kept as strings, a first picture, a picture list and a creation time, and
 * makes it Parcelable. writeToParcel writes fourteen values in a fixed sequence, and the protected
 * Parcel constructor, invoked through CREATOR, reads them back in the same sequence, so the two
 * must change together. The nested author is written as its own Parcelable and read with
 * SimpleUser's class loader.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SimpleAnswer implements Parcelable{
    private String id;
    private String questionId;
    private String authorId;
    private SimpleUser authorInfo;
    private String simpleContent;
    private String richContent;
    /**
     * Per-user state is held as an int rather than a boolean. This class only stores and parcels
     * it and gives no meaning to particular values.
     */
    private int isCurUserCollect;
    private int isCurUserPraise;
    /**
     * Counters are strings, so they pass through as received, with no numeric parsing or
     * arithmetic here.
     */
    private String  praisedNum;
    private String collectedNum;
    private String commentNum;

    public String getSimpleContent() {
        return simpleContent;
    }

    public void setSimpleContent(String simpleContent) {
        this.simpleContent = simpleContent;
    }

    /**
     * These fields are declared below some accessors, but the wire order comes only from
     * writeToParcel, not from declaration order.
     */
    private String firstPic;
    private ArrayList<String> pics;
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public SimpleUser getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(SimpleUser authorInfo) {
        this.authorInfo = authorInfo;
    }

    public String getRichContent() {
        return richContent;
    }

    public void setRichContent(String richContent) {
        this.richContent = richContent;
    }

    public int getIsCurUserCollect() {
        return isCurUserCollect;
    }

    public void setIsCurUserCollect(int isCurUserCollect) {
        this.isCurUserCollect = isCurUserCollect;
    }

    public int getIsCurUserPraise() {
        return isCurUserPraise;
    }

    public void setIsCurUserPraise(int isCurUserPraise) {
        this.isCurUserPraise = isCurUserPraise;
    }

    public String getPraisedNum() {
        return praisedNum;
    }

    public void setPraisedNum(String praisedNum) {
        this.praisedNum = praisedNum;
    }

    public String getCollectedNum() {
        return collectedNum;
    }

    public void setCollectedNum(String collectedNum) {
        this.collectedNum = collectedNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getFirstPic() {
        return firstPic;
    }

    public void setFirstPic(String firstPic) {
        this.firstPic = firstPic;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    /**
     * Leaves every reference field null and both ints 0. Null strings, a null author and a null
     * pics list all go through writeToParcel and read back as null.
     */
    public SimpleAnswer() {
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.questionId);
        dest.writeString(this.authorId);
        // The author's class name is written ahead of its contents, so the reading side needs a
        // class loader that can see SimpleUser to pick the matching creator.
        dest.writeParcelable(this.authorInfo, flags);
        dest.writeString(this.simpleContent);
        dest.writeString(this.richContent);
        dest.writeInt(this.isCurUserCollect);
        dest.writeInt(this.isCurUserPraise);
        dest.writeString(this.praisedNum);
        dest.writeString(this.collectedNum);
        dest.writeString(this.commentNum);
        dest.writeString(this.firstPic);
        // A string list is written as its length followed by the elements, and a null list as
        // length -1.
        dest.writeStringList(this.pics);
        dest.writeString(this.createTime);
    }

    protected SimpleAnswer(Parcel in) {
        this.id = in.readString();
        this.questionId = in.readString();
        this.authorId = in.readString();
        // Reads the Parcelable written at this position; SimpleUser's loader lets the framework
        // resolve the stored class name.
        this.authorInfo = in.readParcelable(SimpleUser.class.getClassLoader());
        this.simpleContent = in.readString();
        this.richContent = in.readString();
        this.isCurUserCollect = in.readInt();
        this.isCurUserPraise = in.readInt();
        this.praisedNum = in.readString();
        this.collectedNum = in.readString();
        this.commentNum = in.readString();
        this.firstPic = in.readString();
        // Builds a fresh ArrayList from the length-prefixed strings, or returns null when a null
        // list was written.
        this.pics = in.createStringArrayList();
        this.createTime = in.readString();
    }

    /**
     * Android locates this field by name when unparcelling; createFromParcel delegates to the
     * protected constructor above.
     */
    public static final Creator<SimpleAnswer> CREATOR = new Creator<SimpleAnswer>() {
        @Override
        public SimpleAnswer createFromParcel(Parcel source) {
            return new SimpleAnswer(source);
        }

        @Override
        public SimpleAnswer[] newArray(int size) {
            return new SimpleAnswer[size];
        }
    };
}
