/*
 * Holds a page of FavoriteAnswerInfo entries with two anchor strings and an isFinal int, and makes
 * the whole page Parcelable. writeToParcel and the Parcel constructor both use the order
 * slipdownAnchor, slipupAnchor, isFinal, then the list.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FavoriteAnswerInfoList implements Parcelable {
    private String slipdownAnchor;
    private String slipupAnchor;
    /**
     * An int rather than a boolean; this class does not interpret its values.
     */
    private int isFinal;
    private ArrayList<FavoriteAnswerInfo> answerList;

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

    public int getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(int isFinal) {
        this.isFinal = isFinal;
    }

    public ArrayList<FavoriteAnswerInfo> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList<FavoriteAnswerInfo> answerList) {
        this.answerList = answerList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.slipdownAnchor);
        dest.writeString(this.slipupAnchor);
        dest.writeInt(this.isFinal);
        // writeTypedList stores the count and each element without class names, which is why the
        // reader must supply FavoriteAnswerInfo.CREATOR. A null list is written as a count of -1.
        dest.writeTypedList(this.answerList);
    }

    public FavoriteAnswerInfoList() {
    }

    protected FavoriteAnswerInfoList(Parcel in) {
        this.slipdownAnchor = in.readString();
        this.slipupAnchor = in.readString();
        this.isFinal = in.readInt();
        // createTypedArrayList rebuilds the entries through FavoriteAnswerInfo.CREATOR and returns
        // null when a null list was written, so answerList can come back null.
        this.answerList = in.createTypedArrayList(FavoriteAnswerInfo.CREATOR);
    }

    public static final Parcelable.Creator<FavoriteAnswerInfoList> CREATOR = new Parcelable.Creator<FavoriteAnswerInfoList>() {
        @Override
        public FavoriteAnswerInfoList createFromParcel(Parcel source) {
            return new FavoriteAnswerInfoList(source);
        }

        @Override
        public FavoriteAnswerInfoList[] newArray(int size) {
            return new FavoriteAnswerInfoList[size];
        }
    };
}
