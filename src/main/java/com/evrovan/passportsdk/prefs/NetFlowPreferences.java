/*
 * Keeps network traffic figures per bucket, plus a start time, as strings in the preferences file
 * named pp_netflow through SharedPrefsUtil. Each bucket is keyed by network (wifi or 3G),
 * direction and traffic type. writeHTTP, writeTCP, readHttp and readTcp build a NetFlowKey and
 * pass it to writeNetFlow or readNetFlow, which go through writeValue and readValue.
 */
package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.text.TextUtils;

public class NetFlowPreferences {

	private Context appContext;
	private static NetFlowPreferences instance;

	/**
	 * A non-static inner class, so each key holds a reference to its outer instance and is created
	 * through it.
	 */
	public class NetFlowKey {
		private boolean upload;
		private boolean wifi;
		private String trafficType;
		
		/**
		 * Example: wifi false, upload true and trafficType tcp give 3G_up_tcp; if trafficType is
		 * never set, the text null ends the key.
		 */
		public String buildKey() {
			String result = "";
			result = result + (wifi?"wifi":"3G")+"_";
			result = result + (upload?"up":"down")+"_";
			result = result + trafficType;
			return result;
		}

		public void setWifi(boolean wifi) {
			this.wifi = wifi;
		}

		public void setUpload(boolean upload) {
			this.upload = upload;
		}
		
		public void setTrafficType(String trafficType) {
			this.trafficType = trafficType;
		}
	}
	
	private NetFlowPreferences(Context appContext) {
		// Only the application context is kept, so an Activity passed in is not referenced by the
		// singleton.
		this.appContext = appContext.getApplicationContext();
	}
	
	public static synchronized NetFlowPreferences getInstance(Context context) {
		// The first caller's context is used; contexts passed on later calls are ignored.
		if (null == instance) {
			instance = new NetFlowPreferences(context);
		}
		return instance;
	}
	
	public void writeHTTP(boolean wifi, boolean upload, int data) {
		NetFlowKey key = new NetFlowKey();
		key.setTrafficType("http");
		key.setWifi(wifi);
		key.setUpload(upload);
		writeNetFlow(key, data);
	}
	
	public void writeTCP(boolean wifi, boolean upload, int data) {
		NetFlowKey key = new NetFlowKey();
		key.setTrafficType("tcp");
		key.setWifi(wifi);
		key.setUpload(upload);
		writeNetFlow(key, data);
	}
	
	/**
	 * Stores data as its decimal text, replacing any earlier value for that key rather than adding
	 * to it.
	 */
	public void writeNetFlow(NetFlowKey key, int data) {
		writeValue(key.buildKey(),""+data);
	}
	
	public int readHttp(boolean wifi, boolean upload) {
		NetFlowKey key = new NetFlowKey();
		key.setTrafficType("http");
		key.setWifi(wifi);
		key.setUpload(upload);
		return readNetFlow(key);
	}
	
	public int readTcp(boolean wifi, boolean upload) {
		NetFlowKey key = new NetFlowKey();
		key.setTrafficType("tcp");
		key.setWifi(wifi);
		key.setUpload(upload);
		return readNetFlow(key);
	}
	
	public int readNetFlow(NetFlowKey key) {
		int result = 0;
		if (key != null) {
			String flowData = readValue(key.buildKey());
			// readValue falls back to the text 0, so a key that was never written reads as 0; a
			// stored non-numeric string would throw NumberFormatException.
			if (!TextUtils.isEmpty(flowData)){
				result = Integer.parseInt(flowData);
			}
		}
		return result;
	}
	
	public void writeStartTime(long startTime) {
		writeValue("start_time", ""+startTime);
	}
	
	public long readStartTime() {
		long startTime = 0L;
		String startTimeStr = readValue("start_time");
		if (!TextUtils.isEmpty(startTimeStr)) {
			startTime = Long.parseLong(startTimeStr);
		}
		return startTime;
	}
	
	private String readValue(String key) {
		String result = null;
		if (!TextUtils.isEmpty(key)) {
			result = SharedPrefsUtil.getStringFromFile(appContext, "pp_netflow", key, "0");
		}
		return result;
	}
	
	private void writeValue(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			SharedPrefsUtil.putStringToPrefs(appContext, "pp_netflow", key, value);
		}
	}
	
}
