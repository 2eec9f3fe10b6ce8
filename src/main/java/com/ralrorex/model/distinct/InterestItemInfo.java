/*
 * Describes one interest feed entry that can hold an answer, a question, pkInfo, voteInfo or an
 * article, plus user, tag, answer and recList lists, and moves between Android components as a
 * Parcelable. writeToParcel and the protected constructor share a fixed field order that must
 * match exactly, and CREATOR hands the parcel to that constructor. Nothing in the class ties type
 * to which info fields are filled, and every field is written whether it is set or null.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InterestItemInfo implements Parcelable {
    private String type;
    private Answer answerInfo;
    private Question questionInfo;
    /**
     * pkInfo and voteInfo share the Question type with questionInfo, so only their position in the
     * parcel tells the three apart when reading.
     */
    private Question pkInfo;
    private Question voteInfo;
    private Article articleInfo;
    private int isOfficial;
    private boolean hasMore;
    private List<User> userList;
    private List<Category> tagList;
    private List<Answer> answerList;
    private ArrayList<QuestionWithUser> recList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Answer getAnswerInfo() {
        return answerInfo;
    }

    public void setAnswerInfo(Answer answerInfo) {
        this.answerInfo = answerInfo;
    }

    public Question getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(Question questionInfo) {
        this.questionInfo = questionInfo;
    }

    public Question getPkInfo() {
        return pkInfo;
    }

    public void setPkInfo(Question pkInfo) {
        this.pkInfo = pkInfo;
    }

    public Question getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(Question voteInfo) {
        this.voteInfo = voteInfo;
    }

    public Article getArticleInfo() {
        return articleInfo;
    }

    public void setArticleInfo(Article articleInfo) {
        this.articleInfo = articleInfo;
    }

    /**
     * Leaves every reference null, hasMore false and isOfficial 0 until the setters run.
     */
    public InterestItemInfo() {
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public List<Category> getTagList() {
        return tagList;
    }

    public void setTagList(List<Category> tagList) {
        this.tagList = tagList;
    }

    public ArrayList<QuestionWithUser> getRecList() {
        return recList;
    }

    public void setRecList(ArrayList<QuestionWithUser> recList) {
        this.recList = recList;
    }

    public int getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(int isOfficial) {
        this.isOfficial = isOfficial;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: type, isOfficial, the five single objects, hasMore,
        // then the four lists, twelve values in all. The parcel constructor reads them in this
        // same sequence, so moving one write without its matching read shifts every later value.
        dest.writeString(this.type);
        dest.writeInt(this.isOfficial);
        // writeParcelable records the object's class name, or a null marker, so an unset info
        // field comes back as null.
        dest.writeParcelable(this.answerInfo, flags);
        dest.writeParcelable(this.questionInfo, flags);
        dest.writeParcelable(this.pkInfo, flags);
        dest.writeParcelable(this.voteInfo, flags);
        dest.writeParcelable(this.articleInfo, flags);
        // hasMore travels as byte 1 for true and 0 for false.
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
        // Typed lists carry no per-element class names, so each read passes the matching CREATOR.
        // A null list is written as a marker and comes back null.
        dest.writeTypedList(this.userList);
        dest.writeTypedList(this.tagList);
        dest.writeTypedList(this.answerList);
        dest.writeTypedList(this.recList);
    }

    protected InterestItemInfo(Parcel in) {
        this.type = in.readString();
        this.isOfficial = in.readInt();
        this.answerInfo = in.readParcelable(Answer.class.getClassLoader());
        this.questionInfo = in.readParcelable(Question.class.getClassLoader());
        this.pkInfo = in.readParcelable(Question.class.getClassLoader());
        this.voteInfo = in.readParcelable(Question.class.getClassLoader());
        this.articleInfo = in.readParcelable(Article.class.getClassLoader());
        // Any nonzero byte reads as true, so only 0 gives false.
        this.hasMore = in.readByte() != 0;
        this.userList = in.createTypedArrayList(User.CREATOR);
        this.tagList = in.createTypedArrayList(Category.CREATOR);
        this.answerList = in.createTypedArrayList(Answer.CREATOR);
        this.recList = in.createTypedArrayList(QuestionWithUser.CREATOR);
    }

    public static final Creator<InterestItemInfo> CREATOR = new Creator<InterestItemInfo>() {
        @Override
        public InterestItemInfo createFromParcel(Parcel source) {
            return new InterestItemInfo(source);
        }

        @Override
        public InterestItemInfo[] newArray(int size) {
            return new InterestItemInfo[size];
        }
    };
}
