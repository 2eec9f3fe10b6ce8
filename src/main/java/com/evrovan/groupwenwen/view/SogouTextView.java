/*
 * AppCompatTextView with no added behavior; it has only the attribute-set constructors, so it can
 * be inflated from layouts but not built from a Context alone.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class SogouTextView extends AppCompatTextView {
    public SogouTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SogouTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
