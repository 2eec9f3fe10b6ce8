/*
 * Spaces RecyclerView items vertically: adapter position 0 gets a full spacing above and half
 * below, and every other item gets half above and below, so with spacing 10 the first item has 10
 * on top and each gap between neighbours totals 10.
 */
package com.evrovan.groupwenwen.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
            outRect.bottom = spacing / 2;
        } else {
            outRect.top = spacing / 2;
            outRect.bottom = spacing / 2;
        }
    }
}
