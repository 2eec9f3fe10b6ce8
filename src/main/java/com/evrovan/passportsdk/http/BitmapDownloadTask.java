/*
 * Downloads one URL on a background thread, decodes the body as a bitmap and reports the outcome
 * to a ResponseListener. doInBackground builds an HTTP client with 10-second limits and tries the
 * GET up to five times. onPostExecute then calls onSuccess with the bitmap, or onFail with status
 * 0 and the message given to the constructor.
 */
package com.evrovan.passportsdk.http;

import android.graphics.BitmapFactory;

import com.evrovan.upd.alex.concurrent.task.BaseAsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class BitmapDownloadTask extends BaseAsyncTask<Object, Object, Object> {

	private ResponseListener callback;
	private String url;
	/**
	 * Milliseconds; the same value is used for the connection-pool wait, the socket read timeout
	 * and the connect timeout.
	 */
	private int timeout = 10000;
	private String errorMessage;

	public BitmapDownloadTask(String url, ResponseListener callback, String errorMsg) {
		this.url = url;
		this.errorMessage = errorMsg;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object object = null;
		// A null url skips the request entirely, so the result stays null and the listener gets
		// onFail.
		if (url != null) {
			BasicHttpParams httpParameters = new BasicHttpParams();
			ConnManagerParams.setTimeout(httpParameters, timeout);
			ConnManagerParams.setMaxTotalConnections(httpParameters, 10);
			HttpConnectionParams.setSoTimeout(httpParameters, timeout);
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			HttpConnectionParams.setTcpNoDelay(httpParameters, true);
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpGet get = new HttpGet(url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.setParams(httpParameters);
			// up to 5 attempts
			for (int i = 0; i < 5; i++) {
				try {
					HttpResponse response = httpClient.execute(get);

					// The HTTP status code is not checked, so any response carrying a body is
					// handed to the decoder, error pages included.
					if (response != null && response.getEntity() != null) {
						byte[] buf = EntityUtils.toByteArray(response.getEntity());
						if (buf != null) {
							// BitmapFactory returns null for bytes it cannot decode; the loop
							// still stops here, so such a body ends in onFail rather than another
							// attempt.
							object = BitmapFactory.decodeByteArray(buf, 0, buf.length);
							break;
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback != null) {
			if (result == null) {
				callback.onFail(0, errorMessage);	
			} else {
				callback.onSuccess(result);
			}
			super.onPostExecute(result);
		}
	}
}
