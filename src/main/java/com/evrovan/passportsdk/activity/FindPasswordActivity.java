/*
 * Shows the password recovery web page inside the SDK's base frame and closes when that flow
 * reaches a return URL. The client id and secret come from the launching intent, or from
 * LoginManagerFactory.userEntity when the intent has no extras. They are used to build the page
 * URL and then to notify FindPasswordManager on finish. The WebViewClient watches navigation for
 * the return URL: it either finishes the activity or clears the history so that back does not go
 * into the flow again. It also cancels on SSL errors and stops loading when the network is gone.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evrovan.passportsdk.FindPasswordManager;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.prefs.UploadConfigPrefs;
import com.evrovan.passportsdk.util.NetworkUtil;
import com.evrovan.passportsdk.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String logTag = FindPasswordActivity.class.getSimpleName();

    private WebView webView;
    /**
     * Set when the return URL is about to be loaded; the next history update clears the back stack
     * once and resets this flag.
     */
    private boolean clearHistoryPending;
    private String clientId;
    private String clientSecret;

    private String returnUrl;
    /**
     * Copied from the user entity's destroy flag and false when there is no entity. If true,
     * reaching the return URL finishes the screen instead of keeping it open.
     */
    private boolean destroyAfterReturn;
    
    public static void start(Activity activity, String clientId,
            String clientSecret) {
        Intent intent = new Intent();
        intent.setClass(activity, FindPasswordActivity.class);
        // Extras are attached only when both values are non-empty, and without extras onCreate
        // falls back to the user entity.
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret)) {
            intent.putExtra("clientId", clientId);
            intent.putExtra("clientSecret", clientSecret);
        }
        activity.startActivity(intent);
    }

    private String appendTrailingSlash(String url) {
        // Only the part before the first '?' changes: "host/path?x=1" becomes "host/path/?x=1",
        // and join puts back every later part with its '?'.
        String[] items = url.split("\\?");
        if (!items[0].endsWith("/")) {
            items[0] = items[0] + "/";
        }
        return TextUtils.join("?", items);
    }

    private void initWebView() {
        StringBuilder builder = new StringBuilder(UploadConfigPrefs.getInstance(this).getInterfacePpFindPsw());
        builder.append("?v=5&display=native&client_id=").append(clientId);
        
        // With no user entity a fixed default return URL is used, and it is appended without
        // encoding; the configured URL below is slash-normalized and then URI-encoded.
        if (LoginManagerFactory.userEntity == null) {
            returnUrl = "https://m.evrovan.com/";
            builder.append("&ru=https://m.evrovan.com/");
        } else {
            if (!TextUtils.isEmpty(LoginManagerFactory.userEntity.getWebViewSkin())) {
                builder.append("&skin=").append(LoginManagerFactory.userEntity.getWebViewSkin());
            }
            
            if (LoginManagerFactory.userEntity.getFindPasswordReturnUrl() != null) {
                returnUrl = appendTrailingSlash(LoginManagerFactory.userEntity.getFindPasswordReturnUrl());
                builder.append("&ru=").append(Uri.encode(returnUrl));
            }
            
            destroyAfterReturn = LoginManagerFactory.userEntity.isFindPasswordDestroyFlag();
        }
        
        webView = (WebView) super.findViewById(ResourceUtil.getId(this,
                "passport_activity_findpsw_page_webview_wv"));
        
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        // Stops the WebView from offering to store passwords typed into the recovery form.
        webView.getSettings().setSavePassword(false);

        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        // removeJavascriptInterface exists from API 11, so on those versions the three named
        // interfaces are taken off the page's JavaScript.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        
        webView.loadUrl(builder.toString());
        
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                
                // This prefix test uses the configured return URL as given, not the slash-appended
                // returnUrl used by shouldOverrideUrlLoading.
                if (LoginManagerFactory.userEntity != null 
                        && LoginManagerFactory.userEntity.isFindPasswordDestroyFlag() 
                        && url != null 
                        && LoginManagerFactory.userEntity.getFindPasswordReturnUrl() != null
                        && url.startsWith(LoginManagerFactory.userEntity.getFindPasswordReturnUrl())) {
                    finish();
                }
                
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After a 500 ms delay the soft keyboard is forced open on a Timer thread, and
                // onPause hides it again.
                new Timer().schedule(new TimerTask() {

                    @Override
                    public void run() {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .toggleSoftInput(InputMethodManager.SHOW_FORCED,
                                        0);
                    }
                }, 500);
            }

            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError e) {
                // Cancelling stops the load of content that has a certificate error instead of
                // going on with it.
                handler.cancel();
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                    boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (clearHistoryPending) {
                    webView.clearHistory();
                    clearHistoryPending = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An exact match against the slash-normalized returnUrl either closes the screen
                // or marks the history for clearing. Loading then goes on through the default
                // handling in both cases.
                if (!TextUtils.isEmpty(returnUrl) && url.equals(returnUrl)) {
                    if (destroyAfterReturn) {
                        finish();
                    } else {
                        // "clearHistoryPending" makes doUpdateVisitedHistory
                        // clear the history once the URL has really changed.
                        clearHistoryPending = true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            
            @Override
            public void onLoadResource(WebView view, String url) {
                // Every resource load checks the network; with no connection a long toast is shown
                // and the page stops loading.
                if (!NetworkUtil.isNetworkAvailable(FindPasswordActivity.this)) {
                    Toast toast = Toast.makeText(
                            FindPasswordActivity.this,
                            ResourceUtil.getStringId(FindPasswordActivity.this,
                                    "passport_string_content_net_no_conn"),
                            Toast.LENGTH_LONG);
                    toast.show();
                    view.stopLoading();
                }
            }
        });

        super.showTitleLeft(
                ResourceUtil.getDrawableId(this, "passport_btn_back"), this);
        super.setTitleText(getString(ResourceUtil.getStringId(this,
                "passport_string_title_findpassword")));
    }

    private void hideSoftInput() {
        InputMethodManager manager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }

    @Override
    public void finish() {
        // Every path that closes the screen reports success to FindPasswordManager, including back
        // and the title button, using the id and secret found in onCreate.
        FindPasswordManager.getInstance(clientId, clientSecret)
                .notifySuccess();
        // Remove all views immediately
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history first and closes the screen only when there is no
        // page to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // This activity is registered as the listener of the title's left icon only, through
        // showTitleLeft in initWebView.
        if (v.getId() == ResourceUtil.getId(this,
                "passport_activity_base_title_left_iv")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
            int layoutId = ResourceUtil.getLayoutId(this,
                    "passport_activity_findpsw");
            if (layoutId != 0) {
                // BaseActivity's override puts this layout inside the shared content frame, which
                // is why the WebView can be found afterwards.
                setContentView(layoutId);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // When extras are present their values are used as they are, even if a key is
                // missing and gives null.
                clientId = extras.getString("clientId");
                clientSecret = extras.getString("clientSecret");
            } else if (LoginManagerFactory.userEntity != null) {
                clientId = LoginManagerFactory.userEntity.getClientId();
                clientSecret = LoginManagerFactory.userEntity.getClientSecret();
            }
        }
        initWebView();
        
        
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the keyboard that onPageFinished forces open, so it does not stay up while the
        // screen is in the background.
        hideSoftInput();
    }
}
