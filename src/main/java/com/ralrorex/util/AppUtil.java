/*
 * Static Android helpers that cover package metadata, a tree of app storage folders, connectivity
 * checks on the active network, device and process identification, and model or ROM detection.
 * Every folder getter builds on getAppDir, which creates each missing level before returning its
 * path. The MIUI check runs a shell command once and caches its answer in two static flags.
 */
package com.ralrorex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class AppUtil {

	/**
	 * A null context gives an empty string, but a failed package lookup gives null; the label is
	 * read through its resource id.
	 */
	public static String getAppName(Context ctx) {
		if (ctx == null) {
			return "";
		}
		String name = null;
		try {
			name = ctx.getResources().getString(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).applicationInfo.labelRes);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * When the lookup fails the defaults stay: an empty name here, and 1 from getVersionCode.
	 */
	public static String getVersionName(Context ctx) {
		String versionName = "";
		try {
			versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static int getVersionCode(Context ctx) {
		int versionCode = 1;
		try {
			versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getExternalStoragePath() {
		// Yields null unless external storage is mounted read-write, which getAppDir takes as the
		// cue to use internal storage.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ? android.os.Environment.getExternalStorageDirectory().toString() : null;
	}

	public static String getAppDir(Context ctx) {
		String ext = AppUtil.getExternalStoragePath();
		if (ext == null) {
			ext = ctx.getFilesDir().getAbsolutePath();
		}
		// mkdir makes only the last path element, so each nested level is created in turn; the
		// path is returned whether or not creation succeeded.
		String s = ext + "/Acmesoft";
		File fs = new File(s);
		if(!fs.exists()){
			fs.mkdir();
		}
		s = s + "/luedong";
		fs = new File(s);
		if(!fs.exists()){
			fs.mkdir();
		}
		return s;
	}

	public static String getCompressPicDir(Context ctx) {
		// Calls getAppDir first so the parent levels exist before mkdir; the video, detail and
		// search folders follow the same pattern.
		String s = getAppDir(ctx);
		s = s+"/compress_pic";
		File fs = new File(s);
		if(!fs.exists()){
			fs.mkdir();
		}
		return s;
	}

	public static String getVideoTempDir(Context context) {
		String s = getAppDir(context);
		s = s + "/video_temp";
		File fs = new File(s);
		if(!fs.exists()){
			fs.mkdir();
		}
		return s;
	}


	public static String getDetailPicDir(Context context) {
		String s = getAppDir(context);
		s = s + "/detail_pic";
		File fs = new File(s);
		if(!fs.exists()){
			fs.mkdir();
		}
		return s;
	}

	public static String getSearchPicDir(Context context) {
		String s = getAppDir(context);
		s = s + "/search_pic";
		File fs = new File(s);
		if(!fs.exists()){
			fs.mkdir();
		}
		return s;
	}

	/**
	 * Counts direct entries, files and folders alike; a missing path, or list() returning null,
	 * gives 0.
	 */
	public static int getFileCount(String dirPath) {
		File fileAll = new File(dirPath);
		if(fileAll != null && fileAll.exists()){
			String[] names = fileAll.list();
			return names != null ? names.length : 0;
		}
		return 0;
	}

	public static void clearDirectory(final String dirPath){
		// Deletion runs on Worker, so this returns before the files are gone; only direct children
		// are removed, and File.delete leaves any non-empty subfolder in place.
		Worker.execute(new Runnable() {
			@Override
			public void run() {
				File fileAll = new File(dirPath);
				if (fileAll != null && fileAll.exists() && fileAll.isDirectory()){
					String[] names = fileAll.list();
					if(names != null){
						for(String name : names){
							File file = new File(dirPath, name);
							file.delete();
						}
					}
				}
			}
		});
	}

	public static String getVersionCodeString(Context ctx) {
		// Unlike getVersionCode, any failure here yields null rather than a default.
		try {
			int versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
			return Integer.toString(versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only the active network is examined, so a Wi-Fi link that is not the active one
			// reports false.
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
			}
		}
		return false;
	}
	public static boolean isMobileConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
			}
		}
		return false;
	}
	public static boolean isNetworkConnected(Context context){
		return isMobileConnected(context) || isWifiConnected(context);
	}

	/**
	 * 获取设备号
	 */
	public static String getDeviceId(Context context) {
		// Falls back from the telephony device id to ANDROID_ID and then to a fixed constant, so
		// the result is never empty.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = "6383hgdh56na4ff56786pkss";
			}
		}
		return deviceId;
	}

	public static String getProcessName(Context context, int pid) {
		//当pid是正在运行的，那么这个函数就能获取到进程名了
		ActivityManager am = ((ActivityManager) context
			.getSystemService(Context.ACTIVITY_SERVICE));
		// Linear scan of running processes; returns null when the list is null or no entry has
		// this pid.
		List<ActivityManager.RunningAppProcessInfo> listInfo = am.getRunningAppProcesses();
		if (listInfo != null) {
			for (ActivityManager.RunningAppProcessInfo x : listInfo) {
				if (x.pid == pid) {
					return x.processName;
				}
			}
		}
		return null;
	}

	/**
	 * Computed on the first call and cached; miuiChecked is set even when reading failed, so a
	 * failure stays cached as false.
	 */
	private static boolean isMiui9 = false;
	private static boolean miuiChecked = false;

	public static boolean isMiui9System(){
		if(miuiChecked){
			return isMiui9;
		}
		String VERSION = null;
		BufferedReader reader = null;
		try {
			// Reads the property through the getprop shell command and keeps only the first output
			// line.
			Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			VERSION = reader.readLine();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.d("MIUI","isMiui9System: VERSION:"+VERSION);
		// Case-insensitive V9 prefix: V9 passes, while V10, UNKNOWN or an empty value do not.
		if(!TextUtils.isEmpty(VERSION) && !"UNKNOWN".equals(VERSION) && VERSION.toUpperCase().startsWith("V9")){
			isMiui9 = true;
		}else{
			isMiui9 = false;
		}
		miuiChecked = true;
		return isMiui9;
	}

	public static String getSystemProperty(Context context, String key){
		String value = "";
		try{
			// Calls the hidden SystemProperties.get(String) by reflection; the class is passed as
			// receiver since the method is static, and any failure leaves the empty default.
			Class<?> cls = context.getClassLoader().loadClass("android.os.SystemProperties");
			Method get = cls.getMethod("get", String.class);
			value = (String)get.invoke(cls, new String(key));
		}catch (IllegalArgumentException resultIgnored){
			Log.w("AppUtil","key超过32个字符");
		}catch (Exception ignored){
		}
		return value;
	}

	public static boolean isHuaweiP8(Context context){
		// Case-sensitive substring test on Build.MODEL; the other model checks below work the same
		// way.
		String model = Build.MODEL;
		Log.e("AppUtil","isHuaweiP8: model:"+model);
		return model != null && model.contains("HUAWEI") && model.contains("GRA");
	}

	public static boolean isMi8(Context context){
		String model = Build.MODEL;
		Log.e("AppUtil","isMi8: model:"+model);
		return model != null && model.contains("MI 8");
	}

	public static boolean isOppoR9(Context context){
		String model = Build.MODEL;
		Log.e("AppUtil","isOppoR9: model:"+model);
		return model != null && model.contains("OPPO R9m");
	}
}
