/*
 * A Parcelable holder for a ranking list of NewUser entries plus two single NewUser values,
 * curSign and curUserRank. The list is written as a typed list and rebuilt with NewUser.CREATOR,
 * while the two single users go through writeParcelable, which records the class name, and are
 * read back using NewUser's class loader.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AppUserRankData implements Parcelable {

    private List<NewUser> rankList;
    private NewUser curSign;
    private NewUser curUserRank;

    public AppUserRankData() {
    }

    /**
     * Reads in the order writeToParcel writes: list, curSign, curUserRank; a single user written
     * as null comes back null.
     */
    public AppUserRankData(Parcel in) {
        rankList = in.createTypedArrayList(NewUser.CREATOR);
        curSign = in.readParcelable(NewUser.class.getClassLoader());
        curUserRank = in.readParcelable(NewUser.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null rankList is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(rankList);
        dest.writeParcelable(curSign, flags);
        dest.writeParcelable(curUserRank, flags);
    }

    public static final Creator<AppUserRankData> CREATOR = new Creator<AppUserRankData>() {
        @Override
        public AppUserRankData createFromParcel(Parcel in) {
            return new AppUserRankData(in);
        }

        @Override
        public AppUserRankData[] newArray(int size) {
            return new AppUserRankData[size];
        }
    };

    public List<NewUser> getRankList() {
        return rankList;
    }

    public void setRankList(List<NewUser> rankList) {
        this.rankList = rankList;
    }

    public NewUser getCurSign() {
        return curSign;
    }

    public void setCurSign(NewUser curSign) {
        this.curSign = curSign;
    }

    public NewUser getCurUserRank() {
        return curUserRank;
    }

    public void setCurUserRank(NewUser curUserRank) {
        this.curUserRank = curUserRank;
    }
}
