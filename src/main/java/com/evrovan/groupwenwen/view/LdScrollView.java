/*
 * Behaves as a plain ScrollView. Only the XML constructor exists, so it is inflated from layouts,
 * and ScrollListener is the nested type that screens implement.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the topic page, with the listener type a screen implements to hear the scroll
 * progress (a fraction of the scroll range).
 */
public class LdScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrollProgress(ScrollView scrollView, float percent);
    }

    public LdScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
