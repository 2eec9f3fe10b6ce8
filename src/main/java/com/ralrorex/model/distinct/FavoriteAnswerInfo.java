/*
 * Pairs one NewAnswer with a NewQuestion so both can be parcelled as a single object, filled
 * through setters after the empty constructor.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteAnswerInfo implements Parcelable {

    private NewAnswer answerInfo;
    private NewQuestion questionInfo;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The answer is written before the question and the Parcel constructor reads them in that
        // order. Both go through writeParcelable, so either may be null.
        dest.writeParcelable(this.answerInfo, flags);
        dest.writeParcelable(this.questionInfo, flags);
    }

    public FavoriteAnswerInfo() {
    }

    protected FavoriteAnswerInfo(Parcel in) {
        // Each nested object is resolved with its own class's loader, matching the class name
        // recorded on write.
        this.answerInfo = in.readParcelable(NewAnswer.class.getClassLoader());
        this.questionInfo = in.readParcelable(NewQuestion.class.getClassLoader());
    }

    public static final Parcelable.Creator<FavoriteAnswerInfo> CREATOR = new Parcelable.Creator<FavoriteAnswerInfo>() {
        @Override
        public FavoriteAnswerInfo createFromParcel(Parcel source) {
            return new FavoriteAnswerInfo(source);
        }

        @Override
        public FavoriteAnswerInfo[] newArray(int size) {
            return new FavoriteAnswerInfo[size];
        }
    };
}
