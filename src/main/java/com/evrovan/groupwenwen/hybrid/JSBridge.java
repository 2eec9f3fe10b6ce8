package com.evrovan.groupwenwen.hybrid;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ralrorex.util.SGLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Webview与JS交互桥梁
 */
public class JSBridge {

    /**
     * Maps an exposed name, which is the URL host, to that class's handlers keyed by method name;
     * being static, it is shared by every web view in the process.
     */
    private static Map<String, HashMap<String, Method>> registry = new HashMap<String, HashMap<String, Method>>();

    public static void register(String exposeName, Class<?> clazz) {

        // The first registration of a name wins; later calls with the same name are ignored, even
        // for a different class.
        if (!registry.containsKey(exposeName)) {
            try {
                registry.put(exposeName, findMethods(clazz));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static HashMap<String, Method> findMethods(Class<?> clazz) throws Exception {
        HashMap<String, Method> methods = new HashMap<String, Method>();

        for (Method method : clazz.getDeclaredMethods()) {

            // The modifiers must equal exactly PUBLIC|STATIC, so a method that is also final or
            // synchronized is skipped.
            if (method.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC)) {

                String name = method.getName();

                if (name != null) {

                    Class<?>[] types = method.getParameterTypes();

                    // match webview, jsonobject and callback
                    if (types != null && types.length == 3 && types[0] == WebView.class && types[1] == JSONObject.class && types[2] == JSCallback.class) {

                        methods.put(name, method);
                    }
                    methods.put(name, method);
                }

            }

        }

        return methods;
    }

    public static String dispatch(WebView view, String url) {
        String methodName = "";
        String className = "";
        String param = "{}";
        String port = "";
        if (!TextUtils.isEmpty(url) && url.startsWith("luedong://")) {
            Uri uri = Uri.parse(url);
            className = uri.getHost();
            String query = uri.getQuery();
            param = TextUtils.isEmpty(query) ? "{}" : query;
            // Without a # the split yields a single element, so the whole URL becomes the callback
            // id.
            String[] ports = url.split("#");
            if (ports != null && ports.length > 0) {
                port = ports[ports.length - 1];
            }
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                methodName = path.replace("/", "");
            }
            SGLog.logMessage("luedong scheme:=" + url);
            SGLog.logMessage("luedong scheme parse:" + "className=" + className + ",param=" + param + ",port=" + port + ",methodname=" + methodName);
        }

        if (!registry.containsKey(className)) {
            return null;
        }

        HashMap<String, Method> methods = registry.get(className);

        if (methods == null || methods.size() <= 0) {

            return null;
        }

        if (!methods.containsKey(methodName)) {

            return null;
        }

        Method method = methods.get(methodName);

        if (method == null) {

            return null;
        }

        try {
            // Handlers are invoked statically with a null target. A query that is not valid JSON,
            // or an exception thrown by the handler, is caught and printed, and no reply is sent.
            method.invoke(null, view, new JSONObject(param), new JSCallback(view, port));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void callJavascript(WebView webView, String method) {
        if (webView == null) {
            return;
        }
        // evaluateJavascript exists from KitKat on; older versions run the javascript: URL through
        // loadUrl.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(method, null);
            SGLog.logMessage("callJavascript:evaluateJavascript");
        } else {
            SGLog.logMessage("callJavascript:loadUrl");
            webView.loadUrl(method);
        }
    }

}
