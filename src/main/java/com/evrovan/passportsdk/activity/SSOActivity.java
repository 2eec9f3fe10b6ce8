/*
 * start can launch it from any Context; onCreate fails the pending request with
 * ERR_CODE_LOGIN_CANCEL and finishes at once.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.SSOManager;

/**
 * Fast login through another passport app's session. No such app shares its session here, so it
 * reports that to SSOManager's listener and closes.
 */
public class SSOActivity extends Activity {

	public static void start(Context context) {
		Intent intent = new Intent(context, SSOActivity.class);
		// Required when context is not an Activity, since starting an activity from another
		// Context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation and sets no content view, so the screen never waits for input.
		SSOManager.getInstance(this, null, null).doListenerOnFail(PassportConstant.ERR_CODE_LOGIN_CANCEL,
				"no passport app to share a session");
		finish();
	}
}
