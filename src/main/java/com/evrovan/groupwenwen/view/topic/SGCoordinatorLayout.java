/*
 * Coordinator layout for a topic-detail screen that, after inflation, wires a ViewPager of
 * fragments to a custom TabLayout and fades a small header in as the AppBarLayout collapses.
 * Callers supply pages through setData, which fills the fragment and title lists read by the inner
 * adapter. The current page is looked up from the pager's current item. isChildListOnTop combines
 * the header background's screen position with that page's RecyclerView to tell a pull-to-refresh
 * parent whether the content is at its top.
 */
package com.evrovan.groupwenwen.view.topic;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.util.VUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.tabLayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SGCoordinatorLayout extends CoordinatorLayout {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PagerAdapter pagerAdapter;
    /**
     * Shared with the inner adapter, whose count, items, ids and positions all come from this
     * list; changes need notifyDataSetChanged to reach the pager.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Parallel to fragments by index; the adapter returns an empty title for a position past its
     * end.
     */
    private List<String> titles = new ArrayList<String>();
    private View tabsContainer;
    private int selectedIndex = 0;

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    private View headerView;

    private View smallHeaderView;
    private ImageView smallHeaderBgImage;
    private ImageView smallHeaderShadeImage;
    private TextView smallHeaderTitle;

    public SGCoordinatorLayout(Context context) {
        super(context);
    }

    public SGCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SGCoordinatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The context must be a FragmentActivity, since its support fragment manager hosts the
        // pages.
        final FragmentActivity activity = (FragmentActivity) getContext();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(0);
        // The adapter starts with no pages because fragments is empty until setData.
        pagerAdapter = new PagerAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabsContainer = findViewById(R.id.tabs_rl);
        tabLayout = (TabLayout) findViewById(R.id.topic_detail_tabs);
        tabLayout.setupWithViewPager(viewPager);

        smallHeaderView = findViewById(R.id.topicdetail_header_small);
        if (smallHeaderView != null) {
            // An empty listener still makes the small header clickable, so touches on it are
            // consumed instead of reaching views beneath.
            smallHeaderView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        View statusBarPlaceholder = findViewById(R.id.small_header_statusbar_placeholder);
        // When status-bar padding applies, the placeholder is sized to the status bar height and
        // the small header gets its fixed height from resources.
        if (statusBarPlaceholder != null && shouldUseStatusBarPadding()) {
            ViewGroup.LayoutParams originParams = smallHeaderView.getLayoutParams();
            int statusBarHeight = VUtil.getStatusBarHeight(getContext());
            originParams.height = getResources().getDimensionPixelSize(R.dimen.topicdetail_small_header_height);
            smallHeaderView.setLayoutParams(originParams);
            ViewGroup.LayoutParams params = statusBarPlaceholder.getLayoutParams();
            params.height = statusBarHeight;
            statusBarPlaceholder.setLayoutParams(params);
        }

        appBarLayout = (AppBarLayout) findViewById(R.id.smooth_app_bar_layout);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.main_collapsing);
        headerView = findViewById(R.id.header_rl);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        this.smallHeaderBgImage = (ImageView) findViewById(R.id.small_header_bg_iv);
        this.smallHeaderShadeImage = (ImageView) findViewById(R.id.small_header_bg_shade_iv);
        this.smallHeaderTitle = (TextView) findViewById(R.id.small_header_title_tv);

        final int maxTitleDistance = getResources().getDimensionPixelSize(R.dimen.topic_detail_big_header_height);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.d("SGCoordinatorLayout", "onOffsetChanged: verticalOffset:" + verticalOffset
                + ", mainCollView.height:" + collapsingToolbarLayout.getHeight()
                + ", headerView.height:" + headerView.getHeight()
                + ", toolbar.height:" + toolbar.getHeight());
                // Alpha grows linearly with collapse distance. Example: max distance 600 and
                // toolbar 150 give a divisor of 451, so offset -451 gives alpha 1 and -225 about
                // 0.5; the +1 keeps the divisor non-zero when the heights are equal.
                float alpha = 1.0F * Math.abs(verticalOffset) / (maxTitleDistance - toolbar.getHeight() + 1);
                smallHeaderBgImage.setAlpha(alpha);
                smallHeaderShadeImage.setAlpha(alpha);
                smallHeaderTitle.setAlpha(alpha);
            }
        });
    }

    private boolean shouldUseStatusBarPadding() {
        return VUtil.isAboveM();
    }

    /**
     * 变动part布局时,更新title
     * @param position
     * @param title
     */
    public void updateTitle(int position, String title) {
        // Positions outside the title list are ignored; the list entry is replaced in place and
        // the tab text is set directly on the TabLayout.
        if (titles.size() > position && position >= 0) {
            titles.remove(position);
            titles.add(position, title);
            tabLayout.setTabTitle(position, title);
        }
    }

    /**
     * Returns true only when a current list exists, the top background's screen top is not above
     * the screen, and the list's first fully visible item is position 0.
     */
    public boolean isChildListOnTop() {
        boolean isChildTop = false;
        Log.d("SGCoordinatorLayout", "isChildListOnTop: ...");
        RecyclerView currentRecyclerView = getCurrentRecyclerView();
        if (currentRecyclerView == null) {
            Log.e("SGCoordinatorLayout", "isChildListOnTop: currentRecyclerView is NULL");
        } else {
            View bgView = findViewById(R.id.bg_iv); // 上部的背景图片
            int[] loc = new int[2];
            // loc[1] is the view's top in screen coordinates and goes negative once the header has
            // scrolled above the screen top.
            bgView.getLocationOnScreen(loc);
            Log.d("SGCoordinatorLayout", "isChildListOnTop: " + loc[1]);
            if (loc[1] >= 0) { // 主背景板
                // Assumes a LinearLayoutManager; an empty list gives NO_POSITION (-1), which
                // counts as not at top.
                LinearLayoutManager layoutManager = (LinearLayoutManager) currentRecyclerView.getLayoutManager();
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                Log.d("SGCoordinatorLayout", "isChildListOnTop: FirstCompletelyVisible position:" + position);
                isChildTop = (position == 0);
            }
        }

        return isChildTop;
    }

    /**
     * Returns null when there are no pages, the current item is past the list, or the fragment has
     * no view yet.
     */
    public RecyclerView getCurrentRecyclerView() {
        RecyclerView recyclerView = null;
        Log.d("SGCoordinatorLayout", "getCurrentRecyclerView: fragments.size():" + fragments.size());
        if (fragments.size() == 0) {
            return null;
        }
        int currentIndex = ((ViewPager) findViewById(R.id.view_pager)).getCurrentItem();
        if(fragments.size() <= currentIndex) {
            return null;
        }
        Fragment fragment = fragments.get(currentIndex);
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        // Looks up the recyclerview id inside the current fragment's own view; a layout without
        // that id yields null.
        recyclerView = (RecyclerView) fragment.getView().findViewById(com.evrovan.luedong.R.id.recyclerview);

        return recyclerView;
    }

    /**
     * Same index checks as getCurrentRecyclerView, but the fragment is returned even before it has
     * a view.
     */
    public Fragment getCurrentFragment() {
        Fragment fragment = null;
        if (fragments.size() == 0) {
            return null;
        }
        int currentIndex = ((ViewPager) findViewById(R.id.view_pager)).getCurrentItem();
        if(fragments.size() <= currentIndex) {
            return null;
        }
        fragment = fragments.get(currentIndex);
        return fragment;
    }

    public void setCurrentItem(int index) {
        // Calls before inflation, with a negative index, or past the adapter's count are ignored.
        if (index >= 0 && viewPager != null && viewPager.getAdapter() != null
                && viewPager.getAdapter().getCount() > index) {
            viewPager.setCurrentItem(index);
        }
    }
    
    /**
     * Replaces all pages; the order of fragmentParts becomes the page and tab order.
     */
    public void setData(List<FragmentData> fragmentParts) {
        fragments.clear();
        titles.clear();
        for (int i = 0; i < fragmentParts.size(); i++) {
            FragmentData data = fragmentParts.get(i);
            fragments.add(data.fragment);
            titles.add(data.title);
        }
        // The pager re-queries count and positions here, and fragments no longer in the list get
        // POSITION_NONE, so their pages are removed.
        pagerAdapter.notifyDataSetChanged();
        // Zero or one page hides the tab row.
        if (fragments.size() <= 1) {
            tabsContainer.setVisibility(GONE);
        }
        Log.d("SGCoordinatorLayout", "setData: fragments.size():" + fragments.size());
    }
    
    public static class FragmentData {
        Fragment fragment;
        String title;
        
        public FragmentData(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }

    public static class FakeFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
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
        public long getItemId(int position) {
            // The fragment object's identity hash is the item id, so FragmentPagerAdapter's tag
            // changes when a different fragment fills a position instead of reusing the fragment
            // stored under that position.
            return System.identityHashCode(fragments.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // A fragment not found in the current list gets POSITION_NONE, which makes the pager
            // drop its page after a data change.
            int index = fragments.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.size() > position ? titles.get(position) : "";
        }
    }
}
