/*
 * Chrome client for SGWebView that answers JavaScript prompt calls itself, without a dialog, and
 * forwards each page title to the view's setTitle.
 */
package com.evrovan.groupwenwen.hybrid;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralrorex.util.SGLog;

/**
 * Webview与JS交互桥梁
 */
public class JSBridgeWebChromeClient extends WebChromeClient {

    public JSBridgeWebChromeClient() {

    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        SGLog.logMessage("onJsPrompt=" + message);
        // Confirming and returning true tells WebView the prompt is handled, so no native dialog
        // appears.
        result.confirm();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        if (view instanceof SGWebView) {
            ((SGWebView) view).setTitle(title);
        }
    }

}
