/*
 * Runs a WebView-based third-party login. initViews picks the provider's base URL and the listener
 * stored statically on that provider's login manager, then loads the URL with the client id and
 * flags appended. LoginWebViewClient checks each started or overridden URL for a query carrying
 * sgid. When it finds one, handleLoginResult normalizes the fields, stores the session, sgid and
 * user info, and calls onSuccess, and the activity finishes. The shared listener field is the
 * one-shot guard: it is nulled after success, so later redirects are ignored. Back presses and
 * load errors report failures through the same listener.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.passportsdk.BaiduLoginManager;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory.ProviderType;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.PassportInternalConstant;
import com.evrovan.passportsdk.QQLoginManager;
import com.evrovan.passportsdk.RenrenLoginManager;
import com.evrovan.passportsdk.UserSessionManager;
import com.evrovan.passportsdk.WeiboLoginManager;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.passportsdk.util.ResourceUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewLoginActivity extends Activity {

    private final static String TAG = WebViewLoginActivity.class.getSimpleName();

    private WebView webView;
    private ProgressBar progressBar;
    private Context context;
    /**
     * Taken from the provider manager's static field in initViews. It is set to null after a
     * successful login, so success is reported at most once, while failures leave it set.
     */
    private IResponseUIListener listener;
    /**
     * Read from the intent extra "type". A null or unmatched value leaves the URL base empty and
     * listener null.
     */
    private ProviderType providerType;
    private TextView titleView;

    /**
     * Callbacks from the login WebView. They read and clear the outer activity's listener and call
     * its finish().
     */
    private class LoginWebViewClient extends WebViewClient {

        /**
         * Rewrites the parsed redirect parameters in place before saving them. For BAIDU the
         * gender string is inverted: "1" becomes "0" and any other value becomes "1". A userid
         * such as "12345@qq" stores "12345" as the third-party open id. Each avatar key is
         * renamed, e.g. avatarLarge to large_avatar. A JSONException at any step skips every later
         * step, including onSuccess.
         */
        private void handleLoginResult(JSONObject jsonObject) {
            try {
                if(providerType == ProviderType.BAIDU && jsonObject.has("gender")){
                    String value = jsonObject.getString("gender").equals("1") ? "0" : "1";
                    jsonObject.put("gender", value);
                }

                if (jsonObject.has("userid")) {
                    String userid = jsonObject.getString("userid");
                    int index = userid.indexOf("@qq");
                    if(index != -1){
                        PreferenceUtil.setThirdPartOpenId(context, userid.substring(0, index));
                    }
                }

                if(jsonObject.has("avatarLarge")){
                    jsonObject.put("large_avatar", jsonObject.getString("avatarLarge"));
                    jsonObject.remove("avatarLarge");
                }
                if(jsonObject.has("avatarMiddle")){
                    jsonObject.put("mid_avatar", jsonObject.getString("avatarMiddle"));
                    jsonObject.remove("avatarMiddle");
                }
                if(jsonObject.has("avatarSmall")){
                    jsonObject.put("tiny_avatar", jsonObject.getString("avatarSmall"));
                    jsonObject.remove("avatarSmall");
                }

                // Saved after the renames, so the session holds the renamed avatar keys and the
                // inverted gender.
                UserSessionManager.getInstance(context).saveSession(jsonObject);

                if(jsonObject.has("sgid")) {
                    PreferenceUtil.setSgid(context, jsonObject.getString("sgid"));
                }

                // Stores the same normalized object, serialized as a string.
                PreferenceUtil.setUserinfo(context, jsonObject.toString());

                if(listener != null){
                    listener.onSuccess(jsonObject);
                    // Cleared so handleRedirect ignores the result URL when it is seen again,
                    // since both onPageStarted and shouldOverrideUrlLoading check it.
                    listener = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * Turns "a=1&b=x%20y" into {"a":"1","b":"x y"}. Pieces that do not split into exactly two
         * parts are dropped. "a=b=c" gives three parts, and "a=" gives one, because split removes
         * the trailing empty string. A repeated key keeps its last value.
         */
        private JSONObject parseQuery(String query) {
            JSONObject json = new JSONObject();
            String[] params = query.split("&");
            try {
                if (params != null) {
                    for (int i = 0; i < params.length; i++) {
                        String[] pairs = params[i].split("=");
                        if (pairs.length == 2) {
                            json.put(URLDecoder.decode(pairs[0]), URLDecoder.decode(pairs[1]));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json;
        }

        /**
         * Returns true only when a listener is still pending and the URL has exactly one
         * "?" with an "sgid" parameter; after success the listener is null, so every later call
         * returns false.
         */
        public boolean handleRedirect(String url) {
            boolean flag = false;

            if(listener != null){

                JSONObject jsonObject = null;
                try {
                    // Each key and value is decoded only after splitting, so an encoded "?", "&"
                    // or "=" inside a value stays part of it.
                    String[] contents = url.split("\\?");
                    if (contents != null){
                        if(contents.length == 2){
                            jsonObject = parseQuery(contents[1]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return flag;
                }

                // Any query without sgid leaves the listener pending and lets the page load.
                if (jsonObject != null && jsonObject.has("sgid")) {
                    handleLoginResult(jsonObject);
                    flag = true;
                }
            }

            return flag;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the spinner after each finished page; nothing in this class shows it again.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Checking here as well catches result URLs that start loading without a
            // shouldOverrideUrlLoading call. The cleared listener keeps a second check from
            // repeating the work.
            if (handleRedirect(url)) {
                finish();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Reports the WebView error code and description but leaves the listener set and the
            // activity open, so the user can still refresh, go back or cancel.
            notifyFailure(errorCode, description);

            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error. No onFail is sent for it.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG, "shouldOverrideUrlLoading, url>>" + url);

            boolean flag = false;
            // Returning true keeps the WebView from loading the result URL while the activity
            // finishes; other URLs load normally.
            if (handleRedirect(url)) {
                finish();
                flag = true;
            }

            return flag;
        }

    }

    /**
     * Does not clear the listener, so several failures, such as a load error followed by a cancel,
     * each reach onFail.
     */
    private void notifyFailure(int errCode, String errMsg){
        if (listener != null) {
            listener.onFail(errCode, errMsg);
        }
    }

    /**
     * Must run after setContentView, because every view is looked up by resource name through
     * ResourceUtil.
     */
    private void initViews(){
        context = this;

        titleView = (TextView)findViewById(ResourceUtil.getId(WebViewLoginActivity.this, "passport_activity_base_title_tv"));
        webView = (WebView) findViewById(ResourceUtil.getId(WebViewLoginActivity.this, "login_webview"));

        // 是否启用javascript
        webView.getSettings().setJavaScriptEnabled(true);

        // 禁止访问文件
        webView.getSettings().setAllowFileAccess(false);

        // 设置字体大小
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        progressBar = (ProgressBar) findViewById(ResourceUtil.getId(WebViewLoginActivity.this, "passport_view_loading"));

        WebViewClient webViewClient = new LoginWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setSavePassword(false);

        // removeJavascriptInterface was added in API level 11, so older devices skip these calls.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }

        // These extras are the ones put by startActivity below.
        providerType = (ProviderType)getIntent().getSerializableExtra("type");
        String clientId = getIntent().getStringExtra("clientId");
        String thirdInfo = getIntent().getStringExtra("thirdInfo");
        String thirdAppId = getIntent().getStringExtra("thirdAppid");

        String url = "";
        if(providerType == ProviderType.QQ){
            // A title already set by the layout is kept; only an empty one gets the provider name.
            if(TextUtils.isEmpty(titleView.getText())) titleView.setText("腾讯QQ");
            url = PassportInternalConstant.PASSPORT_URL_WAP_QQ;
            listener = QQLoginManager.mListener;
        }else if(providerType == ProviderType.WEIBO){
            if(TextUtils.isEmpty(titleView.getText())) titleView.setText("新浪微博");
            url = PassportInternalConstant.PASSPORT_URL_WAP_WEIBO;
            listener = WeiboLoginManager.mListener;
        }else if(providerType == ProviderType.RENREN){
            if(TextUtils.isEmpty(titleView.getText())) titleView.setText("人人");
            url = PassportInternalConstant.PASSPORT_URL_WAP_REN;
            listener = RenrenLoginManager.pendingListener;
        }else if(providerType == ProviderType.BAIDU){
            if(TextUtils.isEmpty(titleView.getText())) titleView.setText("百度");
            url = PassportInternalConstant.PASSPORT_URL_WAP_BAIDU;
            listener = BaiduLoginManager.listener;
        }

        // The client id is appended with no separator, directly after the provider base URL. For
        // example, clientId "1120", needThirdInfo true and no third app id give base +
        // "1120&thirdInfo=1". A null clientId is appended as the text "null".
        url += clientId + "&thirdInfo=" + thirdInfo;

        // third_appid is added only when the extra is non-empty; a null extra is skipped too.
        if(!TextUtils.isEmpty(thirdAppId)){
            url += "&" + "third_appid=" + thirdAppId;
        }

        webView.loadUrl(url);
    }

    /**
     * Launched without a request code, so the outcome reaches the caller only through the provider
     * manager's static listener, which must be set by the time onCreate runs initViews.
     */
    public static void startActivity(Activity activity, String clientId, ProviderType providerType, boolean needThirdInfo, String thirdAppId){
        Intent intent = new Intent(activity, WebViewLoginActivity.class);
        intent.putExtra("type", providerType);
        intent.putExtra("clientId", clientId);
        intent.putExtra("thirdInfo", needThirdInfo ? "1" : "0");
        intent.putExtra("thirdAppid", thirdAppId);
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        // Clears every view, including the WebView, from the window before the normal finish. The
        // login, cancel and layout-failure paths all call this override.
        ViewGroup view = (ViewGroup) ((Activity) this).getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    /**
     * Click handler doing the same as onKeyDown's back branch. For QQ it cancels at once without
     * using page history. For other providers it steps back through WebView history and cancels
     * only when none remains.
     */
    public void onBack(View view){
        if(providerType == ProviderType.QQ){
            notifyFailure(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
            finish();
        }else{
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                notifyFailure(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            final int id_layout = ResourceUtil.getLayoutId(WebViewLoginActivity.this, "passport_web_view");
            // An id of 0 is treated as a missing layout, and finish() is requested.
            if (id_layout != 0) {
                setContentView(id_layout);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources after the activity's own teardown.
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns true only when history navigation consumes the key. In the cancel branches the
        // key still reaches super.onKeyDown, whose default back handling runs after finish() has
        // been called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(providerType == ProviderType.QQ){
                notifyFailure(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
                finish();
            }else{
                if(webView.canGoBack()){
                    webView.goBack();
                    return true;
                }else{
                    notifyFailure(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
                    finish();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Clears the cache, including disk files, and the back history, then reloads. A back press
     * right after the reload therefore cancels the login instead of going to an earlier page.
     */
    public void onRefresh(View view){
        webView.clearCache(true);
        webView.clearHistory();
        webView.reload();
    }

}
