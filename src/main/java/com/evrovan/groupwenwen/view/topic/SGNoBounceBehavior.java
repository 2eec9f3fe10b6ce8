/*
 * AppBarLayout behavior that aborts the superclass's reflected scroller on ACTION_DOWN and tracks
 * two flags across nested-scroll callbacks. Any non-touch nested pre-scroll or scroll records that
 * a fling was seen. A touch event intercepted after that record blocks all later nested pre-scroll
 * and scroll handling, so neither the edge check nor the superclass moves the bar.
 * onStopNestedScroll clears both flags for the next gesture.
 */
package com.evrovan.groupwenwen.view.topic;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.ralrorex.util.ReflectUtil;

/**
 * 定制规则的behavior，解决AppBarLayout回弹效果的问题：
 * fling过程中按下后，不再处理后续的嵌套滑动
 */
public class SGNoBounceBehavior extends AppBarLayout.Behavior {

    private boolean nestedScrollInProgress = false; // 出现过fling类型的嵌套滑动
    /**
     * Cleared in the stop-nested-scroll callback. While it is set, nested pre-scroll and scroll
     * are ignored.
     */
    private boolean bounceBlocked = false; // fling过程中被按下后屏蔽嵌套滑动

    public SGNoBounceBehavior() {
    }

    public SGNoBounceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Object scroller = ReflectUtil.getPrivateFieldValue(this, "mScroller");
            if (scroller != null && scroller instanceof OverScroller) {
                ((OverScroller) scroller).abortAnimation();
            }
        }
        // Checked for every intercepted event, not only ACTION_DOWN, so any touch event arriving
        // after a fling was seen sets the block.
        if (nestedScrollInProgress) {
            bounceBlocked = true;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                   int dx, int dy, int[] consumed, int type) {

        if (type == ViewCompat.TYPE_NON_TOUCH){
            nestedScrollInProgress = true;
        }
        if (!bounceBlocked) {
            // The edge check runs before the superclass consumes dy, so it sees the offset from
            // before this step; with range 300 and offset -300, an upward fling (dy 20) is stopped
            // before the superclass handles it.
            stopNestedScrollAtEdge(dy, child, target, type);
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                    int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        if (type == ViewCompat.TYPE_NON_TOUCH){
            nestedScrollInProgress = true;
        }
        if (!bounceBlocked) {
            // Uses the unconsumed distance, again checked before the superclass applies it.
            stopNestedScrollAtEdge(dyUnconsumed, child, target, type);
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                    dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // Both flags reset on any stop, whatever its type, so the end of a touch scroll also lifts
        // a block set during a fling.
        nestedScrollInProgress = false;
        bounceBlocked = false;
    }

    private void stopNestedScrollAtEdge(int dy, AppBarLayout appBarLayout, View target, int type){
        if (type == ViewCompat.TYPE_NON_TOUCH){
            //fling滑动
            int currOffset = getTopAndBottomOffset();
            if (dy < 0 && currOffset == 0
                    || dy > 0 && currOffset == -appBarLayout.getTotalScrollRange()){
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
