/*
 * Starts the password recovery screen with the stored app id and secret, and reports success to
 * the listener given at that start. Only the latest listener is kept; notifySuccess does nothing
 * if none was given.
 */
package com.evrovan.passportsdk;

import android.app.Activity;

import com.evrovan.passportsdk.activity.FindPasswordActivity;

import org.json.JSONObject;

public class FindPasswordManager {

    private String appId, appSecret;

    private IResponseUIListener listener;

    private static FindPasswordManager instance;

    /**
     * The first call fixes appId and appSecret; later calls return the same instance and ignore
     * their arguments.
     */
    public static FindPasswordManager getInstance(String appId, String appSecret) {
        if (instance == null) {
            instance = new FindPasswordManager(appId, appSecret);
        }
        return instance;
    }

    private FindPasswordManager(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void startFindPassword(Activity activity, IResponseUIListener listener) {
        this.listener = listener;
        FindPasswordActivity.start(activity, this.appId, this.appSecret);
    }

    public void notifySuccess() {
        if (this.listener == null) {
            return;
        }
        // Success carries an empty JSON object, not any data from the recovery.
        this.listener.onSuccess(new JSONObject());
    }
}
