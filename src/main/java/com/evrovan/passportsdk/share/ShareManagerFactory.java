/*
 * Hands out share managers for QQ, Weibo and WeChat, and routes activity results back to the QQ
 * and Weibo managers. getInstance refuses to run until SogouPlus reports that it is initialized,
 * and then keeps one factory that holds the application context. createShareManager picks a
 * manager by provider type, while the static onActivityResultData needs no instance.
 */
package com.evrovan.passportsdk.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.share.entity.AppidObject;
import com.evrovan.passportsdk.share.manager.IShareManager;
import com.evrovan.passportsdk.share.manager.QQShareManager;
import com.evrovan.passportsdk.share.manager.WeChatShareManager;
import com.evrovan.passportsdk.share.manager.WeiboShareManager;
import com.evrovan.plus.SogouPlus;

public class ShareManagerFactory {
	private Context context;
	
	private static ShareManagerFactory instance;

	public static enum ProviderType{
		QQ,
		WEIBO,
		WECHAT
	};
	
	private ShareManagerFactory(){}
	
	/**
	 * This public constructor skips the initialization check that getInstance performs.
	 */
	public ShareManagerFactory(Context context){
		this.context = context.getApplicationContext();
	}
	
	public static synchronized ShareManagerFactory getInstance(Context context){
		if(!SogouPlus.isInitialized()){
			throw new RuntimeException("passport sdk not initialized yet");
		}
		if(instance == null){
			instance = new ShareManagerFactory(context);
		}
		
		return instance;
	}
	
	/**
	 * Request codes other than the three below are ignored, and no listener is called for them.
	 */
	public static void onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener uiListener){
		// 60011为微博分享的请求码，10103、10104为QQ及QQ空间分享的请求码
		if(requestCode == 60011){
			WeiboShareManager.onActivityResultData(resultCode, data, uiListener);
		}else if(requestCode == 10103 || requestCode == 10104){
			QQShareManager.onActivityResultData(requestCode, resultCode, data, uiListener);
		}
	}

	/**
	 * Returns null when appid is null, when QQ or WeChat is requested with an empty appid.appid,
	 * or when the type matches none of the branches. Weibo receives the whole AppidObject and is
	 * created without any check on appid.appid here.
	 */
	public IShareManager createShareManager(AppidObject appid, ProviderType type){
		IShareManager shareManager = null;
		if(appid == null){
			return shareManager;
		}
		if(type == ProviderType.QQ && !TextUtils.isEmpty(appid.appid)){
			shareManager = QQShareManager.getInstance(context, appid.appid);
		}else if(type == ProviderType.WECHAT && !TextUtils.isEmpty(appid.appid)){
			shareManager = WeChatShareManager.getInstance(context, appid.appid);
		}else if(type == ProviderType.WEIBO){
			shareManager = WeiboShareManager.getInstance(context, appid);
		}
		return shareManager;
	}
}
