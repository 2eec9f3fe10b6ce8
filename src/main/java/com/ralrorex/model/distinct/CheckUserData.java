/*
 * A plain holder, not Parcelable, for two int flags, a list of Topic objects and a NewUser, with
 * getters, setters and a readable toString.
 */
package com.ralrorex.model.distinct;

import com.ralrorex.model.pretty.Topic;

import java.util.ArrayList;

public class CheckUserData
{
    /**是否修改过昵称*/
    private int isModifyNickname;
    /**是否显示话题引导页*/
    private int isShowTopicGuide;
    /**显示话题引导页需要的话题列表*/
    private ArrayList<Topic> topicInfos;
    /**登陆的用户信息*/
    private NewUser userInfo;

    public int getIsModifyNickname()
    {
        return isModifyNickname;
    }

    public void setIsModifyNickname(int isModifyNickname)
    {
        this.isModifyNickname = isModifyNickname;
    }

    public int getIsShowTopicGuide()
    {
        return isShowTopicGuide;
    }

    public void setIsShowTopicGuide(int isShowTopicGuide)
    {
        this.isShowTopicGuide = isShowTopicGuide;
    }

    /**
     * May return null, because the field has no default list.
     */
    public ArrayList<Topic> getTopicInfos()
    {
        return topicInfos;
    }

    public void setTopicInfos(ArrayList<Topic> topicInfos)
    {
        this.topicInfos = topicInfos;
    }

    public NewUser getUserInfo()
    {
        return userInfo;
    }

    public void setUserInfo(NewUser userInfo)
    {
        this.userInfo = userInfo;
    }

    @Override
    public String toString()
    {
        // Builds the text by string concatenation, so a null topicInfos or userInfo prints as
        // "null", and non-null ones use their own toString.
        return "CheckUserData{" +
                "isModifyNickname=" + isModifyNickname +
                ", isShowTopicGuide=" + isShowTopicGuide +
                ", topicInfos=" + topicInfos +
                ", userInfo=" + userInfo +
                '}';
    }
}
