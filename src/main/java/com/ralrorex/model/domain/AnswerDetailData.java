/*
 * Holds a reply's detail payload: its question, the reply itself, a page of comments with a paging
 * anchor and a last-page flag, and flags for a deleted comment and for the manager. Gson fills it
 * from JSON. The Parcel constructor rebuilds it in exactly the order writeToParcel wrote it.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.NewQuestion;

import java.util.List;

/**
 * 回复详情-返回结果
 **/
public class AnswerDetailData implements Parcelable {

    @SerializedName("questionInfo")
    private NewQuestion question;
    @SerializedName("answerInfo")
    private NewAnswer answer;
    @SerializedName("commentList")
    private List<NewComment> commentList;
    @SerializedName("anchor")
    private String anchor;
    @SerializedName("isFinal")
    private int isFinal; //0否 1是
    /**
     * Gson accepts either "isCommentDeleted" or "isCommentDelete" here when parsing. Alternate
     * names apply only when reading, so serializing always writes "isCommentDeleted".
     */
    @SerializedName(value = "isCommentDeleted", alternate = {"isCommentDelete"})
    private int isCommentDeleted; //0否 1是
    /**
     * The JSON key is "manager" while the field and accessors say isManager. A missing key leaves
     * the value at 0.
     */
    @SerializedName("manager")
    private int isManager; //0否 1是

    public NewQuestion getQuestion() {
        return question;
    }

    public void setQuestion(NewQuestion question) {
        this.question = question;
    }

    public NewAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(NewAnswer answer) {
        this.answer = answer;
    }

    public List<NewComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<NewComment> commentList) {
        this.commentList = commentList;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public int getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(int isFinal) {
        this.isFinal = isFinal;
    }

    public int getIsCommentDeleted() {
        return isCommentDeleted;
    }

    public void setIsCommentDeleted(int isCommentDeleted) {
        this.isCommentDeleted = isCommentDeleted;
    }

    public int getIsManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public AnswerDetailData() {
    }

    protected AnswerDetailData(Parcel in) {
        // readParcelable stores a class name and must load that class to find its CREATOR, so each
        // nested object is read with its own class loader. A null written by writeParcelable comes
        // back as null.
        this.question = in.readParcelable(NewQuestion.class.getClassLoader());
        this.answer = in.readParcelable(NewAnswer.class.getClassLoader());
        // Comments are a typed list read through NewComment.CREATOR, matching writeTypedList, so
        // no class name is stored for each item.
        this.commentList = in.createTypedArrayList(NewComment.CREATOR);
        this.anchor = in.readString();
        this.isFinal = in.readInt();
        this.isCommentDeleted = in.readInt();
        this.isManager = in.readInt();
    }

    public static final Parcelable.Creator<AnswerDetailData> CREATOR = new Parcelable.Creator<AnswerDetailData>() {
        @Override
        public AnswerDetailData createFromParcel(Parcel source) {
            return new AnswerDetailData(source);
        }

        @Override
        public AnswerDetailData[] newArray(int size) {
            return new AnswerDetailData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, field for
        // field. Inserting a field on one side only shifts every later read.
        dest.writeParcelable(this.question, flags);
        dest.writeParcelable(this.answer, flags);
        dest.writeTypedList(this.commentList);
        dest.writeString(this.anchor);
        dest.writeInt(this.isFinal);
        dest.writeInt(this.isCommentDeleted);
        dest.writeInt(this.isManager);
    }
}
