/*
 * The layout must supply the four child views by id; onFinishInflate wires them up and
 * onSizeChanged pads the strip by the handle widths. Every time value comes from one linear scale,
 * pixelsPerMs, built from the container width, the thumbnail count and the duration. timeAt turns
 * positions into milliseconds and setProgress turns them back. The finished flag is true only when
 * a drag lifts or a scroll settles.
 */
package com.evrovan.groupwenwen.k.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.evrovan.groupwenwen.R
import com.evrovan.groupwenwen.k.vm.ThumbnailVm

/**
 * The clip range picker: a strip of thumbnails (recyclerview) under a left and a right handle
 * (frame_left, frame_right) and a play mark (clip_play_progress_ll). Ten thumbnails fill the space
 * between the handles; for a video longer than maxClipDuration each one stands for 3 s, so the
 * strip scrolls. Moving a handle or the strip reports the selected range, dragging the play mark
 * reports a preview time.
 */
class ClipContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface Callback {
        fun onPreviewChange(startMillSec: Long, finished: Boolean)

        fun onSelectionChange(index: Int, startMillSec: Long, endMillSec: Long, finished: Boolean)
    }

    class Config {
        /**
         * The companion holds one shared Config, so changing maxDuration affects every
         * ClipContainer. It starts at maxClipDuration, 30 000 ms.
         */
        var maxDuration = maxClipDuration
    }

    companion object {
        const val maxClipDuration = 30 * 1000L
        val config = Config()
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var leftFrame: View
    private lateinit var rightFrame: View
    private lateinit var progressView: View
    private var callback: Callback? = null
    private var duration = 0L
    private var count = 0
    private val thumbnails = mutableListOf<ThumbnailVm>()

    override fun onFinishInflate() {
        super.onFinishInflate()
        recyclerView = findViewById(R.id.recyclerview)!!
        leftFrame = findViewById(R.id.frame_left)!!
        rightFrame = findViewById(R.id.frame_right)!!
        progressView = findViewById(R.id.clip_play_progress_ll)!!
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = ThumbnailAdapter()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                // Reports once the strip stops, with index -1 because no handle moved.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) reportSelection(-1, true)
            }
        })
        leftFrame.setOnTouchListener(DragListener(0))
        rightFrame.setOnTouchListener(DragListener(1))
        progressView.setOnTouchListener(DragListener(2))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        post {
            // Posted so it runs after the current layout pass. Padding by the handle widths lets
            // the first thumbnail start at the left handle's inner edge and the last one scroll up
            // to the right handle. With clipToPadding off, thumbnails stay drawn under the
            // handles, and the rebind gives the items the new itemWidth.
            recyclerView.setPadding(leftFrame.width, 0, rightFrame.width, 0)
            recyclerView.clipToPadding = false
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * The video's length and how many thumbnails stand for it.
     */
    fun setDuration(duration: Long, count: Int) {
        this.duration = duration
        this.count = count
        recyclerView.adapter?.notifyDataSetChanged()
    }

    fun setThumbnails(list: List<Bitmap?>) {
        thumbnails.clear()
        // Null bitmaps are kept so positions still line up; the item count follows this list, not
        // count.
        list.forEach { bitmap -> thumbnails.add(ThumbnailVm().apply { this.bitmap = bitmap }) }
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Puts the play mark at the given preview time, kept between the handles.
     */
    fun setProgress(millSec: Int) {
        if (pixelsPerMs() <= 0f) return
        // The inverse of timeAt, clamped so the mark's centre stays between the handles. Example:
        // at 0.033 px/ms with no scroll and 40 px handles, 6000 ms gives 200 + 40 = 240 for the
        // centre.
        val x = millSec * pixelsPerMs() - scrolled() + leftFrame.width
        progressView.x = x.coerceIn(leftFrame.x + leftFrame.width, rightFrame.x) - progressView.width / 2f
    }

    /**
     * Reports the range again after the strip has moved.
     */
    fun refresh() {
        reportSelection(-1, false)
    }

    private fun trackWidth() = width - leftFrame.width - rightFrame.width

    private fun itemWidth() = trackWidth() / 10

    /**
     * Total strip width in pixels divided by the duration. Example: a width of 1080 with 40 px
     * handles leaves 1000, so items are 100 px wide; 20 thumbnails over 60 000 ms give 2000 /
     * 60000 ≈ 0.033 px per ms, so the span between the handles covers 30 000 ms.
     */
    private fun pixelsPerMs(): Float = if (duration <= 0) 0f else itemWidth() * (if (count > 0) count else 10) / duration.toFloat()

    // how far the strip has scrolled past its start, in pixels
    private fun scrolled(): Int = if (recyclerView.childCount == 0) 0 else recyclerView.firstVisibleClipInfo().third + recyclerView.paddingLeft

    /**
     * Converts a container x to milliseconds, clamped to 0..duration; subtracting the left handle
     * width undoes the strip's left padding. With the numbers above and no scroll, x = 40 gives 0
     * and x = 1040 gives 30 000.
     */
    private fun timeAt(x: Float): Long = if (pixelsPerMs() <= 0f) 0 else ((scrolled() + x - leftFrame.width) / pixelsPerMs()).toLong().coerceIn(0, duration)

    private fun reportSelection(index: Int, finished: Boolean) {
        // Nothing is reported until setDuration gives a positive length.
        if (duration <= 0) return
        callback?.onSelectionChange(index, timeAt(leftFrame.x + leftFrame.width), timeAt(rightFrame.x), finished)
    }

    private inner class DragListener(val index: Int) : OnTouchListener {
        private var lastX = 0f

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                // rawX is in screen coordinates, so the deltas stay correct even though the
                // dragged view moves under the finger.
                MotionEvent.ACTION_DOWN -> lastX = event.rawX
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                    val dx = event.rawX - lastX
                    lastX = event.rawX
                    val finished = event.action == MotionEvent.ACTION_UP
                    when (index) {
                        // Left handle: it moves from the container start until its right edge
                        // meets the right handle.
                        0 -> v.x = (v.x + dx).coerceIn(0f, rightFrame.x - v.width)
                        // Right handle: it moves from the left handle's right edge to the
                        // container end. Together, these clamps keep left.x + left.width ≤
                        // right.x, which the play-mark clamp and setProgress's coerceIn rely on,
                        // since coerceIn throws on an empty range.
                        1 -> v.x = (v.x + dx).coerceIn(leftFrame.x + leftFrame.width, (width - v.width).toFloat())
                        else -> v.x = (v.x + dx).coerceIn(leftFrame.x + leftFrame.width - v.width / 2f, rightFrame.x - v.width / 2f)
                    }
                    if (index == 2) {
                        // The preview time is taken at the mark's centre.
                        callback?.onPreviewChange(timeAt(v.x + v.width / 2f), finished)
                    } else {
                        reportSelection(index, finished)
                    }
                }
            }
            // Consuming every event, DOWN included, is what makes the later MOVE and UP events
            // arrive here.
            return true
        }
    }

    private inner class ThumbnailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = ImageView(parent.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The width is set on every bind because itemWidth changes with the container size.
            holder.itemView.layoutParams = RecyclerView.LayoutParams(itemWidth(), ViewGroup.LayoutParams.MATCH_PARENT)
            (holder.itemView as ImageView).setImageBitmap(thumbnails[position].bitmap)
        }

        override fun getItemCount() = thumbnails.size
    }
}
