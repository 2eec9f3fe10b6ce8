/*
 * Runs a QQ login through the Tencent SDK and exchanges the QQ token for a passport session. login
 * either opens a web login page or stores a listener in the static mQQListener and starts
 * QQAssistActivity. That listener's onComplete pulls openid, access_token and expires_in out of
 * the QQ result, and loginSgPassport posts them, signed, to the QQ auth URL. On success the
 * session, sgid, user info and login type "1" are saved to preferences, which getUserInfo, login
 * and logout read or clear later. The manager is a singleton whose Tencent handle and listeners
 * are static so the assist activity can reach them; destroy clears all of them.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.passportsdk.activity.QQAssistActivity;
import com.evrovan.passportsdk.activity.WebViewLoginActivity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginManager extends BaseLoginManager implements IOtherSettingManager {

    private static final String TAG = QQLoginManager.class.getSimpleName();

    /**
     * Keeps only the application context, so the singleton does not hold on to the activity it was
     * created from. The instance id is looked up once and reused for every request.
     */
    protected QQLoginManager(Context context, String mobileAppId, String wapAppId,
                             String clientId, String clientSecret) {
        super(clientId, clientSecret, context);
        Logger.d(TAG, "init >> mobileAppid:" + mobileAppId + " clientId:" + clientId);
        mClientId = clientId;
        mClientSecret = clientSecret;
        appContext = context.getApplicationContext();
        mInstanceId = MobileUtil.getInstanceId(appContext);
        mobileAppid = mobileAppId;
        this.wapAppId = wapAppId;
        mTencent = Tencent.createInstance(mobileAppId, appContext);
    }

    private static QQLoginManager mInstance = null;
    private Context appContext;

    private String mClientId;//sdk client id

    private String mClientSecret;//sdk client secret

    private String mobileAppid;

    private String openId;
    private String expiresIn;
    private String accessToken;
    private String mInstanceId;
    private JSONObject thirdPartyExtras;
    public static final int REQUEST_CODE = 60000;
    /**
     * These three are static so QQAssistActivity and staticGetQQListener can reach them without
     * holding the instance; each new login overwrites them.
     */
    public static Tencent mTencent;
    public static IUiListener mQQListener;
    public static IResponseUIListener mListener;
    private String wapAppId;
    private boolean ssoSupported;
    /**
     * Set by setWebLoginStatus; login only consults it when SSO login is not supported on the
     * device.
     */
    private boolean webLogin;


    /**
     * Rebuilds the manager from a Bundle written by saveInstanceState, so the four keys must
     * match. If an instance already exists, the bundle values are ignored.
     */
    public static ILoginManager getInstance(Context context, Bundle state) {
        String mAppId = state.getString("mobileAppId");
        String wapAppId = state.getString("wapAppId");
        String clientId = state.getString("clientId");
        String clientSecret = state.getString("clientSecret");
        return getInstance(context, mAppId, wapAppId, clientId, clientSecret);
    }

    /**
     * The first caller's ids decide the configuration; arguments passed on later calls are
     * discarded until destroy resets mInstance.
     */
    public synchronized static ILoginManager getInstance(Context context,
                                                         String mobileAppId, String wapAppId, String clientId, String clientSecret) {
        if (mInstance == null) {
            mInstance = new QQLoginManager(context, mobileAppId, wapAppId, clientId, clientSecret);
        }
        return mInstance;
    }

    /**
     * After this runs, mTencent is null, so getInstance must create a new manager before any
     * method that uses mTencent is called again.
     */
    @Override
    public void destroy() {
        appContext = null;
        mTencent.releaseResource();
        mTencent = null;
        mInstance = null;
        mQQListener = null;
        mListener = null;
    }

    /**
     * 回传给第三方
     */
    public IUiListener getDefaultQQListener() {
        // Passes keepAssistActivity as true because setResultAndFinish closes the assist activity
        // itself after handing it the result code and payload.
        return getQQListener(false, true, new IResponseUIListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                QQAssistActivity.setResultAndFinish(
                        PassportConstant.ERR_CODE_OK, jsonObject.toString());
            }

            @Override
            public void onFail(int err, String errMsg) {
                QQAssistActivity.setResultAndFinish(err, errMsg);
            }
        });
    }

    /**
     * keepAssistActivity decides whether the assist activity is finished before the listener is
     * called; getThirdUser is forwarded to the passport request as the "isthird" flag.
     */
    public IUiListener getQQListener(final boolean getThirdUser, final boolean keepAssistActivity,
                                     final IResponseUIListener listener) {

        return new IUiListener() {

            @Override
            public void onCancel() {
                if (!keepAssistActivity) {
                    QQAssistActivity.finishInstance();
                }
                listener.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
            }

            @Override
            public void onComplete(Object obj) {
                if (!keepAssistActivity) {
                    QQAssistActivity.finishInstance();
                }
                try {
                    if (obj != null) {
                        JSONObject resultObj = (JSONObject) obj;
                        Logger.d(TAG, "login QQ complete, result>>" + resultObj.toString());
                        // Copies the whole QQ result and then strips the three credential keys, so
                        // thirdPartyExtras ends up holding only the remaining fields, which
                        // loginSgPassport forwards as extra body parameters.
                        thirdPartyExtras = new JSONObject(resultObj.toString());
                        if (resultObj.has("openid")) {
                            openId = resultObj.getString("openid");
                            PreferenceUtil.setThirdPartOpenId(appContext, openId);
                            thirdPartyExtras.remove("openid");
                        }
                        if (resultObj.has("access_token")) {
                            accessToken = resultObj.getString("access_token");
                            thirdPartyExtras.remove("access_token");
                        }
                        if (resultObj.has("expires_in")) {
                            expiresIn = resultObj.getString("expires_in");
                            thirdPartyExtras.remove("expires_in");
                        }
                        // The fields persist across logins, so a result that lacks one key reuses
                        // the value from the previous login. The Tencent session is only set when
                        // all three values are present, but the passport exchange runs either way.
                        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(accessToken)) {
                            if (mTencent != null) {
                                mTencent.setAccessToken(accessToken, expiresIn);
                                mTencent.setOpenId(openId);
                            }
                        }
                        loginSgPassport(openId, accessToken, expiresIn, getThirdUser, listener);
                    } else {
                        listener.onFail(PassportConstant.ERR_CODE_QQ_INFO_NULL, "QQ返回信息为空");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (!keepAssistActivity) {
                    QQAssistActivity.finishInstance();
                }
                listener.onFail(uiError.errorCode, uiError.errorMessage);
            }
        };
    }

    @Override
    public void getUserInfo(IResponseUIListener listener) {
        // The session check applies only when the last login used SSO; after a web login, the user
        // info is read straight from preferences.
        if (ssoSupported && (mTencent == null || !mTencent.isSessionValid())) {
            listener.onFail(PassportConstant.ERR_CODE_USERINFO_NOT_LOGIN, "请先登录");
            return;
        }
        String infoStr = PreferenceUtil.getUserinfo(appContext);
        if (infoStr == null || TextUtils.isEmpty(infoStr)) {
            listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(infoStr);
                listener.onSuccess(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
            }
        }
    }

    @Override
    public boolean isInstalled(Activity activity) {
        // Reports the same SSO capability check that isSupportSSOLogin uses.
        return mTencent.isSupportSSOLogin(activity);
    }

    @Override
    public boolean isSupportSSOLogin(Activity activity) {
        return mTencent.isSupportSSOLogin(activity);
    }

    @Override
    public void login(Activity activity, String clientId, IResponseUIListener responseUIListener, boolean getThirdUser) {
        Logger.d(TAG, "start qq login by>>" + activity.getLocalClassName() + " getThirdUser>>" + getThirdUser);
        // A stored login type of "1" marks an earlier third-party login, so the old Tencent
        // session is logged out before a new one starts.
        if ("1".equals(PreferenceUtil.getLoginType(appContext))) {
            mTencent.logout(activity);
        }
        mListener = responseUIListener;
        ssoSupported = isSupportSSOLogin(activity);
        // The web page is used only when SSO is unavailable and web login is enabled; in every
        // other case, including no SSO with web login off, the assist activity is started.
        if (!ssoSupported && webLogin) {
            WebViewLoginActivity.startActivity(activity, mClientId,
                    LoginManagerFactory.ProviderType.QQ, getThirdUser, wapAppId);
        } else {
            // Assigned before the activity starts so that staticGetQQListener returns this
            // listener rather than the default one that returns the result to the caller.
            mQQListener = getQQListener(getThirdUser, false, responseUIListener);
            QQAssistActivity.start(activity);
        }
    }

    private void loginSgPassport(final String openId, String accessToken,
                                 String expiresIn, final boolean getThirdUser,
                                 final IResponseUIListener listener) {
        Logger.d(TAG, "start login sg passport, openId>>" + openId);
        PassportHttpRequest request = new PassportHttpRequest(appContext,
                PassportInternalConstant.PASSPORT_URL_AUTH_QQ,
                11, 0, new IResponseUIListener() {

            @Override
            public void onSuccess(JSONObject res) {
                try {
                    Logger.d(TAG, "login sg passport success, result:" + res.toString());
                    // On success the session is saved, then the sgid and raw user info are stored,
                    // and login type "1" is written; the next login call reads that value to
                    // decide whether to log out of Tencent first.
                    UserSessionManager.getInstance(appContext).saveSession(res);
                    if (res.has("sgid")) {
                        PreferenceUtil.setSgid(appContext, res.getString("sgid"));
                    }
                    String resStr = res.toString();
                    PreferenceUtil.setUserinfo(appContext, resStr);
                    PreferenceUtil.setLoginType(appContext, "1");//第三方登录成功
                    listener.onSuccess(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int err, String errMsg) {
                Logger.d(TAG, "login sg passport fail, errCode>>" + err + " errMsg>>" + errMsg);
                listener.onFail(err, errMsg);
            }
        });

        // A LinkedHashMap keeps insertion order. The "code" signature is computed over the six
        // entries present at that moment, so third_appid and the extras added afterwards are not
        // covered by it.
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        String instanceId = mInstanceId;

        params.put("access_token", accessToken);
        params.put("client_id", mClientId);
        params.put("expires_in", expiresIn);
        params.put("instance_id", instanceId);
        params.put("isthird", getThirdUser ? "1" : "0");
        params.put("openid", openId);
        params.put("code", CommonUtil.getParamsMD5(params, mClientSecret));
        params.put("third_appid", mobileAppid);

        Iterator<String> it = thirdPartyExtras.keys();
        while (it != null && it.hasNext()) {
            String key = it.next();
            // If getString fails, the key is still sent, with a null value.
            String value = null;
            try {
                value = thirdPartyExtras.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put(key, value);
        }
        request.setBodyParams(params);
        request.execute();
    }

    /**
     * The request carries no listener, and local session data is cleared before it executes, so
     * the local logout happens whatever the server answers. The sgid is read before removeSgid so
     * it can still be sent.
     */
    @Override
    public void logout() {
        Logger.d(TAG, "logout sg passport");
        PassportHttpRequest request = new PassportHttpRequest(appContext, PassportInternalConstant.PASSPORT_URL_LOGOUT,
                11, 0, null);

        String sgid = PreferenceUtil.getSgid(appContext);
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        String instanceId = mInstanceId;
        params.put("client_id", mClientId);
        params.put("instance_id", instanceId);
        params.put("sgid", sgid);
        params.put("code", CommonUtil.getParamsMD5(params, mClientSecret));
        request.setBodyParams(params);
        UserSessionManager.getInstance(appContext).clearSession();
        PreferenceUtil.removeThirdPartOpenId(appContext);
        PreferenceUtil.removeUserinfo(appContext);
        PreferenceUtil.removeSgid(appContext);
        request.execute();
        mTencent.logout(appContext);
        // Removed last, so the next login does not call Tencent logout again.
        PreferenceUtil.removeLoginType(appContext);
    }

    @Override
    public String getThirdPartOpenId() {
        return PreferenceUtil.getThirdPartOpenId(appContext);
    }

    @Override
    public void setWebLoginStatus(boolean web) {
        webLogin = web;
    }

    /**
     * Writes the four values that getInstance(Context, Bundle) reads back; nothing is written when
     * no instance exists.
     */
    public static void saveInstanceState(Bundle state) {
        if (mInstance != null) {
            state.putString("mobileAppId", mInstance.mobileAppid);
            state.putString("wapAppId", mInstance.wapAppId);
            state.putString("clientId", mInstance.mClientId);
            state.putString("clientSecret", mInstance.mClientSecret);
        }
    }

    /**
     * Pairs with setResultAndFinish: a null extra produces no callback at all. ERR_CODE_OK with
     * JSON leads to onSuccess, and unparseable JSON is reported as ERR_CODE_QQ_INFO_NULL. Any
     * other result code is passed through as the error code, with the extra as its message.
     */
    public static void onActivityResultData(int requestCode,
                                            int resultCode, Intent data, IResponseUIListener listener) {
        String resultData = QQAssistActivity.getResultExtra(resultCode, data);
        if (resultData != null) {
            if (resultCode == PassportConstant.ERR_CODE_OK) {
                JSONObject object;
                try {
                    object = new JSONObject(resultData);
                } catch (Exception e) {
                    listener.onFail(PassportConstant.ERR_CODE_QQ_INFO_NULL, "QQ返回信息为空");
                    return;
                }

                listener.onSuccess(object);
            } else {
                listener.onFail(resultCode, resultData);
            }
        }
    }

    public static LoginManagerFactory.ProviderType getProviderType() {
        return LoginManagerFactory.ProviderType.QQ;
    }

    /**
     * Prefers the listener installed by login and otherwise falls back to the default one that
     * returns the result through the assist activity; it returns null only when no manager exists.
     */
    public static IUiListener staticGetQQListener() {
        if (mQQListener != null)
            return mQQListener;
        return mInstance != null ? mInstance.getDefaultQQListener() : null;
    }
}
