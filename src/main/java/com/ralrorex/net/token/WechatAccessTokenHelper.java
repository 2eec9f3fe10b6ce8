/*
 * Persists the mode-2 token as six strings in the same named preferences file the mode-3 helper
 * uses, under different keys. loadToken rebuilds the token only when access token, refresh token
 * and open id are all present; scope, unionid and expires_in are optional. saveToken requires
 * those same three fields to be non-empty before it writes anything.
 */
package com.ralrorex.net.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrorex.model.distinct.WeixinAccessToken;
import com.ralrorex.util.SGLog;

public class WechatAccessTokenHelper extends AccessTokenHelper {

    @Override
    public Object loadToken(Context context) {
        if (context == null) {
            SGLog.logInfo("AccessToken context is null");
            return null;
        }
        // Built before the check but returned only when all three required values were found.
        WeixinAccessToken weixinToken = new WeixinAccessToken();

        SharedPreferences sp = context.getSharedPreferences("wenwen.cfg", Context.MODE_MULTI_PROCESS);
        String access_token = sp.getString("access_token", null);
        String refresh_token = sp.getString("refresh_token", null);
        String openid = sp.getString("openid", null);
        String scope = sp.getString("scope", null);
        String unionid = sp.getString("unionid", null);
        String expires_in = sp.getString("expires_in", null);

        // scope, unionid and expires_in may be null on return, and expires_in stays the string it
        // was stored as.
        if (access_token != null && refresh_token != null && openid != null) {
            weixinToken.setAccess_token(access_token);
            weixinToken.setOpenid(openid);
            weixinToken.setRefresh_token(refresh_token);
            weixinToken.setScope(scope);
            weixinToken.setUnionid(unionid);
            weixinToken.setExpires_in(expires_in);
            return weixinToken;
        } else {
            return null;
        }

    }

    @Override
    public void clearToken(Context context) {
        if (context == null) {
            return;
        }
        // apply is asynchronous on disk, but the in-memory preferences update immediately, so a
        // loadToken right after in this process returns null.
        SharedPreferences sp = context.getSharedPreferences("wenwen.cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.remove("access_token");
        e.remove("refresh_token");
        e.remove("openid");
        e.remove("scope");
        e.remove("unionid");
        e.remove("expires_in");
        e.apply();
    }

    @Override
    public void saveToken(Object token, Context context) {
        if (context == null) {
            return;
        }
        WeixinAccessToken weixinToken = (WeixinAccessToken) token;

        // An empty or null required field aborts the save, keeping whatever token was stored
        // before.
        if (TextUtils.isEmpty(weixinToken.getAccess_token())
                || TextUtils.isEmpty(weixinToken.getRefresh_token())
                || TextUtils.isEmpty(weixinToken.getOpenid())) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("wenwen.cfg", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor e = sp.edit();
        e.remove("access_token");
        e.remove("refresh_token");
        e.remove("openid");
        e.putString("access_token", weixinToken.getAccess_token());
        e.putString("refresh_token", weixinToken.getRefresh_token());
        e.putString("openid", weixinToken.getOpenid());
        // Optional fields are written as given; passing null to putString removes that key instead
        // of storing a value.
        e.putString("scope", weixinToken.getScope());
        e.putString("unionid", weixinToken.getUnionid());
        e.putString("expires_in", weixinToken.getExpires_in());
        // commit writes synchronously before returning, so the token is readable as soon as
        // saveToken ends.
        e.commit();
    }

}
