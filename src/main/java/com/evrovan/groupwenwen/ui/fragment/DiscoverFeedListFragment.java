/*
 * Shows the discover feed: a pull-to-zoom header with a banner pager and a search bar, above a
 * RecyclerView that the list base class fills from DiscoverFeedListPresenter. onViewCreated sets
 * up the search bar, then the zoom view, then the two view stubs. The zoom setup reads the search
 * bar's background, so that order matters. Scrolling fades the header in and calls loadMore near
 * the end of the list, and an over-pull calls onPullRefresh. A refresh that returns items sends a
 * hot-word event, and its handler puts a new random hot word into the search bar.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.model.distinct.DiscoverBannerData;
import com.ralrorex.model.distinct.DiscoverData;
import com.ralrorex.model.distinct.DiscoverResult;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.util.ScreenUtil;
import com.ralrorex.util.VUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.manager.SearchHotWordManager;
import com.evrovan.groupwenwen.model.layoutdata.DiscoverCard;
import com.evrovan.groupwenwen.mvp.presenter.DiscoverFeedListPresenter;
import com.evrovan.groupwenwen.mvp.view.DiscoverFeedView;
import com.evrovan.groupwenwen.ui.adapter.DiscoverBannerAdapter;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.Util;
import com.evrovan.groupwenwen.view.PullZoomView;
import com.evrovan.groupwenwen.view.ViewPagerWithIndicator;
import com.evrovan.groupwenwen.view.WCLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFeedListFragment extends ListDataBaseFragment implements DiscoverFeedView {
    private TextView searchText;
    private View searchArea;

    private ViewStub loadingViewStub;
    private ViewStub endViewStub;

    private ViewPagerWithIndicator bannerPager;
    private DiscoverBannerAdapter bannerAdapter;
    private RecyclerView recyclerView2;
    public String TAG = "DiscoverFeedListFragment";
    private View loadingView;
    private View endView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created only when none exists, so running onCreate again on the same
        // instance keeps the existing presenter.
        if(presenter5 == null) {
            presenter5 = new DiscoverFeedListPresenter(context3, this, "1");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listdata_discover_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSearchArea();
        initZoomView();
        isNoLoginViewVisible();
    }

    /**
     * This method only looks up the loading and end stubs. setLoading and setRefreshing
     * dereference them, so it must run before either of those is called.
     */
    private void isNoLoginViewVisible(){
        loadingViewStub = (ViewStub) rootView.findViewById(R.id.loading_viewstub);
        endViewStub = (ViewStub) rootView.findViewById(R.id.end_viewstub);
    }

    private void initZoomView() {
        bannerPager = rootView.findViewById(R.id.vp_discover_banner);
        bannerAdapter = new DiscoverBannerAdapter();

        PullZoomView pullZoomView = rootView.findViewById(R.id.zoom);
        pullZoomView.setIsParallax(true);
        pullZoomView.setIsZoomEnable(true);
        pullZoomView.setZoomTime(500);
        pullZoomView.setSensitive(1.5f);

        pullZoomView.setOnPullZoomListener(new PullZoomView.OnPullZoomListener() {
            // The flag is set during a pull and cleared after the refresh it causes, so one
            // over-pull gives at most one refresh.
            private boolean zoomTriggered;

            @Override
            public void onPullZoom(int maxPullZoom, int currentDistance) {
                super.onPullZoom(maxPullZoom, currentDistance);
                // A refresh is marked once the pull passes 1.5 times maxPullZoom, for example past
                // 300 px when maxPullZoom is 200.
                if (currentDistance > maxPullZoom * 1.5) {
                    zoomTriggered = true;
                }
            }

            @Override
            public void onPullZoomEnd() {
                super.onPullZoomEnd();
                if (zoomTriggered) {
                    onPullRefresh();
                    zoomTriggered = false;
                }
            }
        });

        // The search bar background starts fully transparent and turns white as the list scrolls
        // up.
        final ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.color_FFFFFF));
        colorDrawable.setAlpha(0);
        LinearLayout topLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_area);
        topLayout.setBackground(colorDrawable);

        recyclerView2 = rootView.findViewById(com.evrovan.luedong.R.id.recyclerview);

        final int SCROLL_DISTANCE = getResources().getDimensionPixelSize(R.dimen.length_190dp);
        final int LOAD_MORE_THRESHOLD = ScreenUtil.getScreenHeight(context3);
        final int TITLE_HEIGHT = getResources().getDimensionPixelSize(R.dimen.length_50dp);
        // This is the scroll range over which the header fades: 190dp minus 70dp, which is 120dp
        // in pixels.
        final int TRANSPARENT_SCROLL_DISTANCE = SCROLL_DISTANCE - getResources().getDimensionPixelSize(R.dimen.length_70dp);

        // searchArea must already be set by initSearchArea, which is why onViewCreated calls
        // initSearchArea first.
        final Drawable halfTransparentColor = searchArea.getBackground();
        halfTransparentColor.setAlpha(77);
        pullZoomView.setOnScrollListener(new PullZoomView.OnScrollListener() {
            @Override
            public void onScroll(int scrollView_scrollY, int scrollViewChild_height) {
                super.onScroll(scrollView_scrollY, scrollViewChild_height);
                int percent = 0;
                int y = scrollView_scrollY;
                // The scroll value is clamped to [0, TRANSPARENT_SCROLL_DISTANCE], so overscroll
                // or a pull below zero keeps the fraction between 0 and 1.
                if (y > TRANSPARENT_SCROLL_DISTANCE) {
                    y = TRANSPARENT_SCROLL_DISTANCE;
                } else if (y < 0) {
                    y = 0;
                }
                percent = y;

                float trapzoidPercentage = percent / (float) TRANSPARENT_SCROLL_DISTANCE;
                // Worked example: halfway through the range the fraction is 0.5, so the white
                // alpha is 127 and the search box alpha is 77 - 33.5, truncated to 43. At the end
                // of the range they reach 255 and 10.
                colorDrawable.setAlpha((int) (255.0f * trapzoidPercentage));
                halfTransparentColor.setAlpha((int) (77 - (trapzoidPercentage * 67)));

                // Past 90% the header is nearly white, so the search text and icon switch from
                // white to the darker hint colour and icon.
                if (trapzoidPercentage > 0.9) {
                    searchText.setTextColor(getResources().getColor(R.color.search_input_hint_textcolor));
                    searchText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_search2), null, null, null);
                } else {
                    searchText.setTextColor(getResources().getColor(R.color.white));
                    searchText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_discover_search), null, null, null);
                }
            }

            @Override
            public void onScrollChanged(int scrollView_scrollX, int scrollView_scrollY, int oldScrollX, int oldScrollY) {
                int recyclerViewHeight = recyclerView2.getHeight();
                int childCount = recyclerView2.getChildCount();
                // With no children there is no last item to measure.
                if (childCount == 0) {
                    return;
                }
                int lastItemHeight = recyclerView2.getChildAt(childCount - 1).getHeight();
                // More items load when the part of the list below the visible area is shorter than
                // the last child. That part is the list height minus (screen height + scrollY -
                // title height). For example, 3000 - (1920 + 1000 - 150) = 230, which is under a
                // 400 px last item, so loadMore runs. It runs on every scroll change while this
                // condition holds.
                if (recyclerViewHeight - (LOAD_MORE_THRESHOLD + scrollView_scrollY - TITLE_HEIGHT) < lastItemHeight) {
                    loadMore();
                }
            }
        });
    }


    @Override
    public void showBanners(ArrayList<DiscoverBannerData> data) {
        // Null or empty data leaves the current banners showing.
        if (data != null && data.size() > 0) {
            List<DiscoverBannerData> oldData = bannerAdapter.getBanners();
            boolean bannerDataSame = true;
            // Rebinding is skipped only when the sizes match and each picture matches at the same
            // position. A reordered or changed picture sets the adapter again and calls refresh.
            if (oldData != null && oldData.size() == data.size()) {
                for (int i = 0; i < oldData.size(); i++) {
                    DiscoverBannerData oldBannerData = oldData.get(i);
                    DiscoverBannerData newBannerData = data.get(i);
                    if (!oldBannerData.getPic().equals(newBannerData.getPic())) {
                        bannerDataSame = false;
                        break;
                    }
                }

                if (bannerDataSame) {
                    return;
                }
            }

            bannerAdapter.setBannerData(data, context3);
            bannerPager.setAdapter(bannerAdapter);
            bannerPager.refresh();
        }
    }


    @Override
    public void setLoading(boolean show) {
        // A ViewStub can be inflated only once, so the inflated view is cached and later calls
        // only toggle its visibility.
        if (loadingView == null) {
            loadingView = loadingViewStub.inflate();
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRefreshing(boolean show) {
        // The end view uses the same lazy, once-only inflation.
        if (endView == null) {
            endView = endViewStub.inflate();
        }
        endView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void initSearchArea() {
        searchArea = rootView.findViewById(R.id.fl_search_area);
        searchText = (TextView) searchArea.findViewById(R.id.tv_search);
        // On Android M and above the bar gets top padding equal to the status bar height, so its
        // content sits below the status bar.
        if (VUtil.isAboveM()) {
            LinearLayout bar = rootView.findViewById(R.id.ll_search_area);
            int top = VUtil.getStatusBarHeight((Context) getActivity());
            bar.setPadding(0, top, 0, 0);
        }

        searchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.reportEvent("index_searchbarclick");
                String hint = searchText.getText().toString();

                // While the text still equals the default hint, plain search opens. Once a hot
                // word has replaced the hint, search opens with that word as the query.
                if (getString(R.string.topic_search_hint).equals(hint)) {
                    ActivitySwitchUtil.openSearch(context3);
                } else {
                    ActivitySwitchUtil.openSearchWithWord(context3, hint);
                }
            }
        });

        updateSearchHint();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new WCLinearLayoutManager(getActivity(), WCLinearLayoutManager.VERTICAL, false);
    }

    private void updateSearchHint() {
        String hint = SearchHotWordManager.getInstance().getRandomHotWord();
        // A null or empty hot word keeps whatever text is already showing.
        if (!TextUtils.isEmpty(hint)) {
            searchText.setText(hint);
        }
    }

    @Override
    public void onDataLoaded(int count, int offset, boolean refresh, boolean hasMore) {
        super.onDataLoaded(count, offset, refresh, hasMore);
        // Only a refresh that returned items sends the event, so paging and empty refreshes leave
        // the hint unchanged.
        if (refresh && count > 0) {
            EventManager.getInstance().sendDiscoverHotWordEvent();
        }
    }

    /**
     * This handler runs on the main thread because it changes the search TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchHotWordEvent(Event.DiscoverHotWordEvent event) {
        updateSearchHint();
    }

    @Override
    public void appendRefresh() {
        refreshReplace();
    }

    @Override
    protected boolean isLazyRefreshOnResume() {
        return true;
    }

    @Override
    public void report() {
        SGStatisticManager.reportPage("LDFind", "0");
    }

    @Override
    public List<LayoutData> convertResult(FeedListResult result) {
        // result.baseData must be a DiscoverResult; any other type throws ClassCastException.
        DiscoverData data = ((DiscoverResult) result.baseData).getData();

        // The "replace" entry must be present, because unboxing a missing (null) value throws
        // NullPointerException. Its negation is passed to createDiscoverTabLayoutData.
        boolean replace = ((boolean) result.get("replace"));
        Log.d(TAG,"converDataToLayout: replace:"+replace);
        List<LayoutData> layoutList = DiscoverCard.createDiscoverTabLayoutData(data, !replace);

        return layoutList;

    }

}
