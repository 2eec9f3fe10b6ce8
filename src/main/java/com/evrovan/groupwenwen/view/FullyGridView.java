/*
 * GridView that asks to be measured with a practically unbounded height, so it lays out every row
 * instead of scrolling.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the height of all its rows, for grids inside a scrolling parent.
 */
public class FullyGridView extends GridView {

    public FullyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the size in its low 30 bits. Shifting by 2 gives a value that fits
        // there, and AT_MOST lets the grid report its rows' total height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
