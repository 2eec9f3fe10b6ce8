/*
 * Holds two NewTagInfo lists, recList and followList. Each is stored as the caller passes it and
 * returned by reference, with no copying or null checks.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class InterestData {
    private ArrayList<NewTagInfo> recList;
    private ArrayList<NewTagInfo> followList;

    public ArrayList<NewTagInfo> getRecList() {
        return recList;
    }

    public void setRecList(ArrayList<NewTagInfo> recList) {
        this.recList = recList;
    }

    public ArrayList<NewTagInfo> getFollowList() {
        return followList;
    }

    public void setFollowList(ArrayList<NewTagInfo> followList) {
        this.followList = followList;
    }
}
