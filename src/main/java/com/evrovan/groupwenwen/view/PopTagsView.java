/*
 * Only the inflation constructor exists, so wrapping, single-line mode and the callback all come
 * from SGFlowLayout.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tag chips of the tag picker page, wrapping into rows like the tag flow.
 */
public class PopTagsView extends SGFlowLayout {

    public PopTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
