/*
 * Checks registration input and sends the phone verification-code and phone registration requests
 * to the passport service. A singleton keeps the client id and secret from the first getInstance
 * call. formatCheck returns -1 for valid input or one of the ERROR_ codes, which getErrorMsg turns
 * into a user-facing message. getVerifyCode and regist dispatch on the account type, and
 * registOnUI opens the registration screen instead.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.activity.RegistActivity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.Logger;

public class RegistManager {
	private static final String TAG = RegistManager.class.getSimpleName();
	private Context appContext;
	private String clientId;
	private String clientSecret;
	private static RegistManager instance = null;
	
	public static enum FormatCheckType {EMAIL,PHONE,VERIFYCODE,PASSWORD};
	/**
	 * Codes are grouped by field: the 2x codes for the account, 3x for the password and 40 for the
	 * verify code. Each one has a message in getErrorMsg, and -1 means the check passed.
	 */
	public static final int ERROR_ACC_NULL = 20;
	public static final int ERROR_ACC_LENGTH = 21;
	public static final int ERROR_ACC_START = 22;
	public static final int ERROR_ACC_CONTENT = 23;
	public static final int ERROR_PSW_NULL = 30;
	public static final int ERROR_PSW_LENGTH = 31;
	public static final int ERROR_VERIFYCODE_NULL = 40;
	public static enum AccountType{ PHONE,EMAIL}
	
	private RegistManager(Context mAppContext, String mClientId, String mClientSecret){
		appContext = mAppContext.getApplicationContext();
		clientId = mClientId;
		clientSecret = mClientSecret;
		Logger.d(TAG,"init, clientId>>"+clientId);
	}
	
	/**
	 * Arguments from calls after the first are ignored until destroy clears the instance.
	 */
	public static synchronized RegistManager getInstance(Context mAppContext, String mClientId, String mClientSecret){
		if(instance == null){
			instance = new RegistManager(mAppContext, mClientId, mClientSecret);
		}
		return instance;
	}
	
	public void destroy(){
		appContext = null;
		instance = null;
	}
	
	private int checkEmailFormat(String email){
		return -1;
	}
	
	/**
	 * Checks run in order: null gives 20, any length other than 11 gives 21, and any non-digit
	 * gives 23. For example "12345" returns 21, while "1380013800a" passes the length check and
	 * returns 23 at its last character.
	 */
	private int checkPhoneFormat(String phone){
		if(phone == null){
			return ERROR_ACC_NULL;
		}
		if(phone.length() != 11){
			return ERROR_ACC_LENGTH;
		}
		for(int i=0; i<phone.length(); i++){
			char c = phone.charAt(i);
			if(!(c >= '0' && c <= '9')){
				return ERROR_ACC_CONTENT;
			}
		}
		return -1;
	}
	
	/**
	 * The accepted length is 6 to 16 inclusive, so "abc12" (5 characters) and the empty string
	 * both return 31, while a 16-character password passes.
	 */
	private int checkPasswordFormat(String password){
		if(password == null){
			return ERROR_PSW_NULL;
		}
		if(password.length() < 6 || password.length() > 16){
			return ERROR_PSW_LENGTH;
		}
		return -1;
	}
	
	/**
	 * Only null is rejected; an empty string passes as valid.
	 */
	private int checkVerifyCodeFormat(String verify){
		if(verify == null){
			return ERROR_VERIFYCODE_NULL;
		}
		return -1;
	}
	
	/**
	 * Stays -1 if no branch assigns a code.
	 */
	public int formatCheck(FormatCheckType type, String checkStr){
		int errCode = -1;
		switch(type){
		case EMAIL:
			errCode = checkEmailFormat(checkStr);
			break;
		case PHONE:
			errCode = checkPhoneFormat(checkStr);
			break;
		case PASSWORD:
			errCode = checkPasswordFormat(checkStr);
			break;
		case VERIFYCODE:
			errCode = checkVerifyCodeFormat(checkStr);
			break;
		}
		return errCode;
	}
	
	/**
	 * Any code without a case, including -1, yields an empty string. The length and content errors
	 * share one message, since both mean the input is not an 11-digit phone number.
	 */
	public String getErrorMsg(int errCode){
		String errStr = "";
		switch(errCode){
		case ERROR_ACC_NULL:
			errStr = "账号为空";
			break;
		case ERROR_ACC_LENGTH:
			errStr = "账号不满足11位手机号码";
			break;
		case ERROR_ACC_START:
			errStr = "个性账号首字符不为小写字母";
			break;
		case ERROR_ACC_CONTENT:
			errStr = "账号不满足11位手机号码";
			break;
		case ERROR_PSW_NULL:
			errStr = "密码为空";
			break;
		case ERROR_PSW_LENGTH:
			errStr = "密码位数不满足6--16";
			break;
		case ERROR_VERIFYCODE_NULL:
			errStr = "验证码为空";
			break;
		}
		return errStr;
	}
	
	public void getVerifyCode(AccountType accountType, String account, String verifyCode, String sessionId, IResponseUIListener listener){
		switch(accountType){
		case PHONE:
			getPhoneVerifyCode(account, verifyCode, sessionId, listener);
			break;
		case EMAIL:
			getEmailVerifyCode(account, verifyCode, sessionId, listener);
			break;
		}
	}
	
	/**
	 * captcha and token are only sent when non-empty, so a first request made without an image
	 * captcha carries just client_id and mobile.
	 */
	private void getPhoneVerifyCode(String account, String verifyCode, String sessionId, IResponseUIListener listener){
		PassportHttpRequest request = new PassportHttpRequest(appContext, PassportInternalConstant.PASSPORT_URL_GETVERIFYCODE,
				11, 0, listener);
		request.addBodyParam("client_id", clientId);
		request.addBodyParam("mobile", account);
		if(!TextUtils.isEmpty(verifyCode)){
			request.addBodyParam("captcha", verifyCode);
		}
		if(!TextUtils.isEmpty(sessionId)){
			request.addBodyParam("token", sessionId);
		}
		request.execute();
	}
	
	private void getEmailVerifyCode(String account, String verifyCode, String sessionId, IResponseUIListener listener){
	}
	
	public void regist(AccountType accountType, String account, String password, String verifyCode, IResponseUIListener listener){
		switch(accountType){
		case PHONE:
			registByPhone(account, password, verifyCode, listener);
			break;
		case EMAIL:
			registByEmail(account, password, verifyCode, listener);
			break;
		}
	}
	
	/**
	 * Unlike the verify-code request, every field here is sent even when it is empty, along with a
	 * fixed "v" of "0".
	 */
	private void registByPhone(String account, String password, String verifyCode, IResponseUIListener listener){
		Logger.d(TAG,"start register from phone");
		PassportHttpRequest request = new PassportHttpRequest(appContext, PassportInternalConstant.PASSPORT_URL_WAP_REGIST,
				11, 0, listener);
		request.addBodyParam("client_id", clientId);
		request.addBodyParam("username", account);
		request.addBodyParam("password", password);
		request.addBodyParam("captcha", verifyCode);
		request.addBodyParam("v", "0");
		request.execute();
	}
	
	private void registByEmail(String account, String password, String verifyCode, IResponseUIListener listener){
	}
	
	public void registOnUI(AccountType type, Activity activity, int defaultRegistType){
		// A null activity returns silently, without an error or callback; defaultRegistType is
		// passed straight through to RegistActivity.
		if(activity == null){//不允许调用者传入一个空的activity
			return;
		}
		RegistActivity.start(activity, clientId, clientSecret,defaultRegistType);
	}
	
}
