/*
 * Answers connectivity questions through ConnectivityManager. getNetType and isMobileConnected
 * look up the wifi and mobile network entries by type. isMobileNotworkActive and isWifiActive look
 * only at the currently active network, and isNetworkAvailable scans every network for any
 * connected one. isWifi builds on getNetType, and every method queries the system on each call
 * without holding state.
 */
package com.evrovan.passportsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;


public class NetworkUtil {

    private static final String TAG = NetworkUtil.class.getName();

    /**
     * Returns "wifi", "mobile" or an empty string. Wifi wins when both are connected, and the
     * empty string also covers a null context, no connected network and any exception.
     */
    public static String getNetType(Context context){
        if (context == null) {
            return "";
        }
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileNetwork = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetwork = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            State mobile = null, wifi = null;
            if (wifiNetwork != null) {
                wifi = wifiNetwork.getState();
            }
            if (mobileNetwork != null) {
                mobile = mobileNetwork.getState();
            }
            // Only State.CONNECTED counts, so a network that is still connecting or is suspended
            // is treated as not connected.
            if (wifi != null && wifi == State.CONNECTED) {
                return "wifi";
            } else if (mobile != null && mobile == State.CONNECTED) {
                return "mobile";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * True when the mobile network is connected, even if wifi is also up and carries the traffic;
     * a null context or any exception gives false.
     */
    public static boolean isMobileConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // 判断是否正在使用移动网络
            if (mobileInfo != null && mobileInfo.getState() == State.CONNECTED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断当前活动网络是否为移动网络
     */
    public static boolean isMobileNotworkActive(Context context) {
        // Unlike getNetType, this needs a non-null context; it returns false when there is no
        // active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        // Only the active network's type decides, so a connected mobile network behind active wifi
        // gives false.
        return info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 判断网络是否有效
     *
     * @param context the android context.
     * @return if network is active
     */
    public static boolean isNetworkAvailable(Context context) {
        // Uses the application context, so any context from the app gives the same manager.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Log.d(TAG, "+++couldn't get connectivity manager");
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // Stops at the first connected network of any type and logs its type name;
                // otherwise it logs and returns false.
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == State.CONNECTED) {
                        Log.d(TAG, "+++network is available: " + info[i].getTypeName());
                        return true;
                    }
                }
            }
        }
        Log.d(TAG, "+++network is not available");
        return false;
    }


    /**
     * @return true if :
     * 1. network type is wifi
     */
    public static boolean isWifi(Context context) {
        // Matches getNetType's "wifi" case, so it holds whenever wifi is connected, even if
        // another network is the active one.
        return "wifi".equals(getNetType(context));
    }

    /**
     * 判断当前活动网络是否为WiFi
     */
    public static boolean isWifiActive(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }

        // Differs from isWifi by asking only about the active network.
        return info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
