/*
 * Stores the mode-1 token as two preference strings, access token and open id, and rebuilds the
 * token object only when both are present.
 */
package com.ralrorex.net.token;

import android.content.Context;
import android.text.TextUtils;

import com.ralrorex.model.distinct.QQWTAccessToken;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.SharedPreferencesUtils;

public class QQWtAccessTokenHelper extends AccessTokenHelper {

    @Override
    public Object loadToken(Context context) {
        return readQQToken(context);
    }

    /**
     * A null context is a no-op, and a token missing either field is dropped without overwriting
     * the values already stored.
     */
    @Override
    public void saveToken(Object token, Context context) {
        if (context == null) {
            return;
        }
        QQWTAccessToken accessToken = (QQWTAccessToken) token;
        if (TextUtils.isEmpty(accessToken.getAccess_token())
                || TextUtils.isEmpty(accessToken.getOpenid())) {
            return;
        }
        SharedPreferencesUtils.putString(context, "qq_user_token", accessToken.getAccess_token());
        SharedPreferencesUtils.putString(context, "qq_user_openid", accessToken.getOpenid());
    }

    /**
     * Public so callers can get the typed token without casting. The read default is an empty
     * string, so an absent key and a stored empty value both produce null.
     */
    public QQWTAccessToken readQQToken(Context context) {
        if (context == null) {
            SGLog.logInfo("AccessToken context is null");
            return null;
        }
        String token = SharedPreferencesUtils.getString(context, "qq_user_token", "");
        String openId = SharedPreferencesUtils.getString(context, "qq_user_openid", "");

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
            QQWTAccessToken qqWTAccessToken = new QQWTAccessToken();
            qqWTAccessToken.setAccess_token(token);
            qqWTAccessToken.setOpenid(openId);
            return qqWTAccessToken;
        } else {
            return null;
        }
    }

    @Override
    public void clearToken(Context context) {
        if (context == null) {
            return;
        }
        // Removes both keys, so the next readQQToken returns null.
        SharedPreferencesUtils.removeValue(context, "qq_user_token");
        SharedPreferencesUtils.removeValue(context, "qq_user_openid");
    }
}
