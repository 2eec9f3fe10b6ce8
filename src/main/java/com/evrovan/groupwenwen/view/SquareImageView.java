/*
 * An image view whose measured height always equals its measured width, so grid tiles sized by
 * column width come out square.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //高度跟随宽度，保持正方形
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a tile given 120px of width is also measured 120px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
