/*
 * Runs the sign-in screen: onCreate reads the client id and secret from
 * LoginManagerFactory.userEntity, builds the views, wires the listeners and prefills the saved
 * account. Each click is routed by resource id to UiLoginManager, which does password login, QQ,
 * Weibo or WeChat login, phone registration, or a cancel report. A static instance lets other
 * classes reach or close the screen, and the check-code dialog reuses the typed credentials. A
 * result for request code 1 is parsed as JSON and handed to UiLoginManager before the screen
 * closes.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.UiLoginManager;
import com.evrovan.passportsdk.util.ResourceUtil;
import com.evrovan.passportsdk.util.ViewUtil;
import com.evrovan.passportsdk.view.PassportDialogCheckCode;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared only by finishInstance, so it holds the most recently created
	 * screen until that call.
	 */
	private static LoginActivity instance;
	private PassportTextViewWithClean accountView;
	private PassportTextViewWithClean passwordView;
	private Button loginButton;
	private TextView forgetButton;
	private TextView weiboButton;
	private TextView wechatButton;
	private TextView qqButton;
    private static final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Both stay null when userEntity is null at creation, and are then passed as null to every
	 * UiLoginManager.getInstance call.
	 */
	private String clientId;
	private String clientSecret;
	public static void start(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
	}

	public static void finishInstance() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}
	
	public static LoginActivity getInstance() {
		return instance;
	}

	/**
	 * Ids are resolved from resource names at runtime through ResourceUtil, not from compiled
	 * constants.
	 */
	private void initViews() {
		accountView = (PassportTextViewWithClean)super.findViewById(ResourceUtil
				.getId(this, "passport_activity_login_account_et"));
		passwordView = (PassportTextViewWithClean)super.findViewById(ResourceUtil
				.getId(this, "passport_activity_login_psw_et"));
		loginButton = (Button)super.findViewById(ResourceUtil.getId(this,
				"passport_activity_login_login_btn"));
		forgetButton = (TextView)super.findViewById(ResourceUtil.getId(this,
				"passport_activity_login_forget_btn"));
		weiboButton = (TextView)super.findViewById(ResourceUtil.getId(this,
				"passport_activity_login_weibo_btn"));
		wechatButton = (TextView)super.findViewById(ResourceUtil.getId(this,
				"passport_activity_login_wechat_btn"));
		qqButton = (TextView)super.findViewById(ResourceUtil.getId(this,
				"passport_activity_login_qq_btn"));
	}

	private void initListeners() {
		loginButton.setOnClickListener(this);
		forgetButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);

		// The button starts disabled; both text listeners below get it as the view they control,
		// along with the two edit fields they watch.
		loginButton.setEnabled(false);
		super.setTitleText(getString(ResourceUtil.getStringId(this,
				"passport_string_title_login")));
		super.showTitleRight(getString(ResourceUtil.getStringId(this,
                "passport_string_titleright_login")), ResourceUtil.getDrawableId(this, "passport_activity_login_btn_regist"),
				this);
		super.showTitleLeft(ResourceUtil.getDrawableId(this, "passport_btn_back"), this);
		// The two listeners differ only in the field they are attached to and the trailing number
		// passed to ViewUtil.
		accountView.addTextChangedListener(ViewUtil.getNewEditTextListener(accountView.getEditText(),
					new EditText[] { accountView.getEditText(), passwordView.getEditText()},
					new TextView[] { loginButton }, 0));
		passwordView.addTextChangedListener(ViewUtil.getNewEditTextListener(passwordView.getEditText(), 
				new EditText[] { accountView.getEditText(), passwordView.getEditText()},
				new TextView[] { loginButton }, 16));	
	}
	
	private void fillAccountFromUser() {		
		// Prefills only when a cached user exists with a non-empty account; otherwise the field
		// keeps its layout default.
		if (LoginManagerFactory.userEntity != null && !TextUtils.isEmpty(LoginManagerFactory.userEntity.getUserAccount())) {
			accountView.setEditString(LoginManagerFactory.userEntity.getUserAccount());
		}
	}
    
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to this window would serve; the account field's token is used.
        imm.hideSoftInputFromWindow(accountView.getWindowToken(), 0);
    }
    
    public void showCheckCodeDialog(String imageUrl, IResponseUIListener listener) {
    	// Passes the account and password as typed at the moment of the call, so later edits do
    	// not reach an open dialog.
    	new PassportDialogCheckCode(this, clientId, clientSecret, accountView.getEditString(), passwordView.getEditString(), imageUrl, listener).show();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 1 is the same request code this class passes to startPhoneRegist.
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							try {
								// The result extra must be a JSON string; a missing or malformed
								// value throws, is caught below, and leaves the screen open
								// because finish is skipped.
								JSONObject jsonObject = new JSONObject((String)bundle.get("result"));
								UiLoginManager.getInstance(
										this.getApplicationContext(), clientId, clientSecret).handleSogouResult(jsonObject);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			default:
				break;
		}			
    }
	
	@Override
	public void onBackPressed() {
		hideKeyboard();
		// Back becomes a click on the title's left icon, so it follows that view's path in
		// onClick; super.onBackPressed is not called.
		super.getTitleLeftIcon().performClick();
	}	
	
	@Override
	public void onClick(View view) {
		// Ids are looked up by name on every click, so the branches compare against runtime values
		// in an if/else chain; an id that matches none does nothing.
		int id = view.getId();
		if (id == ResourceUtil.getId(this,
				"passport_activity_login_forget_btn")) {
			UiLoginManager.getInstance(getApplicationContext(),clientId,clientSecret).launchLogin(LoginActivity.this);
		} else if (id == ResourceUtil.getId(this,
				"passport_activity_login_login_btn")) {
			showLoading();
			UiLoginManager.getInstance(getApplicationContext(),clientId,clientSecret).loginWithPassword(accountView.getEditString(), passwordView.getEditString());
		} else if (id == ResourceUtil.getId(this,
				"passport_activity_login_qq_btn")) {
			UiLoginManager.getInstance(getApplicationContext(),clientId,clientSecret).loginWith(LoginManagerFactory.ProviderType.QQ);
		} else if (id == ResourceUtil.getId(this,
				"passport_activity_login_weibo_btn")) {
			UiLoginManager.getInstance(getApplicationContext(),clientId,clientSecret).loginWith(LoginManagerFactory.ProviderType.WEIBO);
		} else if (id == ResourceUtil.getId(this,
				"passport_activity_login_wechat_btn")) {
			UiLoginManager.getInstance(getApplicationContext(),clientId,clientSecret).loginWith(LoginManagerFactory.ProviderType.WECHAT);
		} else if (id == ResourceUtil.getId(this, "passport_activity_base_title_left_iv")) {
			// Cancelling reports ERR_CODE_LOGIN_CANCEL to the manager, sets a cancelled result and
			// hides the keyboard before the screen is finished.
			UiLoginManager.getInstance(getApplicationContext(),clientId,clientSecret).notifyFailure(PassportConstant.ERR_CODE_LOGIN_CANCEL, "login cancel");
			setResult(Activity.RESULT_CANCELED);
			hideKeyboard();	
			// finishInstance closes whichever screen the static field holds and clears it.
			finishInstance();		
		} else if (id == ResourceUtil.getId(this, "passport_activity_base_title_right_tv")) {
			UiLoginManager.getInstance(getApplicationContext(),clientId,clientSecret).startPhoneRegist(1);
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        instance = this;
		super.setContentView(ResourceUtil.getLayoutId(this,
				"passport_activity_login"));
		if (LoginManagerFactory.userEntity != null)
		{
			clientId = LoginManagerFactory.userEntity.getClientId();
			clientSecret = LoginManagerFactory.userEntity.getClientSecret();
		}
		// initViews must come first, since the next two calls dereference the view fields it sets.
		initViews();
		initListeners();
		fillAccountFromUser();		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard whenever the screen leaves the foreground, not only on back or
		// cancel.
		hideKeyboard();
	}
}
