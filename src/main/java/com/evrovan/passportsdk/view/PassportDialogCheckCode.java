/*
 * The constructor stores the request's details and builds a plain layout of code image, input and
 * confirm button. show clears the input and fetches a new code image with the token; tapping the
 * image fetches another. Confirm resends either the login or the SMS request with the typed code
 * and the token, picked by whether password is null. Success closes the dialog and passes the data
 * on; failure fetches a fresh image and passes the error on.
 */
package com.evrovan.passportsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportLoginManager;
import com.evrovan.passportsdk.RegistManager;
import com.evrovan.passportsdk.http.ResponseListener;

import org.json.JSONObject;

/**
 * Asks for the picture code the server wants (status 20257) and sends the request again with
 * it: the password login (account and password given) or the SMS code request (phone given).
 */
public class PassportDialogCheckCode extends Dialog {
	private String clientId;
	private String clientSecret;
	private String account;
	private String password;
	/**
	 * Sent both with every image request and with the resend.
	 */
	private String token;
	/**
	 * The caller's listener; it hears the resend's result after this dialog's own handling.
	 */
	private IResponseUIListener listener;
	private ImageView codeImage;
	private EditText codeEdit;

	public PassportDialogCheckCode(Activity activity, String clientId, String clientSecret, String account,
			String password, String token, IResponseUIListener listener) {
		super(activity);
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.account = account;
		this.password = password;
		this.token = token;
		this.listener = listener;
		initViews(activity);
	}

	public PassportDialogCheckCode(Activity activity, String clientId, String clientSecret, String phone,
			String token, IResponseUIListener listener) {
		// The SMS form: phone goes into account and password stays null, which is what submit
		// tests to pick the SMS request.
		this(activity, clientId, clientSecret, phone, null, token, listener);
	}

	private void initViews(Activity activity) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		codeImage = new ImageView(activity);
		codeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadCode();
			}
		});
		codeEdit = new EditText(activity);
		Button confirm = new Button(activity);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field is sent as "" with no check here.
				submit(codeEdit.getText().toString());
			}
		});
		layout.addView(codeImage);
		layout.addView(codeEdit);
		layout.addView(confirm);
		setContentView(layout);
	}

	@Override
	public void show() {
		super.show();
		// Cleared on each show so text from an earlier attempt doesn't stay.
		codeEdit.setText("");
		loadCode();
	}

	private void loadCode() {
		PassportLoginManager.getInstance(getContext(), clientId, clientSecret).requestLoginCode(token,
				new ResponseListener() {
					@Override
					public void onSuccess(Object data) {
						codeImage.setImageBitmap((Bitmap) data);
					}

					@Override
					public void onFail(int status, String errorStr) {
						// Clears the image so an old code isn't left showing.
						codeImage.setImageBitmap(null);
					}
				});
	}

	private void submit(String code) {
		IResponseUIListener callback = new IResponseUIListener() {
			@Override
			public void onSuccess(JSONObject data) {
				// The dialog closes first, then the caller hears the data.
				dismiss();
				listener.onSuccess(data);
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				// The dialog stays open with a new image for another try.
				loadCode();
				listener.onFail(errCode, errMsg);
			}
		};
		// A null password means the phone constructor built this dialog.
		if (password != null) {
			PassportLoginManager.getInstance(getContext(), clientId, clientSecret).login(account, password, code, token,
					callback);
		} else {
			RegistManager.getInstance(getContext(), clientId, clientSecret).getVerifyCode(
					RegistManager.AccountType.PHONE, account, code, token, callback);
		}
	}
}
