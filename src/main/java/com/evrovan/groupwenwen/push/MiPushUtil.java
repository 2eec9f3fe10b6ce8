/*
 * Thin static wrappers over MiPushClient for registration, aliases and topic subscription.
 * Registration is limited to the app's main process and first clears the "push_config"
 * preferences. As a result, the registration id, alias and version saved by MiPushMessageReceiver
 * are rewritten after each new registration.
 */
package com.evrovan.groupwenwen.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushUtil {

    public static void registerPush(Context context) {
        if (isMainProcess(context)) {
            SharedPreferences settings = context.getSharedPreferences("push_config", Context.MODE_PRIVATE);
            // apply writes asynchronously. MiPushMessageReceiver saves the cleared values again
            // when the register and command results succeed.
            settings.edit().clear().apply();

            MiPushClient
                    .registerPush(context.getApplicationContext(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        }
    }

    private static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getApplicationContext().getPackageName();
        int myPid = android.os.Process.myPid();

        if (processInfos != null && processInfos.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                // The main process is the one whose name equals the package name. A null or empty
                // process list, or a match only on a differently named process, returns false.
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void unregisterPush(Context context) {
        MiPushClient.unregisterPush(context.getApplicationContext());
    }

    public static void setAlias(Context context, String id, String category) {
        MiPushClient.setAlias(context, id, category);
    }

    public static void unsetAlias(Context context, String id, String category) {
        MiPushClient.unsetAlias(context, id, category);
    }

    public static void subscribeTopic(Context context, String topic, String category) {
        MiPushClient.subscribe(context, topic, category);
    }

}
