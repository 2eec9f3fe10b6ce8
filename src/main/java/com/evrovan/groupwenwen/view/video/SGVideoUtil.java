/*
 * Static helpers for video screens. The two fullscreen helpers first resolve the Activity behind a
 * Context with getActivity, then set or clear the window's fullscreen flag. The class also reads
 * the display width in pixels and turns a millisecond count into a clock string.
 */
package com.evrovan.groupwenwen.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

public class SGVideoUtil {
    /**
     * Unwraps ContextWrapper layers recursively until it reaches an Activity; returns null for a
     * null context or for a chain that ends in something that is neither an Activity nor a
     * wrapper.
     */
    public static Activity getActivity(Context context){
        if(context == null)
            return null;
        else if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return getActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    public static void hideFullScreen(Context context){
        // The context must have an Activity behind it, since a null from getActivity is
        // dereferenced on the next line.
        Activity ac = getActivity(context);
        final Window attrs = ac.getWindow();
        attrs.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showFullScreen(Context context){
        Activity ac = getActivity(context);
        final Window attrs = ac.getWindow();
        attrs.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int getScreenWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static String formatDuration(long value){
        String timeStr = "00:00" ;
        long hour ;
        long minute ;
        long second ;
        // Zero, negative values and anything of a full day (86400000 ms) or more all give "00:00".
        if ( value <= 0 || value >= 86400000) {
            return timeStr ;
        } else {
            second = value / 1000 ;
            minute = second / 60 ;
            // Under an hour prints minutes and seconds, e.g. 125000 ms gives second 125, minute 2,
            // "02:05"; otherwise 3725000 ms gives hour 1, minute 2, second 3725 - 3600 - 120 = 5,
            // "1:02:05".
            if (minute < 60){
                second = second % 60 ;
                timeStr = String.format(Locale.getDefault(), "%02d:%02d", minute, second) ;
            }else{
                hour = minute / 60;
                minute = minute % 60 ;
                second = second - hour * 3600 - minute * 60 ;
                timeStr = String.format(Locale.getDefault(), "%d:%02d:%02d", hour, minute, second);
            }
        }
        return timeStr;
    }
}
