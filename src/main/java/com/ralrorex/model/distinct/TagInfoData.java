/*
 * Groups a tag's main NewTagInfo with three lists of NewUser objects and a list of child
 * NewTagInfo entries. It is a plain holder with no parcel support and no logic, so getters return
 * the stored lists themselves and any field stays null until set.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class TagInfoData {
    /**
     * fameRank, expertList and adminList are independent lists of the same element type; this
     * class neither orders nor deduplicates them.
     */
    private ArrayList<NewUser> fameRank;
    private NewTagInfo tagInfo;
    private ArrayList<NewUser> expertList;
    private ArrayList<NewUser> adminList;
    private ArrayList<NewTagInfo> childTagList;

    public NewTagInfo getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(NewTagInfo tagInfo) {
        this.tagInfo = tagInfo;
    }

    public ArrayList<NewUser> getAdminList() {
        return adminList;
    }

    public void setAdminList(ArrayList<NewUser> adminList) {
        this.adminList = adminList;
    }

    public ArrayList<NewUser> getExpertList() {
        return expertList;
    }

    public void setExpertList(ArrayList<NewUser> expertList) {
        this.expertList = expertList;
    }

    public ArrayList<NewUser> getFameRank() {
        return fameRank;
    }

    public void setFameRank(ArrayList<NewUser> fameRank) {
        this.fameRank = fameRank;
    }

    public ArrayList<NewTagInfo> getChildTagList() {
        return childTagList;
    }

    public void setChildTagList(ArrayList<NewTagInfo> childTagList) {
        this.childTagList = childTagList;
    }
}
