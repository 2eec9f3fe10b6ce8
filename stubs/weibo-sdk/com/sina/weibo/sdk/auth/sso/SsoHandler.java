package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): the Weibo app is not installed here, so sign-in and share are cancelled. */
public class SsoHandler {
    private static final int REQUEST_CODE_SSO_AUTH = 32973;
    private WeiboAuthListener mAuthListener;
    private int mSSOAuthRequestCode;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public boolean isWeiboAppInstalled() {
        return false;
    }

    /**
     * Cancels at once without opening the Weibo app or a web sign-in, as the real SDK would.
     */
    public void authorize(WeiboAuthListener listener) {
        mAuthListener = listener;
        listener.onCancel();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode == mSSOAuthRequestCode && mAuthListener != null) {
            mAuthListener.onCancel();
        }
    }
}
