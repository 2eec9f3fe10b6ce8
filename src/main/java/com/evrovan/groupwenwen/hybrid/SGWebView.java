/*
 * Base web view for bridge pages. Construction enables JavaScript and storage, sets a custom user
 * agent and installs the bridge chrome and view clients. Subclasses implement OnWebViewAction and
 * fill the shared activity field in their own bindViews. The cookie helpers empty the cookie store
 * or replace it with a single cookie, and use CookieSyncManager before Lollipop.
 */
package com.evrovan.groupwenwen.hybrid;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralrorex.util.AppUtil;

public abstract class SGWebView extends WebView implements OnWebViewAction {

	/**
	 * activity
	 */
	protected Activity activity;

	protected JSBridgeWebChromeClient chromeClient;

	protected JSBridgeWebViewClient viewClient;

	public SGWebView(Context context) {
		this(context, null);
	}

	public SGWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SGWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		configure(context);
	}

	private void configure(final Context context) {

		WebSettings settings = getSettings();

		settings.setJavaScriptEnabled(true);

		settings.setLoadWithOverviewMode(true);

		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Replaces the whole user agent, so pages see inLDApp_Android_ followed by the app version
		// name instead of the browser default.
		settings.setUserAgentString("inLDApp" + "_Android_" + AppUtil.getVersionName(context));
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);

		chromeClient = new JSBridgeWebChromeClient();
		viewClient = new JSBridgeWebViewClient();

		setWebChromeClient(chromeClient);
		setWebViewClient(viewClient);

		requestFocus();
		// Takes focus on touch down and up so text fields in the page can receive the keyboard;
		// returning false leaves the event for the WebView to handle.
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_DOWN:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
				}
				return false;
			}
		});

		// Removes objects the platform may inject into pages under these names, leaving the
		// luedong URL scheme as the bridge to native code.
		removeJavascriptInterface("searchBoxJavaBridge_");
		removeJavascriptInterface("accessibility");
		removeJavascriptInterface("accessibilityTraversal");

	}

	/**
	 * 清除所有cookie
	 * */
	public void clearCookies() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(getContext());
			CookieManager manager = CookieManager.getInstance();
			manager.setAcceptCookie(true);
			manager.removeAllCookie();
			CookieSyncManager.getInstance().startSync();
			CookieSyncManager.getInstance().sync();
		} else {
			CookieManager manager = CookieManager.getInstance();
			manager.setAcceptCookie(true);
			manager.flush();
			manager.removeAllCookies(null);
		}
	}

	/**
	 * 设置cookie
	 * */
	public void setCookie(String url, String cookie) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(getContext());
			CookieManager manager = CookieManager.getInstance();
			manager.setAcceptCookie(true);
			// All existing cookies are removed before the new one is set, so only this cookie
			// remains afterwards; two earlier session cookies, for example, would be gone.
			manager.removeAllCookie();
			manager.setCookie(url, cookie);
			CookieSyncManager.getInstance().sync();

		} else {
			CookieManager manager = CookieManager.getInstance();
			manager.setAcceptCookie(true);
			manager.removeAllCookies(null);
			manager.setCookie(url, cookie);
			manager.flush();
		}
	}
}
