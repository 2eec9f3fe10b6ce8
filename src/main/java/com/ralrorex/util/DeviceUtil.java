/*
 * Reads device identifiers and display metrics: IMEI, IMSI and device id through the telephony
 * service, model and OS version from Build, a status bar height via reflection, and a serial built
 * from ANDROID_ID and Build.SERIAL. The telephony manager for the id and IMSI calls is fetched
 * once and kept in a static field, while getImei looks it up on each call.
 */
package com.ralrorex.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

public class DeviceUtil {

    private static TelephonyManager telephonyManager;

    public static String getImei(Context context){
        //必须先在此申Manifest.permission.READ_PHONE_STATE权限
        if(context == null){
            Log.e("DeviceUtil","getIMEI  context为空");
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        Log.e("DeviceUtil","IMEI标识："+imei);
        // An empty or null id is replaced by the marker NOIMEI.
        return TextUtils.isEmpty(imei) ? "NOIMEI" : imei;
    }

    /**
     * 设备型号
     */
    public static String getDeviceModel(){
        String deviceKind = android.os.Build.MODEL;
        Log.e("DeviceUtil","设备型号："+deviceKind);
        return deviceKind;
    }

    /**
     * 系统版本号
     */
    public static String getOsVersion(){
        String osVersion = android.os.Build.VERSION.RELEASE;
        return osVersion;
    }

    public static boolean isEmulator() { //模拟器
        return false;
    }

    public static TelephonyManager getTelephonyManager(Context context){
        // Filled from the first context passed in and reused afterwards, whatever context later
        // calls supply.
        if(telephonyManager == null){
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    public static String getDeviceId(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        // Unlike getImei, no placeholder is substituted, so an empty or null id passes straight
        // through.
        return tm.getDeviceId();
    }

    public static String getImsi(Context context){
        //必须先在此申Manifest.permission.READ_PHONE_STATE权限
        TelephonyManager tm = getTelephonyManager(context);
        String imsi = tm.getSubscriberId();
        return TextUtils.isEmpty(imsi) ? "NOIMSI" : imsi;
    }

    public static int getStatusBarHeight(Context appContext){
        Resources resources = appContext.getResources();
        int defaultValue = resources.getDimensionPixelSize(R.dimen.yms_dimens_50_0_px);
        // 通过反射读取系统状态栏高度，失败时使用默认值
        try {
            // Reads the resource id from the internal R.dimen class, then resolves it to pixels;
            // any reflection failure falls back to the app's own dimension resource.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return resources.getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String getDeviceSerial(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serial = Build.SERIAL;
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(androidId)){
            sb.append(androidId);
        }
        if(!TextUtils.isEmpty(serial)){
            sb.append(serial);
        }
        // ANDROID_ID comes first, then the serial, each skipped when empty; both empty gives an
        // empty string.
        return sb.toString();
    }
}
