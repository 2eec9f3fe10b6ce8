/*
 * Reads heightPixels from the context's display metrics, so the value follows that context's
 * resources.
 */
package com.ralrorex.util;

import android.content.Context;

/**
 * Screen height in pixels (the width comes from SGVideoUtil.getScreenWidth).
 */
public class ScreenUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
