/*
 * Shows a web page in a WebView with JavaScript enabled; the page title and URL both come from the
 * intent. The three named JavaScript interfaces are removed before any page loads. MyWebViewClient
 * decides each navigation: mailto links open an email app, and the group-link prefix opens outside
 * the app through ACTION_VIEW. Other http links load in the same WebView, and anything else gets
 * the default handling.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;

public class NewWebViewActivity extends BaseActivity {
    private WebView webView;
    private TextView titleView;
    private String title;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        // initPresenter must run first, because the later steps use webView and titleView.
        initPresenter();
        setBackListener();
        initContent();
    }
    private void initPresenter() {
        webView = (WebView) findViewById(R.id.webview_agreement);
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
    private void setBackListener() {
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the back icon through onBackPressed, the same path as the system back key,
                // rather than calling finish directly.
                onBackPressed();
            }
        });
    }
    private void initContent() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("key_title");
            url = getIntent().getStringExtra("key_url");
        }
        // With no intent or missing extras, title and url stay null.
        titleView.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(url);
    }
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView that this code handled the URL itself.
            boolean result = true;
            try {
                if (url.startsWith("mailto:")) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    context.startActivity(emailIntent);
                } else if (url.startsWith("http://shang.qq.com/wpa/qunwpa")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } else if(url.startsWith("http://")){
                    view.loadUrl(url);
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
            } catch (Exception e){
                result = super.shouldOverrideUrlLoading(view, url);
            }

            return result;
        }
    }
}
