/*
 * Loads URL images into an ImageView with Glide: requestImage ties the request to the view's
 * context, and loadImage adds a circle crop and the given placeholder.
 */
package com.evrovan.groupwenwen.k.ext

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions

fun ImageView.loadImage(url: String, default: Drawable?) {
    requestImage(url).apply(RequestOptions().circleCrop().placeholder(default)).into(this)
}

fun ImageView.requestImage(url: String) : RequestBuilder<Drawable> {
    return Glide.with(context).load(url)
}
