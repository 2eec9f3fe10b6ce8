/*
 * Builds one FrameLayout tab per adapter page. Each tab holds a title TextView at child 0 and a
 * hidden badge at child 1, and titleAt and dotAt rely on that order. setViewPager fills the strip,
 * listens for page changes and marks the current page. A click on a tab sets the pager's item,
 * which comes back through the listener to select. The indicator under the selected tab is drawn
 * in dispatchDraw. setTabsFillWidth must be called before setViewPager, because tabs read
 * fillWidth when they are created.
 */
package com.evrovan.groupwenwen.view.tabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tab strip for a ViewPager: one tab per page title, the selected one underlined, and on each tab
 * a red badge that shows a count (setDotDatas) or a plain dot (showDotAt).
 */
public class SogouTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#222222");
    private static final int NORMAL_COLOR = Color.parseColor("#999999");

    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private boolean fillWidth;
    private int selected;

    public SogouTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setTabsFillWidth(boolean fillWidth) {
        this.fillWidth = fillWidth;
        // Filling the viewport stretches the strip to this view's width, so weighted tabs share
        // it; otherwise tabs wrap their titles and the strip scrolls.
        setFillViewport(fillWidth);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter leaves the strip empty.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // With fillWidth each tab gets width 0 and weight 1 and shares the width equally;
            // otherwise it is as wide as its title plus padding.
            strip.addView(createTab(i, adapter.getPageTitle(i)), new LinearLayout.LayoutParams(
                    fillWidth ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, fillWidth ? 1 : 0));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the pager's current item at once, since onPageSelected only reports later changes.
        select(pager.getCurrentItem());
    }

    private View createTab(final int position, CharSequence title) {
        float density = getResources().getDisplayMetrics().density;
        FrameLayout tab = new FrameLayout(getContext());
        tab.setPadding(Math.round(16 * density), 0, Math.round(16 * density), 0);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        tab.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView dot = new TextView(getContext());
        dot.setBackgroundColor(Color.RED);
        dot.setTextColor(Color.WHITE);
        dot.setTextSize(10);
        dot.setGravity(Gravity.CENTER);
        // The minimum of 8 dp both ways makes an empty badge a small dot; a count widens it.
        dot.setMinWidth(Math.round(8 * density));
        dot.setMinHeight(Math.round(8 * density));
        dot.setVisibility(GONE);
        tab.addView(dot, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the pager rather than select, so the page change listener updates
                // the titles.
                viewPager.setCurrentItem(position);
            }
        });
        return tab;
    }

    private TextView titleAt(int position) {
        return (TextView) ((FrameLayout) strip.getChildAt(position)).getChildAt(0);
    }

    private TextView dotAt(int position) {
        return (TextView) ((FrameLayout) strip.getChildAt(position)).getChildAt(1);
    }

    private void select(int position) {
        // dispatchDraw reads selected, so invalidate moves the indicator under the new tab.
        selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            titleAt(i).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
    }

    public void clearDots() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            dotAt(i).setVisibility(GONE);
        }
    }

    /** One count a tab: a count above 0 shows on its badge, 0 hides it. */
    public void setDotDatas(List<Integer> counts) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            // A missing or null entry counts as 0: counts [3] on three tabs shows 3 on the first
            // and hides the other two.
            int count = i < counts.size() && counts.get(i) != null ? counts.get(i) : 0;
            dotAt(i).setText(count > 0 ? String.valueOf(count) : "");
            dotAt(i).setVisibility(count > 0 ? VISIBLE : GONE);
        }
    }

    public void showDotAt(int position) {
        // Positions outside the strip are ignored.
        if (position >= 0 && position < strip.getChildCount()) {
            // Clears any count, so the badge shows as a plain dot at its minimum size.
            dotAt(position).setText("");
            dotAt(position).setVisibility(VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt gives null for a position that has no tab, as before setViewPager, and then
        // no indicator is drawn.
        View tab = strip.getChildAt(selected);
        if (tab != null) {
            float height = 2 * getResources().getDisplayMetrics().density;
            // A bar 2 dp high along the bottom edge, from the selected tab's left to its right.
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
