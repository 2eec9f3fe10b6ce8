/*
 * Stores upload settings and the URLs of the passport endpoints in the preferences file named
 * pp_uploadConfig, through the SharedPrefsUtil helpers. One lazily created instance serves every
 * caller and keeps only the application context. String values are written with putStringToPrefs
 * and booleans with putBooleanToFile, and reads go through getStringFromFile with a fallback. Each
 * endpoint getter passes a default URL built from a PassportInternalConstant base plus a fixed
 * path, so the default stays in use until the matching setter saves a replacement.
 */
package com.evrovan.passportsdk.prefs;

import android.content.Context;

import com.evrovan.passportsdk.PassportInternalConstant;

public class UploadConfigPrefs {
	
	private static UploadConfigPrefs instance;
	private Context context;
	
	private UploadConfigPrefs(Context context){
		// The application context is kept instead of the caller's, so the long-lived singleton
		// does not hold on to an Activity or Service.
		this.context = context.getApplicationContext();
	}
	
	/**
	 * The first call creates the instance, and later calls return that same object, so any context
	 * they pass is ignored.
	 */
	public static UploadConfigPrefs getInstance(Context context){
		if(instance==null){
			instance = new UploadConfigPrefs(context);
		}
		return instance;
	}
	
	/**
	 * Limits and timings are stored as the strings given, and nothing here parses or range-checks
	 * them.
	 */
	public void setLimitMobile(String limitMobile) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"limit_mobile",
				limitMobile);
	}
	
	/**
	 * Boolean switches go through putBooleanToFile into the same pp_uploadConfig file as the
	 * strings, and only their setters are defined in this class.
	 */
	public void setExceptionEnable(boolean exceptionEnable) {
		SharedPrefsUtil.putBooleanToFile(context, "pp_uploadConfig", 
				"exception_enable",
				exceptionEnable);
	}
	
	/**
	 * Passes "0" as the fallback, so a run that has never saved a configuration time gets "0"
	 * back.
	 */
	public String getConfigTime() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"config_time",
				"0");
	}
	/**
	 * Overwrites the value that getConfigTime reads, storing the string as given with no format
	 * check.
	 */
	public void setConfigTime(String configLastTime) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"config_time",
				configLastTime);
	}
	
	public void setLimitWifi(String limitWifi) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"limit_wifi",
				limitWifi);
	}
	
	public void setNetflowEnable(boolean netflowEnable) {
		SharedPrefsUtil.putBooleanToFile(context, "pp_uploadConfig", 
				"netflow_enable",
				netflowEnable);
	}
	
	/**
	 * The retry count comes back as a string with "5" as the fallback, so a caller that needs a
	 * number must parse it; for example, Integer.parseInt("5") gives 5 retries before anything has
	 * been stored.
	 */
	public String getHttpRetryTimes() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"http_retryTimes",
				"5");
	}
	public void setHttpRetryTimes(String httpRetryTimes) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"http_retryTimes",
				httpRetryTimes);
	}
	
	public void setErrorlogEnable(boolean logEnable) {
		SharedPrefsUtil.putBooleanToFile(context, "pp_uploadConfig", 
				"errorlog_enable",
				logEnable);
	}
	
	public void setHttpTimeOut(String httpTimeOut) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"http_timeOut",
				httpTimeOut);
	}
	
	public void setResponseEnable(boolean responseEnable) {
		SharedPrefsUtil.putBooleanToFile(context, "pp_uploadConfig", 
				"response_enable",
				responseEnable);
	}
	
	public void setTimeGapM(String timeGapM) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"timeGap_m",
				timeGapM);
	}
	
	public void setCommlogEnable(boolean commlogEnable) {
		SharedPrefsUtil.putBooleanToFile(context, "pp_uploadConfig", 
				"commlog_enable",
				commlogEnable);
	}
	
	public void setProductEnable(boolean productEnable) {
		SharedPrefsUtil.putBooleanToFile(context, "pp_uploadConfig", 
				"product_enable",
				productEnable);
	}

	/**
	 * Each interface getter falls back to a base constant plus a fixed path, and a value saved by
	 * its setter takes the place of that default. With nothing stored, this one returns
	 * HTTP_PASSPORT_BASE_URL followed by wap/login.
	 */
	public String getInterfacePpLogin() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_pp_login",
				PassportInternalConstant.HTTP_PASSPORT_BASE_URL+"wap/login");
	}
	public void setInterfacePpLogin(String interfacePpLogin) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_pp_login",
				interfacePpLogin);
	}
	
	public String getInterfacePpVerifyCode() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_pp_verifyCode",
				PassportInternalConstant.HTTP_PASSPORT_BASE_URL+"web/sendsms");
	}
	public void setInterfacePpVerifyCode(String interfacePpVerifyCode) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_pp_verifyCode",
				interfacePpVerifyCode);
	}
	
	public String getInterfacePpLoginCode() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_pp_loginCode",
				PassportInternalConstant.HTTP_PASSPORT_BASE_URL+"captcha");
	}
	public void setInterfacePpLoginCode(String interfacePpLoginCode) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_pp_loginCode",
				interfacePpLoginCode);
	}	
	
	public String getInterfacePpFindPsw() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_pp_findPsw",
				PassportInternalConstant.HTTP_PASSPORT_BASE_URL+"wap/findpwd");
	}
	public void setInterfacePpFindPsw(String interfacePpFindPsw) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_pp_findPsw",
				interfacePpFindPsw);
	}
	
	public String getInterfacePpGetuserinfo() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_pp_getuserinfo",
				PassportInternalConstant.HTTP_PASSPORT_BASE_URL+"mapp/userinfo/getuserinfo");
	}
	public void setInterfacePpGetuserinfo(String interfacePpGetuserinfo) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_pp_getuserinfo",
				interfacePpGetuserinfo);
	}
	
	public String getInterfacePpRegist() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_pp_regist",
				PassportInternalConstant.HTTP_PASSPORT_BASE_URL+"wap/reguser");
	}
	public void setInterfacePpRegist(String interfacePpRegist) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_pp_regist",
				interfacePpRegist);
	}
	
	/**
	 * Third-party login and the SSO entries below default to HTTPS_PASSPORT_BASE_URL, unlike the
	 * login, register and other account paths above, which use HTTP_PASSPORT_BASE_URL.
	 */
	public String getInterfacePpThirdLogin() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_pp_third_login",
				PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"connect/login");
	}
	public void setInterfacePpThirdLogin(String interfacePpThirdLogin) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_pp_third_login",
				interfacePpThirdLogin);
	}
	
	public String getInterfaceLogout() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_logout",
				PassportInternalConstant.HTTP_PASSPORT_BASE_URL+"mapp/logout");
	}
	public void setInterfaceLogout(String interfaceLogout) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_logout",
				interfaceLogout);
	}
	
	public String getInterfaceReport() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_report",
				PassportInternalConstant.HTTP_PASSPORT_BASE_URL+"mapp/stat/report");
	}
	public void setInterfaceReport(String interfaceReport) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_report",
				interfaceReport);
	}
	
	public String getInterfaceSsoQq() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_sso_qq",
				PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"connect/sso/afterauth/qq");
	}
	public void setInterfaceSsoQq(String interfaceSsoQq) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_sso_qq",
				interfaceSsoQq);
	}
	
	public String getInterfaceSsoWeibo() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_sso_weibo",
				PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"connect/sso/afterauth/sina");
	}
	public void setInterfaceSsoWeibo(String interfaceSsoWeibo) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_sso_weibo",
				interfaceSsoWeibo);
	}
	
	public String getInterfaceSsoWx() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_sso_wx",
				PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"connect/sso/afterauth/weixin");
	}
	public void setInterfaceSsoWx(String interfaceSsoWx) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_sso_wx",
				interfaceSsoWx);
	}
	
	/**
	 * The default ends at afterauth/ with no provider segment, whereas the qq, sina and weixin
	 * getters above each add one.
	 */
	public String getInterfaceSsoOther() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_sso_other",
				PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"connect/sso/afterauth/");
	}
	public void setInterfaceSsoOther(String interfaceSsoOther) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_sso_other",
				interfaceSsoOther);
	}
	
	public String getInterfaceSsoCheckApp() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_sso_checkApp",
				PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"mapp/sso/checkapp");
	}
	public void setInterfaceSsoCheckApp(String interfaceSsoCheckApp) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_sso_checkApp",
				interfaceSsoCheckApp);
	}
	
	public String getInterfaceSsoSwapSgid() {
		return SharedPrefsUtil.getStringFromFile(context, "pp_uploadConfig", 
				"interface_sso_swapSgid",
				PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"mapp/sso/swapsgid");
	}
	public void setInterfaceSsoSwapSgid(String interfaceSsoSwapSgid) {
		SharedPrefsUtil.putStringToPrefs(context, "pp_uploadConfig", 
				"interface_sso_swapSgid",
				interfaceSsoSwapSgid);
	}
}
