/*
 * A plain LinearLayout subclass with only the XML-inflation constructors, so it cannot be built
 * from a Context alone.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TopicLineLayout extends LinearLayout {

    /**
     * 子父类构造
     * @param context
     * @param attrs
     */
    public TopicLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    public TopicLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
