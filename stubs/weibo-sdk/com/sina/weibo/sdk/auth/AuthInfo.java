package com.sina.weibo.sdk.auth;

import android.content.Context;

/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): the Weibo app is not installed here, so sign-in and share are cancelled. */
public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
