package com.evrovan.groupwenwen.hybrid;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrorex.util.SGLog;

/**
 * Webview与JS交互桥梁
 */
public class JSBridgeWebViewClient extends WebViewClient {

	public JSBridgeWebViewClient() {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		SGLog.logMessage("shouldOverrideUrlLoading");
		SGLog.logMessage("JSBridgeWebViewClient Url=" + url);
		if (url.startsWith("luedong://")) {
			SGLog.logMessage("JSBridgeWebViewClient luedong Url=" + url);
			JSBridge.dispatch(view, url);
			// Returning true stops the WebView from trying to load the bridge URL as a page.
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Hides the button that a previous page configured through setButtons, so it does not
		// carry over to the next page.
		if (view instanceof SGWebView) {
			((SGWebView) view).resetActionBtn();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

}
