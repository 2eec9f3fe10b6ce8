/*
 * Holds two lists of NewTagInfo, followList and childList, each null until set, with plain getters
 * and setters. childList is declared at the end of the class.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class ChildListData
{
    private ArrayList<NewTagInfo> followList;

    public ArrayList<NewTagInfo> getFollowList()
    {
        return followList;
    }

    public void setFollowList(ArrayList<NewTagInfo> followList)
    {
        this.followList = followList;
    }

    public ArrayList<NewTagInfo> getChildList()
    {
        return childList;
    }

    public void setChildList(ArrayList<NewTagInfo> childList)
    {
        this.childList = childList;
    }

    private ArrayList<NewTagInfo> childList;
}
