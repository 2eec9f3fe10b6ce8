/*
 * Asks the ActivityManager whether a named process or activity is currently running.
 */
package com.evrovan.groupwenwen.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {
    public static boolean isProcessRunning(Context context, String processName){
        boolean ret = false;
        ActivityManager activityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList=activityManager.getRunningAppProcesses();
        for (int i = 0; i <appProcessInfoList.size() ; i++) {
            // Exact, case-sensitive match against each running app process name; the loop stops at
            // the first hit.
            if(appProcessInfoList.get(i).processName.equals(processName)){
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static boolean isActivityRunning(Context c,String activityName){
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 tasks are inspected. A match on either a task's top activity or its
        // base activity class name counts.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo rti : taskList) {
            if (activityName.equals(rti.topActivity.getClassName())
                    || activityName.equals(rti.baseActivity.getClassName())) {
                return  true;
            }
        }
        return false;
    }
}
