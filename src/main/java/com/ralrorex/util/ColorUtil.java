/*
 * Color and drawable helpers: resource lookups that pick the newer call on Android M and later,
 * builders for oval and rounded-rectangle drawables, and linear blending between two ARGB colors.
 */
package com.ralrorex.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.View;

public class ColorUtil {

    public static void setBackgroundColor(View view, int colorResId){
        // The id is resolved with getDrawable, so a color resource becomes a drawable background.
        view.setBackground(getDrawable(view.getContext(), colorResId));
    }

    public static int getColor(Context context, int resId){
        if(context == null){
            // A null context falls back to the application from VUtil.getApplication().
            context = VUtil.getApplication();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return context.getResources().getColor(resId, null);
        }else{
            return context.getResources().getColor(resId);
        }
    }

    public static Drawable getDrawable(Context context, int resId){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return context.getResources().getDrawable(resId, null);
        }else{
            return context.getResources().getDrawable(resId);
        }
    }

    public static Drawable createCircleDrawable(int color){
        // An oval fills the drawable's bounds, so it is a circle only when width and height match.
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable ovalShapeDrawable = new ShapeDrawable(ovalShape);
        ovalShapeDrawable.getPaint().setColor(color);
        return ovalShapeDrawable;
    }

    public static Drawable createRoundDrawable(int radiusInPx, int color){
        GradientDrawable gradientDrawable = new GradientDrawable();
        // 设置4个角的半径
        gradientDrawable.setCornerRadius(radiusInPx);
        // 设置Drawable颜色
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    public static void setBackground(View v, Drawable background){
        v.setBackground(background);
    }

    /**
     *  两种颜色过渡
     * @param ratio 0~1
     */
    public static int blendColor(float ratio, int colorFrom, int colorTo) {
        // Each channel moves linearly by ratio and is truncated to int: opaque black to opaque
        // white at 0.5 gives 127 per color channel, with alpha staying 255.
        int red = Color.red(colorFrom);
        int blue = Color.blue(colorFrom);
        int green = Color.green(colorFrom);
        int alpha = Color.alpha(colorFrom);
        int redTo = Color.red(colorTo);
        int blueTo = Color.blue(colorTo);
        int greenTo = Color.green(colorTo);
        return Color.argb((int) (alpha + (Color.alpha(colorTo) - alpha) * ratio), (int) (red + (redTo - red) * ratio),
                (int) (green + (greenTo - green) * ratio), (int) (blue + (blueTo - blue) * ratio));
    }
}
