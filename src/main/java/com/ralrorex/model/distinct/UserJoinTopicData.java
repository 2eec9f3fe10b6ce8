/*
 * Plain holder, not parcelable, for a ranked list of users, the current user's own entry and an
 * anchor string; every field stays null until its setter runs.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class UserJoinTopicData {

    private ArrayList<NewUser> rankList;
    private NewUser curUserRank;
    private String anchor;

    public ArrayList<NewUser> getRankList() {
        return rankList;
    }

    public void setRankList(ArrayList<NewUser> rankList) {
        this.rankList = rankList;
    }

    public NewUser getCurUserRank() {
        return curUserRank;
    }

    public void setCurUserRank(NewUser curUserRank) {
        this.curUserRank = curUserRank;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }
}
