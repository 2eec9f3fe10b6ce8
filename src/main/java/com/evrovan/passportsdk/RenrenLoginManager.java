/*
 * Third-party login manager that hands login to WebViewLoginActivity and parks the caller's
 * listener in the static pendingListener for that screen to report back through. User info is read
 * back from the JSON string cached in preferences. logout posts a request signed by the private
 * sign method while clearing the session, third-party open id, user info and sgid. A single
 * instance is kept until destroy clears it.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.activity.WebViewLoginActivity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.MD5;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用第三方人人平台的登录管理接口
 * 
 */
public class RenrenLoginManager extends BaseLoginManager {
	private static RenrenLoginManager instance;
	private Context context;
	private String instanceId;
	private String clientId;
	private String clientSecret;

	/**
	 * Static so the web login screen can reach it; login overwrites it and destroy sets it to
	 * null.
	 */
	public static IResponseUIListener pendingListener;

	private RenrenLoginManager(Context context, String appId, String clientId,
			String clientSecret) {
		super(clientId, clientSecret, context);
		this.context = context.getApplicationContext();
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.instanceId = MobileUtil.getInstanceId(this.context);
	}

	public static synchronized ILoginManager getInstance(Context context,
			String appId, String clientId, String clientSecret) {
		if (instance == null) {
			instance = new RenrenLoginManager(context, appId, clientId,
					clientSecret);
		}
		return instance;
	}

	/**
	 * 对请求参数进行签名
	 */
	private String sign(HashMap<String, String> params) {
		Set<String> keys = params.keySet();
		ArrayList<String> keyList = new ArrayList<String>(keys);
		StringBuilder sb = new StringBuilder();
		int size = keyList.size();
		for (int i = 0; i < size; i++) {
			String key = keyList.get(i);
			sb.append("&" + key + "=" + params.get(key));
		}
		sb.append("&" + this.clientSecret);
		sb.deleteCharAt(0);
		return MD5.hexdigest(sb.toString());
	}

	@Override
	public void destroy() {
		this.context = null;
		pendingListener = null;
		instance = null;
	}

	@Override
	public String getThirdPartOpenId() {
		return PreferenceUtil.getThirdPartOpenId(context);
	}

	@Override
	public void getUserInfo(IResponseUIListener listener) {
		String userinfo = PreferenceUtil.getUserinfo(context);
		// Both a null and an empty cached string are reported as no content; text that is not a
		// JSON object gives the format error instead.
		if (userinfo == null || TextUtils.isEmpty(userinfo)) {
			listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
		} else {
			try {
				JSONObject data = new JSONObject(userinfo);
				listener.onSuccess(data);
			} catch (JSONException e) {
				e.printStackTrace();
				listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
			}
		}
	}

	@Override
	public void login(final Activity activity, String unionId,
			IResponseUIListener listener, boolean native_code) {
		pendingListener = listener;
		WebViewLoginActivity.startActivity(activity, clientId,
				LoginManagerFactory.ProviderType.RENREN, native_code, null);
	}

	@Override
	public void logout() {
		PassportHttpRequest req = new PassportHttpRequest(this.context,
				PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0,
				null);

		// Read before the preferences are cleared below, so the request still carries the sgid.
		String sgid = PreferenceUtil.getSgid(context);

		// A LinkedHashMap keeps insertion order, which sign depends on to build its string.
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("client_id", this.clientId);
		params.put("instance_id", this.instanceId);
		params.put("sgid", sgid);
		params.put("code", this.sign(params));
		req.setBodyParams(params);

		// 清除用户缓存信息
		UserSessionManager.getInstance(context).clearSession();
		PreferenceUtil.removeThirdPartOpenId(context);
		PreferenceUtil.removeUserinfo(context);
		PreferenceUtil.removeSgid(context);

		req.execute();
	}
}
