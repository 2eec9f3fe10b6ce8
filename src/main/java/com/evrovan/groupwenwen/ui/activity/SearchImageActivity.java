/*
 * Image search screen that builds a search page URL from the intent's keyword and the number of
 * images still allowed, then loads it in a web view with a JavaScript bridge. The page talks back
 * through the bridge: applyOptionData sets up the action button, and handleSearchedUrls receives
 * the chosen image URLs. Those images are downloaded to the search picture directory, wrapped as
 * PhotoInfo entries and sent in a "camera_message" broadcast, after which the screen closes. Back
 * navigation goes through the web view's history first.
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
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.NetStatusUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.download.DownloadManager;
import com.evrovan.groupwenwen.hybrid.CoreBridge;
import com.evrovan.groupwenwen.hybrid.JSBridge;
import com.evrovan.groupwenwen.hybrid.SearchImageWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Marked deprecated; the screen still builds the search URL and handles the bridge callbacks in
 * full.
 */
@Deprecated
public class SearchImageActivity extends BaseActivity implements View.OnClickListener {

    private SearchImageWebView webView;
    private TextView actionButton;
    private String searchKeyword;
    /**
     * Base search URL ending in the query parameter name; initPresenter appends the encoded
     * keyword and the remaining-count parameter.
     */
    private String searchUrl = AppConfig.searchPicUrl + "?query=";
    private TextView titleView;

    private int selectedCount = 0;
    private int maxCount = PublishActivity.maxTags;
    private boolean isListMode;
    private JSOptionBridgeData optionData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_image);
        initPresenter();
        initClickListeners();
    }

    private void initPresenter() {
        Intent intent = getIntent();
        // With no intent, the defaults stand: selected count 0 and the publish screen's tag limit
        // as the maximum.
        if (intent != null) {
            searchKeyword = intent.getStringExtra("search_image_key");
            selectedCount = intent.getIntExtra("count",0);
            isListMode = intent.getBooleanExtra("isList",true);
            maxCount = intent.getIntExtra("maxCount",PublishActivity.maxTags);
        }

        if(!TextUtils.isEmpty(searchKeyword)){
            // The keyword is URL encoded before it is appended.
            searchUrl += Uri.encode(searchKeyword);
        }
        // The page is told how many images may still be picked; for example, maxCount 9 with count
        // 3 appends "&maxCount=6". With an empty keyword the URL ends in "?query=&maxCount=6".
        searchUrl += "&maxCount=" + (maxCount - selectedCount);

        webView = (SearchImageWebView) findViewById(R.id.sgwb_search_image);
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        titleView.setText("");
        actionButton = (TextView) findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);
        webView.bindViews(this,titleView,actionButton);
        // The bridge is registered before any page loads, so the page can reach the "core"
        // handlers from the start.
        JSBridge.register("core", CoreBridge.class);
        if (NetStatusUtil.isNetworkAvailable(context)) {
            webView.loadUrl(searchUrl);
        }else {
            // Without a network the web view is hidden and the empty view shown; no URL is loaded.
            webView.setVisibility(View.GONE);
            findViewById(R.id.wb_empty_view).setVisibility(View.VISIBLE);
        }
    }

    private void initClickListeners(){
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close:
                onBackPressed();
                break;
            case R.id.btn_action:
                // The action button passes its tap to the page through the web view instead of
                // handling it here.
                webView.sendButtonAction();
                break;
        }
    }

    private void downloadImages(List<String> urls)
    {
        DownloadManager.downloadImages(context, urls, AppUtil.getSearchPicDir(getApplicationContext()), "search_pic_", new DownloadManager.DownloadListener()
        {
            @Override
            public void onSuccess(List<String> urlList)
            {
                SGLog.logMessage("搜图的图片下载完成");
                ArrayList<PhotoInfo> picInfos = new ArrayList<PhotoInfo>();
                for (int i = 0; i < urlList.size(); i++)
                {
                    PhotoInfo info = new PhotoInfo();
                    // Each downloaded path becomes a file URI plus the raw path, so receivers can
                    // use either form.
                    info.uri = Uri.parse("file://" + urlList.get(i));
                    info.path = urlList.get(i);
                    picInfos.add(info);
                    SGLog.logMessage("Download image path=" + urlList.get(i));
                }
                // The broadcast is sent and the screen closed only while a context is still
                // present.
                if(context != null){
                    Intent intent = new Intent();
                    intent.setAction("camera_message");
                    intent.putParcelableArrayListExtra("infos", picInfos);
                    context.sendBroadcast(intent);
                    finish();
                }
            }
            @Override
            public void onFailure(String msg)
            {
                // On failure only a toast is shown and the screen stays open, so the user can try
                // again.
                ToastUtils.showToast(context, "网络异常，请重试");
            }
        });
    }

    public void handleSearchedUrls(JSOptionBridgeData data) {
        SGLog.logMessage("search pics=" + (data != null ? data.getSearchedUrls() : null));
        // Downloads start only for a non-null, non-empty URL list; anything else is just logged.
        if (data != null && data.getSearchedUrls() != null && data.getSearchedUrls().size() >0)
        {
            downloadImages(data.getSearchedUrls());
        }
    }

    public void applyOptionData(JSOptionBridgeData data) {
        optionData = data;
        // Type 2 shows the action button with the page-supplied title; any other type hides it.
        // The data must not be null, since its type is read at once.
        if (data.getType() == 2) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(data.getButtonTitle());
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's history first and closes the activity only when there
        // is no earlier page.
        if(webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cookies from the search page are cleared when the screen is destroyed.
        webView.clearCookies();
    }
}
