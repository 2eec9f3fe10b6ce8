/*
 * Reports the first visible item's position, how far it has scrolled past the left edge, and its
 * total x offset if all items share its width.
 */
package com.evrovan.groupwenwen.k.ui

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

fun RecyclerView.firstVisibleClipInfo(): Triple<Int, Int, Int> {
    val view = layoutManager as LinearLayoutManager
    val position = view.findFirstVisibleItemPosition()
    val child = view.findViewByPosition(position)!!
    val width = child.width
    // Position 2, width 300 and left -50 give (2, 50, 650).
    return Triple(position, -child.left, position * width - child.left)
}
