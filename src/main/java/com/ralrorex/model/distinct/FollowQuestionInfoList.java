/*
 * Holds a list of NewQuestion items plus up and down anchor strings, and is Parcelable. Fields are
 * declared slipup first but parcelled slipdown first; writer and reader agree on slipdownAnchor,
 * slipupAnchor, then the list.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FollowQuestionInfoList implements Parcelable {
    private String slipupAnchor;
    private String slipdownAnchor;
    private ArrayList<NewQuestion> questionList;

    public String getSlipupAnchor() {
        return slipupAnchor;
    }

    public void setSlipupAnchor(String slipupAnchor) {
        this.slipupAnchor = slipupAnchor;
    }

    public String getSlipdownAnchor() {
        return slipdownAnchor;
    }

    public void setSlipdownAnchor(String slipdownAnchor) {
        this.slipdownAnchor = slipdownAnchor;
    }

    public ArrayList<NewQuestion> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<NewQuestion> questionList) {
        this.questionList = questionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.slipdownAnchor);
        dest.writeString(this.slipupAnchor);
        // writeList writes each element together with its type information rather than relying on
        // a CREATOR passed by the reader.
        dest.writeList(this.questionList);
    }

    public FollowQuestionInfoList() {
    }

    protected FollowQuestionInfoList(Parcel in) {
        this.slipdownAnchor = in.readString();
        this.slipupAnchor = in.readString();
        // The list is always created here before readList appends entries using the NewQuestion
        // class loader. As a result, a null questionList on write comes back as an empty list,
        // unlike the null that FavoriteAnswerInfoList returns.
        this.questionList = new ArrayList<NewQuestion>();
        in.readList(this.questionList, NewQuestion.class.getClassLoader());
    }

    public static final Parcelable.Creator<FollowQuestionInfoList> CREATOR = new Parcelable.Creator<FollowQuestionInfoList>() {
        @Override
        public FollowQuestionInfoList createFromParcel(Parcel source) {
            return new FollowQuestionInfoList(source);
        }

        @Override
        public FollowQuestionInfoList[] newArray(int size) {
            return new FollowQuestionInfoList[size];
        }
    };
}
