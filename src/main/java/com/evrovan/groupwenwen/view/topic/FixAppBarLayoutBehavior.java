/*
 * Behavior for an AppBarLayout that reads the superclass's private "mScroller" by reflection and
 * aborts it on ACTION_DOWN, so a new touch halts a running offset animation before the normal
 * intercept logic runs. After each nested pre-scroll and scroll, the superclass first applies its
 * offset. Then one shared edge check runs, only for non-touch (fling) nested scrolls. It stops the
 * target's nested scroll once the bar is fully expanded while moving down, or fully collapsed
 * while moving up.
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
 * 按下时停止scroller的动画，fling到达边界时停止嵌套滑动
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The value comes back untyped, and a null result simply skips the abort.
            Object scroller = ReflectUtil.getPrivateFieldValue(this, "mScroller");
            if (scroller != null && scroller instanceof OverScroller) {
                ((OverScroller) scroller).abortAnimation();
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                    int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // The unconsumed part is what matters here: a fling still pushing past the bar after it
        // took all it could is the case the edge check ends.
        stopNestedScrollAtEdge(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                   int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Runs after the superclass has consumed its share, so getTopAndBottomOffset() already holds the updated
        // offset.
        stopNestedScrollAtEdge(dy, child, target, type);
    }

    private void stopNestedScrollAtEdge(int dy, AppBarLayout appBarLayout, View target, int type){
        if (type == ViewCompat.TYPE_NON_TOUCH){
            //fling滑动
            int currOffset = getTopAndBottomOffset();
            // Example: with a total scroll range of 300, an upward fling (dy 40) stops only at
            // offset -300 and a downward fling (dy -40) only at offset 0; any offset in between
            // lets it continue.
            if (dy < 0 && currOffset == 0
                    || dy > 0 && currOffset == -appBarLayout.getTotalScrollRange()){
                // Only the non-touch nested scroll of the target is stopped, so the rest of the
                // fling no longer drives this bar while touch scrolling is unaffected.
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
