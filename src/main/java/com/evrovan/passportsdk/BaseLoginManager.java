/*
 * Shared base for the provider login managers, holding the client credentials and the application
 * context. It reads the stored sgid and offers two signed passport calls: fetching user info,
 * which caches the returned JSON in preferences, and checking an sgid. Both sign a millisecond
 * timestamp with the device instance id and credentials, and hand results back through a wrapping
 * callback.
 */
package com.evrovan.passportsdk;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.MD5;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

import org.json.JSONObject;

public abstract class BaseLoginManager implements ILoginManager {

    private String clientId;

    private String clientSecret;

    private Context context;

    public BaseLoginManager(String clientId, String clientSecret, Context context) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held.
        this.context = context.getApplicationContext();
    }

    public String getSgid(){
        return PreferenceUtil.getSgid(context);
    }

    /**
     * The wrapper caches any non-null response as the stored user info before passing it on; a
     * null response is still forwarded to the caller's onSuccess.
     */
    public void requestUserInfo(String[] fields, final IResponseUIListener listener) {
        //数据存储的回调
        IResponseUIListener callback = new IResponseUIListener() {
            public void onFail(int errorCode, String data) {
                listener.onFail(errorCode,data);
            }
            public void onSuccess(JSONObject jsonObj) {
                if(jsonObj != null) {
                    PreferenceUtil.setUserinfo(context, jsonObj.toString());
                }
                listener.onSuccess(jsonObj);
            }
        };

        PassportHttpRequest req = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_GETUSERINFO, 11, 0, callback);

        // 参数设置
        long ct = System.currentTimeMillis();

        req.addBodyParam("sgid", getSgid());

        req.addBodyParam("client_id", clientId);

        req.addBodyParam("ct", ""+ct);

        // The code is the MD5 of the plain concatenation with no separators; for instance id "i",
        // client id "c", secret "s" and ct 1000 it hashes "ics1000". ct must be the same value
        // sent above.
        req.addBodyParam("code", MD5.hexdigest(MobileUtil.getInstanceId(context)+clientId+clientSecret+ct));

        String fieldstr = ArrayJoiner.join(fields);
        // When the joined field list is empty, "fields" is left out of the request.
        if(!TextUtils.isEmpty(fieldstr)){
            req.addBodyParam("fields", fieldstr);
        }

        req.execute();
    }

    /**
     * A null listener is allowed; results are then dropped. A null or empty response body is
     * reported as a format error instead of success.
     */
    public void verifySgid(String sgid, final IResponseUIListener listener){
        IResponseUIListener callback = new IResponseUIListener() {
            public void onFail(int errorCode, String data) {
                if(listener != null){
                    listener.onFail(errorCode, data);
                }
            }

            public void onSuccess(JSONObject jsonObj) {
                if(jsonObj == null || TextUtils.isEmpty(jsonObj.toString())){
                    if(listener != null){
                        listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "返回结果格式错误");
                    }
                    return;
                }
                if(listener != null){
                    listener.onSuccess(jsonObj);
                }
            }
        };

        // An empty sgid falls back to the one stored in preferences.
        if(TextUtils.isEmpty(sgid)){
            sgid = getSgid();
        }

        long ct = System.currentTimeMillis();

        StringBuilder sb = new StringBuilder();
        sb.append(MobileUtil.getInstanceId(context)).append(clientId).append(clientSecret).append(Long.toString(ct));
        String code = MD5.hexdigest(sb.toString());

        PassportHttpRequest req = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_VERIFY_SGID, 11, 0, callback);
        req.addBodyParam("sgid", sgid);
        req.addBodyParam("client_id", clientId);
        req.addBodyParam("ct", Long.toString(ct));
        req.addBodyParam("code", code);

        req.execute();
    }

}
