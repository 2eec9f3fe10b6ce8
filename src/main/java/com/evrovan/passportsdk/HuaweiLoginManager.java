/*
 * Turns a Huawei access token held in a BaseExtraEntity into a passport login, sharing one
 * instance per process. Login posts the token, uid and device instance id, signed with the client
 * secret, to the Huawei auth URL; on success the session, sgid, third-party openid and full
 * response are saved. Logout sends a signed request and clears that same local state. User info is
 * read back from the cached JSON.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.entity.BaseExtraEntity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiLoginManager extends BaseLoginManager {
    private Context context;
    private String clientId, clientSecret, instanceId;
    /**
     * Supplies the access token, uid and display name for login; it is fixed by the first
     * getInstance call.
     */
    private BaseExtraEntity extraEntity;

    private String appId;

    private static HuaweiLoginManager instance;

    /**
     * Only the first call creates the instance, so the extra entity, app id and credentials from
     * later calls are ignored.
     */
    public static synchronized HuaweiLoginManager getInstance(Context context, String appId, String clientId, String clientSecret, BaseExtraEntity extraEntity) {
        if (instance == null) {
            instance = new HuaweiLoginManager(context, appId, clientId, clientSecret, extraEntity);
        }
        return instance;
    }

    private HuaweiLoginManager(Context context, String appId, String clientId, String clientSecret, BaseExtraEntity extraEntity) {
        super(clientId, clientSecret, context);
        this.context = context.getApplicationContext();
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.extraEntity = extraEntity;
        this.appId = appId;
        this.instanceId = MobileUtil.getInstanceId(this.context);
    }

    public void login(Activity activity, final String serverUrl, final IResponseUIListener listener, boolean getThirdUser) {
        PassportHttpRequest req = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_AUTH_HUAWEI, 11
                , 0, new IResponseUIListener() {
            public void onFail(int errorCode, String data) {
                listener.onFail(errorCode, data);
            }

            // Saves the session first, then the sgid only when the response has one, so a reply
            // without "sgid" keeps whatever was stored before.
            public void onSuccess(JSONObject jsonObj) {
                try {
                    UserSessionManager.getInstance(context).saveSession(jsonObj);
                    if (jsonObj.has("sgid")) {
                        PreferenceUtil.setSgid(context, jsonObj.getString("sgid"));
                    }
                    //存储一下用户信息
                    String userinfo = jsonObj.toString();
                    // The openid is stored from the extra entity's uid, not read from the
                    // response.
                    PreferenceUtil.setThirdPartOpenId(context, extraEntity.getUid());
                    PreferenceUtil.setUserinfo(context, userinfo);
                    listener.onSuccess(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // A LinkedHashMap keeps insertion order, which the signature and request body both follow.
        LinkedHashMap<String, String> bodyParam = new LinkedHashMap<String, String>();
        final String instanceId = this.instanceId;
        bodyParam.put("access_token", extraEntity.getAccessToken());
        bodyParam.put("client_id", clientId);
        // expires_in is sent as a fixed value rather than taken from the token.
        bodyParam.put("expires_in", "7776000");
        bodyParam.put("instance_id", instanceId);
        bodyParam.put("isthird", "1");
        bodyParam.put("openid", extraEntity.getUid());
        // The signature covers only the six entries added so far; uniqname and third_appid go in
        // after it and are not signed.
        String code = CommonUtil.getParamsMD5(bodyParam, clientSecret);
        bodyParam.put("code", code);
        bodyParam.put("uniqname", extraEntity.getUniqname());
        bodyParam.put("third_appid", this.appId);
        req.setBodyParams(bodyParam);
        req.execute();
    }

    /**
     * The sgid is read before removeSgid below clears it, and the request runs only after local
     * cleanup, with a null callback so its reply is ignored.
     */
    public void logout() {
        PassportHttpRequest req = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0, null);
        String code, sgid;
        sgid = PreferenceUtil.getSgid(context);
        LinkedHashMap<String, String> bodyParam = new LinkedHashMap<String, String>();
        final String instanceId = this.instanceId;
        bodyParam.put("client_id", clientId);
        bodyParam.put("instance_id", instanceId);
        bodyParam.put("sgid", sgid);
        // Signed over client_id, instance_id and sgid, before "code" itself is added.
        code = CommonUtil.getParamsMD5(bodyParam, clientSecret);
        bodyParam.put("code", code);
        req.setBodyParams(bodyParam);
        //清除本地session
        UserSessionManager.getInstance(context).clearSession();
        //清除第三方openid
        PreferenceUtil.removeThirdPartOpenId(context);
        //清除个人资料
        PreferenceUtil.removeUserinfo(context);
        //清除sgid
        PreferenceUtil.removeSgid(context);
        req.execute();
    }

    public String getThirdPartOpenId() {
        return PreferenceUtil.getThirdPartOpenId(this.context);
    }

    /**
     * Reads only the cached JSON; invalid JSON is a format error and a missing or empty string is
     * no content.
     */
    public void getUserInfo(IResponseUIListener listener) {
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

    /**
     * Clears the context and the shared instance, so the next getInstance builds a fresh one with
     * new arguments.
     */
    public void destroy() {
        this.context = null;
        instance = null;
    }
}
