/*
 * Behavior whose four overrides each log their arguments under the WatchBehavior tag and then
 * return the superclass result unchanged. Attaching it to a view therefore changes nothing in how
 * touches and nested scrolls are handled. The log output shows the order in which touch
 * interception, nested-scroll start and fling callbacks arrive.
 */
package com.evrovan.groupwenwen.view.topic;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 只输出日志，便于观察嵌套滑动和触摸事件的回调
 */
public class WatchBehavior extends CoordinatorLayout.Behavior {
    public WatchBehavior() {
    }

    public WatchBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target,
                                    float velocityX, float velocityY) {
        Log.d("WatchBehavior", "onNestedPreFling: ...velocityY:" + velocityY);
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target,
                               float velocityX, float velocityY, boolean consumed) {
        Log.d("WatchBehavior", "onNestedFling: ...velocityY:" + velocityY + ", consumed:" + consumed);
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                            View directTargetChild, View target, int axes, int type) {
        Log.d("WatchBehavior", "onNestedFling: ...axes:" + axes + ", type:" + type);
        // The base default is false, so this behavior does not accept the nested scroll.
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // getAction() keeps the pointer index bits, so multi-touch events log combined values
        // rather than plain action codes.
        Log.d("WatchBehavior", "onInterceptTouchEvent: ..." + ev.getAction());
        return super.onInterceptTouchEvent(parent, child, ev);
    }
}
