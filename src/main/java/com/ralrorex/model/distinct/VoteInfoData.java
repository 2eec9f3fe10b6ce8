/*
 * Holds a question, a page of its comments with two anchor strings, and two int flags, and moves
 * them through an Android Parcel. The Parcel constructor reads questionInfo, slipdownAnchor,
 * commentList, slipupAnchor, isDeleted and isCommentDeleted in the order writeToParcel writes
 * them, so both methods must change together.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VoteInfoData implements Parcelable {

    private Question questionInfo;
    private String slipdownAnchor;
    /**
     * Starts empty so a new object returns a non-null list; a list parcelled as null is read back
     * as null by createTypedArrayList.
     */
    private List<Comment> commentList = new ArrayList<>();
    private String slipupAnchor;
    private int isDeleted;

    public VoteInfoData(){

    }

    /**
     * Declared after the no-argument constructor, but still an instance field like the others. It
     * starts at 0 and is part of the parcel, read and written last.
     */
    private int isCommentDeleted;

    protected VoteInfoData(Parcel in) {
        questionInfo = in.readParcelable(Question.class.getClassLoader());
        slipdownAnchor = in.readString();
        // Building the list through Comment.CREATOR relies on the typed write in writeToParcel,
        // which stores elements without class names. The two calls must stay paired, or the
        // elements will not be read back correctly.
        commentList = in.createTypedArrayList(Comment.CREATOR);
        slipupAnchor = in.readString();
        isDeleted = in.readInt();
        isCommentDeleted = in.readInt();
    }

    public static final Creator<VoteInfoData> CREATOR = new Creator<VoteInfoData>() {
        @Override
        public VoteInfoData createFromParcel(Parcel in) {
            return new VoteInfoData(in);
        }

        @Override
        public VoteInfoData[] newArray(int size) {
            return new VoteInfoData[size];
        }
    };

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public Question getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(Question questionInfo) {
        this.questionInfo = questionInfo;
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

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getIsCommentDeleted() {
        return isCommentDeleted;
    }

    public void setIsCommentDeleted(int isCommentDeleted) {
        this.isCommentDeleted = isCommentDeleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(questionInfo, i);
        parcel.writeString(slipdownAnchor);
        parcel.writeTypedList(commentList);
        parcel.writeString(slipupAnchor);
        parcel.writeInt(isDeleted);
        parcel.writeInt(isCommentDeleted);
    }
}
