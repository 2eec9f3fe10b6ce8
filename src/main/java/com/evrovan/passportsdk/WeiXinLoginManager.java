/*
 * Implements login through the WeChat SDK. The constructor registers the app id with an IWXAPI and
 * caches a device instance id. login checks that WeChat is installed and new enough, saves
 * credentials to WeixinPrefs, generates a random state and sends an authorization request. The SDK
 * result reaches callback, which maps error codes to failures or, on success, parses the code from
 * the returned URL, checks the state and passes it to loginWithCode for the passport server. A
 * successful reply is stored as session, sgid, open id and cached user info, which getUserInfo and
 * getThirdPartOpenId read back and logout clears.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.prefs.WeixinPrefs;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登陆实现类
 *
 */
public class WeiXinLoginManager extends BaseLoginManager implements IOtherSettingManager {
    private static final String TAG = WeiXinLoginManager.class.getSimpleName();
    private Context context;
    private String appId = "";
    /**
     * Device instance id, read once in the constructor and sent as instance_id in both the login
     * and the logout requests.
     */
    private String instanceId;
    public IWXAPI iwxapi;
    private static WeiXinLoginManager instance;
    /**
     * Receiver for the current login's outcome; each login call replaces it, while
     * setIResponseUIListener only fills it when it is still null.
     */
    private IResponseUIListener listener;
    private String clientId;
    private String clientSecret;
    /**
     * Remembered from login so that callback can pass it on to loginWithCode, which sends it as
     * isthird "1" or "0".
     */
    private boolean isThirdParty;
    /**
     * Random state of the pending authorization request; parseAuthCode sets it back to null on the
     * first response carrying a state, so one request can be matched at most once.
     */
    private String authState;

    protected WeiXinLoginManager(Context context, String appId, String clientId,
                                 String clientSecret) {
        super(clientId, clientSecret, context);
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.instanceId = MobileUtil.getInstanceId(this.context);
        iwxapi = WXAPIFactory.createWXAPI(this.context, appId, false);
        // Registration happens once, here, before any sendReq issued by login.
        iwxapi.registerApp(appId);
        Logger.d(TAG, "init >> appid:" + appId + " instanceId:" + instanceId);
    }

    /**
     * Like the other singleton getters, only the first call's arguments are used, and later calls
     * return the existing instance.
     */
    public static synchronized ILoginManager getInstance(Context context,
                                                         String appId, String appSecret, String clientId,
                                                         String clientSecret) {
        if (instance == null) {
            instance = new WeiXinLoginManager(context, appId,
                    clientId, clientSecret);
        }
        return instance;
    }

    public static LoginManagerFactory.ProviderType getProviderType() {
        return LoginManagerFactory.ProviderType.WECHAT;
    }

    public void callback(int errCode, Bundle bundle) {
        if (null == listener) {
            return;
        }
        // Each non-zero code maps to a PassportConstant failure, and any code not listed is
        // reported as a send failure.
        switch (errCode) {
            case -4:
                listener.onFail(PassportConstant.ERR_CODE_AUTH_DENIED, "用户拒绝");
                break;
            case -3:
                listener.onFail(PassportConstant.ERR_CODE_LOGIN_SENT_FAILED, "登陆请求失败");
                break;
            case 0:
                String authCode = parseAuthCode(bundle);
                // parseAuthCode reports its own failures through listener, so an empty code here
                // only skips the server call.
                if (!TextUtils.isEmpty(authCode)) {
                    loginWithCode(authCode, isThirdParty, listener);
                }
                break;
            case -2:
                listener.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "用户取消1");
                break;
            default:
                listener.onFail(PassportConstant.ERR_CODE_LOGIN_SENT_FAILED, "登陆请求失败");
                break;
        }
    }

    private String parseAuthCode(Bundle bundle) {
        // Example: a URL ending "?code=abc&state=xyz" splits on "?" to get the query, on "&" into
        // two pairs and on "=" into key and value; with authState "xyz" the method returns "abc".
        String url = bundle.getString("_wxapi_sendauth_resp_url");
        String code = "";
        // 微信版本太低，无返回url
        if (url == null) {
            listener.onFail(PassportConstant.ERR_CODE_WEIXIN_NOT_SUPPORT_SSO, "微信版本太低，请升级");
            return code;
        }
        // Only the text between the first and a possible second "?" is treated as the query.
        String[] spArr = url.split("\\?");
        if (spArr != null && spArr.length >= 2) {
            String qStr = spArr[1];
            String[] paramArr = qStr.split("&");
            // At least two pairs are required, so a query carrying only a code or only a state
            // fails as a parse error.
            if (paramArr != null && paramArr.length >= 2) {
                JSONObject param = new JSONObject();
                for (String p : paramArr) {
                    String[] pArr = p.split("=");
                    // A pair with no "=", an empty value or more than one "=" is skipped, so its
                    // key counts as absent.
                    if (pArr.length == 2) {
                        try {
                            param.put(pArr[0], pArr[1]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (param.has("state")) {
                    try {
                        // The state is cleared before comparing, so a repeated response cannot
                        // match again, and a response arriving when no login is pending fails
                        // because expectedState is null.
                        String expectedState = authState;
                        authState = null;
                        if (expectedState == null || !expectedState.equals(param.getString("state"))) {
                            listener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "state错误");
                            return code;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (param.has("code")) {
                        try {
                            code = param.getString("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        listener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "code解析错误");
                    }
                } else {
                    // A response without a state is rejected even when it carries a code.
                    listener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "state错误");
                }
            } else {
                listener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "code解析错误");
            }
        } else {
            listener.onFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "code解析错误");
        }

        return code;
    }

    /**
     * 退出登录，调用logout接口
     */
    private void doLogout() {
        Logger.d(TAG, "logout sg passport");
        // 1.通知服务器
        PassportHttpRequest logoutReq = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_LOGOUT,
                11,
                0, null);

        // The sgid is read here because the local copy is removed at the end of this method.
        String sgid = PreferenceUtil.getSgid(context);
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("client_id", clientId);
        params.put("instance_id", instanceId);
        params.put("sgid", sgid);
        // The LinkedHashMap keeps client_id, instance_id and sgid in insertion order while
        // getParamsMD5 uses them with the client secret; code is added afterwards, so it is not
        // part of its own input.
        params.put("code", CommonUtil.getParamsMD5(params, clientSecret));
        logoutReq.setBodyParams(params);
        logoutReq.execute();
        // 2.清除本地session
        UserSessionManager.getInstance(context).clearSession();
        PreferenceUtil.removeThirdPartOpenId(context);
        PreferenceUtil.removeUserinfo(context);
        PreferenceUtil.removeSgid(context);
    }

    /**
     * login by authorize code
     */
    private void loginWithCode(String code, boolean isThirdParty, final IResponseUIListener listener1) {
        Logger.d(TAG, "login sg passport, isThird>>" + isThirdParty);
        PassportHttpRequest request = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_AUTH_WEIXIN,
                11,
                0, new IResponseUIListener() {
            @Override
            public void onFail(int errorCode, String msg) {
                listener1.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Session, sgid, openid and the whole response as user info are all stored
                    // before listener1 is told of success; a JSONException on the way skips
                    // onSuccess, and nothing is reported.
                    UserSessionManager.getInstance(context).saveSession(
                            response);
                    if (response.has("sgid")) {
                        PreferenceUtil.setSgid(context, response.getString("sgid"));
                    }
                    if (response.has("openid")) {
                        PreferenceUtil.setThirdPartOpenId(context,
                                response.getString("openid"));
                    }
                    String userinfoString = response.toString();

                    // getUserInfo later parses this exact string back into a JSONObject.
                    PreferenceUtil.setUserinfo(context, userinfoString);
                    listener1.onSuccess(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // timeStamp holds the device instance id, not a time.
        String timeStamp = instanceId;
        HashMap<String, String> bodyParams = new LinkedHashMap<String, String>();
        bodyParams.put("tcode", code);
        bodyParams.put("appid_type", "1");
        bodyParams.put("client_id", clientId);
        bodyParams.put("instance_id", timeStamp);
        bodyParams.put("isthird", isThirdParty ? "1" : "0");
        bodyParams.put("third_appid", appId);
        request.setBodyParams(bodyParams);
        request.execute();
    }

    private static String newAuthState() {
        // 16 random bytes become 32 lowercase hex characters; for example byte 10 gives "0a" and
        // byte -1 gives "ff", because %02x formats a negative byte as its unsigned 8-bit value.
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public void setIResponseUIListener(IResponseUIListener listener) {
        // An existing listener is kept; login, by contrast, always overwrites it.
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    public void onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener listener) {
        // wexin no use
    }

    @Override
    public void destroy() {
        this.context = null;
        this.listener = null;
        this.iwxapi = null;
        instance = null;
    }

    @Override
    public String getThirdPartOpenId() {
        String openid = PreferenceUtil.getThirdPartOpenId(context);
        // A null or empty stored value is returned as an empty string.
        if (TextUtils.isEmpty(openid))
            openid = "";
        return openid;
    }

    @Override
    public void getUserInfo(IResponseUIListener listener1) {
        String user_info = PreferenceUtil.getUserinfo(context);
        // Reads the response cached by the last successful login; stored text that is not valid
        // JSON produces a format failure instead.
        if (TextUtils.isEmpty(user_info)) {
            listener1.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
        } else {
            JSONObject result;
            try {
                result = new JSONObject(user_info);
                listener1.onSuccess(result);
            } catch (JSONException e) {
                e.printStackTrace();
                listener1.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
            }
        }
    }

    @Override
    public boolean isInstalled(Activity activity) {
        return iwxapi.isWXAppInstalled();
    }

    @Override
    public boolean isSupportSSOLogin(Activity activity) {
        if (iwxapi.isWXAppInstalled()) {
            try {
                PackageInfo pinfo = activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                // Example: versionName "4.5.1" returns false, while "4.6" and "5.0" return true
                // because the major part is 4 or more and the minor part is above 5.
                if (pinfo != null && !TextUtils.isEmpty(pinfo.versionName)) {
                    String[] spStringArr = pinfo.versionName.split("\\.");

                    if (spStringArr.length >= 2) {
                        // A name with non-numeric parts or a single part skips the check and
                        // counts as supported, and so does a package that cannot be found.
                        if (CommonUtil.isNumeric(spStringArr[0]) && CommonUtil.isNumeric(spStringArr[1])) {
                            if (Integer.valueOf(spStringArr[0]) < 4) {
                                return false;
                            }
                            if (Integer.valueOf(spStringArr[0]) == 4 && Integer.valueOf(spStringArr[1]) <= 5) {
                                return false;
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public void login(Activity activity, String scope,
                      IResponseUIListener listener1, boolean isThirdParty) {
        // The listener is assigned before the checks, so the immediate failures below and the
        // later callback both report to listener1.
        this.listener = listener1;
        this.isThirdParty = isThirdParty;
        if (!iwxapi.isWXAppInstalled()) {
            listener.onFail(PassportConstant.ERR_CODE_NOT_INSTALL, "未安装微信");
        } else if (!isSupportSSOLogin(activity)) {
            listener.onFail(PassportConstant.ERR_CODE_WEIXIN_NOT_SUPPORT_SSO, "微信版本太低，不支持登陆");
        } else {
            Logger.d(TAG, "start login wx");
            new WeixinPrefs(context).setType(1);
            new WeixinPrefs(context).setCredentials(appId, clientId, clientSecret);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_timeline";
            // A fresh state for every request; parseAuthCode accepts only a response that echoes
            // back this value.
            authState = newAuthState();
            req.state = authState;
            iwxapi.sendReq(req);
        }

    }

    @Override
    public void logout() {
        doLogout();
    }

    @Override
    public void setWebLoginStatus(boolean isSuccess) {

    }
}
