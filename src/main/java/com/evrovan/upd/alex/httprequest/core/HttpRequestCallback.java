package com.evrovan.upd.alex.httprequest.core;

/**
 * Answer of an HttpRequest, on the main thread: the HTTP status (or a negative error code) and
 * the body.
 */
public interface HttpRequestCallback {
	void onResponse(int statusCode, String response);
}
