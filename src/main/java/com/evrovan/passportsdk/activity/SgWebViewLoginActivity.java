/*
 * Loads the web login index with the client id and watches every navigation the page starts. Each
 * exit (an sgid redirect, the back key or a JSON error) goes through finishWith, which reports to
 * SgWebLoginManager and then closes the screen.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovan.passportsdk.PassportInternalConstant;
import com.evrovan.passportsdk.SgWebLoginManager;
import com.evrovan.passportsdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The passport's own web login page; a redirect whose query holds sgid ends it with that query
 * as the result (1), back cancels (2) and an unreadable result is 3.
 */
public class SgWebViewLoginActivity extends Activity {
	/**
	 * Read from the launching intent's extras; used in the start URL and to look up the manager.
	 */
	private String clientId;
	private String clientSecret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "passport_web_view"));
		clientId = getIntent().getStringExtra("clientId");
		clientSecret = getIntent().getStringExtra("clientSecret");
		WebView webView = (WebView) findViewById(ResourceUtil.getId(this, "login_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// Navigations without sgid load normally inside the web view.
				if (uri.getQueryParameter("sgid") == null) {
					return false;
				}
				JSONObject result = new JSONObject();
				try {
					// Every query parameter goes into the result, not only sgid; a name repeated
					// in the query keeps its first value, since getQueryParameter returns the
					// first.
					for (String name : uri.getQueryParameterNames()) {
						result.put(name, uri.getQueryParameter(name));
					}
					finishWith(1, result.toString());
				} catch (JSONException e) {
					// On a JSON error the raw URL is reported instead of the query.
					finishWith(3, url);
				}
				// true stops the web view from loading the redirect target.
				return true;
			}
		});
		webView.loadUrl(PassportInternalConstant.PASSPORT_URL_WAP_LOGIN_INDEX + "?client_id=" + clientId);
	}

	private void finishWith(int resultCode, String resultMsg) {
		SgWebLoginManager.getInstance(this, clientId, clientSecret).onResult(resultCode, resultMsg);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back never steps through the web view's history; it always cancels.
		finishWith(2, "login cancel");
	}
}
