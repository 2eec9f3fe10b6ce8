/*
 * Data-binding adapters that set an image from a Bitmap or a URL, map a Boolean to visibility, and
 * attach endless-scroll loading to a RecyclerView.
 */
package com.evrovan.groupwenwen.k.ext

import android.databinding.BindingAdapter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.evrovan.groupwenwen.R
import com.evrovan.groupwenwen.util.EndlessRecyclerViewScrollListener

@BindingAdapter("srcCompat")
fun bindImage(view: ImageView, bitmap: Bitmap?) {
    bitmap?.let {
        view.setImageBitmap(it)
    }
}

@BindingAdapter("url", "default", requireAll = false)
fun bindImageUrl(view: ImageView, url: String?, default: Drawable?) {
    // The default drawable is shown first; with a URL it is also passed to Glide as placeholder.
    default?.let {
        view.setImageDrawable(it)
    }
    if (url.isNullOrEmpty()) {
        if (default != null) {
            view.setImageDrawable(default)
        } else {
            // Clears the image when neither a URL nor a default is given; the background is set to
            // transparent.
            view.setImageResource(0)
            view.setBackgroundResource(R.color.transparent)
        }
    } else {
        view.loadImage(url!!, default)
    }
}

@BindingAdapter("visible")
fun bindVisibility(view: View, visible: Boolean?) {
    // shown only when the value is explicitly false
    if (visible != null && !visible) {
        // Null and true both fall through to GONE.
        view.visibility = View.VISIBLE
    } else {
        view.visibility = View.GONE
    }
}

@BindingAdapter("loadMore")
fun bindLoadMore(recylerView: RecyclerView, oldListener: LoadMoreListener?, newListener: LoadMoreListener?) {
    Log.d("rvBindingAdapter", "loadMore recylerView:$recylerView")
    Log.d("rvBindingAdapter", "loadMore oldListener:$oldListener")
    Log.d("rvBindingAdapter", "loadMore newListener:$newListener")

    // Requires a LinearLayoutManager; any other manager, or none, makes this cast throw.
    val layoutManager = recylerView.layoutManager as LinearLayoutManager
    // The old listener is only logged; every invocation adds one more scroll listener to the
    // RecyclerView.
    recylerView.addOnScrollListener(object: EndlessRecyclerViewScrollListener(layoutManager) {
        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            Log.d("loadMoreBindingAdapter", "onLoadMore. page:$page, totalItemsCount:$totalItemsCount")
            // With a null new listener the load-more event is dropped.
            newListener?.onLoadMore(page, totalItemsCount, view)
        }
    })
}
