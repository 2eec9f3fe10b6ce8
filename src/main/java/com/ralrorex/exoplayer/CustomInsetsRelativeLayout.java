/*
 * A RelativeLayout that, on API 19 and later, stores the left, top and right system window insets
 * for getInsets to return. It zeroes those sides before the default handling, so only the bottom
 * inset is applied as padding.
 */
package com.ralrorex.exoplayer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomInsetsRelativeLayout extends RelativeLayout {
    /**
     * Slots hold left, top and right; slot 3 is never written and stays 0; getInsets hands out
     * this same array, so callers see later updates.
     */
    private int[] insets;

    public CustomInsetsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        insets = new int[4];
    }

    public CustomInsetsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        insets = new int[4];
    }

    final public int[] getInsets() {
        return insets;
    }

    @Override
    final protected boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= 19) {
            this.insets[0] = insets.left;
            this.insets[1] = insets.top;
            this.insets[2] = insets.right;
            // These are zeroed only after they are copied, so super applies none of these three
            // sides.
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }
}
