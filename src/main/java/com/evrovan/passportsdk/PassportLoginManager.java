/*
 * Drives account login against the passport HTTP endpoints: login posts an MD5-hashed password
 * with a captcha token, requestLoginCode downloads the captcha image for a token, and logout posts
 * a signed request while wiping the cached session. One process-wide instance holds the client
 * credentials, a device instance id and a default token. When callers pass no token, both
 * requestLoginCode and login fall back to that same default, so the captcha image and the later
 * login share one token.
 */
package com.evrovan.passportsdk;

import android.content.Context;

import com.evrovan.passportsdk.http.BitmapDownloadTask;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.http.ResponseListener;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.MD5;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

import java.util.LinkedHashMap;

/**
 * 通行证帐号登录
 * 
 */
public class PassportLoginManager {
	private static final String TAG = "PassportLoginManager";
	/**
	 * Created once by getInstance; the context and credentials passed on later calls are ignored,
	 * so the first caller's clientId and clientSecret stay in use.
	 */
	private static PassportLoginManager instance;
	private Context context;
	private String clientId;
	private String clientSecret;
	private String token;
	private String instanceId;

	private PassportLoginManager(Context context, String clientId,
			String clientSecret) {
		this.context = context.getApplicationContext();
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		// Default captcha token, the hex MD5 of the construction time in milliseconds; it stays
		// fixed for the life of the instance.
		this.token = MD5.hexdigest(System.currentTimeMillis() + "");
		this.instanceId = MobileUtil.getInstanceId(this.context);
		Logger.d(TAG, "init, clientid>>" + clientId);
	}

	public static synchronized PassportLoginManager getInstance(Context context,
			String clientId, String clientSecret) {
		if (instance == null) {
			instance = new PassportLoginManager(context, clientId, clientSecret);
		}
		return instance;
	}

	/**
	 * 发起登出请求
	 */
	public void logout() {
		Logger.d(TAG, "start logout sg passport");
		PassportHttpRequest req = new PassportHttpRequest(this.context,
				PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0,
				null);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("client_id", this.clientId);
		params.put("instance_id", this.instanceId);

		// The sgid is read before the preferences are cleared below, so the request still carries
		// it even though execute runs after the cleanup.
		String sgid = PreferenceUtil.getSgid(context);
		params.put("sgid", sgid);
		// The signature covers only the three entries already in the map, which is why it is
		// computed after they are put and before code itself is added.
		params.put("code", CommonUtil.getParamsMD5(params,
				this.clientSecret));
		req.setBodyParams(params);

		// 清除用户缓存信息

		UserSessionManager.getInstance(context).clearSession();
		PreferenceUtil.removeUserinfo(context);
		PreferenceUtil.removeSgid(context);

		req.execute();
	}

	/**
	 * 下载登录验证码
	 */
	public void requestLoginCode(String token, ResponseListener listener) {
		// A null token selects the default token, the same one login uses when its checkid is
		// null.
		if (token == null) {
			token = this.token;
		}

		BitmapDownloadTask task = new BitmapDownloadTask(
				PassportInternalConstant.PASSPORT_URL_GETLOGINCODE + "?token=" + token, listener,
				"下载验证码失败!");

		task.start(Integer.valueOf(0));
	}

	/**
	 * 使用用户名和密码登录
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param checkcode
	 *            验证码，可为空
	 * @param checkid
	 *            验证码对应的token，为空时使用默认token
	 * @param listener
	 */
	public void login(String username, String password, String checkcode,
			String checkid, IResponseUIListener listener) {
		Logger.d(TAG, "start login sg passport");

		PassportHttpRequest req = new PassportHttpRequest(context,
				PassportInternalConstant.PASSPORT_URL_WAP_LOGIN, 11,
				0, listener);
		req.addBodyParam("client_id", this.clientId);
		req.addBodyParam("username", username);
		// password must not be null, since toString is called on it; only its hex MD5 is sent.
		req.addBodyParam("password",
				MD5.hexdigest(password.toString()));
		req.addBodyParam("ru", "http://www.portal.example");
		req.addBodyParam("v", 0 + "");
		// A null checkid selects the default token from construction, matching a captcha fetched
		// by requestLoginCode with a null token.
		if (checkid == null) {
			req.addBodyParam("token", this.token + "");
		} else {
			req.addBodyParam("token", checkid + "");
		}

		// The captcha field is left out entirely when no code is given.
		if (checkcode != null) {
			req.addBodyParam("captcha", checkcode + "");
		}

		req.execute();
	}

}
