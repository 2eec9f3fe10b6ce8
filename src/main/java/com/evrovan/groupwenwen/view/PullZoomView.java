/*
 * The zoom and header views are found by tag once, after inflation. onTouchEvent consumes vertical
 * moves while the scroll sits at the top and resizes the zoom view through its layout params. A
 * release starts a ValueAnimator back to the rest height, and a new pull can cancel that animator.
 * onScrollChanged moves the header and feeds the scroll listener.
 */
package com.evrovan.groupwenwen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView with a header that zooms: pulling down at the top stretches the child tagged "zoom"
 * (by the pull divided by the sensitivity, up to its own height) and it springs back on release
 * within zoomTime ms. With parallax the header tagged "header" scrolls at half speed. The
 * listeners hear the pull and the scrolling.
 */
public class PullZoomView extends ScrollView {

    public static abstract class OnPullZoomListener {
        public void onPullZoom(int maxPullZoom, int currentDistance) {
        }

        public void onPullZoomEnd() {
        }
    }

    public static abstract class OnScrollListener {
        public void onScroll(int scrollY, int contentHeight) {
        }

        public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        }
    }

    /**
     * These settings are read on every touch or scroll, so changing them takes effect on the next
     * event.
     */
    private boolean parallax = true;
    private boolean zoomEnabled = true;
    private long zoomTime = 200;
    private float sensitive = 1.5f;
    private OnPullZoomListener pullZoomListener;
    private OnScrollListener scrollListener;
    private View zoomView;
    private View headerView;
    /**
     * The zoom view's rest height: the height it springs back to, and also the cap on how far it
     * may stretch.
     */
    private int zoomHeight;
    /**
     * A value of -1 means no reference point yet; ACTION_DOWN is not handled, so the first
     * ACTION_MOVE sets the reference.
     */
    private float downY = -1;
    private boolean zooming;
    private ValueAnimator springAnimator;

    public PullZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the edge glow off, a pull at the top shows only the stretch.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setIsParallax(boolean parallax) {
        this.parallax = parallax;
    }

    public void setIsZoomEnable(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setZoomTime(long zoomTime) {
        this.zoomTime = zoomTime;
    }

    public void setSensitive(float sensitive) {
        this.sensitive = sensitive;
    }

    public void setOnPullZoomListener(OnPullZoomListener listener) {
        pullZoomListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * The child is measured unbounded with no size, as NestedScrollView does: ScrollView hands it
     * the viewport's height, which a wrap_content RecyclerView inside takes as its own bound.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both lookups run once here, so a view tagged later is not picked up. A missing "zoom"
        // view turns zooming off, and a missing "header" view turns parallax off.
        zoomView = findViewWithTag("zoom");
        headerView = findViewWithTag("header");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomEnabled && zoomView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The pull is measured from the first move, not from the touch-down point.
                    if (downY < 0) downY = ev.getY();
                    // Dividing by the sensitivity damps the finger: a 150 px drag with the default
                    // 1.5 stretches by 100 px.
                    float pull = (ev.getY() - downY) / sensitive;
                    if (getScrollY() == 0 && pull > 0) {
                        if (!zooming) {
                            zooming = true;
                            // If the pull starts while the spring is still running, the view is
                            // taller than its rest height. So the animation is cancelled and the
                            // earlier zoomHeight is kept instead of reading the stretched height.
                            if (springAnimator != null && springAnimator.isRunning()) {
                                springAnimator.cancel();
                            } else {
                                zoomHeight = zoomView.getHeight();
                            }
                        }
                        // The stretch is capped at the rest height, so the view at most doubles. A
                        // 300 px header pulled 400 px reaches 600 px.
                        int distance = (int) Math.min(pull, zoomHeight);
                        setZoomViewHeight(zoomHeight + distance);
                        // The listener gets the rest height and the uncapped pull, so it can see
                        // pulls past the cap.
                        if (pullZoomListener != null) pullZoomListener.onPullZoom(zoomHeight, (int) pull);
                        // Consuming the event keeps ScrollView from scrolling while the header
                        // stretches.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The reference is cleared on every release, so the next gesture measures from
                    // its own first move.
                    downY = -1;
                    if (zooming) {
                        zooming = false;
                        springBack();
                        if (pullZoomListener != null) pullZoomListener.onPullZoomEnd();
                        // The release that ends a zoom is consumed, so ScrollView sees no up event
                        // for that gesture.
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The height goes through the layout params, so the stretch triggers a relayout and pushes the
     * content below it down.
     */
    private void setZoomViewHeight(int height) {
        ViewGroup.LayoutParams params = zoomView.getLayoutParams();
        params.height = height;
        zoomView.setLayoutParams(params);
    }

    private void springBack() {
        // The animation runs from whatever height the view has now back to zoomHeight, over
        // zoomTime ms.
        ValueAnimator animator = ValueAnimator.ofInt(zoomView.getHeight(), zoomHeight);
        animator.setDuration(zoomTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoomViewHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
        // The animator is kept so that onTouchEvent can cancel it when a new pull interrupts the
        // spring.
        springAnimator = animator;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parallax && headerView != null) {
            // Moving the header down by half the scroll makes it travel at half speed: at scrollY
            // 200 it shifts 100 px and shows 100 px of movement.
            headerView.setTranslationY(t / 2f);
        }
        if (scrollListener != null) {
            View content = getChildAt(0);
            // The content height is that of the ScrollView's single child, or 0 before a child
            // exists.
            scrollListener.onScroll(t, content == null ? 0 : content.getHeight());
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
