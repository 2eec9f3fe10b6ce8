/*
 * Builds the home screen: a collapsing top bar with a search box that shows a hot word, a tab
 * strip, and a ViewPager over the four list pages built by initFragments, plus a publish button
 * and a no-network banner. onCreate stores a picture width in AppProperties and registers a
 * connectivity receiver. onViewCreated then runs initViewPager, which sets up the top bar before
 * it creates the adapter. The banner is shown or hidden from onResume, setUserVisibleHint, the
 * receiver and its own click, based on network status and on whether the shown pages have data.
 * Publishing opens AddUriActivity with request code 101, and a successful return switches to page
 * 2 and refreshes it.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorex.exoplayer.PlayerManager;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.util.AppProperties;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.NetStatusUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.VUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.manager.SearchHotWordManager;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.k.ext.KtmodKt;
import com.evrovan.groupwenwen.ui.activity.AddUriActivity;
import com.evrovan.groupwenwen.ui.activity.BaseActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.help.DoubleClickReceiver;
import com.evrovan.groupwenwen.ui.theme.ThemeManager;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.Util;
import com.evrovan.groupwenwen.view.tabLayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A repeated tap on the home entry reaches onDoubleClick through DoubleClickReceiver, which
 * scrolls the current page to the top and refreshes it.
 */
public class HomePageFragment extends BaseFragment implements DoubleClickReceiver {
    private static final String TAG = "HomePageFragment";

    /**
     * Holds the previous visibility hint, so players are released only when the fragment goes from
     * visible to hidden.
     */
    private boolean userVisible = false;
    private PagerAdapter pagerAdapter;

    /**
     * Positions 0 to 3 follow the page order in initFragments, and any other position gives an
     * empty title.
     */
    private static String getTabTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "关注";
                break;
            case 1:
                title = "推荐";
                break;
            case 2:
                title = "懂友圈";
                break;
            case 3:
                title = "话题";
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Gives the analytics event id that onPageSelected reports; an unknown position gives an empty
     * id, which onPageSelected skips.
     */
    private static String getTabClickEvent(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "index_follow_tabclick";
                break;
            case 1:
                title = "index_reco_tabclick";
                break;
            case 2:
                title = "index_circle_tabclick";
                break;
            case 3:
                title = "index_video_tabclick";
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * The page order is fixed: index 2 must stay the UserShareFeedListFragment, because
     * publishPost, onPageSelected and onReturnFromPublish depend on it.
     */
    private List<ListDataBaseFragment> fragments = new ArrayList<>();

    private void initFragments() {
        // initViewPager runs on every view creation, so this guard keeps the same four instances
        // instead of appending duplicates.
        if (!fragments.isEmpty()) return;
        fragments.add(new FollowedTopicContentFragment());
        fragments.add(HomePageItemFragment.newInstance("0", 1));
        fragments.add(UserShareFeedListFragment.newInstance(2));
        fragments.add(new HomeTopicListFragment());
    }


    protected View noNetworkAlertView;

    /**
     * Runs on each connectivity broadcast: with a network the banner is hidden, and without one it
     * is shown only when isAllPagesReady reports no attached, visible page with an empty list.
     */
    private void updateNoNetworkAlert() {
        if (NetStatusUtil.isNetworkAvailable(getContext())) {
            if (noNetworkAlertView != null) noNetworkAlertView.setVisibility(View.GONE);
        } else {
            if (isAllPagesReady() && noNetworkAlertView != null) {
                noNetworkAlertView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = context.getResources();
        // Picture width is the screen width minus four picture gaps and two side margins; for
        // example, 1080 px with a 6 px gap and a 30 px margin gives 1080 - 24 - 60 = 996.
        int picGap = resources.getDimensionPixelSize(R.dimen.picture_split) * 4;
        int picHorizontalPadding = resources.getDimensionPixelSize(R.dimen.topic_margin_1) * 2;
        int picWidth = resources.getDisplayMetrics().widthPixels - picGap - picHorizontalPadding;
        AppProperties.setInt("home_pic_width", picWidth);
        Log.d(TAG, "onCreate: picWidth:" + picWidth);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        // Registered on the host context here and unregistered in onDestroy, so the receiver spans
        // the whole fragment lifetime rather than the view's.
        context.registerReceiver(networkReceiver, filter);
    }

    private boolean shouldUseR9Layout() {
        return AppUtil.isOppoR9(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ...");
        // The same device check is repeated in initTopBar to add a status bar placeholder for this
        // layout.
        if (shouldUseR9Layout()) {
            rootView = inflater.inflate(R.layout.home_fragments_layout_r9, container, false);
        } else {
            rootView = inflater.inflate(R.layout.home_fragments_layout, container, false);
        }
        noNetworkAlertView = rootView.findViewById(R.id.no_network_alert_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        publishView = rootView.findViewById(R.id.publishLayout);
        publishView.setOnClickListener(v -> {
            Log.d(TAG, "onClick: mPublishView...");
            publishPost();
            Util.reportEvent("index_circle_postclick");
        });
        // Hidden until onPageSelected reports position 2.
        publishView.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Guests are sent to login, and users whose bind phone state is 0 or below get the verify
     * dialog unless its static showing flag is already set. Otherwise the current page must be the
     * feed list: it opens the publish screen when that page's no-login view is visible or it gives
     * no reason text, and else it toasts the reason. Any other page gets a prompt toast.
     */
    private void publishPost() {
        if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(context);
        } else if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
            VerifyMobileFragment.newInstance().show(((BaseActivity) context).getSupportFragmentManager(), "dongyifa");
        } else {
            Fragment f = getCurrentFragment();
            if (f != null && f instanceof UserShareFeedListFragment) {
                UserShareFeedListFragment sf = (UserShareFeedListFragment) f;
                if (sf.isNoLoginViewVisible()) {
                    startActivityForResult(new Intent(context, AddUriActivity.class), 101);
                } else {
                    String text = sf.getNoPublishReasonText();
                    if (TextUtils.isEmpty(text)) {
                        startActivityForResult(new Intent(context, AddUriActivity.class), 101);
                    } else {
                        ToastUtils.showToastOnMainThread(text);
                    }
                }
            } else {
                ToastUtils.showToastOnMainThread("请刷新懂友圈后再发布");
            }


        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated: ...");
        super.onViewCreated(view, savedInstanceState);
        // initViewPager needs rootView, which onCreateView has already set.
        initViewPager();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "setUserVisibleHint: isVisibleToUser:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // This check runs before userVisible is updated, so it compares the new hint with the old
        // one.
        if (!isVisibleToUser && userVisible) {
            PlayerManager.getInstance().releaseAll();
        }
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            reportLdRecommendShow();
            // isNoNetworkShowing is true only when the network is back but the banner is still up,
            // so this clears that stale banner and refreshes.
            if (isNoNetworkShowing()) {
                noNetworkAlertView.setVisibility(View.GONE);
                refreshData();
            }
        }
        // Asks every attached, non-hidden page to handle regaining focus.
        if (isVisibleToUser && pagerAdapter != null) {
            pagerAdapter.refreshFragments();
        }
    }

    private void reportLdRecommendShow() {
        // The report is sent only once the pager exists; the page description is always "0".
        if (viewPager != null && pagerAdapter != null) {
            String curPageDesc = "0";
            SGStatisticManager.reportPage("LDRecommend", curPageDesc);
        }
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ...");
        super.onResume();
        // With a network the banner always ends up hidden, but refreshData runs only if it was
        // visible before.
        if (NetStatusUtil.isNetworkAvailable(getContext())) {
            if (isNoNetworkShowing()) {
                noNetworkAlertView.setVisibility(View.GONE);
                refreshData();
            }
            noNetworkAlertView.setVisibility(View.GONE);
        } else {
            if (isAllPagesReady()) noNetworkAlertView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isAllPagesReady() {
        // Before the pager is built there are no pages to wait for, so the banner is not held
        // back.
        if (pagerAdapter == null) return true;
        return pagerAdapter.isAllFragmentsLoaded();
    }

    protected ViewPager viewPager;
    protected View publishView;
    private TabLayout tabLayout;

    private void initViewPager() {
        Log.d(TAG, "init: ...");
        // initTopBar runs first because it looks up noNetworkAlertView and searchHotWordView,
        // which later steps use.
        initTopBar();
        refreshData();
        initFragments();
        // With four pages, a limit of 3 keeps every page alive, so isAdded stays true for all of
        // them in refreshFragments and isAllFragmentsLoaded.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The publish button appears only on the feed page at index 2.
                if (position == 2) {
                    publishView.setVisibility(View.VISIBLE);
                } else {
                    publishView.setVisibility(View.GONE);
                }
                String eventId = getTabClickEvent(position);
                if (!TextUtils.isEmpty(eventId)) {
                    Util.reportEvent(eventId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        FragmentActivity activity = (FragmentActivity) getContext();
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // initialPage must be set before the view is created; the default of -1 opens page 1.
        if (initialPage >= 0) {
            viewPager.setCurrentItem(initialPage);
        } else {
            viewPager.setCurrentItem(1);
        }
        tabLayout = (TabLayout) rootView.findViewById(R.id.topic_detail_tabs);
        // Set up after the adapter is attached, so tab titles come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void selectPage(int position) {
        if (viewPager != null && pagerAdapter != null) {
            // Calls made before the pager exists, or with an index out of range, are ignored.
            if (position >= 0 && position < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * getItem returns the instances already in fragments rather than building new ones, so the
     * adapter and this fragment share the same page objects.
     */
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
            return getTabTitle(position);
        }

        /**
         * Only pages that are added, not detached and not hidden get onFocused.
         */
        public void refreshFragments() {
            for (ListDataBaseFragment fm : fragments) {
                if (fm != null && fm.isAdded() && !fm.isDetached() && !fm.isHidden()) {
                    fm.onFocused();
                }
            }
        }

        /**
         * Returns false as soon as one attached, non-hidden page has an empty adapter; detached or
         * hidden pages are ignored, and an empty list returns true.
         */
        public boolean isAllFragmentsLoaded() {
            for (ListDataBaseFragment fm : fragments) {
                if (fm != null && fm.isAdded() && !fm.isDetached() && !fm.isHidden() && fm.isAdapterEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    protected AppBarLayout appBarLayout;

    @Override
    protected boolean usesEventBus() {
        // Returning true lets the base class register this fragment, so searchHotWordEvent can
        // receive events.
        return true;
    }

    /**
     * Delivered on the main thread because it changes the search TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchHotWordEvent(Event.HomePageHotWordEvent event) {
        refreshHotWord();
    }

    private void refreshHotWord() {
        String randomWord = SearchHotWordManager.getInstance().getRandomHotWord();
        Log.d(TAG, "refreshHotWordView: randomWord:" + randomWord);
        // An empty word keeps the current text, which may still be the hint that the search click
        // compares against.
        if (!TextUtils.isEmpty(randomWord)) {
            searchHotWordView.setText(randomWord);
        }
    }

    private TextView searchHotWordView;
    /**
     * MIN_VALUE means no offset has been seen yet, so the first callback is always handled.
     */
    private int lastOffset = Integer.MIN_VALUE;

    private void initTopBar() {

        View topCoordinatorLayout = rootView.findViewById(R.id.top_coordinator);
        boolean isSecondCoordinatorLayout = topCoordinatorLayout != null && KtmodKt.hasOtherCoordinatorSibling((CoordinatorLayout) topCoordinatorLayout);
        Log.d(TAG, "initView(): isSecondCoordinatorLayout:" + isSecondCoordinatorLayout);
        // On API 21 and 22 the search bar fits system windows; from API 23 on it does not, and the
        // status bar inset is added by hand further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            View v = rootView.findViewById(R.id.home_top_search_ll);
            v.setFitsSystemWindows(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View v = rootView.findViewById(R.id.home_top_search_ll);
            v.setFitsSystemWindows(false);
        }
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        CoordinatorLayout.LayoutParams abP = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior bab = (AppBarLayout.Behavior) abP.getBehavior();
        // Lets the app bar be dragged directly, not only through scrolling content.
        bab.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });
        int statusBarHeight = VUtil.getStatusBarHeight(context);
        // A nested coordinator moves the whole app bar below the status bar with a top margin;
        // otherwise the search area's top padding grows by the status bar height instead.
        if (isSecondCoordinatorLayout) {
            if (VUtil.isAboveM() || AppUtil.isMi8(context)) {
                abP.topMargin = statusBarHeight;
                appBarLayout.setLayoutParams(abP);
            }
        }
        if (shouldUseR9Layout()) {
            setStatusBarPlaceholder();
        }

        final View fl_search_area = rootView.findViewById(R.id.fl_search_area);
        if (!isSecondCoordinatorLayout) {
            if (VUtil.isAboveM() || AppUtil.isMi8(context)) {
                int l = context.getResources().getDimensionPixelSize(R.dimen.topic_margin_2) + statusBarHeight;
                fl_search_area.setPadding(fl_search_area.getPaddingLeft(), l, fl_search_area.getPaddingRight(),
                        fl_search_area.getPaddingBottom());
            }
        }

        final int totalSearchHeight = getResources().getDimensionPixelSize(R.dimen.search_marginbottom) + getResources().getDimensionPixelSize(R.dimen.topic_margin_2);
        final View fl_search_area2 = rootView.findViewById(R.id.fl_search_area2);

        final int search_layout_bg_color = getResources().getColor(R.color.lp_statusbar_bg);
        final int pk_tab_indicator_color = getResources().getColor(R.color.color_pk_red);
        final View split = rootView.findViewById(R.id.home_split_iv);

        // Repeated callbacks with the same offset return early, so the alpha and color work runs
        // only when the offset changes.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            if (lastOffset == Integer.MIN_VALUE) {
                lastOffset = verticalOffset;
            } else {
                if (lastOffset != verticalOffset) {
                    lastOffset = verticalOffset;
                } else {
                    return;
                }
            }
            // percent goes from 1 when expanded toward 0 as the bar collapses; for example,
            // totalSearchHeight 40 and a second search area 120 px high give delta 160, so offset
            // -80 gives 0.5, a search alpha of 0.5 and a background alpha of 127.
            float delta = (totalSearchHeight + fl_search_area2.getHeight()) * 1.0f;
            float percent = 1 - Math.abs(verticalOffset) * 1.0f / delta;
            fl_search_area.setAlpha(percent);
            // mutate() is needed so the alpha change stays on this background and is not shared
            // with other users of the same drawable.
            Drawable appbarBg = appBarLayout.getBackground().mutate();
            appbarBg.setAlpha((int) (percent * 255));
            appBarLayout.setBackground(appbarBg);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fl_search_area.setBackgroundColor(ColorUtil.blendColor(percent, search_layout_bg_color, Color.TRANSPARENT));
            }

            // For darkmode
            if (ThemeManager.isDarkMode()) {
                int textcolor = ColorUtil.blendColor(percent, 0xff000000, 0xffffffff);
                tabLayout.setSelectedTabIndicatorColor(ColorUtil.blendColor(percent, pk_tab_indicator_color, 0xffffffff));
                tabLayout.setTabTextColors(textcolor, textcolor);

                float d = 1 - percent;
                split.setAlpha(d);
            }
        });

        searchHotWordView = (TextView) fl_search_area.findViewById(R.id.tv_search);
        // If the box still shows the hint string it opens a plain search; otherwise it searches
        // with the displayed hot word.
        fl_search_area.setOnClickListener(v -> {
            Util.reportEvent("index_searchbarclick");
            String text = searchHotWordView.getText().toString();
            //if getString(R.string.topic_search_hint).equals(text),直接跳到默认搜索，如果热词匹配到了跳到热词结果面
            if (getString(R.string.topic_search_hint).equals(text)) {
                ActivitySwitchUtil.openSearch(context);
            } else {
                ActivitySwitchUtil.openSearchWithWord(context, text);
            }
        });
        refreshHotWord();

        rootView.findViewById(R.id.imageView).setOnClickListener(v -> ActivitySwitchUtil
                .openTopicSquare(context, null));
        noNetworkAlertView = rootView.findViewById(R.id.no_network_alert_layout);
        // A click only acts when the network is back and the banner is still visible: it hides the
        // banner and refreshes.
        noNetworkAlertView.setOnClickListener(view -> {
            if (NetStatusUtil.isNetworkAvailable(getContext())) {
                if (noNetworkAlertView != null && noNetworkAlertView.getVisibility() == View.VISIBLE) {
                    noNetworkAlertView.setVisibility(View.GONE);
                    refreshData();
                }
            }
        });

        // Sets the banner's starting state without the page-ready check that the later updates
        // use.
        if (NetStatusUtil.isNetworkAvailable(getContext())) {
            noNetworkAlertView.setVisibility(View.GONE);
        } else {
            noNetworkAlertView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshData() {
        Log.d(TAG, "initData: ");
        // Only reports when there is a network and the fragment is attached.
        if (NetStatusUtil.isNetworkAvailable(getContext()) && isAdded()) {
            reportLdRecommendShow();
        }
    }

    /**
     * True only when a network is available and the banner is still visible, which is the stale
     * state that callers clear.
     */
    private boolean isNoNetworkShowing() {
        return getContext() != null && NetStatusUtil.isNetworkAvailable(getContext()) && noNetworkAlertView != null && noNetworkAlertView.getVisibility() == View.VISIBLE;
    }


    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ...");
            updateNoNetworkAlert();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the publish screen started in publishPost is handled.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            onReturnFromPublish();
        }
    }

    private void onReturnFromPublish() {
        if (viewPager != null) {
            // The refresh is posted so it runs after the page switch to the feed list has been
            // applied.
            viewPager.setCurrentItem(2);
            viewPager.post(() -> {
                Fragment f = getCurrentFragment();
                if (f != null && f instanceof UserShareFeedListFragment) {
                    UserShareFeedListFragment sf = (UserShareFeedListFragment) f;
                    sf.onRefreshAnchorClicked();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ..." + this);
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so that case is swallowed.
        try {
            context.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void onDoubleClick() {
        Fragment f = getCurrentFragment();
        Log.d(TAG, "onDoubleClick: ...." + f);
        if (f != null && f instanceof ListDataBaseFragment) {
            ListDataBaseFragment bf = (ListDataBaseFragment) f;
            bf.scrollToTop();
            bf.onRefreshAnchorClicked();

            CoordinatorLayout.LayoutParams ap = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior b = (AppBarLayout.Behavior) ap.getBehavior();

            // Offset 0 puts the app bar back in its fully expanded position.
            b.setTopAndBottomOffset(0);
        }
    }


    private Fragment getCurrentFragment() {
        // The index comes straight from the pager, and the page object comes from the shared
        // fragments list.
        int index = viewPager.getCurrentItem();
        if (fragments.size() <= index && index < 0) {
            return null;
        } else {
            return fragments.get(index);
        }
    }

    public void resetCurrentPage() {
        Log.d(TAG, "resetCurrentFragment: ...");
        if (viewPager != null) {
            int index = viewPager.getCurrentItem();
            viewPager.setCurrentItem(index);
            // After 800 ms the pager is scrolled to x = (index - 1) × screen width; for example,
            // index 2 on a 1080 px screen gives 1080.
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            viewPager.postDelayed(() -> {
                if (viewPager != null && isAdded()) {
                    viewPager.scrollTo((index - 1) * screenWidth, 0);
                }
            }, 800);
        }
    }

    public void showLoading() {
        // Releases each page, then drops the views, listeners and adapter; afterwards selectPage
        // and resetCurrentPage do nothing because of their null checks.
        for (ListDataBaseFragment fm : fragments) {
            if (fm != null) fm.release();
        }
        rootView = null;
        if (noNetworkAlertView != null) {
            noNetworkAlertView.setOnClickListener(null);
            noNetworkAlertView = null;
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.clearOnPageChangeListeners();
            viewPager = null;
        }
        tabLayout = null;
        if (searchHotWordView != null) {
            searchHotWordView.setOnClickListener(null);
            searchHotWordView = null;
        }
        pagerAdapter = null;

        if (publishView != null) {
            publishView.setOnClickListener(null);
            publishView = null;
        }
    }

    /**
     * Read only in initViewPager.
     */
    public int initialPage = -1;
}
