/*
 * Sends shares to QQ and Qzone through the Tencent SDK and turns the SDK callbacks into
 * IResponseUIListener calls. share checks the request, stores the caller's listener in a static
 * field, creates a fresh QQShareListener and dispatches on shareType to a helper that builds a
 * parameter Bundle. The SDK result comes back later through onActivityResultData, which
 * ShareManagerFactory calls for request codes 10103 and 10104. Because both listeners are static,
 * the callback reaches whichever listener the last share call stored.
 */
package com.evrovan.passportsdk.share.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.passportsdk.share.entity.QQShareObject;
import com.evrovan.passportsdk.util.NetworkUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShareManager implements IShareManager{
	private Context context;
	public Tencent mTencent;
	/**
	 * These fields are static so that the static onActivityResultData and the static
	 * QQShareListener reach the same objects that share set; destroy clears both.
	 */
	private static IResponseUIListener listener;
	private static IUiListener uiListener;
	private ShareType shareType;

	private static QQShareManager instance;
	
	private QQShareManager(Context context, String appid){
		this.context = context.getApplicationContext();
		mTencent = Tencent.createInstance(appid, this.context);
	}

	/**
	 * The appid matters only on the first call. Later calls return the existing instance and its
	 * Tencent object whatever appid they pass, until destroy clears the instance.
	 */
	public static synchronized IShareManager getInstance(Context context, String appid){
		if(instance == null){
			instance = new QQShareManager(context, appid);
		}
		
		return instance;
	}

	/**
	 * Keeps a listener that share already stored and adopts the one passed in only when none is
	 * set, for example after destroy. Likewise, a listener object is created only if missing, so
	 * the SDK always receives a non-null IUiListener.
	 */
	public static void onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener listener){
		if(QQShareManager.listener == null){
			QQShareManager.listener = listener;
		}
		
		if(uiListener == null){
			uiListener = new QQShareListener();			
		}
		
		Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
	}

	@Override
	public void destroy() {
		context = null;
		listener = null;
		mTencent.releaseResource();
		mTencent = null;
		uiListener = null;

		instance = null;
	}
	
	@Override
	public void share(BaseShareObject shareObject, IResponseUIListener responseListener) {
		if(!NetworkUtil.isNetworkAvailable(context)){
			responseListener.onFail(PassportConstant.ERR_CODE_NO_NETWORK, "网络不可用");
			return;
		}
		QQShareObject shareInfo = (QQShareObject)shareObject;
		if(shareInfo.activity == null){
			responseListener.onFail(PassportConstant.ERR_CODE_QQ_PARAM_ERR, "BaseShareObject中activity不能为空");
			return;
		}
		// These are set before dispatch because the helpers and QQShareListener read the static
		// fields, not the argument.
		QQShareManager.listener = responseListener;
		uiListener = new QQShareListener();
		shareType = shareInfo.shareType;
		if(shareInfo.shareType == ShareType.SHARE_TO_QQ_TYPE_IMAGE_TEXT){
			shareImageText(shareInfo);
		}else if(shareInfo.shareType == ShareType.SHARE_TO_QQ_TYPE_IMAGE){
			shareImage(shareInfo);
		}else if(shareInfo.shareType == ShareType.SHARE_TO_QQ_TYPE_AUDIO){
			shareAudio(shareInfo);
		}else if(shareInfo.shareType == ShareType.SHARE_TO_QQ_TYPE_APP){
			shareApp(shareInfo);
		}else if(shareInfo.shareType == ShareType.SHARE_TO_QZONE_TYPE_IMAGE_TEXT){
			shareQzoneImageText(shareInfo);
		}else if(shareInfo.shareType == ShareType.SHARE_TO_QZONE_TYPE_APP){
			shareQzoneApp(shareInfo);
		}
	}
	
	/**
	 * Each helper sets its own req_type: 1 here, 5 for an image, 2 for audio and 6 for an app. The
	 * QQ helpers also set cflag to 2.
	 */
	private void shareImageText(QQShareObject shareInfo){
		Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareInfo.title);
        params.putString("summary", shareInfo.summary);
        params.putString("targetUrl", shareInfo.targetUrl);
        params.putString("imageUrl", shareInfo.imageUrl);
        params.putInt("cflag", 2);
        // If the SDK call throws, only a toast is shown, and the listener gets no callback.
        try {
        	mTencent.shareToQQ(shareInfo.activity, params, uiListener);
		} catch (Exception e) {
			Toast.makeText(context, "启动手机QQ失败!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	private void shareImage(QQShareObject shareInfo){
		Bundle params = new Bundle();
        // imageUrl is sent as imageLocalUrl, so here it is used as a local image path. An empty or
        // null value fails through the listener that share stored just before.
        if (TextUtils.isEmpty(shareInfo.imageUrl)) {
        	listener.onFail(PassportConstant.ERR_CODE_QQ_PARAM_ERR, "图片路径错误");
        	return;
        }
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", shareInfo.imageUrl);
        params.putInt("cflag", 2);
        try {
        	mTencent.shareToQQ(shareInfo.activity, params, uiListener);
		} catch (Exception e) {
			Toast.makeText(context, "启动手机QQ失败!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	private void shareAudio(QQShareObject shareInfo){
		Bundle params = new Bundle();
		params.putString("title", shareInfo.title);
		params.putString("targetUrl", shareInfo.targetUrl);
		params.putString("summary", shareInfo.summary);
		params.putString("imageUrl", shareInfo.imageUrl);
		params.putString("audio_url", shareInfo.audioUrl);
		params.putInt("req_type", 2);
		params.putInt("cflag", 2);
		try {
        	mTencent.shareToQQ(shareInfo.activity, params, uiListener);
		} catch (Exception e) {
			Toast.makeText(context, "启动手机QQ失败!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	private void shareApp(QQShareObject shareInfo){
		Bundle params = new Bundle();
        params.putInt("req_type", 6);
        params.putString("title", shareInfo.title);
        params.putString("summary", shareInfo.summary);
        params.putString("imageUrl", shareInfo.imageUrl);
        params.putInt("cflag", 2);
        try {
        	mTencent.shareToQQ(shareInfo.activity, params, uiListener);
		} catch (Exception e) {
			Toast.makeText(context, "启动手机QQ失败!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	private void shareQzoneImageText(QQShareObject shareInfo){
		Bundle params = new Bundle();
        params.putString("title", shareInfo.title);
        params.putString("summary", shareInfo.summary);
        params.putString("targetUrl", shareInfo.targetUrl);
        // Qzone takes a list of image URLs, so the single imageUrl is wrapped in a one-element
        // list; a null imageUrl still gives one null entry.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareInfo.imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("req_type", 1);
        try {
			mTencent.shareToQzone(shareInfo.activity, params, uiListener);
		} catch (Exception e) {
			Toast.makeText(context, "启动手机QQ失败!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	private void shareQzoneApp(QQShareObject shareInfo){
		Bundle params = new Bundle();
        params.putString("title", shareInfo.title);
        params.putString("summary", shareInfo.summary);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareInfo.imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("req_type", 6);// 分享类型为app
        try {
        	mTencent.shareToQzone(shareInfo.activity, params, uiListener);
		} catch (Exception e) {
			Toast.makeText(context, "启动手机QQ失败!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the static listener at callback time, so share or onActivityResultData must have
	 * stored a listener before the SDK reports back.
	 */
	private static class QQShareListener implements IUiListener{

		@Override
		public void onCancel() {
			// Cancellation is reported through onFail, with ERR_CODE_USER_SHARE_CANCEL as the
			// code.
			listener.onFail(PassportConstant.ERR_CODE_USER_SHARE_CANCEL, "用户取消");
		}

		@Override
		public void onComplete(Object response) {
			// The SDK response is not passed on. Success is reported as a new JSON object whose
			// only field is ret, set to ERR_CODE_USER_SHARE_SUCC.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("ret", PassportConstant.ERR_CODE_USER_SHARE_SUCC);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listener.onSuccess(jsonObject);
		}

		@Override
		public void onError(UiError error) {
			// The SDK's own error code and message are forwarded unchanged.
			listener.onFail(error.errorCode, error.errorMessage);
		}
		
	}
}
