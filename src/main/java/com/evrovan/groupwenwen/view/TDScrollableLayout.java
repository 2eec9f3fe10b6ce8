/*
 * Keeps a header view above a ViewPager of fragment lists and slides the header up or down as the
 * current page's RecyclerView scrolls. Inflation finds the views and waits for a layout pass. Once
 * the current page's list exists, postInitRecyclerViews pads that list by the header height and
 * attaches one shared scroll listener. onRecyclerScrolled then moves the header by each scroll
 * delta, never past heightLimit (tabs plus small header stay visible), and reports the collapse
 * ratio. On a page switch the new list is initialised, and 50 ms later checkTop scrolls it so its
 * first item meets the header's current bottom.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ralrorex.model.distinct.TopicLineData;
import com.ralrorex.util.VUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.fragment.ListDataBaseFragment;
import com.evrovan.groupwenwen.view.tabLayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * recyclerView 加上header 布局
 */
public class TDScrollableLayout extends RelativeLayout {

    private static final String TAG = "TDScrollableLayout";

    private ViewPager viewPager;
    private View smallHeader;
    private View header;
    private PagerAdapter pagerAdapter;
    private View tabLayoutRoot;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    /**
     * Read from the small header's layout params in postInitRecyclerViews; it is part of
     * heightLimit.
     */
    private int smallHeaderHeight = 0;
    /**
     * Top padding given to the current list, equal to headerHeight once postInitRecyclerViews has
     * run; isChildListOnTop compares the first item's top against it.
     */
    private int paddingTop = 600;
    /**
     * Header height that must stay visible: the tab bar (only with more than one page) plus the
     * small header. The header is never translated above heightLimit minus its height.
     */
    private int heightLimit = 0;
    /**
     * Full travel of the header, |heightLimit - headerHeight|, used as the denominator of the
     * reported scroll ratio.
     */
    private int maxTransY = 0;
    /**
     * Cached header height; zero means it is re-read from the header on the next
     * postInitRecyclerViews.
     */
    private int headerHeight = 0;
    /**
     * fragments and titles are parallel lists indexed by page, both filled by setData.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<TopicLineData> topics = new ArrayList<>();
    /**
     * Time of the last programmatic scroll made by checkTop; upward scroll events within 200 ms of
     * it leave the header where it is.
     */
    private long lastScrollTime = 0;
    /**
     * 0 lets every downward scroll pull the header back; 1 does so only while item 0 is at its top
     * (isFirstItemAtTop).
     */
    private int scroMode = 0;
    private ScrollListener scrollListener;

    /**
     * Receives how far the header has collapsed: 0 when fully shown, 1 when it reaches
     * heightLimit.
     */
    public interface ScrollListener {
        void onScrollRatio(float ratio);
    }

    public TDScrollableLayout(Context context) {
        super(context);
    }

    public TDScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setScrollMode(int scrollMode) {
        this.scroMode = scrollMode;
    }

    /**
     * One page: its fragment and the tab title shown for it.
     */
    public static class FragmentData {
        Fragment fragment;
        String title;
    }

    /**
     * Replaces the pages with the given list in order and refreshes the adapter, so it must run
     * after onFinishInflate has created pagerAdapter. With exactly one page the tab bar is hidden
     * and headerHeight reset, so the next layout pass re-measures the header and re-pads the list
     * without a tab height.
     */
    public void setData(List<FragmentData> fragmentDataList) {
        fragments.clear();
        titles.clear();
        for(int i = 0; i < fragmentDataList.size(); i++) {
            FragmentData fragmentData = fragmentDataList.get(i);
            fragments.add(fragmentData.fragment);
            titles.add(fragmentData.title);
        }
        pagerAdapter.notifyDataSetChanged();

        if (fragments.size() == 1) {
            headerHeight = 0;
            tabLayoutRoot.setVisibility(GONE);
            observeHeaderLayout();
        }
    }

    /**
     * Registers a global-layout listener that fires on every layout pass until the current page's
     * RecyclerView exists and postInitRecyclerViews succeeds; only then is it removed. If init
     * throws, the removal is skipped and it retries on the next pass. Nothing happens while the
     * header is missing.
     */
    private void observeHeaderLayout() {
        if (header != null) {
            header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Log.d(TAG, "onGlobalLayout: ..."+header.getHeight());
                    RecyclerView recyclerView = getCurrentRecyclerView();
                    Log.d(TAG, "onGlobalLayout: ...recyclerView:"+recyclerView);
                    if (recyclerView != null) {
                        try {
                            postInitRecyclerViews();
                            header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.w(TAG, "onGlobalLayout: ", e);
                        }
                    }
                }
            });
        }
    }

    //判断列表是否在顶部
    public boolean isChildListOnTop() {
        // True when the first visible item's top is at or below paddingTop, meaning the list rests
        // under the full header. False when there is no current list or no attached first child.
        // The layout manager must be a LinearLayoutManager.
        Log.d(TAG, "isChildListOnTop: ...");
        RecyclerView currentRecyclerView = getCurrentRecyclerView();
        if (currentRecyclerView == null) {
            Log.e(TAG, "isChildListOnTop: currentRecyclerView is NULL");
            return false;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) currentRecyclerView.getLayoutManager();
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        View firstChild = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
        if (firstChild != null) {
            Log.d(TAG, "isChildListOnTop: ..."+firstChild.getTop() + ", mPaddingTop:" + paddingTop);
            if (firstChild.getTop() >= paddingTop) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * True only if item 0 is attached and its top is at least the small header height. With
     * several pages, split_top_height, the tab height and 15 px are added to that bound. scroMode
     * 1 uses this to decide whether the header may slide back down.
     */
    public boolean isFirstItemAtTop() {
        RecyclerView currentRecyclerView = getCurrentRecyclerView();
        if (currentRecyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) currentRecyclerView.getLayoutManager();
            View firstChild = layoutManager.findViewByPosition(0);
            if (firstChild != null) {
                int smallHeight = 0;
                if (smallHeader != null) {
                    smallHeight = smallHeader.getHeight();
                }
                if (fragments.size() > 1 ) {
                    smallHeight += getResources().getDimensionPixelSize(R.dimen.split_top_height) + tabLayout.getHeight() + 15;
                }
                if (firstChild.getTop() >= smallHeight) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ignored with a single page, where the tab bar is hidden.
     */
    public void setCurrentItem(int current) {
        if (fragments.size()> 1 && viewPager != null) {
            viewPager.setCurrentItem(current);
        }
    }

    public void setViewPagerOffscreenPageLimit(int limit) {
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(limit);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = findViewById(R.id.header_view);
        viewPager = findViewById(R.id.view_pager);
        // ViewPager raises limits below 1 to its default of 1, so neighbouring pages are still
        // kept.
        viewPager.setOffscreenPageLimit(0);

        Context context = getContext();
        // The host context must be a FragmentActivity, whose support FragmentManager the adapter
        // uses.
        pagerAdapter = new PagerAdapter(((FragmentActivity)context).getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onViewPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayoutRoot = findViewById(R.id.tabs_rl);
        tabLayout = findViewById(R.id.topic_detail_tabs);
        tabLayout.setupWithViewPager(viewPager);


        smallHeader = findViewById(R.id.topicdetail_header_small);
        if (smallHeader != null) {
            // Tapping the small header scrolls a ListDataBaseFragment page back to its start and
            // shows the full header again.
            smallHeader.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof ListDataBaseFragment) {
                        ((ListDataBaseFragment) fragment).scrollToTop();    //滚动到顶部
                        header.setTranslationY(0);
                    }
                }
            });
        }
        View statusBarPlaceHolder = findViewById(R.id.small_header_statusbar_placeholder);
        // When a placeholder exists and shouldUseStatusBarPlaceholder holds, the small header gets
        // its fixed dimen height and the placeholder gets the status bar height.
        // postInitRecyclerViews later reads that small header height from the layout params.
        if (statusBarPlaceHolder != null && shouldUseStatusBarPlaceholder()) {
            ViewGroup.LayoutParams layoutParams = smallHeader.getLayoutParams();
            int statusBarHeight = VUtil.getStatusBarHeight(getContext());
            int smallHeaderHeight = getResources().getDimensionPixelSize(R.dimen.topicdetail_small_header_height);
            layoutParams.height = smallHeaderHeight;
            smallHeader.setLayoutParams(layoutParams);

            layoutParams = statusBarPlaceHolder.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusBarPlaceHolder.setLayoutParams(layoutParams);
        }

        // Zero forces postInitRecyclerViews to take the measured header height.
        headerHeight = 0;
        observeHeaderLayout();  //设置 headerHeight
    }

    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages beyond the titles list get an empty tab title.
            if (titles.size() > position) {
                return titles.get(position);
            }
            return "";
        }
    }

    /**
     * Initialises the new page's list, moves the tracked recyclerView to it, and after 50 ms, so
     * the page has laid out, aligns it with the header through checkTop. Nothing changes when the
     * new page has no list view yet.
     */
    private void onViewPageChanged(int position) {
        Log.d(TAG, "onViewPageChanged: ..."+position);
        postInitRecyclerViews();

        final RecyclerView newRecyclerView = getCurrentRecyclerView();

        if (newRecyclerView != null) {
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(recyclerScrollListener);
            }
            recyclerView = newRecyclerView;

            //检查header布局状态
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkTop(newRecyclerView);
                }
            }, 50);
        }
    }

    /**
     * 检查header 的位置，特别是header的高度
     * @param recyclerView
     */
    private void checkTop(RecyclerView recyclerView) {

        int paddingTop = recyclerView.getPaddingTop();
        int itemTop = getRecyclerViewFirstItemScrollY(recyclerView);
        int translationY = (int) Math.abs(header.getTranslationY());
        Log.d(TAG, "checkTop: paddingTop:"+paddingTop+", itemTop:"+itemTop+", headTransY:"+translationY);
        // d is the header height still visible. If item 0 sits lower than that, the list is
        // scrolled up by the gap. Example: headerHeight 600 and a header translated -200 give d =
        // 400, and an item 0 top of 600 gives scrollBy(0, 200).
        int d = headerHeight - translationY;
        if (itemTop > d) {
            int dy = itemTop - d;
            Log.d(TAG, "checkTop: ....scrollBy:"+dy);
            // Stamped before scrolling so that onRecyclerScrolled keeps the header still for 200
            // ms after this programmatic scroll.
            lastScrollTime = System.currentTimeMillis();
            recyclerView.scrollBy(0, dy);
        }
    }

    /**
     * Returns the top of item 0 when it is the first visible item, and 0 otherwise, including when
     * nothing is visible and position is -1 with no view.
     */
    private int getRecyclerViewFirstItemScrollY(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemTop = 0;
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        Log.d(TAG, "getRecyclerViewFirstItemScrollY: position:"+position);
        View firstChild = linearLayoutManager.findViewByPosition(position);
        if (firstChild != null && position <= 0) {
            itemTop = firstChild.getTop();
        }
        return itemTop;
    }

    private boolean shouldUseStatusBarPlaceholder() {
        return VUtil.isAboveM();
    }

    /**
     * One listener instance is shared by whichever list is current, so it can be removed from one
     * list and re-added without duplicates.
     */
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            onRecyclerScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Moves the header by the scroll delta. Scrolling up (dy > 0) while more than heightLimit of
     * the header is visible shifts it up by dy, clamped between heightLimit - height and 0; once
     * collapsed, it is pinned at that lower bound. Example: height 600, heightLimit 150,
     * translation -100 and dy 50 give -150, within [-450, 0].
     */
    public void onRecyclerScrolled(RecyclerView recyclerView, int dx, int dy) {
        int itemTop = getRecyclerViewFirstItemScrollY(recyclerView);
        float transY = header.getTranslationY();
        float curY = transY;
        // This local uses the header's measured height, not the cached field.
        int headerHeight = header.getHeight();
        float newHeight = headerHeight+ transY;
        Log.d(TAG, "onScrolled: dy:"+dy+", translationY:"+transY+", newHeight:"+newHeight
                +", smallHeaderHeight:"+ smallHeaderHeight+", headerHeight:"+headerHeight+", itemTop:"+itemTop+",heightLimit:"+heightLimit);
        if (dy > 0) {  //向上滚动
            if (Math.abs(newHeight) > heightLimit && transY <= 0) {
                curY -= dy;
                if (curY > 0) {
                    curY = 0;
                } else if (curY < heightLimit - headerHeight) {
                    curY = heightLimit - headerHeight;
                }
                // Skipped within 200 ms of a checkTop scroll, so the alignment scroll does not
                // also move the header.
                long dt = System.currentTimeMillis() - lastScrollTime;
                if (dt > 200) {
                    Log.d(TAG, "onScrolled: setTranslationY :"+curY);
                    header.setTranslationY(curY);
                } else{
                    Log.d(TAG, "onScrolled: frozon transY:"+header.getTranslationY());
                }
            } else {
                curY = heightLimit - headerHeight;
                header.setTranslationY(curY);

            }

        } else {    //下滚, dy 为负值
            // Scrolling down pulls the header back by -dy, up to 0. This always happens in mode 0,
            // and in mode 1 only while item 0 is at its top.
            if (dy < 0 && transY <= 0 && ((scroMode == 1 && isFirstItemAtTop()) || (scroMode == 0))) {
                curY -= dy;
                if (curY > 0) {
                    curY = 0;
                }
                header.setTranslationY(curY);
            } else if (dy == 0) {
                //50毫秒后再检查一次
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // RecyclerView reports dx = dy = 0 after a layout that changes the visible
                        // range; the delayed checkTop then realigns the list with the header.
                        checkTop(recyclerView);
                    }
                }, 50);
            }
        }

        // Example: maxTransY 450 and curY -150 give 0.333. While maxTransY is still 0, the float
        // division yields infinity or NaN instead of throwing.
        float transRatio = 1.f * Math.abs(curY) / maxTransY;
        Log.d(TAG, "onScrolled: transRatio:"+transRatio);
        if (scrollListener != null) {
            scrollListener.onScrollRatio(transRatio);
        }
    }

    /**
     * Prepares the current list for the header. It reads the small header height and caches the
     * header height if unset. It pads the list top by that height with clipToPadding off, so items
     * scroll under the header. It then derives heightLimit and maxTransY and reattaches the scroll
     * listener. Nothing happens without a current list.
     */
    public void postInitRecyclerViews() {
        final RecyclerView recyclerView = getCurrentRecyclerView();
        if (recyclerView != null) {
            if (smallHeader != null) {
                ViewGroup.LayoutParams layoutParams = smallHeader.getLayoutParams();
                Log.d(TAG, "postInitRecyclerViews: ... smallHeader.height:"+layoutParams.height);
                smallHeaderHeight = layoutParams.height;
            }
            Log.d(TAG, "postInitRecyclerViews: ... currentRecyclerView:"+recyclerView);
            Log.d(TAG, "postInitRecyclerViews: ... headerHeight:"+headerHeight+",hh:"+header.getHeight());
            if (headerHeight == 0) {
                headerHeight = header.getHeight();
            }
            int tabLayoutHeight = getTabLayoutHeight();
            Log.d(TAG, "postInitRecyclerViews: ... headerHeight:"+headerHeight);
            Log.d(TAG, "postInitRecyclerViews: ... mTabLayout.h:"+tabLayoutHeight);
            paddingTop = headerHeight;
            recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
            recyclerView.setClipToPadding(false);

            //heightLimit为header中不需要滚动的部分
            heightLimit = tabLayoutHeight + smallHeaderHeight;
            maxTransY = Math.abs(heightLimit - headerHeight);

            Log.d(TAG, "postInitRecyclerViews: ... maxTransY:"+maxTransY);
            // Removing first keeps the listener from being registered twice on the same list.
            recyclerView.removeOnScrollListener(recyclerScrollListener);
            recyclerView.addOnScrollListener(recyclerScrollListener);
        }
    }

    /**
     * The tab height counts only with more than one page, because the tab bar is hidden otherwise.
     */
    private int getTabLayoutHeight() {
        if (fragments.size() > 1) {
            if (tabLayoutRoot != null) {
                return tabLayoutRoot.getHeight();
            }
        }
        return 0;
    }

    /**
     * Null with no pages; otherwise the pager's current page, whose index must lie within the
     * list.
     */
    public Fragment getCurrentFragment() {
        if (fragments.size() == 0) {
            return null;
        }
        return  fragments.get(viewPager.getCurrentItem());
    }

    /**
     * Null with no pages, with a current index past the list, or with a fragment whose view is not
     * created yet. Otherwise returns the view with id recyclerview inside the fragment's view.
     */
    public RecyclerView getCurrentRecyclerView() {
        if (fragments.size() == 0) {
            return null;
        }
        int item = viewPager.getCurrentItem();
        if (fragments.size() <= item) {
            return null;
        }

        RecyclerView recyclerView = null;
        Fragment fCurrent = fragments.get(item);
        if (fCurrent != null && fCurrent.getView() != null) {
            recyclerView = (RecyclerView)fCurrent.getView().findViewById(com.evrovan.luedong.R.id.recyclerview);
        }
        return recyclerView;
    }
}
