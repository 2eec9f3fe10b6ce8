/*
 * isBackground scans the running processes for a foreground entry named exactly after the package.
 * ScreenState registers a receiver that removes itself on the first screen-off and then calls the
 * listener once.
 */
package com.evrovan.groupwenwen.tinker.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

/**
 * What the patch result service asks before restarting the process: is the app in the background,
 * and when does the screen turn off.
 */
public class Utils {

    /** True when no process of this app runs in the foreground. */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list is treated as background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process whose name equals the package name is matched, so processes
                // with suffixed names are not checked.
                if (process.processName.equals(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Calls the listener once, the next time the screen turns off. */
    public static class ScreenState {
        public interface IOnScreenOff {
            void onScreenOff();
        }

        /**
         * No reference to the receiver is kept; it stays registered until the first screen-off.
         */
        public ScreenState(Context context, final IOnScreenOff onScreenOffInterface) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        // Unregistering before the callback makes the listener run at most once.
                        context.unregisterReceiver(this);
                        onScreenOffInterface.onScreenOff();
                    }
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }
}
