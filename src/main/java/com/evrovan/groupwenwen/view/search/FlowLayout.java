/*
 * Adds only a constructor that takes attributes, so it can be inflated from XML; all layout comes
 * from SGFlowLayout.
 */
package com.evrovan.groupwenwen.view.search;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.groupwenwen.view.SGFlowLayout;

/**
 * The hot-word chips of the search page, wrapping into rows like the tag flow.
 */
public class FlowLayout extends SGFlowLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
