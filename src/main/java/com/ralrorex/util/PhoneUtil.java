/*
 * Keeps display density and size in static fields, loaded once on demand, and wraps the
 * input-method manager to show or hide the soft keyboard. dpToPx triggers loadDisplayMetrics the
 * first time it is called; getDisplayWidth measures the width once from an Activity's window and
 * keeps it.
 */
package com.ralrorex.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class PhoneUtil {
    /**
     * Stays 0 when resources or metrics are unavailable, so dpToPx then returns 0 for any input.
     */
    private static float density = 0;
    private static int screenWidth;
    private static int screenHeight;
    public static int defaultWidth = 0;
    public static int defaultHeight = 0;
    private static boolean metricsLoaded = false;
    private static int cachedDisplayWidth = -1;
    private static int cachedDisplayHeight = -1;

    public static void loadDisplayMetrics(Context context) {
        if(context.getResources() != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            if(metrics != null) {
                density = metrics.density;
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            }
        }
        // Set even when nothing was loaded, so a failed load is not retried.
        metricsLoaded = true;
    }

    public static int dpToPx(Context context, float dp) {
        if(!metricsLoaded) {
            loadDisplayMetrics(context);
        }
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 79dp at
        // density 2.75 gives 217.25 + 0.5 = 217.75, which becomes 217.
        return (int)(dp * density + 0.5F);
    }


    public static int getDisplayWidth(Context context) {
        if(cachedDisplayWidth < 0) {
            // The context must be an Activity for this cast; the width is measured once and not
            // refreshed afterwards, for example after rotation.
            cachedDisplayWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        }
        return cachedDisplayWidth;
    }

    public static void hideSoftInput(Context context, View view) {
        SGLog.logMessage("hideSoftInput");

        // Any failure, such as a missing service or a view with no window token, is printed and
        // swallowed.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService("input_method");
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSoftInput(Context context, View view) {
        SGLog.logMessage("showSoftInput");

        try {
            InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService("input_method");
            inputMethodManager.toggleSoftInput(0, 2);
            inputMethodManager.showSoftInput(view, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
