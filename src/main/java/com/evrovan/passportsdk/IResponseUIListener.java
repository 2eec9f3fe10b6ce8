/*
 * Callback of passport calls; PassportDialogCheckCode wraps one to close itself on success and
 * fetch a new code on failure.
 */
package com.evrovan.passportsdk;

import org.json.JSONObject;

/**
 * Result of a passport call: the reply's data object, or an error code with its message.
 */
public interface IResponseUIListener {
	public void onSuccess(JSONObject data);

	public void onFail(int errCode, String errMsg);
}
