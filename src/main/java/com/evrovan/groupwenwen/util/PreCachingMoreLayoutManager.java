/*
 * A LinearLayoutManager that asks RecyclerView to lay out extra pixels beyond the visible area, so
 * items just off screen are built before they scroll in.
 */
package com.evrovan.groupwenwen.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class PreCachingMoreLayoutManager extends LinearLayoutManager {

    private Context context;
    private int extraLayoutSpace = -1;

    public PreCachingMoreLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public PreCachingMoreLayoutManager(Context context, int extraSpace) {
        super(context);
        this.context = context;
        this.extraLayoutSpace = extraSpace;
    }

    public PreCachingMoreLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    /**
     * 返回额外预留的布局空间，未指定时默认为600
     */
    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Any value of 0 or less, including the -1 default, falls back to 600. For example,
        // extraSpace 0 gives 600 and 900 gives 900.
        return (extraLayoutSpace > 0) ? extraLayoutSpace : 600;
    }
}
