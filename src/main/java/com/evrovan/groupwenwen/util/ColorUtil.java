/*
 * Resolves color and drawable resources across API levels and builds simple solid backgrounds: a
 * filled oval, a rounded rectangle, and a color interpolated between two ARGB colors. On M and
 * later, the two-argument resource getters are called with a null theme; older devices use the
 * single-argument forms.
 */
package com.evrovan.groupwenwen.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.View;

import com.evrovan.groupwenwen.TinkerApplicationLike;

public class ColorUtil {
    /**
     * Uses the view's own context for the lookup, so the view must be non-null.
     */
    public static void setBackgroundResource(View view, int resId) {
        Drawable bkDrawable = getDrawable(view.getContext(), resId);
        view.setBackground(bkDrawable);
    }

    public static int getColor(Context c, int clrResId) {
        // A null context falls back to the application from TinkerApplicationLike, so this can be
        // called without a view or activity at hand.
        if (c == null) {
            c = TinkerApplicationLike.getApplicationLike().getApplication();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return c.getResources().getColor(clrResId, null);
        } else {
            return c.getResources().getColor(clrResId);
        }
    }

    /**
     * Unlike getColor, this has no null fallback, so c must be non-null.
     */
    public static Drawable getDrawable(Context c, int dwResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return c.getResources().getDrawable(dwResId, null);
        } else {
            return c.getResources().getDrawable(dwResId);
        }
    }

    /**
     * The oval fills whatever bounds the drawable is given, so it is only circular when the view
     * it backs is square.
     */
    public static Drawable createCircleDrawable(int color){
        OvalShape ovalShape =  new  OvalShape();
        ShapeDrawable sd =  new  ShapeDrawable(ovalShape);
        sd.getPaint().setColor(color);
        return sd;
    }
    public static Drawable createRoundedDrawable(int radius, int color){
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The radius is taken in pixels as given and applied to all four corners.
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
    /**
     * Interpolates each ARGB channel linearly and truncates toward zero. Ratio 0 gives fromColor
     * and 1 gives toColor; ratio 0.5 from red 0 to red 255 gives 127.5, cast to 127.
     */
    public static int blendColors(float ratio, int fromColor, int toColor){
        int redStart = Color.red(fromColor);
        int greenStart = Color.green(fromColor);
        int blueStart = Color.blue(fromColor);
        int alphaStart = Color.alpha(fromColor);

        int redEnd = Color.red(toColor);
        int greenEnd = Color.green(toColor);
        int blueEnd = Color.blue(toColor);
        int alphaEnd = Color.alpha(toColor);

        int red = (int) (redStart + (redEnd - redStart) * ratio);
        int green = (int) (greenStart + (greenEnd - greenStart) * ratio);
        int blue = (int) (blueStart + (blueEnd - blueStart) * ratio);
        int alpha = (int) (alphaStart + (alphaEnd - alphaStart) * ratio);

        return Color.argb(alpha, red, green, blue);
    }
}
