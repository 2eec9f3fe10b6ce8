/*
 * Immutable holder: the four values are set once in the constructor, with no checks, and only read
 * back through the getters, so any of them may be null.
 */
package com.evrovan.passportsdk.entity;

/**
 * Account data a provider without an SDK here (Huawei) hands over: its uid, access token, app id
 * and nickname.
 */
public class BaseExtraEntity {
	private String uid;
	private String accessToken;
	private String mobileAppId;
	private String uniqname;

	public BaseExtraEntity(String uid, String accessToken, String mobileAppId, String uniqname) {
		this.uid = uid;
		this.accessToken = accessToken;
		this.mobileAppId = mobileAppId;
		this.uniqname = uniqname;
	}

	public String getUid() {
		return uid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getMobileAppId() {
		return mobileAppId;
	}

	public String getUniqname() {
		return uniqname;
	}
}
