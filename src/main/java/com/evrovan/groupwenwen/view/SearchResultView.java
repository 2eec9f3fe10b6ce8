/*
 * A plain RelativeLayout subclass with no behavior of its own; both constructors pass their
 * arguments to the superclass.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 搜索-搜索建议
 */
public class SearchResultView extends RelativeLayout {

    public SearchResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
