/*
 * Sends a Weibo share request from a helper activity and turns the reply into a call to
 * WeiboShareManager.onResponse. A fresh create sends the request. The reply arrives as an intent
 * handled by handleWeiboResponse, through onNewIntent or, after recreation, in onCreate. If the
 * activity is resumed a second time with no reply in between, onResume reports code 1 with no
 * message. launch starts it for result with request code 60011, and the static instance lets
 * closeAssist and finishWithResult end it.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.evrovan.passportsdk.share.manager.WeiboShareManager;

public class WeiboShareAssistActivity  extends Activity implements IWeiboHandler.Response{

    /**
     * Set by the first onResume and cleared by onResponse. onNewIntent runs before onResume, so a
     * reply delivered that way clears it before the resume check.
     */
    private boolean resumedOnce = false;
    /**
     * True only when this activity rebuilt the share manager from saved state; passed along with
     * every response.
     */
    private boolean fromRestore = false;
    public static WeiboShareAssistActivity instance;

    public static String getResultData(int resultCode, Intent data) {
        if (data != null && data.getExtras() != null) {
            return data.getExtras().getString("extraData");
        }
        return null;
    }

    public static void closeAssist() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    public static void finishWithResult(int resultCode, String extraData) {
        if (instance != null) {
            Intent data = new Intent();
            data.putExtra("extraData", extraData);
            instance.setResult(resultCode, data);

            closeAssist();
        }
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, WeiboShareAssistActivity.class);
        activity.startActivityForResult(intent, 60011);
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        if(savedInstanceState == null){
            if(WeiboShareManager.mWeiboShareAPI != null && WeiboShareManager.mInstance != null){
                WeiboShareManager.mInstance.sendRequest(this);
            }else{
                closeAssist();
            }
        }else{
            // Only a lost manager is rebuilt. The restored intent is handled either way, so
            // mWeiboShareAPI must be non-null after getInstance.
            if (WeiboShareManager.mWeiboShareAPI == null) {
                fromRestore = true;
                WeiboShareManager.getInstance(this.getApplicationContext(), savedInstanceState);
            }

            WeiboShareManager.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }


    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(WeiboShareManager.mWeiboShareAPI != null){
            WeiboShareManager.mWeiboShareAPI.handleWeiboResponse(intent, this);
        }
    }


    @Override
    public void onResponse(BaseResponse baseResponse) {
        resumedOnce = false;

        if(WeiboShareManager.mInstance != null) {
            WeiboShareManager.staticGetListener();
            // Forwards the SDK's error code and message, together with whether the manager was
            // restored.
            WeiboShareManager.mInstance.onResponse(baseResponse.errCode, baseResponse.errMsg, fromRestore);
        }
    }

    protected void onResume() {
        super.onResume();

        // A second resume with no onResponse in between is reported as code 1 with a null message.
        if (resumedOnce) {
            if(WeiboShareManager.mInstance != null){
                WeiboShareManager.mInstance.onResponse(1, null, fromRestore);
            }
        } else {
            resumedOnce = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the share manager's state for the restore branch of onCreate.
        WeiboShareManager.saveInstanceState(outState);
    }

}
