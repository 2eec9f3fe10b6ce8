/*
 * Coordinates single sign-on through one process-wide instance that holds the application context,
 * client id and secret, and builds signed requests to the passport server. obtainToken encrypts
 * the client id, package name, signing-certificate MD5 and a millisecond timestamp with the
 * secret. obtainNewSgid encrypts the client id, device instance id, an existing sgid and a
 * timestamp with a server-issued token. fastLogin stores a wrapping listener that doListenerOnFail
 * and doListenerOnSucc later call, then starts SSOActivity. destroy clears the context and
 * listener and drops the singleton, so getInstance must be called again after it.
 */
package com.evrovan.passportsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.evrovan.passportsdk.activity.SSOActivity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.prefs.UserInfoPreferences;
import com.evrovan.passportsdk.util.EnOrDecryped;
import com.evrovan.passportsdk.util.MD5;
import com.evrovan.passportsdk.util.MobileUtil;

import org.json.JSONObject;

public class SSOManager {
    private Context context;
    private String clientId;
    private String secret;
    private static SSOManager instance;
    private IResponseUIListener listener;

    private boolean isSdkAvailable() {
        return true;
    }

    private boolean isOfficialApp() {
        return true;
    }

    /**
     * 获取包签名
     */
    private String getPackageSignatureMd5() {
        // Returns an empty string when the package has no signatures or cannot be found; otherwise
        // the hex MD5 of the first signature only, ignoring any further ones.
        String returnStr = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                returnStr = "";
            } else {
                Signature sign = signatures[0];
                returnStr = MD5.hexdigest(sign.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return returnStr;
    }

    /**
     * Only the first call's arguments take effect; later calls return the existing instance
     * whatever context, id or secret they pass.
     */
    public static synchronized SSOManager getInstance(Context context, String clientId, String secret) {
        if (instance == null) {
            instance = new SSOManager(context, clientId, secret);
        }
        return instance;
    }

    private SSOManager(Context context, String clientId, String secret) {
        // The application context is kept instead of the caller's, so the long-lived singleton
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.clientId = clientId;
        this.secret = secret;
    }

    public void destroy() {
        this.context = null;
        this.listener = null;
        // Dropping the static reference makes the next getInstance build a fresh manager with new
        // arguments.
        instance = null;
    }

    /**
     * Forwards to the listener stored by fastLogin; does nothing before fastLogin or after
     * destroy.
     */
    public void doListenerOnFail(int errorCode, String msg) {
        if (listener != null) {
            listener.onFail(errorCode, msg);
        }
    }

    public void doListenerOnSucc(JSONObject response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    /**
     * 快速登陆
     */
    public void fastLogin(final IResponseUIListener listener1) {
        // The wrapper checks listener1 for null, so with a null argument both outcomes are
        // dropped.
        this.listener = new IResponseUIListener() {
            @Override
            public void onFail(int errorCode, String msg) {
                if (listener1 != null) {
                    listener1.onFail(errorCode, msg);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (listener1 != null) {
                    listener1.onSuccess(response);
                }
            }
        };
        if (!isSdkAvailable()) {
            return;
        }
        // On success no result is delivered here; the stored listener waits for doListenerOnSucc
        // or doListenerOnFail.
        if (!isOfficialApp()) {
            listener.onFail(0, "非官方应用");
        } else {
            SSOActivity.start(context);
        }
    }

    /**
     * 获取提交sso，获取sgid
     */
    public void obtainNewSgid(String sgid, String token, String stoken, IResponseUIListener passportListener) {
        PassportHttpRequest request = new PassportHttpRequest(context,
                PassportInternalConstant.PASSPORT_URL_SSO_SWAPSGID,
                11,
                0, passportListener);
        // One timestamp is used both inside the encrypted string and as the plain ct parameter, so
        // the two always match.
        long ct = System.currentTimeMillis();
        String str = "";
        try {
            // If encryption throws, str stays empty and the request is still sent, with stoken
            // then starting with "|".
            str = EnOrDecryped.encryptSSO(clientId + "|" + MobileUtil.getInstanceId(context) + "|" + sgid + "|" + ct, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.addBodyParam("client_id", clientId);
        request.addBodyParam("ct", ct + "");
        request.addBodyParam("stoken", str + "|" + stoken);
        request.execute();
    }

    public void obtainToken(final IResponseUIListener passportListener) {
        PassportHttpRequest request = new PassportHttpRequest(context,
                PassportInternalConstant.PASSPORT_URL_SSO_CHECKAPP,
                11,
                0, passportListener);
        long ct = System.currentTimeMillis();
        String str = "";
        try {
            Log.v("TAG", "obtainToken-param:packageName_" + context.getPackageName() + ",packageSign_" + getPackageSignatureMd5());
            // The payload is clientId|packageName|signatureMd5|ct encrypted with the client
            // secret; on an exception sign is sent as an empty string.
            str = EnOrDecryped.encryptSSO(clientId + "|" + context.getPackageName() + "|" + getPackageSignatureMd5() + "|" + ct, secret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.addBodyParam("client_id", clientId);
        request.addBodyParam("ct", ct + "");
        request.addBodyParam("sign", str);
        request.execute();
    }

    public void setSSOEnable(Context context, boolean ssoEnable) {
        // Written with the context passed here rather than the stored one, so it works without an
        // instance context; ssoEnable reads the same flag back.
        UserInfoPreferences.getInstance(context).writeSSOEnable(ssoEnable);
    }

    public Boolean ssoEnable(Context context) {
        return UserInfoPreferences.getInstance(context).readSSOEnable().booleanValue();
    }
}
