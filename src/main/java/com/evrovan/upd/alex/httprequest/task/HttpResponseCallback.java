package com.evrovan.upd.alex.httprequest.task;

/**
 * Answer of an HttpRequestTask, on the main thread: the HTTP status (or a negative error code)
 * and the body.
 */
public interface HttpResponseCallback {
	void onResponse(int responseCode, String entity);
}
