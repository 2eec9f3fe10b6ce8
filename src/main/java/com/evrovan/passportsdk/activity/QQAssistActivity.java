/*
 * Hosts the QQ login flow. On a fresh creation it starts login with the static client and listener
 * held by QQLoginManager, or closes at once if either is missing; a recreated screen instead
 * rebuilds the manager from saved state. Returned activity results go to the Tencent SDK with the
 * manager's listener, and other code closes the screen with a result through setResultAndFinish.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.passportsdk.QQLoginManager;
import com.tencent.tauth.Tencent;

public class QQAssistActivity extends Activity {
    private static QQAssistActivity instance;
    /**
     * Reads the extraData string that setResultAndFinish stores; null when there is no intent or
     * no extras.
     */
    public static String getResultExtra(int resultCode, Intent data) {
        return data != null && data.getExtras() != null ? data.getExtras()
                .getString("extraData") : null;
    }

    public static void finishInstance() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    /**
     * Does nothing when no screen is open, so the result is dropped.
     */
    public static void setResultAndFinish(int resultCode, String extraData) {
        if (instance != null) {
            Intent intent = new Intent();
            intent.putExtra("extraData", extraData);
            instance.setResult(resultCode, intent);
            finishInstance();
        }
    }

    public static void start(Activity context) {
        context.startActivityForResult(new Intent(context,
                QQAssistActivity.class), 60000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, QQLoginManager.staticGetQQListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Login starts only on first creation, so a recreated screen does not launch it a second
        // time.
        if (savedInstanceState == null) {
            if (QQLoginManager.mTencent != null
                    && QQLoginManager.mQQListener != null) {
            	QQLoginManager.mTencent.login(this, "all",
                		QQLoginManager.mQQListener);
            } else {
                finishInstance();
            }
        } else if (QQLoginManager.mTencent == null) {
        	QQLoginManager.getInstance(getApplicationContext(), savedInstanceState);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        QQLoginManager.saveInstanceState(outState);
    }
}
