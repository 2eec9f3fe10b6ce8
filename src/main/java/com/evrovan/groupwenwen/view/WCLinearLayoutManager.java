/*
 * Sizes its RecyclerView to its content by measuring every adapter item in onMeasure, so the list
 * can wrap its items. Along the orientation it adds up item sizes including margins; across it, it
 * uses the first item's size. An EXACTLY spec overrides the computed value, while AT_MOST and
 * UNSPECIFIED keep the content size even when it exceeds the given limit.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 解决LinearLayoutManager在横向滚动时，高度显示不全的问题（竖向排列时，宽度显示不全）
 */
public class WCLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch buffer reused for each child: index 0 holds the width and index 1 the height, both
     * including margins.
     */
    private int[] mMeasuredDimension = new int[2];

    public WCLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int count;
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        // Every item is fetched and measured, so cost grows with the item count. With zero items
        // the result is 0 by 0 unless a dimension is EXACTLY.
        count = state.getItemCount();

        for (int i = 0; i < count; i++) {
            // Both specs use UNSPECIFIED mode, so children are measured without a parent bound.
            measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);

            // Example: horizontal, with three 100x60 items and 5px side margins, gives width 330
            // and height 60. Only the first item sets the cross size, so taller later items are
            // not considered.
            if (getOrientation() == HORIZONTAL) {
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }
        // The EXACTLY case has no break and falls into the empty AT_MOST case, which changes
        // nothing.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
        }

        setMeasuredDimension(width, height);
    }


    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);

        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The RecyclerView's padding is subtracted from the spec before the item's own layout
            // width or height is applied.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);

            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Hands the view back to the recycler so it can be reused in the real layout pass.
            recycler.recycleView(view);
        }

    }

}
