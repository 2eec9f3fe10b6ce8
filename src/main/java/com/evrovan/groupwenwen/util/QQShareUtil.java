/*
 * Sends share requests to the QQ SDK, one for QQ chats and one for Qzone. Each builds a parameter
 * Bundle from the title, target URL, optional image URL and summary. Results come back through an
 * IUiListener that shows a toast on success, error or cancel. The two methods differ in how the
 * image is passed: a single string for QQ and a one-item string list for Qzone. The Qzone call is
 * also handed to the main thread.
 */
package com.evrovan.groupwenwen.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享到QQ好友和Q空间工具类
 */
public class QQShareUtil {
    /**
     * 分享到QQ好友
     */
    public static void shareToQQ(Activity activity, String title, String targetUrl, String imageUrl, String summary) {
        // A new Tencent instance is obtained on each call with the application context rather than
        // kept between calls.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", TinkerApplicationLike.getApplicationLike().getApplication().getApplicationContext());
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        // An empty or null image URL leaves the key out entirely instead of sending a blank value.
        if (!TextUtils.isEmpty(imageUrl)) {
            params.putString("imageUrl", imageUrl);
        }
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);

        // Unlike shareToQzone, this call is not posted to the main thread; it runs on whatever
        // thread called shareToQQ.
        mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtils.showToast(TinkerApplicationLike.getApplicationLike().getApplication(), "分享成功");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.showToast(TinkerApplicationLike.getApplicationLike().getApplication(), "分享失败");
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(TinkerApplicationLike.getApplicationLike().getApplication(), "取消成功");
            }
        });
        return;
    }

    /**
     * 分享到Q空间
     */
    public static void shareToQzone(final Activity activity, final String title, final String targetUrl, String imageUrl, String summary) {
        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", TinkerApplicationLike.getApplicationLike().getApplication());
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        if (!TextUtils.isEmpty(imageUrl)) {
            // Qzone takes images as a string list under the same key, so the single URL is wrapped
            // in a one-element list.
            ArrayList<String> imgs = new ArrayList<String>();
            imgs.add(imageUrl);
            params.putStringArrayList("imageUrl", imgs);
        }
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);
        params.putString("appName", "略懂");
        final IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtils.showToast(TinkerApplicationLike.getApplicationLike().getApplication(), "分享成功");
            }

            @Override
            public void onError(UiError uiError) {
                // Error and cancel toasts here use the activity, and the error toast appends the
                // SDK's error message.
                ToastUtils.showToast(activity, "分享失败" + uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(activity, "取消成功");
            }
        };
        
        // The share is handed to Worker.postOnMainThread, so it may run after this method has
        // returned.
        Worker.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(activity, params, listener);
            }
        });
    }
}
