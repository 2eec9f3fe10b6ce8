/*
 * Measures and lays out SGFlowLayout with fixed-size children to check row wrapping and
 * single-line mode. layoutWith() adds the children, sets the mode and a result callback, then
 * measures against an AT_MOST width of 250 and lays out at the measured size. Every assertion
 * therefore reads the outcome of one full measure-and-layout pass.
 */
package com.evrovan.groupwenwen.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SGFlowLayoutTest {

    /**
     * Boxed so that null means the callback never ran; the tests compare against Boolean.FALSE or
     * Boolean.TRUE rather than a primitive default.
     */
    private Boolean hideSwitch;

    private SGFlowLayout layoutWith(int children, boolean singleLine) {
        SGFlowLayout layout = new SGFlowLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < children; i++) {
            View tag = new View(layout.getContext());
            // Each child takes 90 + 10 margin = 100 px across, so two fit in 250 and a third would
            // need 300.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(90, 40);
            params.rightMargin = 10;
            layout.addView(tag, params);
        }
        layout.setSingleLineMode(singleLine);
        layout.setCallback(new SGFlowLayout.Callback() {
            @Override
            public void onLayoutResult(boolean hide) {
                hideSwitch = hide;
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        return layout;
    }

    @Test
    public void tagsThatDoNotFitWrapToTheNextRow() {
        SGFlowLayout layout = layoutWith(5, false);
        // Five children fall into rows of 2, 2 and 1, giving 3 × 40 = 120 px of height; the widest
        // row is 2 × 100 = 200.
        assertEquals(120, layout.getMeasuredHeight());
        assertEquals(200, layout.getMeasuredWidth());
        assertEquals(100, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(40, layout.getChildAt(2).getTop());
        assertEquals(80, layout.getChildAt(4).getTop());
        assertEquals(Boolean.FALSE, hideSwitch);
    }

    @Test
    public void singleLineModeShowsOnlyTheFirstRow() {
        SGFlowLayout layout = layoutWith(3, true);
        assertEquals(40, layout.getMeasuredHeight());
        // In single-line mode the third child belongs to an overflow row and is laid out with zero
        // width.
        assertEquals(0, layout.getChildAt(2).getWidth());
        assertEquals(Boolean.FALSE, hideSwitch);

        // Two children both fit on the first row, so nothing overflows and the callback reports
        // true.
        layout = layoutWith(2, true);
        assertEquals(40, layout.getMeasuredHeight());
        assertEquals(Boolean.TRUE, hideSwitch);
    }
}
