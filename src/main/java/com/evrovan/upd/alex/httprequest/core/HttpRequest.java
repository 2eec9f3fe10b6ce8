package com.evrovan.upd.alex.httprequest.core;

import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.http.RequestInfo;
import com.evrovan.upd.alex.concurrent.task.BaseAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP call: method 10 is GET (parameters in the query), 11 a form POST. Failed connections
 * are tried again up to maxRetries times; the answer reaches the callback on the main thread.
 */
public class HttpRequest extends BaseAsyncTask<Object, Object, Object[]> {
	public static final int METHOD_GET = 10;
	public static final int METHOD_POST = 11;
	private static final int DEFAULT_TIMEOUT = 10000;

	private int timeoutMillis;
	private int method;
	private String url;
	private HttpRequestCallback callback;
	private Map<String, String> headers = new HashMap<String, String>();
	private Map<String, String> params = new HashMap<String, String>();
	private int maxRetries = 0;
	private RequestInfo requestInfo;

	public HttpRequest(int timeoutMillis, int method, String url, HttpRequestCallback callback) {
		this.timeoutMillis = timeoutMillis > 0 ? timeoutMillis : DEFAULT_TIMEOUT;
		this.method = method;
		this.url = url;
		this.callback = callback;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public HttpRequest setRequestInfo(RequestInfo requestInfo) {
		this.requestInfo = requestInfo;
		return this;
	}

	public void execute() {
		if (requestInfo != null) {
			requestInfo.setUrl(url);
			requestInfo.setStartTime(System.currentTimeMillis());
		}
		start();
	}

	private String encodeParams() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private Object[] send() throws IOException {
		String query = encodeParams();
		String target = url;
		if (method == METHOD_GET && query.length() > 0) {
			target += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(timeoutMillis);
			conn.setReadTimeout(timeoutMillis);
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
			if (method == METHOD_POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			return new Object[] { code, body.toString("UTF-8") };
		} finally {
			conn.disconnect();
		}
	}

	@Override
	protected Object[] doInBackground(Object... unused) {
		Object[] result = null;
		for (int attempt = 0; attempt <= maxRetries; attempt++) {
			try {
				return send();
			} catch (SocketTimeoutException e) {
				result = new Object[] { PassportConstant.ERR_CODE_HTTP_FAIL_CONNECTTIMEOUT, e.toString() };
			} catch (IOException e) {
				result = new Object[] { PassportConstant.ERR_CODE_HTTP_FAIL_EXCEPTION_IO, e.toString() };
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object[] result) {
		if (requestInfo != null) {
			requestInfo.setEndTime(System.currentTimeMillis());
			requestInfo.setDuration(requestInfo.getEndTime() - requestInfo.getStartTime());
		}
		if (callback != null) {
			callback.onResponse((Integer) result[0], (String) result[1]);
		}
	}
}
