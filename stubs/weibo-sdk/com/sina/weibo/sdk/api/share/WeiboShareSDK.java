package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): the Weibo app is not installed here, so sign-in and share are cancelled. */
public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                    WeiboAuthListener listener) {
                listener.onCancel();
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                // The intent is never read and the response callback is never called, so
                // onResponse never fires here, unlike the real SDK when Weibo replies.
                return false;
            }
        };
    }
}
