/*
 * Keeps the design library's behaviour and adds only setTabTitle, which looks the tab up by index
 * and skips positions that have no tab.
 */
package com.evrovan.groupwenwen.view.tabLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The design library's TabLayout, with a setter for the title of one tab.
 */
public class TabLayout extends android.support.design.widget.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the title of the tab at position, if there is one. */
    public void setTabTitle(int position, CharSequence title) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            tab.setText(title);
        }
    }
}
