/*
 * Reads the device facts PushManager uses to pick a push service: the manufacturer, the EMUI API
 * level and the installed HMS version, each falling back to 0 on failure.
 */
package com.evrovan.groupwenwen.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class PhoneInfoUtil {
    /**
     * 获取手机厂商
     *
     * @return 手机厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取emui版本号，非华为手机，默认为0
     *
     * @return emui版本号
     */
    public static int getEmuiApiLevel() {
        int ret = 0;
        try {
            Class<?> buildExClass = Class.forName("android.os.SystemProperties");
            Method get = buildExClass.getDeclaredMethod("get", String.class);
            // The hidden SystemProperties.get is called by reflection. A missing class or method,
            // or a property that parseInt rejects because it is absent or not numeric, leaves the
            // result at 0.
            String version = (String) (get.invoke(buildExClass, "ro.build.hw_emui_api_level"));
            ret = Integer.parseInt(version);
        } catch (Exception e) {

        }
        return ret;
    }

    public static int getHmsVersionCode(Context context) {
        int ret = 0;
        PackageManager pm = context.getPackageManager();
        try {
            try {
                // The result stays 0 when the com.huawei.hwid package is not installed, and other
                // throwables are swallowed the same way.
                PackageInfo pi = pm.getPackageInfo("com.huawei.hwid", 0);
                if (pi != null) {
                    ret = pi.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {

        }
        return ret;
    }
}
