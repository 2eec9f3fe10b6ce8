/*
 * Pairs a SimpleQuestion with a list of SimpleUser and moves both across a Parcel. writeToParcel
 * writes the question and then the list, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that order.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionWithUser implements Parcelable {

    private SimpleQuestion questionInfo;

    private ArrayList<SimpleUser> userList;


    public SimpleQuestion getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(SimpleQuestion questionInfo) {
        this.questionInfo = questionInfo;
    }

    public ArrayList<SimpleUser> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<SimpleUser> userList) {
        this.userList = userList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the object's class name before its fields, so readParcelable can
        // rebuild a SimpleQuestion or a subclass through that class loader.
        dest.writeParcelable(this.questionInfo, flags);
        dest.writeList(this.userList);
    }

    public QuestionWithUser() {
    }

    protected QuestionWithUser(Parcel in) {
        this.questionInfo = in.readParcelable(SimpleQuestion.class.getClassLoader());
        // readList appends into the list it receives, so an empty ArrayList is made first.
        this.userList = new ArrayList<SimpleUser>();
        in.readList(this.userList, SimpleUser.class.getClassLoader());
    }

    public static final Parcelable.Creator<QuestionWithUser> CREATOR = new Parcelable.Creator<QuestionWithUser>() {
        @Override
        public QuestionWithUser createFromParcel(Parcel source) {
            return new QuestionWithUser(source);
        }

        @Override
        public QuestionWithUser[] newArray(int size) {
            return new QuestionWithUser[size];
        }
    };
}
