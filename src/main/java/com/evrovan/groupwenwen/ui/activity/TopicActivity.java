/*
 * Hosts a web page in a TopicWebView with a title, back and close buttons, and a share button that
 * the page can turn on. onCreate reads the page URL from the "url" extra, finds the views, binds
 * listeners, and then sets up the web view. Setup clears the title, binds the views to the web
 * view, registers the "core" bridge, writes a cookie for the URL and loads it. setOptionBridgeData
 * keeps the page's share options, and share() builds ShareData from them. The cookie carries the
 * user's ldkey only for non-guest users on a topics.example host.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.config.AppConfig;
import com.ralrorex.model.distinct.JSOptionBridgeData;
import com.ralrorex.model.distinct.JSOptionData;
import com.ralrorex.model.distinct.ShareData;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.hybrid.CoreBridge;
import com.evrovan.groupwenwen.hybrid.JSBridge;
import com.evrovan.groupwenwen.hybrid.TopicWebView;
import com.evrovan.groupwenwen.ui.dialog.ShareDialog;

import java.util.Locale;

public class TopicActivity extends BaseActivity {

    /**
     * Replaced by the "url" extra whenever an intent is present, even when that extra is absent.
     */
    private String url = "http://test.topics.example/mobile/app/topic/?type=1";
    private TopicWebView webView;
    private TextView titleView;
    private TextView actionButton;

    private JSOptionBridgeData bridgeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        // The URL must be read before setupWebView loads it, and views must be found before
        // listeners are bound.
        initPresenter();
        initViews();
        bindListeners();
        setupWebView();
        setupWebView();
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first; the share button is hidden on each in-page step
        // and only comes back through setOptionBridgeData.
        if (webView.canGoBack()) {
            actionButton.setVisibility(View.GONE);
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cookies are cleared before the activity is torn down.
        webView.clearCookies();
        super.onDestroy();
    }

    private void initPresenter() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
    }

    private void initViews() {
        webView = (TopicWebView) findViewById(R.id.sgwb_subject);
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        actionButton = (TextView) findViewById(R.id.btn_action);
    }

    private void bindListeners() {
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void setupWebView() {
        titleView.setText("");
        actionButton = (TextView) findViewById(R.id.btn_action);
        webView.bindViews(this, titleView, actionButton);

        JSBridge.register("core", CoreBridge.class);
        syncCookie(url, "ldkey", null);
        webView.loadUrl(url);
    }

    private void share() {
        // Only type 1 options lead to a share; with no options received, a click does nothing.
        if (bridgeData != null && bridgeData.getType() == 1) {
            JSOptionData options = bridgeData.getOptions();
            ShareData shareData = new ShareData();
            shareData.setTitle(options.getTitle());
            shareData.setShareUrl(options.getShareUrl());
            shareData.setContent(options.getContent());
            // A null or empty image URL falls back to the app-wide picture URL.
            if (TextUtils.isEmpty(options.getImgUrl())) {
                shareData.setImageUri(AppConfig.picUrl);
            } else {
                shareData.setImageUri(options.getImgUrl());
            }
            ShareDialog shareDialog = new ShareDialog(context, R.style.shareDialogTheme);
            shareDialog.setShareData(shareData);
            shareDialog.setShareMode(4);
            shareDialog.show();
        }
    }

    public void setOptionBridgeData(JSOptionBridgeData data) {
        this.bridgeData = data;
        // Type 1 shows the button with the page-supplied title; any other type hides it.
        if (data.getType() == 1) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(data.getButtonTitle());
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    private void syncCookie(String url, String key, String value) {
        // With no value given, the user's ldkey is used.
        if (value == null) {
            value = getUserToken();
        }
        StringBuilder sBuilder = new StringBuilder();
        // For a non-guest user with a token on host a.topics.example, this builds
        // "ldkey=<token>;Domain=.topics.example;Path=/"; otherwise only Domain and Path are set,
        // with no name-value pair.
        if (!UserManager.getInstance().isGuest() && value != null && isTopicHost(url)) {
            sBuilder.append(String.format(key + "=%s", value));
            sBuilder.append(String.format(";Domain=%s", ".topics.example"));
            sBuilder.append(String.format(";Path=%s", "/"));
        } else {
            sBuilder.append(String.format("Domain=%s", ".topics.example"));
            sBuilder.append(String.format(";Path=%s", "/"));
        }
        String cookie = sBuilder.toString();
        webView.setCookie(url, cookie);
    }

    private String getUserToken() {
        return UserManager.getInstance().getLdkey();
    }

    /**
     * Matches the host exactly or as a subdomain: "topics.example" and "m.topics.example" pass,
     * while "xtopics.example" fails because the suffix check needs the leading dot. A null URL or
     * a URL with no host returns false.
     */
    private boolean isTopicHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Lower-cased with Locale.US so the check does not depend on the device locale.
        host = host.toLowerCase(Locale.US);
        return host.equals("topics.example") || host.endsWith(".topics.example");
    }
}
