/*
 * Signs a user in through the Xiaomi OAuth library and then against the passport server, keeping
 * one shared instance. login stores the caller's activity, listener and third-party flag in
 * fields, then AuthCodeTask obtains an authorization code off the main thread. On success
 * onPostExecute calls requestAccessToken, which exchanges the code for tokens and hands them to
 * loginWithOpenId. That step posts the tokens to the passport server and caches the returned
 * session, sgid and JSON user info, which getUserInfo reads back and logout clears. Each stage
 * reads fields set by the one before it, so the steps only work in this order, and failures from
 * every stage go to onFail.
 */
package com.evrovan.passportsdk;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.upd.alex.httprequest.task.HttpRequestTask;
import com.evrovan.upd.alex.httprequest.task.HttpResponseCallback;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MILoginManager extends BaseLoginManager implements IOtherSettingManager {

    private static final String TAG = MILoginManager.class.getSimpleName();
    private Context mContext;
    private static MILoginManager ins = null;
    /**
     * Listener of the current login; each login call replaces it and destroy clears it, so results
     * arriving after destroy are dropped by the null checks in onFail and onSuccess.
     */
    private IResponseUIListener mListener;
    private String mOpenId;
    /**
     * Set by AuthCodeTask when authorization succeeds and read by requestAccessToken.
     */
    private String mAuthCode;
    private String mAccessToken;
    /**
     * Filled from the token response; loginWithOpenId reads it from this field rather than from a
     * parameter, so it has to be set before that call.
     */
    private String mRefreshToken;
    private String mExpiresIn;
    private String mAppSecret;
    private String mRedirectUrl;
    private Activity mActivity;
    private String mMobileAppId;
    private String mInstanceId;
    private String mClientId;
    private String mSignKey;
    private boolean mIsThirdParty;
    private boolean mWebLoginStatus = true;

    protected MILoginManager(Context context, String mobileAppId, String appSecret, String redirectUrl, String clientId, String signKey) {
        super(clientId, signKey, context);
        this.mClientId = clientId;
        this.mSignKey = signKey;

        // Only the application context is kept, so the manager does not hold on to the Context
        // passed in; every later call uses this one.
        this.mContext = context.getApplicationContext();
        this.mInstanceId = MobileUtil.getInstanceId(this.mContext);
        this.mAppSecret = appSecret;
        // A null or empty redirectUrl falls back to the default constant; both the authorization
        // request in AuthCodeTask and the token exchange read this field.
        if(TextUtils.isEmpty(redirectUrl)) {
            this.mRedirectUrl = PassportConstant.REDIRECT_URL_FOR_MI;
        }else {
            this.mRedirectUrl = redirectUrl;
        }
        
        this.mMobileAppId = mobileAppId;

        Logger.d(TAG , "init, mobileAppId>>" + mobileAppId + ",mRedirectUrl>>" + mRedirectUrl);

    }

    /**
     * Synchronized lazy singleton: only the first call's arguments build the instance, and later
     * arguments are ignored until destroy resets ins to null. For example, a second call with a
     * different appSecret still returns the manager built with the first one.
     */
    public static synchronized ILoginManager getInstance(Context context, String mobileAppId, String appSecret,String redirectUrl,String clientId, String signKey) {
        if(ins == null) {
            ins = new MILoginManager(context, mobileAppId, appSecret, redirectUrl, clientId, signKey);
        }
        return ins;
    }

    public static LoginManagerFactory.ProviderType getProviderType() {
        return LoginManagerFactory.ProviderType.MI;
    }

    @Override
    public boolean isSupportSSOLogin(Activity activity) {
        return true;
    }

    @Override
    public void login(Activity activity, String userAccount, IResponseUIListener listener, boolean isThirdParty) {
        this.mListener = listener;
        this.mIsThirdParty = isThirdParty;
        this.mActivity = activity;
        new AuthCodeTask().execute();
    }

    @Override
    public void setWebLoginStatus(boolean webLoginStatus) {
        this.mWebLoginStatus = webLoginStatus;
        return;
    }

    @Override
    public boolean isInstalled(Activity activity) {
        return false;
    }

    @Override
    public void destroy() {
        this.mContext = null;
        this.mListener = null;
        ins=null;
    }

    @Override
    public void getUserInfo(IResponseUIListener listener) {
        String userinfo = PreferenceUtil.getUserinfo(mContext);
        if(userinfo==null||TextUtils.isEmpty(userinfo)){
            listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT
                    ,"没有用户信息");
            return;
        }
        try {
            JSONObject jsonUserinfo = new JSONObject(userinfo);
            listener.onSuccess(jsonUserinfo);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT
                    ,"用户信息格式不正确");
        }
    }

    public void onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener listener) {
        return;
    }

    /**
     * Delivers failures on the main thread, since callers include AuthCodeTask's background thread
     * and the HTTP callback. mListener is read again inside run because destroy may null it
     * between posting and running.
     */
    public void onFail(final int code,final String msg) {
        if(mListener!=null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    IResponseUIListener listener = mListener;
                    if(listener!=null){
                        listener.onFail(code, msg);
                    }
                }
            });
        }
    }

    /**
     * Unlike onFail, this calls the listener directly on the current thread.
     */
    public void onSuccess(JSONObject json) {
        if(mListener!=null){
            mListener.onSuccess(json);
        }
    }

    @Override
    public void logout() {
        PassportHttpRequest request = new PassportHttpRequest(
                mContext,
                PassportInternalConstant.PASSPORT_URL_LOGOUT,
                11,
                0,
                null
        );
        // The sgid is read here, before removeSgid below, so the logout request still carries it
        // even though local state is cleared before the request runs.
        String sgid = PreferenceUtil.getSgid(mContext);
        // Keys go in alphabetical order into an insertion-ordered map, and code is the
        // getParamsMD5 value over the client_id, instance_id and sgid entries put before it.
        HashMap<String,String> params = new LinkedHashMap<>();

        String instanceId = mInstanceId;

        params.put("client_id", mClientId);
        params.put("instance_id", instanceId);
        params.put(PassportConstant.SGID, sgid);
        params.put("code", CommonUtil.getParamsMD5(params, mSignKey));

        request.setBodyParams(params);
        // Local session, open id, user info and sgid are removed before the request executes; the
        // login type is removed only after it.
        UserSessionManager.getInstance(mContext).clearSession();
        PreferenceUtil.removeThirdPartOpenId(mContext);
        PreferenceUtil.removeUserinfo(mContext);
        PreferenceUtil.removeSgid(mContext);
        request.execute();

        PreferenceUtil.removeLoginType(mContext);
    }

    /**
     * Posts the Xiaomi tokens to the passport auth endpoint; on success it saves the session,
     * stores sgid when the response has one, caches the whole response as user info for
     * getUserInfo, then notifies the listener.
     */
    private void loginWithOpenId(String openid, final String access_token, String expires_in,
                                 final boolean isThirdParty, final IResponseUIListener listener) {
        PassportHttpRequest request = new PassportHttpRequest(
                mContext,
                PassportInternalConstant.PASSPORT_URL_AUTH_MI,
                11,
                0,
                new IResponseUIListener() {
                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            UserSessionManager.getInstance(mContext).saveSession(json);
                            if (json.has(PassportConstant.SGID)) {
                                PreferenceUtil.setSgid(mContext, json.getString(PassportConstant.SGID));
                            }
                            String userinfo = json.toString();
                            PreferenceUtil.setUserinfo(mContext, userinfo);
                            listener.onSuccess(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        HashMap<String,String> params = new LinkedHashMap<String, String>();
        String accessToken = access_token;
        String instanceId = mInstanceId;
        String openId = openid;
        // isthird travels as the string "1" or "0".
        String isthird = "0";
        if (isThirdParty){
            isthird = "1";
        }
        params.put("access_token", accessToken);
        params.put("client_id", mClientId);
        params.put("expires_in", expires_in);
        params.put("instance_id", instanceId);
        params.put("isthird", isthird);
        params.put("openid", openId);
        params.put("refresh_token", mRefreshToken);
        // code is computed from the seven entries above it, so third_appid, added afterwards, is
        // sent but not covered by it; moving a put across this line changes code.
        params.put("code", CommonUtil.getParamsMD5(params, mSignKey));
        params.put("third_appid", mMobileAppId);
        request.setBodyParams(params);
        request.execute();
    }

    @Override
    public String  getThirdPartOpenId() {
        return PreferenceUtil.getThirdPartOpenId(mContext);
    }

    /**
     * Exchanges mAuthCode for tokens with a query built by hand on the token URL, which already
     * ends in "?". Every value is URL-encoded as UTF-8; URLEncoder declares
     * UnsupportedEncodingException, an IOException, which the catch below maps to
     * ERR_CODE_HTTP_FAIL_EXCEPTION_IO.
     */
    private void requestAccessToken() {
        Logger.d(TAG, "start get xiaomi access token");

        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(PassportConstant.ACCESS_TOKEN_FOR_MI);
            String mAppIdEncode =  URLEncoder.encode(mMobileAppId,"UTF-8");
            String mRedirectUrlEncode =  URLEncoder.encode(mRedirectUrl,"UTF-8");
            String mAppSecretEncode =  URLEncoder.encode(mAppSecret,"UTF-8");
            String grantType =  URLEncoder.encode("authorization_code","UTF-8");
            String mAuthCodeEncode =  URLEncoder.encode(mAuthCode,"UTF-8");

            stringBuilder.append("client_id="+ mAppIdEncode
                    +"&redirect_uri="+ mRedirectUrlEncode
                    +"&client_secret="+ mAppSecretEncode
                    +"&grant_type="+ grantType
                    +"&code="+ mAuthCodeEncode);
            HttpRequestTask httpTask = new HttpRequestTask(0, 10, stringBuilder.toString(), new HttpResponseCallback() {
                @Override
                public void onResponse(int responseCode , String entity ) {
                    // the response body carries tokens, so only the status is logged
                    Logger.d(TAG, "get xiaomi access token result, responseCode>>" + responseCode);
                    try {

                        // The body carries a literal marker before its JSON; removing it lets
                        // JSONObject parse the rest.
                        entity = entity.replace("&&&START&&&","");
                        JSONObject jsonObject = new JSONObject(entity);

                        // The error field is parsed as an integer code and passed with
                        // error_description to onFail; for example an error of "3" becomes
                        // onFail(3, description).
                        if(jsonObject.has("error")) {
                            String error = jsonObject.getString("error");
                            String error_description = jsonObject.getString("error_description");
                            onFail(Integer.valueOf(error),error_description);

                        }else {
                            // Tokens are kept in fields and the open id is also persisted for
                            // getThirdPartOpenId before the passport login starts; any missing key
                            // throws JSONException and ends in ERR_CODE_RESULT_JSONEXCEPTION.
                            mAccessToken = jsonObject.getString("access_token");
                            mRefreshToken = jsonObject.getString("refresh_token");
                            mOpenId = jsonObject.getString("openId");
                            PreferenceUtil.setThirdPartOpenId(mContext ,mOpenId);
                            mExpiresIn = jsonObject.getString("expires_in");
                            
                            loginWithOpenId(mOpenId, mAccessToken, mExpiresIn, mIsThirdParty, mListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFail(PassportConstant.ERR_CODE_RESULT_JSONEXCEPTION, "小米json解析出现问题");
                    }

                }
            });
            httpTask.execute();

        } catch (IOException e) {
            e.printStackTrace();
            onFail(PassportConstant.ERR_CODE_HTTP_FAIL_EXCEPTION_IO, "读写异常");
        }
    }

    /**
     * Runs the Xiaomi authorization off the main thread because future.getResult blocks until the
     * user finishes; it returns true only when a code was stored in mAuthCode.
     */
    private class AuthCodeTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Logger.d(TAG, "start get auth code from xiaomi service");
            XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                    .setAppId(Long.valueOf(mMobileAppId))
                    .setRedirectUrl(mRedirectUrl)
                    .setScope(new int[]{1, 3})
                    .setKeepCookies(true)
                    .startGetOAuthCode(mActivity);
            // Every failure is reported here through onFail and the task returns false: provider
            // errors keep their own code and message, cancellation maps to ERR_CODE_LOGIN_CANCEL,
            // IOException to ERR_CODE_HTTP_FAIL_EXCEPTION_IO, authentication failure to -1003 and
            // anything else to -1002.
            try {
                XiaomiOAuthResults results = future.getResult();
                if(!results.hasError()) {
                    mAuthCode = results.getCode();
                    return true;
                }else {
                    int err = results.getErrorCode();
                    String msg = results.getErrorMessage();
                    onFail(err, msg);
                }
            }catch (OperationCanceledException e) {
                e.printStackTrace();
                onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL,"用户取消登录");
            } catch (IOException e) {
                e.printStackTrace();
                onFail(PassportConstant.ERR_CODE_HTTP_FAIL_EXCEPTION_IO,"读写异常");
            } catch (XMAuthericationException e) {
                e.printStackTrace();
                onFail(-1003,"小米用户验证失败");
            } catch(Exception e) {
                e.printStackTrace();
                onFail(-1002, "异常情况，登录失败");
            }


            return false;
        }

        @Override
        protected void onPostExecute(Boolean r) {

            // Runs on the main thread; on false the failure was already reported, so nothing more
            // happens.
            if(r) {
                requestAccessToken();
            }
            return;
        }
    }

}
