/*
 * A lazily created singleton that, when built, sets the logger's debug mode from manifest
 * meta-data and fetches a remote configuration when the stored one is stale, saving its values in
 * UploadConfigPrefs. Callers then ask it for a provider-specific ILoginManager or an SSOManager;
 * both paths check the client credentials and record the UserEntity in a static field. A static
 * helper routes activity results by request code, and setOnline switches the environment flag and
 * repeats the fetch.
 */
package com.evrovan.passportsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.passportsdk.entity.BaseExtraEntity;
import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.prefs.UploadConfigPrefs;
import com.evrovan.passportsdk.util.MD5;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.plus.SogouPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class LoginManagerFactory {
	/**
	 * Holds the entity most recently passed to createLoginManager or createSSOManager; null until
	 * one of them runs.
	 */
	public static UserEntity userEntity;
	/**
	 * One day in milliseconds, 86,400,000, the maximum age of the stored configuration.
	 */
	public static final int ONE_DAY = 1000 * 60 * 60 * 24;

	public enum ProviderType {
		QQ(),
		WEIBO(), SOGOU(), SOGOUWEB(), RENREN(), BAIDU(), WECHAT(), HUAWEI(), SSO(), MI();
	}

	private Context appContext;

	private static LoginManagerFactory instance;

	private LoginManagerFactory(Context context) {
		// Only the application context is kept, and log mode is set before the config fetch
		// starts.
		this.appContext = context.getApplicationContext();
		initLogMode();
		fetchConfig();
	}
	
	/**
	 * 计算sign
	 */
	private String computeSignature(HashMap<String, String> headers) {
		// The signature is the MD5 hex digest of all values joined in the map's iteration order,
		// keys left out; with a LinkedHashMap that is insertion order, so udid "u", client_id "c",
		// server_secret "s" and ct "9" hash the string "ucs9".
		Set<String> keys = headers.keySet();
		ArrayList<String> list = new ArrayList(keys);
		StringBuilder strBuilder = new StringBuilder();
		for (int i = 0, size = list.size(); i < size; i++) {
			strBuilder.append(headers.get(list.get(i)));
		}
		return MD5.hexdigest(strBuilder.toString());
	}

	/**
	 * 动态配置
	 */
	private void fetchConfig() {
		PassportInternalConstant.refConfigUrl(this.appContext);
		// A fetch runs when the offline environment is selected, in debug, or when the stored
		// fetch time is more than ONE_DAY old; a time saved at 1,000 is stale once the clock
		// passes 86,401,000.
		if (!PassportInternalConstant.PUBLIC_ONLINE
				|| PassportInternalConstant.DEBUG
				|| (Long.parseLong(UploadConfigPrefs.getInstance(this.appContext).getConfigTime()) + ONE_DAY < System
						.currentTimeMillis())) {
			PassportHttpRequest request = new PassportHttpRequest(
					this.appContext,
					PassportInternalConstant.PASSPORT_URL_DYNASTIC_CONFIG, 11, 0,
					new IResponseUIListener() {

						@Override
						public void onSuccess(JSONObject response) {
							// A null or empty body goes to onFail, which does nothing, so the
							// stored config and its timestamp stay as they were and a later fetch
							// tries again.
							if (null == response
									|| TextUtils.isEmpty(response.toString())) {
								onFail(0, "");
								return;
							}
							saveConfig(appContext, response);
							// The timestamp is written only after the config is saved, and
							// refConfigUrl runs again so it sees the newly stored values.
							UploadConfigPrefs.getInstance(appContext)
									.setConfigTime(
											"" + System.currentTimeMillis());// 保存上一次加载配置文件的时间
							PassportInternalConstant
									.refConfigUrl(LoginManagerFactory.this.appContext);
						}

						@Override
						public void onFail(int errcode, String msg) {

						}
					});
			// A LinkedHashMap fixes the parameter order that computeSignature depends on; code is
			// added last, so it covers the four earlier values but not itself.
			HashMap<String, String> ps = new LinkedHashMap<String, String>();
			ps.put("udid", MobileUtil.getInstanceId(appContext));
			ps.put("client_id", "YOUR_CLIENT_ID");
			ps.put("server_secret",
					"YOUR_SERVER_SECRET");
			ps.put("ct", String.valueOf(System.currentTimeMillis()));
			ps.put("code", computeSignature(ps));
			request.setBodyParams(ps);
			request.execute();
		}

	}

	private void saveConfig(Context context, JSONObject config) {
		// Missing keys fall back to defaults: empty URLs, 1024 and 100 for the report sizes, 120
		// for the report gap, 3 retries, 10 for the read timeout, and false for each logging
		// switch; numbers are stored as strings.
		if (context == null || config == null)
			return;
		UploadConfigPrefs prefs = UploadConfigPrefs.getInstance(context);
		prefs.setInterfaceSsoOther(config.optString("connectSSOLoginUrl", ""));
		prefs
				.setInterfacePpThirdLogin(config.optString("connectWapLoginUrl",
						""));
		prefs.setInterfaceReport(config.optString("statReportUrl", ""));
		prefs.setLimitWifi(String.valueOf(config.optInt("statReportSizeWifi",
				1024)));
		prefs.setLimitMobile(String.valueOf(config.optInt(
				"statReportSizeMobile", 100)));
		prefs.setTimeGapM(String.valueOf(config.optInt("statReportTimeSpace",
				120)));
		prefs.setHttpRetryTimes(String.valueOf(config
				.optInt("httpRetryTimes", 3)));
		prefs.setHttpTimeOut(String
				.valueOf(config.optInt("httpReadTimeout", 10)));
		prefs.setInterfaceSsoCheckApp(config.optString("ssoCheckAppUrl", ""));
		prefs.setInterfaceSsoSwapSgid(config.optString("ssoSwapSgidUrl", ""));
		prefs.setInterfaceSsoWeibo(config.optString("sinaSSOLoginUrl", ""));
		prefs.setInterfaceSsoQq(config.optString("qqSSOLoginUrl", ""));
		prefs.setInterfaceSsoWx(config.optString("wxSSOLoginUrl", ""));
		prefs.setInterfacePpVerifyCode(config.optString("getSmsCodeUrl", ""));
		prefs.setInterfacePpLoginCode(config
				.optString("getloginCaptchaUrl", ""));
		prefs.setInterfaceLogout(config.optString("logoutUrl", ""));
		prefs.setInterfacePpRegist(config.optString("registUrl", ""));
		prefs.setInterfacePpFindPsw(config.optString("findPswUrl", ""));
		prefs.setInterfacePpLogin(config.optString("wapLoginUrl", ""));
		prefs.setInterfacePpGetuserinfo(config.optString("getUserInfoUrl", ""));
		prefs.setCommlogEnable(config.optBoolean("isDebugLog", false));
		prefs.setExceptionEnable(config.optBoolean("isExceptionLog", false));
		prefs.setErrorlogEnable(config.optBoolean("isErrorLog", false));
		prefs.setNetflowEnable(config.optBoolean("isNetFlowStatistics", false));
		prefs.setResponseEnable(config
				.optBoolean("isInterfaceStatistics", false));
		prefs.setProductEnable(config.optBoolean("isProductStatistics", false));
	}

	/**
	 * Synchronized so concurrent first calls create a single instance; the context matters only on
	 * the first call, and SogouPlus must be initialized before any call or a RuntimeException is
	 * thrown.
	 */
	public synchronized static LoginManagerFactory getInstance(Context context) {
		if (!SogouPlus.isInitialized()) {
			throw new RuntimeException("passport sdk not initialized yet");
		}
		if (instance == null) {
			instance = new LoginManagerFactory(context);
		}
		return instance;
	}

	public static String getUserId(Context context) {
		UserSessionManager sessionManager = UserSessionManager
				.getInstance(context);
		return sessionManager.getUserEntity().getUserId();
	}

	/**
	 * 将QQ或微博登录的Activity结果交给对应的LoginManager处理
	 */
	public static void onActivityResultData(int requestCode, int resultCode,
			Intent data, IResponseUIListener listener) {
		// Request code 60000 goes to QQLoginManager along with the code itself, 60010 to
		// WeiboLoginManager without it; any other code is ignored.
		if (requestCode == 60000) {
			QQLoginManager.onActivityResultData(requestCode, resultCode, data,
					listener);
		} else if (requestCode == 60010) {
			WeiboLoginManager.onActivityResultData(resultCode, data, listener);
		}
	}

	public ILoginManager createLoginManager(Context context,
			UserEntity userEntity, ProviderType type) {
		ILoginManager ret = null;
		// Both credentials must be non-empty, or a RuntimeException is thrown before the static
		// userEntity is replaced.
		if (userEntity == null || TextUtils.isEmpty(userEntity.getClientId())
				|| TextUtils.isEmpty(userEntity.getClientSecret())) {
			throw new RuntimeException("clientId, clientSecret不能为空!");
		}
		LoginManagerFactory.userEntity = userEntity;
		String clientId = userEntity.getClientId();
		String clientSecret = userEntity.getClientSecret();
		// Each provider manager is built from the factory's application context; a type with no
		// branch here, such as SSO, returns null.
		if (type == ProviderType.SOGOU) {
			ret = UiLoginManager.getInstance(appContext, clientId, clientSecret);
		} else if (type == ProviderType.QQ) {
			ret = QQLoginManager.getInstance(appContext,
					userEntity.getQqMobileAppId(),
					userEntity.getQqWapAppId(), clientId, clientSecret);
		} else if (type == ProviderType.WEIBO) {
			ret = WeiboLoginManager.getInstance(appContext,
					userEntity.getWeiboMobileAppId(),
					userEntity.getWeiboWapAppId(),
					userEntity.getWeiboRedirectUrl(), clientId, clientSecret);
		} else if (type == ProviderType.RENREN) {
			ret = RenrenLoginManager.getInstance(appContext, null, clientId,
					clientSecret);
		} else if (type == ProviderType.BAIDU) {
			ret = BaiduLoginManager.getInstance(appContext, null, clientId,
					clientSecret);
		} else if (type == ProviderType.WECHAT) {
			ret = WeiXinLoginManager.getInstance(appContext,
					userEntity.getWeChatMobileAppId(),
					userEntity.getWeChatWapAppId(), clientId, clientSecret);
		} else if (type == ProviderType.HUAWEI) {
			BaseExtraEntity entity = userEntity.getExtraEntity();
			// HUAWEI alone needs an extra entity with uid, access token and mobile app id, and
			// takes its app id from that entity rather than from userEntity.
			if (entity == null || TextUtils.isEmpty(entity.getUid())
					|| TextUtils.isEmpty(entity.getAccessToken())
					|| TextUtils.isEmpty(entity.getMobileAppId())) {
				throw new RuntimeException("BaseExtraEntity设置错误!");
			}
			ret = HuaweiLoginManager.getInstance(appContext,
					entity.getMobileAppId(), clientId, clientSecret, entity);
		} else if (type == ProviderType.MI) {
			ret = MILoginManager.getInstance(appContext,
					userEntity.getMiMobileAppId(),
					userEntity.getMiMobileSecret(),
					userEntity.getMiRedirectUrl(), clientId, clientSecret);
		} else if (type == ProviderType.SOGOUWEB) {
			ret = SgWebLoginManager.getInstance(appContext, clientId,
					clientSecret);
		}
		return ret;
	}

	public SSOManager createSSOManager(Context context, UserEntity userEntity,
			ProviderType type) {
		// Same credential check and static update as createLoginManager, then an SSOManager built
		// from the client id and secret.
		if (userEntity == null || TextUtils.isEmpty(userEntity.getClientId())
				|| TextUtils.isEmpty(userEntity.getClientSecret())) {
			throw new RuntimeException("clientId, clientSecret不能为空!");
		}
		LoginManagerFactory.userEntity = userEntity;
		String clientId = userEntity.getClientId();
		String clientSecret = userEntity.getClientSecret();
		return SSOManager.getInstance(appContext, clientId, clientSecret);
	}

	/**
	 * 根据meta-data中的debug开关设置日志模式
	 */
	
	@TargetApi(Build.VERSION_CODES.DONUT)
	public void initLogMode() {
		// Meta-data is null when the manifest declares none, which leaves the logger mode
		// unchanged; a bundle without a debug key yields false.
		ApplicationInfo info = appContext.getApplicationInfo();
		Bundle metaData = info.metaData;
		if (metaData != null) {
			boolean debug = metaData.getBoolean("debug");
			Logger.setDebugMode(debug);
		}
	}

	/**
	 * 设置是否使用线上环境，并重新拉取配置
	 */
	public void setOnline(boolean isPublicOpen) {
		// The flag is static, so it applies to every reader of PassportInternalConstant; passing
		// false always triggers a fetch, because the offline check alone satisfies the fetch
		// condition.
		PassportInternalConstant.PUBLIC_ONLINE = isPublicOpen;
		fetchConfig();
	}
}
