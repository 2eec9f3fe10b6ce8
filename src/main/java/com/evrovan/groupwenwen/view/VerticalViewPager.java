/*
 * ViewPager sees a horizontal pager because touch coordinates are remapped before it gets them.
 * The page transformer then undoes the horizontal offset and stacks the pages vertically, so the
 * touch mapping and the transformer only work together.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages up and down: touches are handed to ViewPager with x and y swapped, and
 * the pages are drawn moved from the horizontal to the vertical axis. setScrollable(false) stops
 * swiping.
 */
public class VerticalViewPager extends ViewPager {

    private boolean scrollable = true;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewPager's own scroll shifts each page by position times width along x. The negative x
        // translation cancels that shift, and y places the page at position times height: +1 is
        // the page below, -1 the page above.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
        // The edge glow is turned off, since ViewPager would draw it on the horizontal edges.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // The event is changed in place: y is scaled onto the width and x onto the height. On a
        // 1080x1920 view a touch at (0, 1920) becomes (1080, 0), so a vertical swipe reads as a
        // horizontal one.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, this method and onTouchEvent both return false, so touches pass to
        // the children and the parent.
        if (!scrollable) return false;
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time restores the event, so children that receive it after a
        // non-intercepted check see their real coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(swapXY(ev));
    }
}
