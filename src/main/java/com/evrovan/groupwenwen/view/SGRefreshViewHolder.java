/*
 * Both arguments go straight to BGANormalRefreshViewHolder, and nothing is overridden.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

/**
 * The app's BGARefreshLayout header and load-more footer: the library's normal arrow-and-text
 * header, with the load-more footer when isLoadingMoreEnabled is true.
 */
public class SGRefreshViewHolder extends BGANormalRefreshViewHolder {

    public SGRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }
}
