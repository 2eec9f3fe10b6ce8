/*
 * Keeps the screen size in static fields and converts dp and sp to float pixels through
 * TypedValue.applyDimension with the context's display metrics.
 */
package com.ralrorex.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen size the main screen records at start, and dp/sp conversions to fractional pixels (whole
 * pixels come from PhoneUtil.dpToPx).
 */
public class DensityUtil {
    /**
     * Public, static and unset until something assigns them, so they read 0 before that.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * sp also follows the user's font scale: 10sp at density 2 and font scale 1.3 gives 26px.
     */
    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
