/*
 * Keeps GridLayoutManager's layout with the given span count and only overrides
 * canScrollVertically, so the RecyclerView never scrolls itself vertically.
 */
package com.evrovan.groupwenwen.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for lists that sit inside a scrolling parent: wrap_content lays out every row, and the grid
 * itself never scrolls vertically, so the parent scrolls it.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
