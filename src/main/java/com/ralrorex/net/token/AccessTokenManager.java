/*
 * Tracks the current login mode and routes token storage to the helper for that mode, then turns
 * the stored token into the cookie string HeaderInterceptor sends. Shared state is two statics:
 * the mode and the helper chosen for it. Mode -1 means unresolved, and the token methods then read
 * the persisted "login_mode" before delegating. getCookie instead reads the persisted mode
 * directly, independent of the in-memory one, and falls back to the guest cookie for any mode
 * other than 1, 2 or 3.
 */
package com.ralrorex.net.token;

import android.content.Context;

import com.ralrorex.model.distinct.QQWTAccessToken;
import com.ralrorex.model.distinct.SogouAccessToken;
import com.ralrorex.model.distinct.WeixinAccessToken;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ChannelUtil;
import com.ralrorex.util.DeviceUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.SharedPreferencesUtils;

public class AccessTokenManager {

    /**
     * -1 means unresolved; logout sets 0, which stops the lazy reload from preferences on later
     * token calls.
     */
    private static int loginMode = -1;
    private static AccessTokenHelper helper;

    /**
     * Other values store the mode but keep the previous helper, which may be null. Nothing here
     * writes the "login_mode" preference that initLoginMode and getCookie read.
     */
    public static void setLoginMode(int loginMode) {
        AccessTokenManager.loginMode = loginMode;
        switch (loginMode) {
            case 1:
                helper = new QQWtAccessTokenHelper();
                break;
            case 2:
                helper = new WechatAccessTokenHelper();
                break;
            case 3:
                helper = new SogouAccessTokenHelper();
                break;
        }
    }

    /**
     * Does nothing when no helper has been selected, for example when no mode was ever persisted.
     */
    public static void saveToken(Object token, Context context) {
        if (loginMode == -1) {
            initLoginMode(context);
        }
        if (helper != null) {
            helper.saveToken(token, context);
        }
    }

    /**
     * Returns null when no helper is selected or when the helper finds no complete stored token.
     */
    public static Object loadToken(Context context) {
        if (loginMode == -1) {
            initLoginMode(context);
        }
        if (helper != null) {
            return helper.loadToken(context);
        }
        return null;
    }

    /**
     * Clears the current helper's stored token, then removes the persisted mode so the next
     * getCookie takes its default branch and builds the guest cookie.
     */
    public static void logout(Context context) {
        if (loginMode == -1) {
            initLoginMode(context);
        }
        if (helper != null) {
            helper.clearToken(context);
        }
        loginMode = 0;
        SharedPreferencesUtils.removeDefaultValue(context, "login_mode");
    }

    /**
     * When nothing is stored this passes -1 to setLoginMode, which keeps the helper unchanged and
     * leaves the mode at -1, so the lookup repeats on every token call.
     */
    private static void initLoginMode(Context context) {
        int lastLoginMode = SharedPreferencesUtils.getDefaultInt(context, "login_mode", -1);
        setLoginMode(lastLoginMode);
    }


    /**
     * Every builder joins name=value pairs, each ending in ';', and shares the trailing client
     * fields; the guest form has only the fixed run_lt of 0 before them.
     */
    private static String buildGuestCookie(Context context) {
        String result = "";
        //游客登录
        String guest = "run_lt=" + 0 + ";";
        result += guest;
        result += "fr=android_new;";
        result += "ver=" + AppUtil.getVersionName(context) + ";";
        result += "rawch=" + ChannelUtil.getRawChannel(context) + ";";
        result += "curch=" + ChannelUtil.getDefaultChannel(context) + ";";
        result += "device_id=" + DeviceUtil.getDeviceId(context) + ";";
        result += "ld_mid=" + DeviceUtil.getDeviceSerial(context) + ";";
        return result;
    }

    /**
     * A null token yields an empty string, so the request goes out with an empty cookie rather
     * than a guest one. The cast relies on mode 1's helper having produced this type.
     */
    private static String buildQQCookie(Object accessTokenObject, Context context) {
        String result = "";
        if (accessTokenObject != null) {
            //qq登录
            QQWTAccessToken accessToken = (QQWTAccessToken) accessTokenObject;
            result += "run_lt=" + 2 + ";";
            result += "accessToken=" + accessToken.getAccess_token() + ";";
            result += "openId=" + accessToken.getOpenid() + ";";
            result += "fr=android_new;";
            result += "ver=" + AppUtil.getVersionName(context) + ";";
            result += "rawch=" + ChannelUtil.getRawChannel(context) + ";";
            result += "curch=" + ChannelUtil.getDefaultChannel(context) + ";";
            result += "device_id=" + DeviceUtil.getDeviceId(context) + ";";
            result += "ld_mid=" + DeviceUtil.getDeviceSerial(context) + ";";
        }
        return result;
    }

    /**
     * Same shape with run_lt 3 and three token fields; a null token also gives an empty string.
     */
    private static String buildWechatCookie(Object accessTokenObject, Context context) {
        String result = "";
        if (accessTokenObject != null) {
            //微信登录
            WeixinAccessToken accessToken = (WeixinAccessToken) accessTokenObject;
            result += "run_lt=" + 3 + ";";
            result += "access_token=" + accessToken.getAccess_token() + ";";
            result += "refresh_token=" + accessToken.getRefresh_token() + ";";
            result += "openid=" + accessToken.getOpenid() + ";";
            result += "fr=android_new;";
            result += "ver=" + AppUtil.getVersionName(context) + ";";
            result += "rawch=" + ChannelUtil.getRawChannel(context) + ";";
            result += "curch=" + ChannelUtil.getDefaultChannel(context) + ";";
            result += "device_id=" + DeviceUtil.getDeviceId(context) + ";";
            result += "ld_mid=" + DeviceUtil.getDeviceSerial(context) + ";";
        }
        return result;
    }

    /**
     * run_lt 7 with only sgid taken from the token; a null token gives an empty string.
     */
    private static String buildSogouCookie(Object accessTokenObject, Context context) {
        String result = "";
        if (accessTokenObject != null) {
            SogouAccessToken accessToken = (SogouAccessToken) accessTokenObject;
            result += "run_lt=" + 7 + ";";
            result += "sgid=" + accessToken.getSgid() + ";";
            result += "fr=android_new;";
            result += "ver=" + AppUtil.getVersionName(context) + ";";
            result += "rawch=" + ChannelUtil.getRawChannel(context) + ";";
            result += "curch=" + ChannelUtil.getDefaultChannel(context) + ";";
            result += "device_id=" + DeviceUtil.getDeviceId(context) + ";";
            result += "ld_mid=" + DeviceUtil.getDeviceSerial(context) + ";";
        }
        return result;
    }

    /**
     * The mode comes from preferences while loadToken goes through the static helper, and the
     * token is loaded even for the guest branch. Example: persisted mode 2 with a stored token
     * yields "run_lt=3;access_token=…;refresh_token=…;openid=…;fr=android_new;…".
     */
    public static String getCookie(Context context) {
        String result;
        int loginMode = SharedPreferencesUtils.getDefaultInt(context, "login_mode", -1);
        Object accessToken = loadToken(context);

        switch (loginMode) {
            case 0:
                result = buildGuestCookie(context);
                break;
            case 1:
                result = buildQQCookie(accessToken, context);
                break;
            case 2:
                result = buildWechatCookie(accessToken, context);
                break;
            case 3:
                result = buildSogouCookie(accessToken, context);
                break;
            default:
                result = buildGuestCookie(context);
                break;
        }
        // the cookie carries access tokens, so only the login mode is logged
        SGLog.logMessage("http cookie built, login_mode=" + loginMode);
        return result;
    }

}
