/*
 * Static handlers that page scripts reach through JSBridge, which finds each public static
 * (WebView, JSONObject, JSCallback) method by name and passes it the parsed query and a callback
 * bound to the URL fragment. Most handlers re-serialize params and let Gson map them onto
 * JSCoreBridgeData or JSOptionBridgeData. They then open a native screen or forward the data to
 * the calling web view subclass. Replies go back through JSCallback.finish wrapped by
 * getJSONObject, so the script sees a code, a message and a result object.
 */
package com.evrovan.groupwenwen.hybrid;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrorex.config.AppConfig;
import com.ralrorex.model.distinct.JSCoreBridgeData;
import com.ralrorex.model.distinct.JSOptionBridgeData;
import com.ralrorex.model.distinct.PublishData;
import com.ralrorex.model.distinct.ShareData;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.DetailActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.dialog.ShareDialog;
import com.evrovan.groupwenwen.ui.fragment.VerifyMobileFragment;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class CoreBridge {


    public static void share(WebView view, JSONObject params, JSCallback callback) {
        SGLog.logMessage("CoreBridge share param=" + params.toString());
        // Round-tripping through params.toString() lets Gson fill the typed data object; fields
        // absent from the JSON stay at their Java defaults.
        Gson gson = new Gson();
        JSCoreBridgeData data = gson.fromJson(params.toString(), JSCoreBridgeData.class);
        SGLog.logMessage("CoreBridge start ShareDialog");
        ShareData shareData = new ShareData();
        shareData.setDetail_id(data.getId());
        shareData.setShareUrl(data.getShareurl());
        shareData.setFrom(AppUtil.getAppName(view.getContext()));
        shareData.setTitle(data.getTitle());
        shareData.setContent(data.getContent());
        // An empty or missing image URL falls back to AppConfig.picUrl, so the share always
        // carries an image.
        if (TextUtils.isEmpty(data.getImgurl())) {
            shareData.setImageUri(AppConfig.picUrl);
        } else {
            shareData.setImageUri(data.getImgurl());
        }
        SGLog.logMessage("getImgurl=" + shareData.getImageUri());
        ShareDialog shareDialog = new ShareDialog(view.getContext(), R.style.shareDialogTheme);
        // The ordinal of TYPE_ANSWER is passed as the share type, so reordering DetailType changes
        // the number ShareDialog receives.
        shareDialog.setShareData(DetailActivity.DetailType.TYPE_ANSWER.ordinal(), shareData);
        shareDialog.show();

    }

    public static void homepage(WebView view, JSONObject params, JSCallback callback) {
        SGLog.logMessage("CoreBridge homepage param=" + params.toString());
        Gson gson = new Gson();
        JSCoreBridgeData data = gson.fromJson(params.toString(), JSCoreBridgeData.class);
        SGLog.logMessage("CoreBridge start ProfileActivity");
        ActivitySwitchUtil.openUserCenter(view.getContext(), data.getId());
    }

    public static void dongyifa(WebView view, JSONObject params, JSCallback callback) {
        SGLog.logMessage("CoreBridge dongyifa param=" + params.toString());
        Gson gson = new Gson();
        JSCoreBridgeData data = gson.fromJson(params.toString(), JSCoreBridgeData.class);
        SGLog.logMessage("CoreBridge start PublishActivity");
        // Checks run in order. Guests go to login first. Accounts with a bind-phone state of zero
        // or less get the verification dialog, unless VerifyMobileFragment.showing says one is
        // already up. Only after both checks pass is the publish screen opened.
        if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(view.getContext());
        } else if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
            // The cast requires the web view to be hosted in a FragmentActivity; any other context
            // throws ClassCastException.
            VerifyMobileFragment.newInstance().show(((FragmentActivity) view.getContext()).getSupportFragmentManager(), "dongyifa");
        } else {
            // The page's question id and title seed the publish form, and the title doubles as the
            // selected keyword.
            PublishData publishData = new PublishData();
            publishData.type = 3;
            publishData.title = "懂一发";
            publishData.publish_title = data.getTitle();
            publishData.question_id = data.getId();
            publishData.select_keyword = data.getTitle();
            publishData.from = "dongyifa";
            ActivitySwitchUtil.openPublish(view.getContext(), publishData);
            Map<String, Object> param = new HashMap<>();
            param.put("publish_data", publishData);
        }
    }

    public static void openInterest(WebView view, JSONObject params, JSCallback callback) {
        SGLog.logMessage("CoreBridge openInterest param=" + params.toString());
        Gson gson = new Gson();
        JSCoreBridgeData data = gson.fromJson(params.toString(), JSCoreBridgeData.class);
        SGLog.logMessage("CoreBridge start InterestActivity");
        ActivitySwitchUtil.openNothing(view.getContext(), data.getId());
    }

    public static void openDetail(WebView view, JSONObject params, JSCallback callback) {

    }
    public static void inLDApp(WebView view, JSONObject params, JSCallback callback) {
        SGLog.logMessage("CoreBridge inLDApp param=" + params.toString());
        Gson gson = new Gson();
        JSCoreBridgeData data = gson.fromJson(params.toString(), JSCoreBridgeData.class);

        Worker.postOnMainThread(new Runnable() {
            @Override
            public void run() {

            }
        });
        // dispatch always supplies a callback, so this check only matters for direct calls. The
        // reply code is the type the page sent rather than a fixed status; type 2 gives
        // {"code":2,"msg":"ok","result":{"isFromLDApp":1}}.
        if (callback != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("isFromLDApp", 1);
                callback.finish(getJSONObject(data.getType(), "ok", json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setButtons(WebView view, JSONObject params, JSCallback callback) {
        SGLog.logMessage("CoreBridge setButtons param=" + params.toString());
        Gson gson = new Gson();
        JSOptionBridgeData data = gson.fromJson(params.toString(), JSOptionBridgeData.class);
        // Throws ClassCastException unless the calling view is an SGWebView. The subclass decides
        // what the options do; ActivityWebView, for instance, hands them to its activity.
        SGWebView webView = ((SGWebView) view);
        webView.setOptions(data, callback);
    }


    public static void searchPic(WebView view, JSONObject params, JSCallback callback) {
        SGLog.logMessage("CoreBridge searchPic param=" + params.toString());
        Gson gson = new Gson();
        JSOptionBridgeData data = gson.fromJson(params.toString(), JSOptionBridgeData.class);
        // Only a SearchImageWebView can accept this call; it passes the parsed result on to its
        // SearchImageActivity.
        SearchImageWebView webView = ((SearchImageWebView) view);
        webView.setSearchResultPics(data);
    }

    public static void setHistory(WebView view, JSONObject params, JSCallback callback) {
        SGLog.logMessage("CoreBridge setHistory param=" + params.toString());
        Gson gson = new Gson();
        JSOptionBridgeData data = gson.fromJson(params.toString(), JSOptionBridgeData.class);
    }

    public static void getHistory(WebView view, JSONObject params, JSCallback callback) {
        SGLog.logMessage("CoreBridge getHistory param=" + params.toString());
        Gson gson = new Gson();
        JSOptionBridgeData data = gson.fromJson(params.toString(), JSOptionBridgeData.class);
    }


    public static void showKeyboard(WebView view, JSONObject params, JSCallback callback) {
        // Opens the soft keyboard for the web view itself, without reading params or sending a
        // reply.
        PhoneUtil.showSoftInput(view.getContext(), view);
    }

    public static void showToast(WebView view, JSONObject params, JSCallback callback) {
        String text = params.optString("msg");
        Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();

        if (callback != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("key", "value");
                json.put("key1", "value1");
                // Replies with code 0 and a fixed sample result, so the script's callback fires
                // once the toast has been shown.
                callback.finish(getJSONObject(0, "ok", json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the common reply envelope: (0, "ok", {"a":1}) gives
     * {"code":0,"msg":"ok","result":{"a":1}}. putOpt omits result when it is null. A JSONException
     * makes the method return null, which JSCallback.finish then sends as the literal null.
     */
    public static JSONObject getJSONObject(int err, String msg, JSONObject result) {
        JSONObject response = new JSONObject();
        try {
            response.put("code", err);
            response.put("msg", msg);
            response.putOpt("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }
}
