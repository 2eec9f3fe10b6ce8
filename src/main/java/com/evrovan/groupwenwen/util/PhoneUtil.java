/*
 * Screen and soft-keyboard helpers. Display density is read once from the resources into static
 * fields and reused by dpToPx, and the activity window width is cached on first request. Both
 * caches last for the life of the process. The keyboard helpers call InputMethodManager and only
 * print any failure.
 */
package com.evrovan.groupwenwen.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralrorex.util.SGLog;

public class PhoneUtil {

    private static boolean metricsReady = false;
    private static float density;
    private static int screenWidth;
    private static int screenHeight;
    public static int offsetX = 0;
    public static int offsetY = 0;
    private static int cachedDisplayWidth = -1;
    private static int cachedDisplayHeight = -1;

    /**
     * metricsReady is set even when the resources or metrics are null. Density then stays 0, and
     * dpToPx returns 0 without retrying.
     */
    public static void initDisplayMetrics(Context c) {
        if (c.getResources() != null) {
            DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
            if (displayMetrics != null) {
                density = displayMetrics.density;
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;
            }
        }
        metricsReady = true;
    }
    public static int dpToPx(Context c, float dp) {
        if (!metricsReady) {
            initDisplayMetrics(c);
        }
        // Adds 0.5 before truncating, which rounds to nearest: density 2.75 and 10 dp give 27.5 +
        // 0.5 = 28.
        return (int) (density * dp + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        // The context must be an Activity because of the cast. The first width is cached, so later
        // calls ignore their context and any later change of the display width.
        if (cachedDisplayWidth < 0) {
            cachedDisplayWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getWidth();
        }
        return cachedDisplayWidth;
    }

    //隐藏输入法
    public static void hideSoftInput(Context context, View windowToken){
        SGLog.logMessage("hideSoftInput");
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The view is needed only for its window token. Any failure, including a null view, is
            // printed and ignored.
            imm.hideSoftInputFromWindow(windowToken.getWindowToken(), 0);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    //显示输入法
    public static void showSoftInput(Context context, View view){
        SGLog.logMessage("showSoftInput");
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.showSoftInput(view,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
