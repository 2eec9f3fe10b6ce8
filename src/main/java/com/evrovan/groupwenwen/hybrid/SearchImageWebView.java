/*
 * Web view for SearchImageActivity. Besides title and button handling, it keeps the options and
 * callback from the last setButtons call so the native button can answer the page later. It also
 * forwards image search results from the searchPic bridge call to the activity.
 */
package com.evrovan.groupwenwen.hybrid;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.model.distinct.JSOptionBridgeData;
import com.ralrorex.util.SGLog;
import com.evrovan.groupwenwen.ui.activity.SearchImageActivity;

import org.json.JSONObject;

@Deprecated
public class SearchImageWebView extends SGWebView {
    /**
     * options and callback are replaced on every setOptions call, so only the most recent page
     * request receives the button reply.
     */
    private JSOptionBridgeData options, searchResult;
    private JSCallback callback;
    private String title;
    private TextView titleView;
    private TextView actionButton;

    public SearchImageWebView(Context context) {
        this(context, null);
    }

    public SearchImageWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchImageWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindViews(Activity act, View... v) {
        this.activity = act;
        titleView = (TextView) v[0];
        actionButton = (TextView) v[1];
    }

    @Override
    public void resetActionBtn() {
        if (actionButton != null) {
            SGLog.logMessage("onResetActionBtn");
            actionButton.setVisibility(GONE);
        }
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }

    @Override
    public void setOptions(JSOptionBridgeData options, JSCallback callback) {

        this.options = options;
        this.callback = callback;
        if (activity != null) {
            ((SearchImageActivity) activity).applyOptionData(options);
        }
    }

    public void sendButtonAction() {
        if (callback == null) {
            SGLog.logMessage("mJSCallback==null");
        } else {
            SGLog.logMessage("mJSCallback!=null");
        }
        // Replies {"buttonAction":1} with code 0 through the stored callback; without a prior
        // setOptions, nothing is sent.
        if (callback != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("buttonAction", 1);
                callback.finish(CoreBridge.getJSONObject(0, "ok", json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 设置搜索结果图片
     */
    public void setSearchResultPics(JSOptionBridgeData result) {
        // activity is cast without a null check, so bindViews with a SearchImageActivity must have
        // run before the page calls searchPic.
        searchResult = result;
        ((SearchImageActivity) activity).handleSearchedUrls(searchResult);
    }
}
