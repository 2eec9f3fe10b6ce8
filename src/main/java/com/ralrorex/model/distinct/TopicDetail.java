/*
 * Carries the payload of a topic page. It holds the topic's tag info, the feed items, button
 * modules, top items, sign-in entries and a slipupAnchor string. TopicResult wraps it as its data
 * field. The class has only plain accessors with no checks, so any list stays null until set.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class TopicDetail {
	private NewTagInfo tagInfo;
	private ArrayList<TopicDataItem> dataList;
	private ArrayList<InterestModule> buttonList;
	private ArrayList<TopicTopItem> topList;
	private ArrayList<Sign> signinList;
	private String slipupAnchor;


	public NewTagInfo getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(NewTagInfo tagInfo) {
        this.tagInfo = tagInfo;
    }

    public ArrayList<TopicDataItem> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<TopicDataItem> dataList) {
        this.dataList = dataList;
    }

    public ArrayList<InterestModule> getButtonList() {
        return buttonList;
    }

    public void setButtonList(ArrayList<InterestModule> buttonList) {
        this.buttonList = buttonList;
    }

    public ArrayList<TopicTopItem> getTopList() {
        return topList;
    }

    public void setTopList(ArrayList<TopicTopItem> topList) {
        this.topList = topList;
    }

    public ArrayList<Sign> getSigninList() {
        return signinList;
    }

    public void setSigninList(ArrayList<Sign> signinList) {
        this.signinList = signinList;
    }

    public String getSlipupAnchor() {
        return slipupAnchor;
    }

    public void setSlipupAnchor(String slipupAnchor) {
        this.slipupAnchor = slipupAnchor;
    }

    /**
     * Static nested, so it can be created without a TopicDetail instance. It pairs an int uid with
     * a portrait URL string, and both default to 0 and null.
     */
    public static class Sign{
		private int uid;
		private String portraitUrl;
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public String getPortraitUrl() {
			return portraitUrl;
		}
		public void setPortraitUrl(String portraitUrl) {
			this.portraitUrl = portraitUrl;
		}
	}
}
