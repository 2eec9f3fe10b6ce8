/*
 * Asks ActivityManager, on every call and without caching, whether a process with an exact name is
 * among the running app processes, or whether an activity class is the top or base activity of one
 * of up to 100 running tasks.
 */
package com.ralrorex.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class SystemUtils {

    /**
     * Description: 判断指定进程名是否在运行进程列表中
     *
     * @param context     上下文
     * @param processName 进程名
     * @return boolean true 表示找到该进程
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        boolean running = false;

        for(int i = 0; i < processes.size(); ++i) {
            // Case-sensitive exact comparison; the loop stops at the first match.
            if(processes.get(i).processName.equals(processName)) {
                running = true;
                break;
            }
        }

        return running;
    }

    /**
     * Description: 判断Activity是否为正在运行任务的栈顶或栈底Activity
     *
     * @param context   上下文
     * @param className Activity class name
     * @return boolean true 表示找到该Activity
     */
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        // At most 100 tasks are inspected.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        Iterator<ActivityManager.RunningTaskInfo> iterator = tasks.iterator();
        boolean found;

        while(true) {
            if(iterator.hasNext()) {
                ActivityManager.RunningTaskInfo task = iterator.next();
                // Either the top or the base activity of a task counts as a match, compared
                // against the fully qualified class name.
                if(!className.equals(task.topActivity.getClassName()) && !className.equals(task.baseActivity.getClassName())) {
                    continue;
                }

                found = true;
                break;
            }

            found = false;
            break;
        }

        return found;
    }
}
