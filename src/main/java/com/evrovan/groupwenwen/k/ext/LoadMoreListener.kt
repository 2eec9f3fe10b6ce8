package com.evrovan.groupwenwen.k.ext

import android.support.v7.widget.RecyclerView

/**
 * Receives endless-scroll events: the page to load, the current item count, and the RecyclerView.
 */
interface LoadMoreListener {
    fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)
}
