/*
 * A ViewPager whose swiping can be switched off. While disabled it neither intercepts nor handles
 * touches, so gestures pass on to the pages. Any exception from the base touch handling is logged
 * and treated as unhandled.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class TopicViewPager extends ViewPager{

    static String TAG = "TopicViewPager";
    private boolean scrollEnabled = true;
    public TopicViewPager(Context context) {
        super(context);
    }

    public TopicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // Returning false lets the event reach the child pages instead of the pager.
        if (!scrollEnabled) return ret;
        try {
            ret = super.onInterceptTouchEvent(ev);
        }catch (Exception ex) {
            Log.w(TAG, "Exception", ex);
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (!scrollEnabled) return ret;
        try {
            ret = super.onTouchEvent(ev);
        }catch (Exception ex) {
            Log.w(TAG, "Exception", ex);
        }
        return ret;
    }

    /**
     * Takes effect from the next touch event; true restores normal swiping.
     */
    public void setScroEnable(boolean enable) {
        this.scrollEnabled = enable;
    }
}
