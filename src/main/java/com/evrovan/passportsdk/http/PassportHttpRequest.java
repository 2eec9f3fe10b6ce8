/*
 * Wraps one call to the passport server. The constructor records url, method, timeout and listener
 * and adds a URL-encoded cinfo header describing the device, network and app; callers then add
 * body params and headers before calling execute. execute checks connectivity, hands headers,
 * params and a RequestInfo to the HttpRequest library and routes its callback to handleResponse.
 * handleResponse turns the JSON reply into onSuccess with its data object, or onFail with a code
 * and message.
 */
package com.evrovan.passportsdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;
import com.ralrorex.util.AppUtil;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.NetworkUtil;
import com.evrovan.upd.alex.httprequest.core.HttpRequest;
import com.evrovan.upd.alex.httprequest.core.HttpRequestCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PassportHttpRequest {
	private String url;
	/**
	 * LinkedHashMap keeps insertion order for params and headers, but only the HashMap type is
	 * exposed, so setBodyParams can swap in any HashMap.
	 */
	private HashMap<String, String> bodyParams = new LinkedHashMap<String, String>();
	private HashMap<String, String> headerParams = new LinkedHashMap<String, String>();
	private Context appContext;
	private IResponseUIListener listener;
	private HttpRequest httpRequest;
	private boolean inProgress = false;
	private RequestInfo requestInfo;
	private long timestamp = 0;
	/**
	 * The value -1 means no retry count is passed to HttpRequest, leaving the library's own
	 * default in place.
	 */
	private int maxRetries = -1;
	private int requestMethod;
	private int timeoutMillis;
	private String cacheKey;
	private boolean cacheEnabled = false;
    private static final String logTag = PassportHttpRequest.class.getSimpleName();

	public PassportHttpRequest(Context context, String url, int reqMethod,
			int timeoutMillis, IResponseUIListener callback) {
		this.url = url;
		this.requestMethod = reqMethod;
		this.timeoutMillis = timeoutMillis;
		this.listener = callback;

		requestInfo = new RequestInfo();

		// Built as one query string of name=value pairs joined by &, then encoded as a whole, so
		// the header value is a single encoded string.
		String cInfo = "op=" + MobileUtil.getOperatorName(context) + "&pm="
				+ MobileUtil.getPhoneModel() + "&sdkVersion="
				+ MobileUtil.getSDKVersion() + "&resolution="
				+ MobileUtil.getResolution(context)
				+ "&platform=android" + "&platformV="
				+ MobileUtil.getSDKRelease() + "&udid="
				+ MobileUtil.getInstanceId(context) + "&passportSdkV="
				+ "1.4.2.7" + "&clientId="
				+ "1120" + "&appV="
				+ AppUtil.getVersionName(context) + "&network="
				+NetworkUtil.getNetType(context);

		addHeader("cinfo", URLEncoder.encode(cInfo));

		this.appContext = context;
	}

	public void execute() {
		// key made of url, body params and headers
		StringBuffer sb = new StringBuffer();
		sb.append(url);
		sb.append(bodyParams.hashCode());
		sb.append(headerParams.hashCode());
		cacheKey = sb.toString();

		// Without a network the listener gets onFail with ERR_CODE_NO_NETWORK, and no HttpRequest
		// is created.
		if (!NetworkUtil.isNetworkAvailable(appContext)) {
			if (listener != null) {
				listener.onFail(PassportConstant.ERR_CODE_NO_NETWORK, "请检查您的网络状况");
			}
			return;
		}

		httpRequest = new HttpRequest(timeoutMillis,
				requestMethod, url, new HttpRequestCallback() {

					@Override
					public void onResponse(final int statusCode, final String response) {
						handleResponse(statusCode, response);
					}
				});

		httpRequest.setHeaders(headerParams);
		httpRequest.setParams(bodyParams);

		if (maxRetries != -1) {
			httpRequest.setMaxRetries(maxRetries);
		}
		httpRequest.setRequestInfo(requestInfo).execute();
	}
	
	protected void handleResponse(final int statusCode, final String responseStr) {
		// Set before the listener check, so requestInfo records the code even when no listener was
		// given.
		requestInfo.setResponseCode("" + statusCode);

		if (null != listener) {
			// Only 200 is parsed; any other code goes straight to onFail with that code and the
			// raw body.
			if (statusCode == 200) {
				try {
					if (TextUtils.isEmpty(responseStr)) {
						listener.onFail(-3, "Response Is Null!");
					} else {
						// Example: {"status":"0","data":{...}} leads to onSuccess with the data
						// object, while {"status":"7","statusText":"msg"} leads to onFail(7,
						// "msg").
						JSONObject result = new JSONObject(responseStr);
						if (!result.isNull("status")) {
							String status = result.getString("status");
							requestInfo.setResponseStatus("" + status);
							if (!TextUtils.isEmpty(status)) {
								// A status that is not an integer throws NumberFormatException,
								// which the catch below reports as -5.
								int statusInt = Integer.valueOf(status);
								if (statusInt == 0) {
									// getJSONObject throws when data is missing or is not an
									// object, which also ends in the -5 branch.
									JSONObject data = result.getJSONObject("data");
									if (data != null) {
										listener.onSuccess(data);
									} else {
										listener.onFail(-4, "返回结果格式错误");
									}
								} else {
									String desc = result.getString("statusText");
									listener.onFail(statusInt, desc);
								}
							} else {
								listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "返回结果格式错误");
							}
						} else {
							listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "Empty Data Field!");
						}
					}

				} catch (Exception e) {
					// Any parse or lookup failure, including a missing statusText, is reported as
					// -5 with the raw body appended to the message.
					e.printStackTrace();
					listener.onFail(-5, "result can't format to json!" + responseStr);
				}
			} else {
				listener.onFail(statusCode, "请求失败---" + responseStr);
			}
		}
	}

	public void addBodyParam(String key, String value) {
		bodyParams.put(key, value);
	}

	/**
	 * Replaces the map wholesale: params added earlier are dropped, and later addBodyParam calls
	 * write into the new map.
	 */
	public void setBodyParams(HashMap<String, String> bodyParams) {
		this.bodyParams = bodyParams;
	}

	public void addHeader(String key, String value) {
		headerParams.put(key, value);
	}

}
