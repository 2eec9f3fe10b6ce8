/*
 * RecyclerView decoration for linear layouts. It reserves space after each item in getItemOffsets
 * and paints a rectangle in that space in onDraw. Both use hasDivider, so the gaps and the drawing
 * match. The constructor converts dp to pixels once with the display density. Any orientation
 * other than LinearLayoutManager.VERTICAL is handled as horizontal.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A solid divider of the given colour after each item: below it in a vertical list, right of it
 * in a horizontal one. Sizes are in dp; the first headerCount items get none, and a vertical
 * divider may start marginLeft from the left edge.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final int marginLeft;
    private final int headerCount;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int color, float sizeDp) {
        this(context, orientation, color, sizeDp, 0);
    }

    public DividerItemDecoration(Context context, int orientation, int color, float sizeDp, float marginLeftDp) {
        this(context, orientation, color, sizeDp, marginLeftDp, 0);
    }

    public DividerItemDecoration(Context context, int orientation, int color, float sizeDp, float marginLeftDp,
            int headerCount) {
        float density = context.getResources().getDisplayMetrics().density;
        this.orientation = orientation;
        // The size is at least one pixel: 0.3dp at density 1.0 rounds to 0 and is raised to 1,
        // while 1dp at density 3.0 gives 3.
        this.size = Math.max(1, Math.round(sizeDp * density));
        // marginLeft is applied only to vertical dividers.
        this.marginLeft = Math.round(marginLeftDp * density);
        this.headerCount = headerCount;
        paint.setColor(color);
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        // Items being removed have no adapter position (-1), which is below any headerCount of 0
        // or more, so they get no divider. With headerCount 2, positions 0 and 1 are skipped.
        return parent.getChildAdapterPosition(view) >= headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) return;
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.bottom = size;
        } else {
            outRect.right = size;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom();
                // The bar spans the parent's width inside its padding, starting marginLeft in, and
                // fills the gap that getItemOffsets left below the child.
                c.drawRect(parent.getPaddingLeft() + marginLeft, top, parent.getWidth() - parent.getPaddingRight(),
                        top + size, paint);
            } else {
                int left = child.getRight();
                // Horizontal bars run the child's full height, in the gap on its right.
                c.drawRect(left, child.getTop(), left + size, child.getBottom(), paint);
            }
        }
    }
}
