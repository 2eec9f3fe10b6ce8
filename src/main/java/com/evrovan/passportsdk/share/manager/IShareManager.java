/*
 * Defines the contract for the share managers. share sends one share request and reports the
 * result through the listener, and destroy releases a manager once it is no longer used. ShareRet
 * names the states of a share, and ShareType groups the share kinds by platform; QQShareManager,
 * for example, acts only on the QQ and Qzone values.
 */
package com.evrovan.passportsdk.share.manager;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.share.entity.BaseShareObject;

public interface IShareManager {
	
	/**
	 * 委托分享
	 * @param shareObject
	 * @param responseListener
	 */
	void share(BaseShareObject shareObject,IResponseUIListener responseListener);
	
	/**
	 * 委托分享的状态
	 */
	public enum ShareRet{
		SHARE_START,
		SHARE_SUCEE,
		SHARE_CANCEL,
		SHARE_FAIL
	}
	
	public enum ShareType{
		//qq及qq空间分享
		SHARE_TO_QQ_TYPE_IMAGE_TEXT,
		SHARE_TO_QQ_TYPE_IMAGE,
		SHARE_TO_QQ_TYPE_AUDIO,
		SHARE_TO_QQ_TYPE_APP,
		SHARE_TO_QZONE_TYPE_IMAGE_TEXT,
		SHARE_TO_QZONE_TYPE_APP,
		
		//微信分享
		SHARE_TO_WECHAT_TYPE_TEXT,
		SHARE_TO_WECHAT_TYPE_IMAGE,
		SHARE_TO_WECHAT_TYPE_MUSIC,
		SHARE_TO_WECHAT_TYPE_VIDEO,
		SHARE_TO_WECHAT_TYPE_WEBPAGE,
		SHARE_TO_WECHAT_TYPE_APP,
		SHARE_TO_WECHAT_TYPE_EMOJI,
		
		//微博分享
		SHARE_TO_WEIBO_TYPE_TEXT,
		SHARE_TO_WEIBO_TYPE_IMAGE,
		SHARE_TO_WEIBO_TYPE_MUSIC,
		SHARE_TO_WEIBO_TYPE_VIDEO,
		SHARE_TO_WEIBO_TYPE_WEBPAGE
	}
	
	/**
	 * 销毁IShareManager对象的一些属性，不再使用ShareManager时调用
	 */
	void destroy();
}
