/*
 * Works out the current connection as an int code (0 none, 1 Wi-Fi, 2/3/4 by mobile subtype, 5
 * other mobile) from ConnectivityManager, and keeps the last result in static fields for two
 * minutes. getNetType checks that cache first and only probes the system when it misses. Every
 * probe result passes through saveNetType, which stores the code and the time together.
 * getNetTypeName turns a code into a label. isNetworkAvailable asks the system directly and
 * neither reads nor updates the cache.
 */
package com.ralrorex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetStatusUtil {
    /**
     * Last code stored by saveNetType; getNetType returns it while the two-minute window is open.
     */
    public static int currentNetType = 0;
    /**
     * Wall-clock millis of the last saveNetType call; starting at 0 makes the first call fall
     * outside the window.
     */
    private static long lastCheckTime = 0;

    public static String getNetTypeName(Context context) {
        int netType = getNetType(context);
        SGLog.logMessage("net status=" + netType);
        String name;
        // Codes 1, 5 and any value outside 0..5 all produce "Wifi".
        switch(netType) {
            case 0:
                name = "NotReach";
                break;
            case 1:
                name = "Wifi";
                break;
            case 2:
                name = "2G";
                break;
            case 3:
                name = "3G";
                break;
            case 4:
                name = "4G";
                break;
            case 5:
                name = "Wifi";
                break;
            default:
                name = "Wifi";
        }

        return name;
    }

    /**
     * Stores the code and the current time in one step so getCachedNetType can judge freshness;
     * returning the code lets callers save and return in one expression.
     */
    private static int saveNetType(int netType) {
        currentNetType = netType;
        long now = System.currentTimeMillis();
        lastCheckTime = now;
        return currentNetType;
    }

    // The cached type is valid for two minutes
    private static int getCachedNetType() {
        int cachedType;
        // For a code saved at time t, a call at t+119999 returns it and a call at t+120000 returns
        // 0; if the clock moves backwards the difference is negative and the cache still counts as
        // fresh.
        if(System.currentTimeMillis() - lastCheckTime < 120000L) {
            cachedType = currentNetType;
        } else {
            cachedType = 0;
        }
        return cachedType;
    }

    public static int getNetType(Context context) {
        int netType;
        // A cached 0 looks the same as a cache miss, so "not reachable" is never served from cache
        // and every call re-probes until a non-zero code is saved.
        if(getCachedNetType() != 0) {
            netType = currentNetType;
        } else if(context == null) {
            netType = 0;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if(connectivityManager == null) {
                netType = saveNetType(0);
            } else {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if(activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    // Type 1 is ConnectivityManager.TYPE_WIFI; it is checked before mobile, so
                    // Wi-Fi wins when both are up, and CONNECTING counts the same as CONNECTED.
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
                    if(wifiInfo != null) {
                        State wifiState = wifiInfo.getState();
                        if(wifiState != null && (wifiState == State.CONNECTED || wifiState == State.CONNECTING)) {
                            netType = saveNetType(1);
                            return netType;
                        }
                    }

                    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
                    if(mobileInfo != null) {
                        State mobileState = mobileInfo.getState();
                        String subtypeName = mobileInfo.getSubtypeName();
                        if(mobileState != null && (mobileState == State.CONNECTED || mobileState == State.CONNECTING)) {
                            // The subtype comes from the active network, not from mobileInfo; the
                            // values are TelephonyManager network-type codes (for example 13, LTE,
                            // maps to 4).
                            switch(activeNetworkInfo.getSubtype()) {
                                case 1:
                                case 2:
                                case 4:
                                case 7:
                                case 11:
                                    netType = saveNetType(2);
                                    return netType;
                                case 3:
                                case 5:
                                case 6:
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                case 14:
                                case 15:
                                    netType = saveNetType(3);
                                    return netType;
                                case 13:
                                    netType = saveNetType(4);
                                    return netType;
                                default:
                                    // An unlisted subtype becomes 3 only if its subtype name
                                    // matches one of these three names, ignoring case; otherwise
                                    // it is saved as 5.
                                    if(!subtypeName.equalsIgnoreCase("TD-SCDMA") && !subtypeName.equalsIgnoreCase("WCDMA") && !subtypeName.equalsIgnoreCase("CDMA2000")) {
                                        netType = saveNetType(5);
                                        return netType;
                                    }

                                    netType = saveNetType(3);
                                    return netType;
                            }
                        }
                    }

                    // Reached when the mobile network is missing or neither connected nor
                    // connecting, even though an active network was reported.
                    netType = saveNetType(0);
                } else {
                    netType = saveNetType(0);
                }
            }
        }
        return netType;
    }

    /**
     * Any exception while querying, including a null ConnectivityManager, gives false; a null
     * context also gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        if(context != null) {
            try {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
                if(activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    available = true;
                } else {
                    available = false;
                }
            } catch (Exception e) {
                available = false;
            }
        }
        return available;
    }
}
