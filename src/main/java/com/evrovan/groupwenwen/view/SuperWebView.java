/*
 * Sets up a WebView with fixed settings and its own clients. On construction it paints a white
 * background, applies configSettings, installs the WebViewClient and a plain WebChromeClient, and
 * becomes clickable. The client keeps http and https navigation inside this view, absorbs links
 * with the bilibili scheme, and cancels any load that hits an SSL error. Load errors are forwarded
 * to an optional OnErrorListener set through setOnErrorListener.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 交互的 WebView
 */
public class SuperWebView extends WebView {
    /**
     * For an http or https URL the view loads it itself and returns true. A bilibili URL returns
     * true without loading anything. Any other scheme returns false, which leaves the URL to
     * WebView's default handling.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            boolean handled = false;
            // The scheme comparison ignores case, so "HTTPS" matches as well.
            if ("https".equalsIgnoreCase(Uri.parse(url).getScheme()) ||
                    "http".equalsIgnoreCase(Uri.parse(url).getScheme())){
                view.loadUrl(url);
                handled = true;
            }else if ("bilibili".equalsIgnoreCase(Uri.parse(url).getScheme())){
                handled = true;
            }

            return handled;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel stops the load that raised the SSL error, so a page with a certificate error
            // does not load.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The default handling runs first; then the listener, if one is set, receives the same
            // arguments.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (errorListener != null){
                errorListener.onError(view, errorCode, description, failingUrl);
            }
        }
    };
    /**
     * A default WebChromeClient with no overrides.
     */
    private WebChromeClient webChromeClient = new WebChromeClient();
    /**
     * Stays null until setOnErrorListener is called; until then, errors go only to the superclass
     * handling.
     */
    private OnErrorListener errorListener;

    public SuperWebView(Context context) {
        this(context, null);
    }

    public SuperWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end here, passing null attributes and style 0.
     */
    public SuperWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        init();
        setClickable(true);
    }

    /**
     * Both steps run from the constructor, so the settings and clients are in place before any
     * load.
     */
    private void init(){
        configSettings();
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
    }

    private void configSettings(){
        // The block below sets the JavaScript, zoom, storage and cache options. The app cache path
        // and the database path come from this view's Context, and database and geolocation data
        // share the private "databases" directory.
        WebSettings webSettings = getSettings();

        /**
         * 设置 WebView 是否能够访问 ContentProvider 的数据，默认值 true
         */
        webSettings.setAllowContentAccess(true);
        /**
         * 设置 WebView 是否能够访问本地文件系统上的文件，默认值 true
         */
        webSettings.setAllowFileAccess(true);
        /**
         * 设置 WebView 是否能够从一个 file 类型的 URL 读取任意来源的内容，默认值为 false
         */
        webSettings.setAllowFileAccessFromFileURLs(false);
        /**
         * 设置 WebView 是否能够从一个 file 类型的 URL 跨域读取内容，默认值为 false
         */
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        /**
         * 设置 WebView 是否支持 HTML 的 viewport 标签，默认值为 false
         */
        webSettings.setUseWideViewPort(true);
        /**
         * 设置 WebView 是否保存表单数据，默认值为 true
         */
        webSettings.setSaveFormData(true);
        /**
         * 设置 WebView 是否为保存密码，默认值为 true
         */
        webSettings.setSavePassword(true);
        /**
         * 设置 WebView 是否支持多窗口，默认值为 false
         */
        webSettings.setSupportMultipleWindows(false);

        /**
         * 是否使用 Javascript，默认为 false
         */
        webSettings.setJavaScriptEnabled(true);
        /**
         * Javascript 是否可以自动打开一个窗口，默认为 false
         */
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /**
         * 是否阻止网络图像的加载，默认为 false
         */
        webSettings.setBlockNetworkImage(false);
        /**
         * 是否阻止网络资源的加载，默认为 false
         */
        webSettings.setBlockNetworkLoads(false);
        /**
         * 是否支持缩放
         */
        webSettings.setSupportZoom(true);
        /**
         * 是否使用内置的缩放机制，默认值 false
         */
        webSettings.setBuiltInZoomControls(true);
        /**
         * 使用内置缩放机制时是否显示屏幕上的缩放控件，默认值 true
         */
        webSettings.setDisplayZoomControls(false);
        /**
         * 设置 WebView 的默认缩放密度为：中(100%)
         */
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        /**
         * 是否开启 Application Caches 功能，默认值 false
         */
        webSettings.setAppCacheEnabled(true);
        /**
         * 设置 Application Caches 缓存文件的最大值为 Long 类型的最大值
         */
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        /**
         * 缓存路径
         */
        webSettings.setAppCachePath(getContext().getCacheDir().getPath());

        /**
         * 是否开启数据库接口，默认值 false
         */
        webSettings.setDatabaseEnabled(true);
        /**
         * 设置 Database Storage API 使用的数据库路径
         */
        webSettings.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());

        /**
         * 是否使用 DOM 存储接口，默认值 false
         */
        webSettings.setDomStorageEnabled(true);
        /**
         * 是否允许平滑地转换
         */
        webSettings.setEnableSmoothTransition(false);

        /**
         * 是否启用地理定位，默认值 true
         */
        webSettings.setGeolocationEnabled(true);
        /**
         * 配置地理定位的数据库路径
         */
        webSettings.setGeolocationDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());

        /**
         * 设置页面的布局算法
         */
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        /**
         * 以概览模式加载网页，默认值 false
         */
        webSettings.setLoadWithOverviewMode(true);
        /**
         * 是否自动加载图片
         */
        webSettings.setLoadsImagesAutomatically(true);
        /**
         * 设置在 webview 进行视频播放时，是否需要用户手动去点击操作；
         * 如果设置为 false，表示不需要；
         * 该方法需要 android sdk > = 17
         */
        if (Build.VERSION.SDK_INT >= 17){
            // Passing true means media playback waits for a user gesture.
            webSettings.setMediaPlaybackRequiresUserGesture(true);
        }
        /**
         * 调用 requestFocus 时是否需要为页面中的某个节点设置焦点，默认值 true
         */
        webSettings.setNeedInitialFocus(true);
        /**
         * 是否预先光栅化屏幕外的内容，默认关闭；
         * 该方法需要 android sdk > = 23
         */
        if (Build.VERSION.SDK_INT >= 23) {
            // setOffscreenPreRaster exists only from API 23, hence the version check.
            webSettings.setOffscreenPreRaster(false);
        }
        /**
         * 是否支持插件
         * PluginState.ON_DEMAND:按需加载插件
         */
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        /**
         * 设置渲染的优先级
         */
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        /**
         * 设置要支持的 Mixed Content mode。
         * MIXED_CONTENT_COMPATIBILITY_MODE：https 页面中可加载 http 的图片、媒体等被动内容，不加载 http 的脚本等主动内容。
         */
        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        /**
         * 是否使用缓存
         * LOAD_CACHE_ONLY：不使用网络，只读取本地缓存数据
         * LOAD_DEFAULT：(默认)根据cache-control决定是否从网络上取数据
         * LOAD_CACHE_ELSE_NETWORK：只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
         * LOAD_NO_CACHE：不使用缓存，只从网络获取数据
         */
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        /**
         * 解决安全风险
         */
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setOnErrorListener(OnErrorListener listener){
        this.errorListener = listener;
    }

    /**
     * Receives the arguments of WebViewClient.onReceivedError unchanged.
     */
    public interface OnErrorListener{
        void onError(WebView webView, int errorCode, String description, String failingUrl);
    }
}
