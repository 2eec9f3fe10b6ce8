/*
 * Drives Weibo login through the Weibo SDK and turns the resulting OAuth token into a passport
 * session. Login stores the caller's listener and an auth callback in static fields, then launches
 * WeiboAssistActivity. When authorization completes, the callback keeps the token, stores the
 * openid and posts a signed request to the Weibo auth URL; a successful reply saves the session,
 * sgid and user info. Because these static fields are shared with the assist activity,
 * saveInstanceState and getInstance(Bundle) rebuild the instance after recreation, and
 * staticGetListener supplies a listener that finishes the assist activity when none is set.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.evrovan.passportsdk.activity.WeiboAssistActivity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLoginManager extends BaseLoginManager implements IOtherSettingManager {
    private static final String TAG = WeiboLoginManager.class.getSimpleName();
    private Context context;

    private String mobileAppId;
    private String wapAppId;
    private String redirectUrl;
    /**
     * Whether the Weibo app is treated as installed; it starts from the constructor argument and
     * is refreshed by isInstalled. getUserInfo uses it to decide whether a live token is required.
     */
    private boolean ssoAvailable;

    /**
     * Shared with the auth callback; login replaces it, and the callback reports every outcome
     * through it.
     */
    public static IResponseUIListener mListener;
    public static WeiboAuthListener mAuthListener;

    public static WeiboLoginManager mInstance;

    public static final int REQUEST_CODE = 60010;

    /**
     * Static so the SDK handler created in isInstalled can use it; it is rebuilt each time an
     * instance is constructed and cleared by destroy.
     */
    public static AuthInfo mAuthInfo;
    private Oauth2AccessToken accessToken;

    private String clientId, clientSecret, instanceId;

    public static SsoHandler mSsoHandler;

    /**
     * Filled from each completed authorization and sent only when non-empty.
     */
    private String refreshToken = "";

    /**
     * Only the first call constructs the instance; once one exists, every argument is ignored
     * until destroy clears it.
     */
    private static synchronized ILoginManager createInstance(Context context, String mobileAppId, String wapAppId, String redirectUrl, String clientId, String clientSecret, boolean isInstalled) {
        if (mInstance == null) {
            mInstance = new WeiboLoginManager(context, mobileAppId, wapAppId, redirectUrl, clientId, clientSecret, isInstalled);
        }
        return mInstance;
    }

    public static ILoginManager getInstance(Context context, String mobileAppId, String wapAppId, String redirectUrl, String clientId, String clientSecret) {
        // This path passes false for isInstalled, so ssoAvailable stays false until isInstalled
        // checks the device.
        return createInstance(context, mobileAppId, wapAppId, redirectUrl, clientId, clientSecret, false);
    }

    /**
     * Reads the keys written by saveInstanceState; renaming one side without the other restores
     * null values.
     */
    public static ILoginManager getInstance(Context context, Bundle savedInstanceState) {
        String mobileAppId = savedInstanceState.getString("mobileAppId");
        String wapAppId = savedInstanceState.getString("wapAppId");
        String redirectUrl = savedInstanceState.getString("redirectUrl");
        String clientId = savedInstanceState.getString("clientId");
        String clientSecret = savedInstanceState.getString("clientSecret");
        boolean isInstalled = savedInstanceState.getBoolean("isInstalled");
        return createInstance(context, mobileAppId, wapAppId, redirectUrl, clientId, clientSecret, isInstalled);
    }

    protected WeiboLoginManager(Context context, String mobileAppId, String wapAppId, String redirectUrl, String clientId, String clientSecret, boolean isInstalled) {
        super(clientId, clientSecret , context);
        this.context = context.getApplicationContext();
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.instanceId = MobileUtil.getInstanceId(this.context);
        this.mobileAppId = mobileAppId;
        this.ssoAvailable = isInstalled;
        // An empty redirect URL falls back to the default Weibo OAuth page, and that value is what
        // AuthInfo and saved state use.
        if (TextUtils.isEmpty(redirectUrl)) {
            this.redirectUrl = "https://api.weibo.com/oauth2/default.html";
        } else {
            this.redirectUrl = redirectUrl;
        }
        this.wapAppId = wapAppId;
        mAuthInfo = new AuthInfo(this.context, mobileAppId, this.redirectUrl
                , "allemail,direct_messages_read,direct_messages_write,friendships_groups_read,"
                + "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
                + "invitation_write");
        // Logs the redirectUrl argument as given, which may be empty even when the default was
        // chosen above.
        Logger.d(TAG, "init >> mobileAppId:" + mobileAppId + " redirectUrl:" + redirectUrl);
    }

    /**
     * getThirdUser becomes isFromJSInterface in the callback, which decides the isthird flag sent
     * to the server; isQS is false, so the callback closes the assist activity when done.
     */
    public void login(Activity activity, final String serverUrl, IResponseUIListener mListener, boolean getThirdUser) {
        Logger.d(TAG, "start login weibo, getThirdUser>>" + getThirdUser);
        WeiboLoginManager.mListener = mListener;
        mAuthListener = getWeiboListener(getThirdUser, false);
        WeiboAssistActivity.launch(activity);
    }

    public void logout() {
        clearLoginState();
        if (ssoAvailable) {
        }
    }

    public String getThirdPartOpenId() {
        return PreferenceUtil.getThirdPartOpenId(context);
    }

    /**
     * Flags the opposite way from login: isthird is sent as "0" and the assist activity is not
     * closed by the callback.
     */
    public WeiboAuthListener getDefaultWeiboListener() {
        return getWeiboListener(false, true);
    }

    /**
     * Creates the SSO handler once, from the first non-null activity, then refreshes ssoAvailable
     * from it. With no handler and a null activity, the last known value is returned.
     */
    public boolean isInstalled(Activity context) {
        if (mSsoHandler == null && context != null) {
            mSsoHandler = new SsoHandler(context, mAuthInfo);
        }
        if (mSsoHandler != null) {
            this.ssoAvailable = mSsoHandler.isWeiboAppInstalled();
        }
        return this.ssoAvailable;
    }

    /**
     * True only if the app is installed and the package "com.sina.weibo" has versionCode 3 or
     * higher; if the package lookup fails, the result stays false.
     */
    public boolean isSupportSSOLogin(Activity activity) {
        boolean ssoSupported = false;
        if (isInstalled(activity)) {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pInfo = null;
            try {
                pInfo = pm.getPackageInfo("com.sina.weibo", 0);
                if (pInfo.versionCode >= 3) {
                    ssoSupported = true;
                } else {
                    ssoSupported = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return ssoSupported;
    }

    /**
     * When SSO is available, cached info is returned only while the token saved by this instance's
     * last completed authorization is still valid; otherwise it asks the user to log in first.
     * Without SSO, the cache is read directly.
     */
    public void getUserInfo(final IResponseUIListener listener) {
        if (ssoAvailable) {
            if (accessToken != null && accessToken.isSessionValid()) {
                String userinfo = PreferenceUtil.getUserinfo(context);
                if (userinfo != null && !TextUtils.isEmpty(userinfo)) {
                    try {
                        JSONObject jsonUserinfo = new JSONObject(userinfo);
                        listener.onSuccess(jsonUserinfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
                    }
                } else {
                    listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
                }
            } else {
                listener.onFail(PassportConstant.ERR_CODE_USERINFO_NOT_LOGIN, "请先登录");
            }
        } else {
            String userinfo = PreferenceUtil.getUserinfo(context);
            if (userinfo != null && !TextUtils.isEmpty(userinfo)) {
                try {
                    JSONObject jsonUserinfo = new JSONObject(userinfo);
                    listener.onSuccess(jsonUserinfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
                }
            } else {
                listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
            }
        }
    }

    public WeiboAuthListener getWeiboListener(boolean isFromJSInterface, boolean isQS) {
        return new WeiboAuthCallback(isFromJSInterface, isQS);
    }

    /**
     * Clears every static reference, so staticGetWeiboListener returns null and the next
     * getInstance builds a new instance.
     */
    public void destroy() {
        context = null;
        mInstance = null;
        mListener = null;
        mAuthListener = null;
        mAuthInfo = null;
        mSsoHandler = null;
    }

    public void setWebLoginStatus(boolean status) {
    }

    public static LoginManagerFactory.ProviderType getProviderType() {
        return LoginManagerFactory.ProviderType.WEIBO;
    }

    /**
     * Prefers the listener set by login; if there is none, it builds a default one from the live
     * instance, and returns null when there is no instance.
     */
    public static WeiboAuthListener staticGetWeiboListener() {
        if (mAuthListener != null) {
            return mAuthListener;
        } else if (mInstance != null) {
            return mInstance.getDefaultWeiboListener();
        } else {
            return null;
        }
    }

    /**
     * A null result is ignored. An OK code must carry valid JSON, or it becomes a format error;
     * any other code is passed to onFail with the result text as the message.
     */
    public static void onActivityResultData(int resCode, Intent res, IResponseUIListener mListener) {
        String result = WeiboAssistActivity.getResultData(resCode, res);
        if (result != null) {
            if (resCode == PassportConstant.ERR_CODE_OK) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                } catch (Exception e) {
                    // 登录失败
                    mListener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "登录失败");
                    return;
                }
                mListener.onSuccess(obj);
            } else {
                mListener.onFail(resCode, result);
            }
        }
    }

    /**
     * Writes nothing when there is no instance; the keys must match those read in
     * getInstance(Bundle).
     */
    public static void saveInstanceState(Bundle outState) {
        if (mInstance != null) {
            outState.putString("mobileAppId", mInstance.mobileAppId);
            outState.putString("wapAppId", mInstance.wapAppId);
            outState.putString("redirectUrl", mInstance.redirectUrl);
            outState.putString("clientId", mInstance.clientId);
            outState.putString("clientSecret", mInstance.clientSecret);
            outState.putBoolean("isInstalled", mInstance.ssoAvailable);
        }
    }

    /**
     * Inner class so it can set the enclosing instance's token and refresh token. Each of its
     * outcomes goes to the static mListener, so that listener must be set before the SDK calls
     * back.
     */
    public class WeiboAuthCallback implements WeiboAuthListener {
        private boolean isQS;
        boolean isFromJSInterface;

        WeiboAuthCallback(boolean isFromJSInterface, boolean isQS) {
            this.isQS = isQS;
            this.isFromJSInterface = isFromJSInterface;
        }

        public void onCancel() {
            if (!isQS) {
                WeiboAssistActivity.closeAssist();
            }
            mListener.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
        }

        public void onComplete(Bundle values) {
            Logger.d(TAG, "login weibo complete");
            if (!isQS) {
                WeiboAssistActivity.closeAssist();
            }

            // The parsed token is kept on the instance so getUserInfo can later check it is still
            // valid.
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
                String token = accessToken.getToken();
                String uid = accessToken.getUid();
                // The SDK's expiry value is sent to the server as a decimal string.
                final long expiresIn = accessToken.getExpiresTime();
                refreshToken = accessToken.getRefreshToken();
                //存储一下openid
                PreferenceUtil.setThirdPartOpenId(context, uid);
                authenticateWithServer(uid, token, expiresIn + "", isFromJSInterface, mListener);

            } else {
                String code = values.getString("code");
                String message = "授权失败";
                // When authorization returns no valid token, any "code" value from the bundle is
                // appended to the error message.
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                mListener.onFail(PassportConstant.ERR_CODE_SIGN_ERROR, message);
            }
        }

        public void onWeiboException(WeiboException e) {
            Logger.e(TAG, "login weibo fail, exception>>" + e.getMessage());
            if (!isQS) {
                WeiboAssistActivity.closeAssist();
            }
            mListener.onFail(PassportConstant.ERR_CODE_AUTH_EXCEPTION, e.getMessage());
        }
    }

    /**
     * The signature covers access_token, client_id, expires_in, instance_id, isthird, openid and,
     * when present, refresh_token; third_appid is added after signing and is not covered.
     */
    private void authenticateWithServer(final String openId, final String accessToken, String expireTime, boolean isFromJSInterface, final IResponseUIListener listener) {
        Logger.d(TAG, "start login sg passport, openId>>" + openId);
        PassportHttpRequest req = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_AUTH_WEIBO, 11, 0, new IResponseUIListener() {
            public void onFail(int errorCode, String data) {
                listener.onFail(errorCode, data);
            }

            public void onSuccess(JSONObject jsonObj) {
                try {
                    UserSessionManager.getInstance(context).saveSession(jsonObj);
                    // The sgid is stored only when the reply contains one, so a reply without it
                    // keeps the previously stored value.
                    if (jsonObj.has("sgid")) {
                        PreferenceUtil.setSgid(context, jsonObj.getString("sgid"));
                    }
                    //存储一下用户信息
                    String userinfo = jsonObj.toString();
                    PreferenceUtil.setUserinfo(context, userinfo);
                    listener.onSuccess(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "登录失败");
                }
            }
        });
        LinkedHashMap<String, String> bodyParam = new LinkedHashMap<String, String>();
        String instanceId = this.instanceId;
        bodyParam.put("access_token", accessToken);
        bodyParam.put("client_id", clientId);
        bodyParam.put("expires_in", expireTime);
        bodyParam.put("instance_id", instanceId);
        bodyParam.put("isthird", isFromJSInterface ? "1" : "0");
        bodyParam.put("openid", openId);
        if (!TextUtils.isEmpty(refreshToken)) {
            bodyParam.put("refresh_token", refreshToken);
        }
        String code = CommonUtil.getParamsMD5(bodyParam, clientSecret);
        bodyParam.put("code", code);
        bodyParam.put("third_appid", mobileAppId);
        req.setBodyParams(bodyParam);
        req.execute();
    }

    /**
     * The sgid is captured into the request before removeSgid runs, so clearing right after
     * execute does not change what is sent; the null callback means the reply is ignored.
     */
    private void clearLoginState() {
        Logger.d(TAG, "logout sg passport");
        PassportHttpRequest req = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0, null);
        String code, sgid;
        sgid = PreferenceUtil.getSgid(context);
        LinkedHashMap<String, String> bodyParam = new LinkedHashMap<String, String>();
        String instanceId = this.instanceId;
        bodyParam.put("client_id", clientId);
        bodyParam.put("instance_id", instanceId);
        bodyParam.put("sgid", sgid);
        code = CommonUtil.getParamsMD5(bodyParam, clientSecret);
        bodyParam.put("code", code);
        req.setBodyParams(bodyParam);
        req.execute();
        //清除本地session
        UserSessionManager.getInstance(context).clearSession();
        //清除第三方openid
        PreferenceUtil.removeThirdPartOpenId(context);
        //清除个人资料
        PreferenceUtil.removeUserinfo(context);
        //清除sgid
        PreferenceUtil.removeSgid(context);
    }

    /**
     * Turns passport results into assist activity results: success passes OK with the JSON text,
     * which onActivityResultData parses back into an object.
     */
    private IResponseUIListener createAssistListener() {
        return new IResponseUIListener() {
            public void onFail(int errorCode, String data) {
                WeiboAssistActivity.finishWithResult(errorCode, data);
            }

            public void onSuccess(JSONObject jsonObj) {
                WeiboAssistActivity.finishWithResult(PassportConstant.ERR_CODE_OK, jsonObj.toString());
            }
        };
    }

    /**
     * Installs the assist listener only when no listener is set, so a listener from login is never
     * replaced; with no instance it does nothing.
     */
    public static void staticGetListener() {
        if (mInstance != null) {
            if (mInstance.mListener == null) {
                mInstance.mListener = mInstance.createAssistListener();
            }
        }
    }

}
