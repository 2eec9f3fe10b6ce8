/*
 * Holds one user search hit and carries it across a Parcel through writeToParcel and the protected
 * Parcel constructor, which CREATOR calls. Its fields are a uid, a nickname, a portrait URL
 * string, two int values and an Integer index list tied to the nickname.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SearchResultUserItem implements Parcelable {

    private String uid;
    private String nickName;
    private String portraitUrl;
    private int userFollowNum;
    private int isCurUserFollow;
    /**
     * Starts empty, not null, for objects made with the no-argument constructor.
     */
    private List<Integer> nickName_index = new ArrayList<>();

    public SearchResultUserItem() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public List<Integer> getNickName_index() {
        return nickName_index;
    }

    public void setNickName_index(List<Integer> nickName_index) {
        this.nickName_index = nickName_index;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public int getUserFollowNum() {
        return userFollowNum;
    }

    public void setUserFollowNum(int userFollowNum) {
        this.userFollowNum = userFollowNum;
    }

    public int getIsCurUserFollow() {
        return isCurUserFollow;
    }

    public void setIsCurUserFollow(int isCurUserFollow) {
        this.isCurUserFollow = isCurUserFollow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.nickName);
        // The index list is written between nickName and portraitUrl, not in declaration order.
        // The constructor reads it at the same position, so both methods must move together.
        dest.writeList(this.nickName_index);
        dest.writeString(this.portraitUrl);
        dest.writeInt(this.userFollowNum);
        dest.writeInt(this.isCurUserFollow);
    }

    protected SearchResultUserItem(Parcel in) {
        this.uid = in.readString();
        this.nickName = in.readString();
        // readList appends into the list it receives, so a new ArrayList is made first.
        this.nickName_index = new ArrayList<Integer>();
        in.readList(this.nickName_index, Integer.class.getClassLoader());
        this.portraitUrl = in.readString();
        this.userFollowNum = in.readInt();
        this.isCurUserFollow = in.readInt();
    }

    /**
     * Android finds this static field by name when unparceling; newArray supplies typed arrays for
     * parceled arrays of this type.
     */
    public static final Parcelable.Creator<SearchResultUserItem> CREATOR = new Parcelable.Creator<SearchResultUserItem>() {
        @Override
        public SearchResultUserItem createFromParcel(Parcel source) {
            return new SearchResultUserItem(source);
        }

        @Override
        public SearchResultUserItem[] newArray(int size) {
            return new SearchResultUserItem[size];
        }
    };
}
