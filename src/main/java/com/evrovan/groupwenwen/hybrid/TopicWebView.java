/*
 * Web view for TopicActivity screens. Titles go to the bound title TextView, and page starts hide
 * the bound action button. setButtons options are passed to the activity's setOptionBridgeData,
 * and the callback is dropped.
 */
package com.evrovan.groupwenwen.hybrid;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.model.distinct.JSOptionBridgeData;
import com.ralrorex.util.SGLog;
import com.evrovan.groupwenwen.ui.activity.TopicActivity;

public class TopicWebView extends SGWebView {
	private String title;
	private TextView titleView;
	private TextView actionButton;

	public TopicWebView(Context context) {
		this(context, null);
	}

	public TopicWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopicWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Call this before loading pages. v[0] must be the title TextView and v[1] the action button,
	 * and act must be a TopicActivity for setOptions to work.
	 */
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
		if (activity != null) {
			((TopicActivity) activity).setOptionBridgeData(options);
		}
	}
}
