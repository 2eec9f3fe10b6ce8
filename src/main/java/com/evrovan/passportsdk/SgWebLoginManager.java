/*
 * Web-page login manager: login stores the caller's listener and opens SgWebViewLoginActivity with
 * the client id and secret, and the result comes back through onResult. A success result is parsed
 * as JSON, saved to the session store and preferences, then delivered; cancel and format results
 * are passed on as failures. Each handled result clears the listener so one login reports at most
 * once. Cached user info is read back from preferences, and logout sends a signed request while
 * clearing local state.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.passportsdk.activity.SgWebViewLoginActivity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SgWebLoginManager extends BaseLoginManager {
	private static final String TAG = SgWebLoginManager.class.getSimpleName();
	private Context context;
	private String clientId;
	private String clientSecret;
	private String instanceId;

	private static SgWebLoginManager instance;

	/**
	 * 数据回调对象
	 */
	private IResponseUIListener listener;

	private SgWebLoginManager(String clientId, String clientSecret,
			Context context) {
		super(clientId, clientSecret, context);
		this.context = context;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.instanceId = MobileUtil.getInstanceId(this.context);
	}

	/**
	 * Only the application context is kept, so the singleton does not hold on to an activity.
	 */
	public static SgWebLoginManager getInstance(Context context,
			String clientId, String clientSecret) {
		if (instance == null) {
			instance = new SgWebLoginManager(clientId, clientSecret,
					context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 处理登录页面返回的结果
	 * 
	 * @param resultCode
	 * @param resultMsg
	 */
	public void onResult(int resultCode, String resultMsg) {
		Logger.d(TAG, "deal result data, resultCode>>" + resultCode
				+ ",resultMsg>>" + resultMsg);
		if (listener != null) {
			switch (resultCode) {
			// success
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(resultMsg);
					UserSessionManager.getInstance(context).saveSession(
							jsonObject);
					// The sgid is stored only when present; otherwise any earlier stored sgid is
					// left as is.
					if (jsonObject.has("sgid")) {
						PreferenceUtil.setSgid(context,
								jsonObject.getString("sgid"));
					}
					PreferenceUtil.setUserinfo(context, jsonObject.toString());
					// The listener gets a new object parsed from resultMsg, not the one handed to
					// the session store.
					listener.onSuccess(new JSONObject(resultMsg));

				} catch (JSONException e) {
					// A resultMsg that is not a JSON object is reported with code -8 and the raw
					// text.
					listener.onFail(-8, resultMsg);
					e.printStackTrace();
				}
				listener = null;

				break;
			// 取消
			case 2:
				listener.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL,
						resultMsg);
				listener = null;

				break;
			// json格式错误
			case 3:
				listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT,
						resultMsg);
				listener = null;
				break;

			// Any other code leaves the listener in place for a later result.
			default:
				break;
			}
		}
	}

	@Override
	public void destroy() {
		instance = null;
	}

	@Override
	public String getThirdPartOpenId() {
		return null;
	}

	@Override
	public void getUserInfo(IResponseUIListener listener1) {
		String userinfo = PreferenceUtil.getUserinfo(context);
		if (TextUtils.isEmpty(userinfo)) {
			listener1.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT,
					"没有用户信息");
		} else {
			try {
				JSONObject data = new JSONObject(userinfo);
				listener1.onSuccess(data);
			} catch (JSONException e) {
				e.printStackTrace();
				listener1.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT,
						"用户信息格式不正确");
			}
		}
	}

	@Override
	public void login(Activity activity, String unionId,
			IResponseUIListener listener1, boolean native_code) {
		Logger.d(TAG, "start login sg web by" + activity.getLocalClassName());
		listener = listener1;
		Intent intent = new Intent();
		intent.setClass(activity, SgWebViewLoginActivity.class);
		Bundle args = new Bundle();
		args.putString("clientId", clientId);
		args.putString("clientSecret", clientSecret);
		intent.putExtras(args);
		activity.startActivity(intent);
	}

	@Override
	public void logout() {
		PassportHttpRequest req = new PassportHttpRequest(this.context,
				PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0,
				null);

		// Read before the preferences are cleared below, so the request still carries the sgid.
		String sgid = PreferenceUtil.getSgid(context);

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("client_id", this.clientId);
		params.put("instance_id", this.instanceId);
		params.put("sgid", sgid);
		params.put("code", CommonUtil.getParamsMD5(params,
				this.clientSecret));
		req.setBodyParams(params);

		// 清除用户缓存信息
		UserSessionManager.getInstance(context).clearSession();
		PreferenceUtil.removeUserinfo(context);
		PreferenceUtil.removeSgid(context);

		req.execute();
	}

}
