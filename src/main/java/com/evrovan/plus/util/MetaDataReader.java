package com.evrovan.plus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data and checks the app's permissions.
 */
public class MetaDataReader {
    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 0 when the key is absent. */
    public static int readInt(Context context, String key) {
        Bundle data = metaData(context);
        return data == null ? 0 : data.getInt(key, 0);
    }

    /** null when the key is absent; a number written as the value is read as its text. */
    public static String readString(Context context, String key) {
        Bundle data = metaData(context);
        Object value = data == null ? null : data.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
