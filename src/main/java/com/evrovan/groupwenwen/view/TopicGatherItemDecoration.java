/*
 * Spaces list items evenly: each item gets half the spacing above and below, except the first,
 * which gets none above. Neighbours end up spacing apart, or one pixel less when spacing is odd,
 * since 15 / 2 = 7.
 */
package com.evrovan.groupwenwen.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopicGatherItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public TopicGatherItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = 0;
            outRect.bottom = spacing/2;
        } else {
            outRect.top = spacing/2;
            outRect.bottom = spacing/2;
        }
    }
}
