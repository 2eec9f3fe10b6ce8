/*
 * A ViewPager whose touch paging can be switched off with setBaseScroll; while it is off the pager
 * neither intercepts nor consumes touch events, so swipes do not change pages.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager{
    /**
     * True by default, which gives normal ViewPager behavior.
     */
    private boolean baseScroll = true;

    public void setBaseScroll(boolean baseScroll) {
        this.baseScroll = baseScroll;
    }

    public BaseViewPager(Context context) {
        this(context, null);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (baseScroll ) {
            // Any exception from the parent's interception is printed and treated as not
            // intercepting, so the touch passes on to the children.
            try {
                return super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (baseScroll ) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }
}
