package com.evrovan.upd.alex.httprequest.task;

import com.evrovan.upd.alex.httprequest.core.HttpRequest;
import com.evrovan.upd.alex.httprequest.core.HttpRequestCallback;

/**
 * A request without headers or parameters of its own (they are in the URL).
 */
public class HttpRequestTask {
	private HttpRequest request;

	public HttpRequestTask(int timeoutMillis, int method, String url, final HttpResponseCallback callback) {
		request = new HttpRequest(timeoutMillis, method, url, new HttpRequestCallback() {
			@Override
			public void onResponse(int statusCode, String response) {
				callback.onResponse(statusCode, response);
			}
		});
	}

	public void execute() {
		request.execute();
	}
}
