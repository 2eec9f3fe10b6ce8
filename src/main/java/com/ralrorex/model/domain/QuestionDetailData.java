/*
 * Holds a question page payload: the question, one page of answers with its anchor and last-page
 * flag, and flags for a deleted answer and for the manager. Gson fills it from JSON, and it is
 * passed as a Parcelable. The Parcel constructor must read the six fields in the order
 * writeToParcel writes them.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewQuestion;

import java.util.List;

/**
 * 问题页接口-返回数据
 **/
public class QuestionDetailData implements Parcelable {

    @SerializedName("questionInfo")
    private NewQuestion question;
    /**
     * Answers are parcelled as a typed list through NewAnswer.CREATOR. A null list is written as a
     * -1 marker and read back as null.
     */
    @SerializedName("answerList")
    private List<NewAnswer> answerList;
    @SerializedName("anchor")
    private String anchor;
    @SerializedName("isFinal")
    private int isFinal; //0否  1是
    /**
     * Either "isAnswerDeleted" or "isAnswerDelete" fills this field when parsing. As with the
     * other int flags here, a missing key leaves it at 0.
     */
    @SerializedName(value = "isAnswerDeleted", alternate = {"isAnswerDelete"})
    private int answerDeleted; //0否  1是
    @SerializedName("manager")
    private int isManager; //0否 1是

    public NewQuestion getQuestion() {
        return question;
    }

    public void setQuestion(NewQuestion question) {
        this.question = question;
    }

    public List<NewAnswer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<NewAnswer> answerList) {
        this.answerList = answerList;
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

    public int getAnswerDeleted() {
        return answerDeleted;
    }

    public void setAnswerDeleted(int answerDeleted) {
        this.answerDeleted = answerDeleted;
    }

    public int getIsManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public QuestionDetailData() {
    }

    protected QuestionDetailData(Parcel in) {
        // readParcelable needs NewQuestion's class loader to resolve the stored class name to its
        // CREATOR. A null written on the other side comes back as null.
        this.question = in.readParcelable(NewQuestion.class.getClassLoader());
        this.answerList = in.createTypedArrayList(NewAnswer.CREATOR);
        this.anchor = in.readString();
        this.isFinal = in.readInt();
        this.answerDeleted = in.readInt();
        this.isManager = in.readInt();
    }

    public static final Parcelable.Creator<QuestionDetailData> CREATOR = new Parcelable.Creator<QuestionDetailData>() {
        @Override
        public QuestionDetailData createFromParcel(Parcel source) {
            return new QuestionDetailData(source);
        }

        @Override
        public QuestionDetailData[] newArray(int size) {
            return new QuestionDetailData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as question, answers, anchor, isFinal, answerDeleted, isManager.
        // Changing one side alone misaligns every later field.
        dest.writeParcelable(this.question, flags);
        dest.writeTypedList(this.answerList);
        dest.writeString(this.anchor);
        dest.writeInt(this.isFinal);
        dest.writeInt(this.answerDeleted);
        dest.writeInt(this.isManager);
    }
}
