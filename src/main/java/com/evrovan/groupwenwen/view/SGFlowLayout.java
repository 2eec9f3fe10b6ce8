/*
 * onMeasure decides which row each child goes on and stores it in rows. onLayout reuses that array
 * instead of wrapping again, so layout has to follow a measure of the same children. Children must
 * carry MarginLayoutParams, which the generate and check methods provide for XML, default and
 * converted params. The callback fires on every layout pass.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places children left to right (with their margins) and starts a new row when the next child
 * would pass the inner width. In single-line mode only the first row is shown. After each layout
 * the callback learns whether every child fits on one row, so no expand switch is needed.
 */
public class SGFlowLayout extends ViewGroup {

    public interface Callback {
        void onLayoutResult(boolean hideSwitch);
    }

    private boolean singleLineMode;
    private Callback callback;
    /**
     * Row index per child from the last measure, with -1 for a GONE child; onLayout reads it.
     */
    private int[] rows = new int[0];

    public SGFlowLayout(Context context) {
        this(context, null);
    }

    public SGFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSingleLineMode(boolean singleLineMode) {
        this.singleLineMode = singleLineMode;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An unbounded width allows one endless row, so every child lands on row 0.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) maxWidth = Integer.MAX_VALUE;
        int count = getChildCount();
        rows = new int[count];
        int row = 0, lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                rows[i] = -1;
                continue;
            }
            // Each child is offered the full spec; the width used by earlier children is not
            // subtracted.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test keeps a child wider than the row on a row of its own instead
            // of breaking before it and leaving an empty row. For example, with maxWidth 300 and
            // three 120 px children, the third wraps because 240 + 120 > 300.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                // In single-line mode only row 0 adds height, so the view measures as tall as its
                // first row.
                if (!singleLineMode || row == 0) height += lineHeight;
                row++;
                lineWidth = 0;
                lineHeight = 0;
            }
            rows[i] = row;
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            // The width is that of the widest counted row, so the three-child example measures 240
            // plus padding.
            if (!singleLineMode || row == 0) width = Math.max(width, lineWidth);
        }
        // The last row's height is added here, since no later child closes that row.
        if (!singleLineMode || row == 0) height += lineHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft(), y = getPaddingTop(), row = 0, lineHeight = 0, lastRow = 0;
        // The rows.length bound keeps children added after the last measure out of layout until
        // the next measure.
        for (int i = 0; i < getChildCount() && i < rows.length; i++) {
            View child = getChildAt(i);
            if (rows[i] < 0) continue;
            lastRow = rows[i];
            // A new row starts at the left padding, one row height lower.
            if (rows[i] != row) {
                row = rows[i];
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (singleLineMode && row > 0) {
                // Children past row 0 in single-line mode are given zero size, so they take no
                // space.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = x + lp.leftMargin, top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        if (callback != null) {
            // lastRow is the row of the last visible child, so true means everything fits on row
            // 0. With no visible children it also reports true.
            callback.onLayoutResult(lastRow == 0);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Margins are copied when present; other params get zero margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for params without margins makes ViewGroup convert them through
        // generateLayoutParams(p), so onMeasure's cast holds.
        return p instanceof MarginLayoutParams;
    }
}
