/*
 * Callback pair that reports a result object, or a failure status and message.
 */
package com.evrovan.passportsdk.http;

public interface ResponseListener {
	public void onSuccess(Object data);
	public void onFail(int status, String errorStr);
}
