/*
 * Holds one item that may carry an article, an answer, a question and a user, plus a type byte and
 * a long timestamp, and moves them through an Android Parcel. writeToParcel and the Parcel
 * constructor walk the six fields in the same order, so a field added or moved must change in both
 * places. Nothing in this class ties which of the objects is set to the value of type.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

public class UserProfileItem implements Parcelable {

    /**
     * Read and written as a single byte with no check of its value, so any byte set here reaches
     * the receiving side unchanged.
     */
    private byte type;
    private NewArticle articleInfo;
    private NewAnswer answerInfo;
    private NewQuestion questionInfo;
    private NewUser curUserInfo;
    private long timestamp;

    public UserProfileItem(){

    }

    /**
     * Each nested object is read with its own class's loader so that its CREATOR can be found. Any
     * object that was null when written comes back as null, so each getter can return null.
     */
    public UserProfileItem(Parcel in) {
        type = in.readByte();
        articleInfo = in.readParcelable(NewArticle.class.getClassLoader());
        answerInfo = in.readParcelable(NewAnswer.class.getClassLoader());
        questionInfo = in.readParcelable(NewQuestion.class.getClassLoader());
        curUserInfo = in.readParcelable(NewUser.class.getClassLoader());
        timestamp = in.readLong();
    }

    public static final Creator<UserProfileItem> CREATOR = new Creator<UserProfileItem>() {
        @Override
        public UserProfileItem createFromParcel(Parcel in) {
            return new UserProfileItem(in);
        }

        @Override
        public UserProfileItem[] newArray(int size) {
            return new UserProfileItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order here must mirror the constructor: type, article, answer, question, user,
        // timestamp. Any mismatch misaligns every read after it.
        parcel.writeByte(type);
        parcel.writeParcelable(articleInfo, i);
        parcel.writeParcelable(answerInfo, i);
        parcel.writeParcelable(questionInfo, i);
        parcel.writeParcelable(curUserInfo, i);
        parcel.writeLong(timestamp);
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public NewArticle getArticleInfo() {
        return articleInfo;
    }

    public void setArticleInfo(NewArticle articleInfo) {
        this.articleInfo = articleInfo;
    }

    public NewAnswer getAnswerInfo() {
        return answerInfo;
    }

    public void setAnswerInfo(NewAnswer answerInfo) {
        this.answerInfo = answerInfo;
    }

    public NewQuestion getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(NewQuestion questionInfo) {
        this.questionInfo = questionInfo;
    }

    public NewUser getCurUserInfo() {
        return curUserInfo;
    }

    public void setCurUserInfo(NewUser curUserInfo) {
        this.curUserInfo = curUserInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
