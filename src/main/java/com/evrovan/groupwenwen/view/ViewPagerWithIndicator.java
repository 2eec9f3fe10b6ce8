/*
 * Wraps a ViewPager in a RelativeLayout and overlays a centered row of dot images near the bottom
 * that tracks the selected page. A caller sets the adapter and then calls refresh. refresh builds
 * one dot per page, or one per banner for a DiscoverBannerAdapter, whose pager positions are
 * mapped onto dots modulo the banner count; it then resets to page 0 and schedules autoScrollTask.
 * Each page selection moves the highlighted dot, reposts autoScrollTask 3.5 seconds out while
 * autoScroll is true, and sends an analytics event, so the timer and the selection listener keep
 * each other going.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.adapter.DiscoverBannerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerWithIndicator extends RelativeLayout {

    private Context context;
    private ViewPager viewPager;
    /**
     * Raw pager position of the last selected page, not a dot index; with a DiscoverBannerAdapter
     * it can exceed the dot count and is reduced modulo the banner count when used.
     */
    private int currentPosition = 0;
    private List<ImageView> dots = new ArrayList<>();
    private boolean autoScroll = true;
    LinearLayout indicatorLayout;

    public ViewPagerWithIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        setFocusableInTouchMode(true);
        setClickable(true);
        initViewPager(attrs);
        registerPageListener();
    }

    private void initViewPager(AttributeSet attrs) {
        // The pager is built from the same attributes as this layout and added as the first child,
        // so the indicator row added later is drawn above it.
        viewPager = new ViewPager(context, attrs);
        addView(viewPager);
    }

    private void registerPageListener() {
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int i) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter instanceof DiscoverBannerAdapter) {
                int real = ((DiscoverBannerAdapter) adapter).getBannerCount();
                // Example: with 3 banners, moving from position 7 to 8 clears dot 1 and highlights
                // dot 2.
                dots.get(currentPosition % real).setImageResource(R.drawable.viewpager_dot_unselected);
                dots.get(i % real).setImageResource(R.drawable.viewpager_dot_selected);
                currentPosition = i;

            } else {
                // Plain adapters map pages one to one onto dots, so the dot list must have been
                // rebuilt for the current page count.
                dots.get(currentPosition).setImageResource(R.drawable.viewpager_dot_unselected);
                dots.get(i).setImageResource(R.drawable.viewpager_dot_selected);
                currentPosition = i;
            }
            if (autoScroll) {
                // Removing the pending task first keeps only one timer queued, so a manual swipe
                // restarts the 3.5 second wait instead of adding a second advance.
                viewPager.removeCallbacks(autoScrollTask);
                viewPager.postDelayed(autoScrollTask, 3500);
            }
            // The event id uses the 1-based raw pager position.
            MobclickAgent.onEvent(context, "disco_opera_" + (i + 1) + "_pv");
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void refresh() {
        // Requires an adapter to be set, because the indicator reads the page or banner count from
        // it.
        rebuildIndicator();
        viewPager.getAdapter().notifyDataSetChanged();
        // The timer is scheduled here whether or not autoScroll is true.
        viewPager.removeCallbacks(autoScrollTask);
        viewPager.postDelayed(autoScrollTask, 3500);
        // currentPosition is reset before setCurrentItem, so a resulting onPageSelected clears dot
        // 0, which exists in the freshly built list, rather than an index from the old count.
        currentPosition = 0;
        viewPager.setCurrentItem(currentPosition);
    }

    private void rebuildIndicator() {
        dots.clear();
        // Drops the previous indicator row, if any, so repeated refreshes do not stack rows.
        this.removeView(indicatorLayout);
        indicatorLayout = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(PhoneUtil.dpToPx(context, 100), PhoneUtil.dpToPx(context, 50));
        indicatorLayout.setLayoutParams(params);
        LayoutParams relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE; together with CENTER_HORIZONTAL and the 5dp bottom margin
        // this pins the row to the bottom center.
        relativeParams.addRule(ALIGN_PARENT_BOTTOM, -1);
        relativeParams.bottomMargin = PhoneUtil.dpToPx(context, 5);
        relativeParams.addRule(CENTER_HORIZONTAL);
        addView(indicatorLayout, relativeParams);

        PagerAdapter adapter = viewPager.getAdapter();
        int size;
        if (adapter instanceof DiscoverBannerAdapter) {
            size = ((DiscoverBannerAdapter) adapter).getBannerCount();
        } else {
            size = adapter.getCount();
        }
        // The first dot starts selected to match page 0, and every later dot gets a 4dp left
        // margin, so spacing appears only between dots.
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                dot.setImageResource(R.drawable.viewpager_dot_selected);
            } else {
                dotParams.leftMargin = PhoneUtil.dpToPx(context, 4);
                dot.setImageResource(R.drawable.viewpager_dot_unselected);
            }
            indicatorLayout.addView(dot, dotParams);
            dots.add(dot);
        }
    }

    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Each run advances only once; the next run is posted by onPageSelected when the
            // resulting selection fires.
            int next = currentPosition + 1;
            if (viewPager.getAdapter() instanceof DiscoverBannerAdapter) {
                // A banner adapter is not wrapped at its banner count: next keeps climbing and
                // drops to 0 only when there is at most one banner. Plain adapters wrap from the
                // last page to page 0; with 4 pages, position 3 goes to 0.
                if (((DiscoverBannerAdapter) viewPager.getAdapter()).getBannerCount() <= 1) {
                    next = 0;
                }
            } else {
                if (currentPosition >= viewPager.getAdapter().getCount()-1) {
                    next = 0;
                }
            }
            viewPager.setCurrentItem(next, true);
        }
    };

}
