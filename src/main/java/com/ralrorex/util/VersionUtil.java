/*
 * Reports whether the device runs API level 21 or 22.
 */
package com.ralrorex.util;

import android.os.Build;

public class VersionUtil {
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23;
    }

}
