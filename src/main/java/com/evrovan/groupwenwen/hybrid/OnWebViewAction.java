/*
 * Callbacks the bridge uses to drive the native title and action-button UI around a page.
 */
package com.evrovan.groupwenwen.hybrid;

import com.ralrorex.model.distinct.JSOptionBridgeData;

public interface OnWebViewAction {

	/**
	 * title: 设置Native标题
	 */
	void setTitle(String title);

	void resetActionBtn();

	void setOptions(JSOptionBridgeData options, JSCallback callback);
}
