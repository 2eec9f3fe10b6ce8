/*
 * Collects device details: an instance identifier, a carrier name from the SIM's IMSI, the phone
 * model, the screen resolution, and the Android release and API level. Most methods read system
 * values directly. getInstanceId falls back to a locally generated id when SogouPlus.getDeviceId
 * returns nothing.
 */
package com.evrovan.passportsdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evrovan.plus.SogouPlus;

import java.util.Random;
import java.util.UUID;

public class MobileUtil {
    /**
     * Builds 15 decimal digits, each drawn from 0 to 9, so leading zeros are kept.
     */
    private static String randomDigits() {
        String digits = "";
        Random r = new Random();
        for(int i = 0; i < 15; i++) {
            int n = r.nextInt(10);
            digits = digits + n;
        }
        return digits;
    }

    private static String generateId(Context context) {
        // Produces "SOGOU" plus a 36-character random UUID plus 15 digits, 56 characters in all; a
        // new value is made on each call and nothing stores it.
        return "SOGOU" + UUID.randomUUID().toString() + randomDigits();
    }

    public static String getInstanceId(Context context) {
        String retId = SogouPlus.getDeviceId();
        // Treats both null and empty ids as missing.
        if (TextUtils.isEmpty(retId)) {
            retId = generateId(context);
        }
        return retId;
    }

    public static String getOperatorName(Context context) {
        String operatorName = "Unknown";
        Context appContext = context.getApplicationContext();
        // Without READ_PHONE_STATE the IMSI cannot be read, so the method returns "Unknown"
        // without touching TelephonyManager.
        int permissionCode = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE);
        if (permissionCode == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = manager.getSubscriberId();
            if (imsi == null) {
                return operatorName;
            }
            // The first five IMSI digits are the mobile country and network codes; any prefix not
            // listed keeps "Unknown".
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                operatorName = "中国移动";
            } else if (imsi.startsWith("46001")) {
                operatorName = "中国联通";
            } else if (imsi.startsWith("46003")) {
                operatorName = "中国电信";
            }
        }
        return operatorName;
    }

    public static String getPhoneModel() {
        return android.os.Build.MODEL;
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Gives width by height in pixels, for example "1080x1920".
        String resolution = metrics.widthPixels + "x" + metrics.heightPixels;
        return resolution;
    }

    public static String getSDKRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getSDKVersion() {
        // Returns the API level as a string, such as "28".
        return android.os.Build.VERSION.SDK;
    }

}
