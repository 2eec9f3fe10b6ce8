/*
 * Hosts the Weibo SDK's SsoHandler in an activity the SDK can return a result to. launch starts it
 * for result with request code 60010. onCreate builds the handler from WeiboLoginManager's static
 * auth info and listener and calls authorize, and onActivityResult hands the result back to the
 * handler. The static instance lets finishWithResult and closeAssist end the activity from
 * outside. After process recreation, the manager's state is rebuilt from the saved bundle and the
 * handler's private callback and request code are restored by reflection.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.evrovan.passportsdk.WeiboLoginManager;

import java.lang.reflect.Field;

public class WeiboAssistActivity extends Activity {

    /**
     * Set in onCreate and cleared in closeAssist and onDestroy; only the most recently created
     * activity is tracked.
     */
    private static WeiboAssistActivity instance;

    /**
     * resultCode is not used. Returns the "extraData" string set by finishWithResult, or null when
     * there is no intent or no extras.
     */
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

    /**
     * The result is set before closeAssist finishes the activity, so the caller of launch receives
     * it. Does nothing when no activity is tracked.
     */
    public static void finishWithResult(int resultCode, String extraData) {
        if (instance != null) {
            Intent data = new Intent();
            data.putExtra("extraData", extraData);
            instance.setResult(resultCode, data);

            closeAssist();
        }
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, WeiboAssistActivity.class);
        activity.startActivityForResult(intent, 60010);
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Null when onCreate built no handler; the result is then dropped.
        if(WeiboLoginManager.mSsoHandler != null){
            WeiboLoginManager.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        if (savedInstanceState == null) {
            // A fresh start needs all three static values. Otherwise the activity closes at once
            // without starting authorization.
            if (WeiboLoginManager.mListener != null && WeiboLoginManager.mAuthInfo != null && WeiboLoginManager.mAuthListener != null) {
                WeiboLoginManager.mSsoHandler = new SsoHandler(this, WeiboLoginManager.mAuthInfo);
                WeiboLoginManager.mInstance.isInstalled(null);
                WeiboLoginManager.mSsoHandler.authorize(WeiboLoginManager.mAuthListener);
            } else {
                closeAssist();
            }
        } else {
            // State is rebuilt only when the process lost the static auth info; if mAuthInfo is
            // still set, nothing is recreated.
            if (WeiboLoginManager.mAuthInfo == null) {
                WeiboLoginManager.getInstance(this.getApplicationContext(), savedInstanceState);
                WeiboLoginManager.staticGetListener();

                if(WeiboLoginManager.mInstance.isInstalled(null)){
                    WeiboLoginManager.mSsoHandler = new SsoHandler(this, WeiboLoginManager.mAuthInfo);
                    // 进程重建后，通过反射恢复 SsoHandler 的回调和请求码
                    try {
                        Field mListener = SsoHandler.class.getDeclaredField("mAuthListener");
                        mListener.setAccessible(true);
                        mListener.set(WeiboLoginManager.mSsoHandler, WeiboLoginManager.staticGetWeiboListener());

                        // Copies the static REQUEST_CODE_SSO_AUTH into the new handler's
                        // mSSOAuthRequestCode, so it carries the same request code as the SSO
                        // request it replaces.
                        Field field = SsoHandler.class.getDeclaredField("REQUEST_CODE_SSO_AUTH");
                        field.setAccessible(true);
                        int code = (Integer) field.get(null);

                        Field field2 = SsoHandler.class.getDeclaredField("mSSOAuthRequestCode");
                        field2.setAccessible(true);
                        field2.setInt(WeiboLoginManager.mSsoHandler, code);
                    } catch (Exception e) {
                        // A reflection failure, such as a missing field, reports cancellation
                        // instead of leaving the login pending.
                        WeiboLoginManager.staticGetWeiboListener().onCancel();
                        e.printStackTrace();
                    }
                }else{
                    WeiboLoginManager.staticGetWeiboListener().onCancel();
                }
            }
        }
    }


    protected void onDestroy() {
        super.onDestroy();

        instance = null;
    }


    /**
     * Writes the login manager's state into the bundle that the restore branch of onCreate reads
     * back.
     */
    public void onSaveInstanceState(Bundle outState) {
        WeiboLoginManager.saveInstanceState(outState);
    }

}
