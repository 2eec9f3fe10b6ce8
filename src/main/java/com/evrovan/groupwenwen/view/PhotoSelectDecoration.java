/*
 * The decoration keeps no state but the gap width; the offsets of each cell come only from its
 * adapter position and the span count.
 */
package com.evrovan.groupwenwen.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts space between the cells of a photo grid (the span count comes from its GridLayoutManager;
 * any other manager counts as one column): every gap is space wide, the outer edges stay flush.
 */
public class PhotoSelectDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public PhotoSelectDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        // A child without an adapter position, such as one being removed, keeps the offsets it was
        // handed.
        if (position < 0) return;
        // Each gap is split between its two neighbours. With space 12 and 3 columns, (left, right)
        // is (0, 8) for column 0, (4, 4) for column 1 and (8, 0) for column 2. Every cell gives up
        // 8 px, and each inner gap adds up to 12.
        int column = position % spanCount;
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Only the first spanCount positions count as the top row, so only they get no top gap.
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
