/*
 * Holds client configuration values as plain mutable fields with getters and setters and no logic
 * of its own: a client credential pair, a return URL and a destroy flag for the find-password
 * flow, an account name, per-provider app ids, secrets and redirect URLs, a string list held in
 * ssoAppList, a web-view skin name and an extra entity. Nothing is validated or derived; each
 * setter stores its argument as given and each getter returns the stored reference. No method is
 * synchronized, so the object should be filled before it is shared between threads.
 */
package com.evrovan.passportsdk.entity;

import java.util.ArrayList;

public class UserEntity {

	
	
	/**
	 * The only field with a start value: it stays true until setFindPasswordDestroyFlag changes
	 * it, while every other field stays null until its setter is called.
	 */
	private boolean findPasswordDestroyFlag = true;
	
	/**
	 * The credential pair is kept as plain strings in memory, with no encoding applied on set or
	 * get.
	 */
	private String clientId;
	private String clientSecret;
	/**
	 * Declared with the BaseExtraEntity type, so any subclass instance may be stored here;
	 * getExtraEntity hands it back under the base type.
	 */
	private BaseExtraEntity extraEntity;
	private String findPasswordReturnUrl;
	private String userAccount;
	
	private String qqMobileAppId;
	private String qqWapAppId;
	private String weiboMobileAppId;
	private String weiboWapAppId;
	private String weiboRedirectUrl;
	private String weChatMobileAppId;
	private String weChatWapAppId;
	private String miMobileAppId;
	private String miMobileSecret;
	private String miRedirectUrl;
	/**
	 * The list is stored and returned by reference, not copied, so changes a caller makes to the
	 * list it passed to setSsoAppList, or to the one from getSsoAppList, change this object's
	 * state too.
	 */
	private ArrayList<String> ssoAppList;

	private String webViewSkin;

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public BaseExtraEntity getExtraEntity() {
		return extraEntity;
	}

	public String getFindPasswordReturnUrl() {
		return findPasswordReturnUrl;
	}

	public String getMiMobileAppId() {
		return miMobileAppId;
	}

	public String getMiMobileSecret() {
		return miMobileSecret;
	}

	public String getMiRedirectUrl() {
		return miRedirectUrl;
	}

	public String getQqMobileAppId() {
		return qqMobileAppId;
	}

	public String getQqWapAppId() {
		return qqWapAppId;
	}

	public ArrayList<String> getSsoAppList() {
		return ssoAppList;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getWeChatMobileAppId() {
		return weChatMobileAppId;
	}

	public String getWeChatWapAppId() {
		return weChatWapAppId;
	}

	public String getWebViewSkin() {
		return webViewSkin;
	}

	public String getWeiboMobileAppId() {
		return weiboMobileAppId;
	}

	public String getWeiboRedirectUrl() {
		return weiboRedirectUrl;
	}

	public String getWeiboWapAppId() {
		return weiboWapAppId;
	}

	public boolean isFindPasswordDestroyFlag() {
		return findPasswordDestroyFlag;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setExtraEntity(BaseExtraEntity extraEntity) {
		this.extraEntity = extraEntity;
	}

	public void setFindPasswordDestroyFlag(boolean findPasswordDestroyFlag) {
		this.findPasswordDestroyFlag = findPasswordDestroyFlag;
	}

	public void setFindPasswordReturnUrl(String findPasswordReturnUrl) {
		this.findPasswordReturnUrl = findPasswordReturnUrl;
	}

	public void setMiMobileAppId(String miMobileAppId) {
		this.miMobileAppId = miMobileAppId;
	}

	public void setMiMobileSecret(String miMobileSecret) {
		this.miMobileSecret = miMobileSecret;
	}

	public void setMiRedirectUrl(String miRedirectUrl) {
		this.miRedirectUrl = miRedirectUrl;
	}

	public void setQqMobileAppId(String qqMobileAppId) {
		this.qqMobileAppId = qqMobileAppId;
	}

	public void setQqWapAppId(String qqWapAppId) {
		this.qqWapAppId = qqWapAppId;
	}

	public void setSsoAppList(ArrayList<String> ssoAppList) {
		this.ssoAppList = ssoAppList;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setWeChatMobileAppId(String weChatMobileAppId) {
		this.weChatMobileAppId = weChatMobileAppId;
	}

	public void setWeChatWapAppId(String weChatWapAppId) {
		this.weChatWapAppId = weChatWapAppId;
	}

	public void setWebViewSkin(String webViewSkin) {
		this.webViewSkin = webViewSkin;
	}

	public void setWeiboMobileAppId(String weiboMobileAppId) {
		this.weiboMobileAppId = weiboMobileAppId;
	}

	public void setWeiboRedirectUrl(String weiboRedirectUrl) {
		this.weiboRedirectUrl = weiboRedirectUrl;
	}

	public void setWeiboWapAppId(String weiboWapAppId) {
		this.weiboWapAppId = weiboWapAppId;
	}
	
}
