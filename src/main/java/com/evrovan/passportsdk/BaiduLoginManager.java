/*
 * Handles Baidu login, logout and cached user info for the passport service, sharing one instance
 * per process. Login only saves the caller's listener in a static field and opens the web login
 * screen. Logout sends a signed request to the passport logout URL and clears all locally stored
 * session data. User info comes only from the JSON cached in preferences; no request is made.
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
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLoginManager extends BaseLoginManager {

    private Context context;
    private String clientId, clientSecret, instanceId;

    /**
     * Static and public, so one listener is shared across the process rather than kept per call;
     * each login replaces it and destroy clears it.
     */
    public static IResponseUIListener listener;
    private static BaiduLoginManager instance;

    /**
     * Only the first call builds the instance; later calls return it unchanged and their arguments
     * have no effect.
     */
    public static synchronized ILoginManager getInstance(Context context, String mobileAppId, String clientId, String clientSecret) {
        if (instance == null) {
            instance = new BaiduLoginManager(context, mobileAppId, clientId, clientSecret);
        }
        return instance;
    }

    private BaiduLoginManager(Context context, String mobileAppId, String clientId, String clientSecret) {
        super(clientId, clientSecret, context);
        this.context = context.getApplicationContext();
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.instanceId = MobileUtil.getInstanceId(this.context);
    }

    /**
     * Records the listener and opens the web login screen for the Baidu provider with the client
     * id; no result is handled here.
     */
    public void login(Activity activity, final String serverUrl, IResponseUIListener mListener, boolean getThirdUser) {
        listener = mListener;
        WebViewLoginActivity.startActivity(activity, clientId, LoginManagerFactory.ProviderType.BAIDU, getThirdUser, null);
    }

    public void logout() {
        // The callback is null, so the server's reply to logout is ignored.
        PassportHttpRequest req = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0, null);
        String code, sgid;
        // The sgid must be read here, before removeSgid below clears it, or the request would
        // carry no session id.
        sgid = PreferenceUtil.getSgid(context);
        LinkedHashMap<String, String> bodyParam = new LinkedHashMap<String, String>();
        final String instanceId = this.instanceId;
        bodyParam.put("client_id", clientId);
        bodyParam.put("instance_id", instanceId);
        bodyParam.put("sgid", sgid);
        // The signature is computed before "code" is added, so it covers only client_id,
        // instance_id and sgid, in that insertion order.
        code = this.signParams(bodyParam);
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
        // The request is sent only after the local state is cleared, using the values it captured
        // above.
        req.execute();
    }

    /**
     * Joins entries in the map's iteration order as key=value pairs, appends the secret and hashes
     * the result. For a LinkedHashMap {client_id=a, instance_id=b, sgid=c} and secret s, it hashes
     * "client_id=a&instance_id=b&sgid=c&s". With an empty map it hashes just the secret.
     */
    private String signParams(HashMap<String, String> bodyParam) {
        Set<String> keySet = bodyParam.keySet();
        List<String> arrayKeys = new ArrayList<String>(keySet);
        StringBuilder sb = new StringBuilder();
        for (int i = 0, arrayKeysSize = arrayKeys.size(); i < arrayKeysSize; i++) {
            String arrayKey = arrayKeys.get(i);
            sb.append("&" + arrayKey + "=" + bodyParam.get(arrayKey));
        }
        sb.append("&" + this.clientSecret);
        // Drops the leading '&' added before the first pair; at least one '&' is always present
        // because the secret is appended.
        sb.deleteCharAt(0);
        return MD5.hexdigest(sb.toString());
    }

    public String getThirdPartOpenId() {
        return PreferenceUtil.getThirdPartOpenId(this.context);
    }

    /**
     * A cached string that is not valid JSON is reported as a format error, and a missing or empty
     * one as no content.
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

    public void destroy() {
        this.context = null;
        this.listener = null;
        instance = null;
    }
}
