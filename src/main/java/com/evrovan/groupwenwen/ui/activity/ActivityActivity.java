/*
 * Hosts an ActivityWebView that loads a page whose address comes from the launching intent's url
 * extra. Before loading, it registers CoreBridge with JSBridge under the name core and sets a
 * cookie that carries a non-guest user's ldkey. updateActionButton decides whether a share button
 * is shown, and tapping that button builds ShareData from the stored options and opens
 * ShareDialog. Back steps through the web history before leaving, and cookies are cleared on
 * destroy.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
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
import com.evrovan.groupwenwen.hybrid.ActivityWebView;
import com.evrovan.groupwenwen.hybrid.CoreBridge;
import com.evrovan.groupwenwen.hybrid.JSBridge;
import com.evrovan.groupwenwen.ui.dialog.ShareDialog;

public class ActivityActivity extends BaseActivity {
    private ActivityWebView webView;
    private TextView titleView;
    private TextView actionButton;

    private JSOptionBridgeData optionBridgeData;

    /**
     * initPresenter replaces this whenever an intent is present, so the default applies only when
     * getIntent returns null.
     */
    private String url = "http://test.portal.example/mobile/app/topic/?type=1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity);
        // initPresenter must run before initWebView, because initWebView loads url.
        initPresenter();
        findViews();
        setListeners();
        initWebView();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // The action button belongs to the current page's options, so it is hidden on going
            // back; updateActionButton can show it again.
            actionButton.setVisibility(View.GONE);
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.clearCookies();
        super.onDestroy();
    }

    private void initPresenter() {
        Intent intent = getIntent();
        if (intent != null)
            url = intent.getStringExtra("url");
    }

    private void findViews() {
        webView = (ActivityWebView) findViewById(R.id.sgwb_activity);
        titleView = ((TextView) findViewById(com.evrovan.luedong.R.id.tv_title));
        actionButton = ((TextView) findViewById(R.id.btn_action));
    }

    private void setListeners() {
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
    }

    private void initWebView() {
        titleView.setText("");
        // The title and action button are handed to the web view before anything is loaded.
        webView.bindViews(this, titleView, actionButton);
        JSBridge.register("core", CoreBridge.class);
        // Passing null makes setCookie fetch the stored ldkey itself.
        setCookie(url, "ldkey", null);
        webView.loadUrl(url);
    }

    private void showShareDialog() {
        // Sharing is offered only for option type 1; with no options from updateActionButton the
        // tap does nothing.
        if (optionBridgeData == null || optionBridgeData.getType() != 1) {
            return;
        }
        JSOptionData optionData = optionBridgeData.getOptions();
        ShareData shareData = new ShareData();
        shareData.setTitle(optionData.getTitle());
        shareData.setShareUrl(optionData.getShareUrl());
        shareData.setContent(optionData.getContent());
        // An empty image address falls back to AppConfig.picUrl.
        if (TextUtils.isEmpty(optionData.getImgUrl())) {
            shareData.setImageUri(AppConfig.picUrl);
        } else {
            shareData.setImageUri(optionData.getImgUrl());
        }
        ShareDialog shareDialog = new ShareDialog(context, R.style.shareDialogTheme);
        shareDialog.setShareData(shareData);
        shareDialog.setShareMode(4);
        shareDialog.show();
    }

    public void updateActionButton(JSOptionBridgeData optionBridgeData) {
        // The options are kept for a later share tap; the button and its title are shown only for
        // type 1.
        this.optionBridgeData = optionBridgeData;
        if (optionBridgeData.getType() == 1) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(optionBridgeData.getButtonTitle());
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    private void setCookie(String url, String key, String value) {
        // For a non-guest with a value the cookie reads, for example,
        // ldkey=abc;Domain=<domain>;Path=/. A guest or a missing value gets only the Domain and
        // Path attributes, so no key is set.
        if (value == null) {
            value = getLoginCookie();
        }

        StringBuilder sb = new StringBuilder();
        if (!UserManager.getInstance().isGuest() && value != null) {
            sb.append(String.format(key + "=%s", value));
            sb.append(String.format(";Domain=%s", ".portal.example"));
            sb.append(String.format(";Path=%s", "/"));
        } else {
            sb.append(String.format("Domain=%s", ".portal.example"));
            sb.append(String.format(";Path=%s", "/"));
        }
        String cookieValue = sb.toString();
        webView.setCookie(url, cookieValue);
    }

    /**
     * An empty stored ldkey becomes null, so setCookie takes the branch that sets no key.
     */
    private String getLoginCookie() {
        String ldkey = UserManager.getInstance().getLdkey();
        if (TextUtils.isEmpty(ldkey)) {
            ldkey = null;
        }
        return ldkey;
    }
}
