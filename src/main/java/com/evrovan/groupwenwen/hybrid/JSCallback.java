/*
 * Carries one reply from native code back to the page. finish builds a JSBridge.onFinish call from
 * the fragment id of the bridge URL and the reply JSON, then runs it on the main thread.
 */
package com.evrovan.groupwenwen.hybrid;

import android.webkit.WebView;

import com.ralrorex.util.SGLog;
import com.ralrorex.util.Worker;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 地址格式：
 * luedong：//
 * 注意：安卓的webview中的callMethod是不支持返回值的，需要用本类的finish来回调js方法
 */
public class JSCallback {

    private String callbackId;
    /**
     * Held weakly so a pending reply does not keep a destroyed view alive. If the view is gone the
     * reply is dropped, and callJavascript also ignores a view cleared before the posted task
     * runs.
     */
    private WeakReference<WebView> viewRef;

    public JSCallback(WebView view, String callbackId) {

        viewRef = new WeakReference<>(view);
        this.callbackId = callbackId;

    }

    //luedong://JSBridge/callMethod?arg1=arg1&arg2=arg2#function_callback_id
    //JsBridge.callMethod('arg1', 'arg2', function_callback_id)
    public void finish(JSONObject result) {

        final String js = String.format("javascript:JSBridge.onFinish(%s, %s);", toJsString(callbackId), String.valueOf(result));
        SGLog.logMessage("js=" + js);
        if (viewRef != null && viewRef.get() != null) {
            Worker.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SGLog.logMessage("callJavascript");
                    JSBridge.callJavascript(viewRef.get(), js);
                }
            });

        }
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

}
