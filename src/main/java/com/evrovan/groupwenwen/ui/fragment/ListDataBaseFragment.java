/*
 * Base for paged feed lists that load through an IFeedListPresenter and display through a
 * CommonAdapter. The presenter answers with showFeedList, which converts the result on a disk-IO
 * thread using the subclass's convertResult. dispatchData then hands the rows to activeDataLoader,
 * which updates the adapter and calls onDataLoaded on the main thread to switch between the
 * content, no-focus and no-login views and to set the loading footer. The flags hasResumed,
 * hasLoaded, focusChanged and isVisibleToUser decide whether setUserVisibleHint, onResume,
 * onFocused and the EventBus handlers start a refresh. Subclasses must set a presenter before the
 * view is created and override report and convertResult, which throw here.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.exoplayer.PlayerManager;
import com.ralrorex.exoplayer.VLog;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.util.NetStatusUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.VUtil;
import com.ralrorex.util.Worker;
import com.ralrorex.util.executor.AppExecutors;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.mvp.presenter.IFeedListPresenter;
import com.evrovan.groupwenwen.ui.activity.TopicSquareActivity;
import com.evrovan.groupwenwen.ui.adapter.CommonAdapter;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.help.DoubleClickReceiver;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.util.PreCachingMoreLayoutManager;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 列表类基类
 */
public class ListDataBaseFragment extends BaseFragment implements DoubleClickReceiver {
    public String logTag = "ListDataBaseFragment";

    /**
     * Stored on attach for the network check and toast in onPullRefresh, and cleared by release.
     */
    protected Context context3;
    protected PullToRefreshRecyclerView refreshLayout;
    protected RecyclerView recyclerView;
    protected CommonAdapter adapter;


    protected View noLoginView;
    protected View noFocusView;
    protected View contentView;

    protected TextView loginButton;
    protected TextView topicSquareButton;
    /**
     * Created lazily by showError and dropped by hideError, so each show after a hide builds a new
     * dialog.
     */
    protected Dialog loadingDialog4;

    protected boolean hasResumed = false; //= true时才能去请求初始数据
    /**
     * Set by onPause and consumed by refreshList to choose a replacing reload for the next pull.
     */
    protected boolean hasPaused = false;
    protected boolean hasLoaded = false; //= true时无需重复刷新
    protected boolean focusChanged = false; // = true时表示需要重新拉取新数据
    protected boolean isLoading = false; //是否正在加载数据
    /**
     * Holds the last value passed to setUserVisibleHint. refreshIfFocused does nothing while this
     * is false.
     */
    protected boolean isVisibleToUser = false;
    protected boolean isFinal = false; //mIsFinal = true表示已经无剩余数据
    /**
     * May be null, in which case every load method returns without doing anything.
     */
    public IFeedListPresenter presenter5;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        context3 = context;
    }

    public void setPresenter(IFeedListPresenter presenter4) {
        presenter5 = presenter4;
    }

    protected String getTagPrefix() {
        return "[" + getClass().getSimpleName() + "]";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VLog.log(logTag, getTagPrefix() + "setUserVisibleHint: ..."
                + "isVisibleToUser:" + isVisibleToUser + ", mHasLoaded:" + hasLoaded + ", mHasResumed:" + hasResumed
                + ", focusChanged:" + focusChanged);

        // Only a visible-to-hidden transition clears a pending focus refresh and pauses playback.
        if (this.isVisibleToUser && !isVisibleToUser) {
            focusChanged = false;
            PlayerManager.getInstance().pausePlayer();
        }
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Reports each time the page becomes visible. Because the base report throws,
            // subclasses must override it.
            report();
        }

        // While a guest sees the no-login view, switching to the tab must not start a load.
        if (isNoLoginViewVisible() && needsLoginForList()) {//不重复刷新
            return;
        }

        // For example, the first switch to a resumed tab with nothing loaded goes to
        // refreshIfFocused, which calls refreshReplace because focusChanged is false.
        if (isVisibleToUser && isResumed() && !hasLoaded) {
            //用户主动切换时刷新
            refreshIfFocused();
        } else if (focusChanged){
            //topic或底tab焦点改变时刷新
            refreshIfFocused();
        }

    }

    private boolean isNoLoginViewVisible() {
        // Returns false before setupViews has looked up the view.
        return null != noLoginView && noLoginView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(logTag, getTagPrefix() + "onCreate: ..." + this);
    }


    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        VLog.log(logTag, getTagPrefix() + "onResume: ..."
                + "mHasLoaded:" + hasLoaded + ", mIsVisibleToUser:" + isVisibleToUser
                + ", focusChanged:" + focusChanged);

        // This is true when a login is required and the user is a guest, so the
        // no-login view is shown.
        if (needsLoginForList()) {
            // Shown on every resume while the user remains a guest, so a later login is handled by
            // onLogin rather than here.
            showNoLoginView();
        } else if (isLazyRefreshOnResume() && !hasLoaded && isVisibleToUser) {
            refreshIfFocused();
        } else if (focusChanged) {
            refreshIfFocused();
        } else if (!hasLoaded && isVisibleToUser) {
            refreshIfFocused();
        }

        // Set after the checks, so the branches above still see the previous value. loadIfNeeded
        // only loads once this is true.
        hasResumed = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // setupViews reads rootView, so the subclass's onCreateView must have assigned it before
        // this runs.
        initialize();
    }

    @Override
    public void onPause() {
        VLog.log(logTag, getTagPrefix() + "onPause: ..." + this);
        super.onPause();

        // Makes the next pull-to-refresh reload the whole list when the subclass supports
        // replacing.
        hasPaused = true;
        focusChanged = false;
    }

    @Override
    public void onDestroyView() {
        VLog.log(logTag, getTagPrefix() + "onDestroyView: ..." + this);
        super.onDestroyView();

        // clearData also resets hasLoaded and hasResumed, so a recreated view loads again.
        clearData();
    }

    @Override
    public void onDestroy() {
        VLog.log(logTag, getTagPrefix() + "onDestroy: ..." + this);
        super.onDestroy();
        // usesEventBus returns true for this class, and unregistering is guarded by isRegistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void initialize() {
        // Views and adapter must exist before loadIfNeeded, because presenter results are
        // delivered into the adapter.
        setupViews();
        loadIfNeeded();
    }

    protected void setupViews() {
        // The no-login, no-focus and content views may be missing from a layout, and the show*
        // methods check for that. tv_login must exist because its listener is set without a check.
        noLoginView = rootView.findViewById(R.id.stub_content_no_login);
        noFocusView = rootView.findViewById(R.id.stub_content_no_focus);
        contentView = rootView.findViewById(R.id.content_view);
        loginButton = rootView.findViewById(R.id.tv_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDialogActivity.start(getActivity());
            }
        });

        // Optional: only layouts that include it get the topic square link.
        topicSquareButton = rootView.findViewById(R.id.tv_topic_square);
        if (topicSquareButton != null) {
            topicSquareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TopicSquareActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        }

        View refreshLayoutView = rootView.findViewById(R.id.ptr_recyclerview);
        // A missing view fails the instanceof check as well, so refreshLayout stays null and the
        // plain recyclerview id is used below.
        if (refreshLayoutView instanceof PullToRefreshRecyclerView) {
            refreshLayout = (PullToRefreshRecyclerView) refreshLayoutView;
        }

        if (null != refreshLayout) {
            recyclerView = (RecyclerView) refreshLayout.getRefreshableView();

            refreshLayout.getFooterLoadingView().setState(LoadingFooter.State.Normal);

            refreshLayout.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onPullRefresh();
                }

                @Override
                public void onLoadMore(LoadingFooter mLoadingFooter) {
                    Log.d(logTag, "onLoadMore: ...mIsFinal:" + isFinal);
                    ListDataBaseFragment.this.loadMore();
                }
            });
        } else {
            // Without the pull-to-refresh wrapper, more data is requested only by the scroll
            // listener below.
            recyclerView = (RecyclerView) rootView.findViewById(com.evrovan.luedong.R.id.recyclerview);
        }

        recyclerView.setLayoutManager(createLayoutManager());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops with the last item fully visible, more data is requested.
                // With 20 items, position 19 equals 20 - 1. With an empty adapter, NO_POSITION
                // (-1) equals 0 - 1, so loadMore also fires. Only LinearLayoutManager and its
                // subclasses qualify.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){

                    RecyclerView.LayoutManager layoutManager = ListDataBaseFragment.this.recyclerView.getLayoutManager();
                    if (null != layoutManager && layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                        if (linearLayoutManager.findLastCompletelyVisibleItemPosition() ==
                                ListDataBaseFragment.this.recyclerView.getAdapter().getItemCount() - 1) {

                            loadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        adapter = new CommonAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        adapter.attachScrollListener(recyclerView);
        recyclerView.setItemViewCacheSize(4); // 设置缓存页视图的数目

    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        // Overridable; the default is a vertical list.
        PreCachingMoreLayoutManager layoutmanager = new PreCachingMoreLayoutManager(getActivity());
        layoutmanager.setOrientation(PreCachingMoreLayoutManager.VERTICAL);
        return layoutmanager;
    }

    protected void onPullRefresh() {
        if (!NetStatusUtil.isNetworkAvailable(context3)) {
            ToastUtils.showResourceToastSafely(context3, R.string.no_network_load_data_tip);
            // Without a network, this stops the refresh animation and hides the loading dialog
            // instead of loading.
            showLoading();
        } else {
            refreshList();
        }
    }

    protected void refreshList() {
        Log.d(logTag, getTagPrefix() + "onListPullToRefresh: ....");

        // For example, after onPause the first pull reloads the whole list and clears hasPaused,
        // and later pulls call loadNewer until the next pause.
        if (hasPaused && supportsReplaceRefresh()) {
            refreshReplace();

            hasPaused = false;
        } else {
            appendRefresh();
        }
    }

    /**
     * 是否支持列表替换
     * @return true表示暂停后下拉刷新时重新加载全部(列表被替换)
     */
    protected boolean supportsReplaceRefresh() {
        return false;
    }


    protected void loadFirstTime() {
        Log.d(logTag, getTagPrefix() + "loadDataForTheFirstTime: ....");
        if (null == presenter5)
            return;

        // The first load asks the presenter for older items via loadOlder.
        presenter5.loadOlder();
    }

    public void appendRefresh() {
        Log.d(logTag, getTagPrefix() + "pullToRefreshAppend: ....");

        if (null == presenter5)
            return;

        presenter5.loadNewer();
    }


    protected void refreshReplace() {
        Log.d(logTag, getTagPrefix() + "pullToRefreshReplace: ....");
        if (null == presenter5)
            return;

        presenter5.reload();
    }


    protected void loadMore() {
        if (null == presenter5)
            return;

        presenter5.loadMore();

    }


    public void loadIfNeeded() {
        // All three conditions must hold: network available, resumed at least once since the view
        // was created, and nothing loaded yet.
        if (NetStatusUtil.isNetworkAvailable(getContext()) && hasResumed && !hasLoaded) {
            loadFirstTime();
        }
    }


    /**
     * Hook called by dataLoader with the adapter count from before each update. It does nothing
     * here.
     */
    public void onItemCountUpdated(int totalItems) {
    }


    public void onDataLoaded(int totalOldItems, int totalDataItems, boolean pullDown, boolean replace) {
        // totalDataItems is the adapter's pending-data size. For example, 1 row shows the content
        // and marks the footer as the end, while 0 rows goes to onEmptyData.
        if (totalDataItems > 0) {
            showContentView();
            if (totalDataItems < 2) {
                if (refreshLayout != null) {
                    refreshLayout.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
                }
            }
        } else {
            onEmptyData(pullDown);
        }
    }

    public void setDataLoader(CommonAdapter.AdapterDataLoader mDataLoader) {
        activeDataLoader = mDataLoader;
    }

    public void dispatchData(List<LayoutData> layoutDataList, boolean pullDown, boolean replace) {
        // Both flags are set even when no loader is attached, so a released fragment still counts
        // as loaded. This can run on the disk-IO thread.
        hasLoaded = true;
        isLoading = false;
        if (null == activeDataLoader) {
            return;
        }

        activeDataLoader.onDataLoaded(layoutDataList, pullDown, replace);
    }

    public boolean isAdapterEmpty() {
        // A null adapter counts as empty.
        return null == adapter || adapter.getItemCount() == 0;
    }


    public void showLoading() {
        // Posted to the main thread so it can be called from any thread. It ends the refresh
        // animation and dismisses the loading dialog.
        Worker.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null)
                    refreshLayout.onRefreshComplete();
                hideError();
            }
        });

    }

    protected void showContentView() {
        // All three views must exist, otherwise visibility is left unchanged.
        if (contentView == null || noFocusView == null || noLoginView == null)
            return;

        contentView.setVisibility(View.VISIBLE);
        noFocusView.setVisibility(View.GONE);
        noLoginView.setVisibility(View.GONE);
    }

    protected void showNoLoginView() {
        // noLoginView is optional here, but content and no-focus views are required.
        if (contentView == null || noFocusView == null)
            return;

        contentView.setVisibility(View.GONE);
        noFocusView.setVisibility(View.GONE);
        if (noLoginView != null) {
            noLoginView.setVisibility(View.VISIBLE);
        }
    }

    protected void showNoFocusView() {
        if (contentView == null || noFocusView == null)
            return;

        contentView.setVisibility(View.GONE);
        noFocusView.setVisibility(View.VISIBLE);
        if (noLoginView != null) {
            noLoginView.setVisibility(View.GONE);
        }
    }

    protected void onEmptyData(boolean pullDown) {
        VLog.log(logTag, "onLoadDataIsNull: " + pullDown);

        // An empty result from a pull-down shows the no-focus view. An empty load-more only marks
        // the footer as the end.
        if (pullDown) {
            showNoFocusView();
        } else {
            if (null != refreshLayout) {
                refreshLayout.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
            }
        }
    }


    public void showEmpty() {
        // Returns the footer to its normal state.
        if (null != refreshLayout) {
            refreshLayout.getFooterLoadingView().setState(LoadingFooter.State.Normal);
        }
    }
    @Override
    public void showError() {
        try {
            if (null == loadingDialog4 && isAdded()) {
                if (!getActivity().isFinishing()) {
                    loadingDialog4 = DialogUtils.createLoadingDialog(getActivity());
                    loadingDialog4.show();
                }
            } else {
                loadingDialog4.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideError() {
        try {
            if (loadingDialog4 != null && loadingDialog4.isShowing()) {
                loadingDialog4.dismiss();
                loadingDialog4 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onResume、onFocused 中主动调
     */
    protected void refreshIfFocused() {
        // Does nothing while hidden. A pending focus change is consumed first so that it triggers
        // only one refresh. Otherwise the list is reloaded.
        if (isVisibleToUser) {
            if (focusChanged) {
                focusChanged = false;
                refreshWhenFocusChanged();
            } else {
                refreshReplace();
            }
        }

    }

    /**
     * 焦点改变时的刷新
     */
    protected void refreshWhenFocusChanged() {
        // Overridable hook that by default does the same replacing reload.
        Log.d(logTag, getTagPrefix() + "refreshWhenFocusChanged: ....");
        refreshReplace();
    }


    protected boolean isLazyRefreshOnResume() {
        // Subclasses return true to load on resume when visible and not yet loaded.
        return false;
    }

    public void onFocused() {
        Log.d(logTag, getTagPrefix() + "onFocused: ..."
                + "mIsVisibleToUser:" + isVisibleToUser + ", isResumed():" + isResumed()
                + ", mHasLoaded:" + hasLoaded + ", focusChanged:" + focusChanged);
        // A resumed, visible and unloaded list loads unless a guest must log in first. Otherwise
        // only a pending focus change refreshes it.
        if (isResumed() && isVisibleToUser && !hasLoaded) {
            if (needsLoginForList()) {
                showNoLoginView();
            } else {
                refreshIfFocused();
            }
        } else if (focusChanged) {
            refreshIfFocused();
        }
    }

    protected void report() {
        // Subclasses must override this, since setUserVisibleHint(true) calls it.
        throw new RuntimeException("not implement report() here!");
    }


    protected boolean isLoginRequired() {
        return false;
    }

    protected boolean needsLoginForList() {
        // True only for lists that require login while the current user is a guest.
        return isLoginRequired() && UserManager.getInstance().isGuest();
    }

    public void clearData() {
        VLog.log(logTag, getTagPrefix() + "clearData: ...");
        // The flags are reset only when an adapter exists, so this has no effect before
        // setupViews.
        if (null != adapter) {
            adapter.clearDisplayedData();
            adapter.notifyDataSetChanged();

            focusChanged = false;
            hasLoaded = false;
            hasResumed = false;

        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void hideLoading() {
        if (null != refreshLayout) {
            // Puts the footer into its loading state.
            refreshLayout.getFooterLoadingView().setState(LoadingFooter.State.Loading);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(Event.LoginEvent event) {
        Log.d(logTag, getTagPrefix() + "onLogin: ...");

        // Delivered on the main thread. The content view is shown again and the list reloaded,
        // replacing the no-login view.
        if (isAdded() && !isDetached()) {
            showContentView();
            refreshReplace();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusChangedEvent(Event.TopicStatusChangedEvent event) {
        Log.d(logTag, getTagPrefix() + "onFocusChangedEvent: ...");

        // Only marks the list. The refresh happens on the next visibility change, resume or
        // onFocused.
        focusChanged = true;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomBarStatusChanged(Event.BottomBarStatusChangeEvent event) {
        Log.d(logTag, getTagPrefix() + "onBottomBarStatusChanged: ...");

        focusChanged = true;
        // Also marks the list for refresh and forwards the event to the adapter, which must exist.
        adapter.onBottomBarStatusChanged(event);
    }
    @Override
    public void onReload() {
        Log.d(logTag, getTagPrefix() + "onTabClick: ...");
        // A tab click only scrolls to the top and does not reload.
        scrollToTop();
    }

    public void onRefreshComplete() {
        if (null != refreshLayout) {
            // Marks the footer as having no more data.
            refreshLayout.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
        }
    }

    public void showFeedList(final FeedListResult result, final boolean pullFromTop, final boolean replace) {
        // Clears the loading state right away. convertResult then runs on the disk-IO executor, so
        // it must not touch views.
        isLoading = false;
        hideError();

        AppExecutors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(logTag, getTagPrefix() + "onDataReceived: ...pullFromTop:" + pullFromTop + ", replace:" + replace);

                List<LayoutData> layoutDataList = convertResult(result);

                Log.d(logTag, getTagPrefix() + "onDataReceived: ...layoutDataList.size:" + layoutDataList.size());

                dispatchData(layoutDataList, pullFromTop, replace);
            }
        });
    }

    protected List<LayoutData> convertResult(FeedListResult result) {
        throw new RuntimeException("must implement convert implementation");
    }

    /**
     * Runs on the thread that called dispatchData, which is the disk-IO thread when called from
     * showFeedList. With non-empty data, a pull from the top with replace clears and then sets, a
     * pull from the top without replace sets, and anything else appends. Empty data with replace
     * clears the adapter, and empty data without replace changes nothing.
     */
    public CommonAdapter.AdapterDataLoader dataLoader = new CommonAdapter.AdapterDataLoader() {
        @Override
        public void onDataLoaded(final List<LayoutData> layoutDataList, final boolean pullFromTop, final boolean replace) {

            // Captured before any change, so onDataLoaded can tell whether the list had rows
            // beforehand.
            final int totalOldItems = adapter.getItemCount();

            onItemCountUpdated(totalOldItems);
            //清除标记
            adapter.resetPendingData();


            if (layoutDataList != null && layoutDataList.size() > 0) {
                if (pullFromTop) {
                    if (replace) {
                        adapter.requestClear();
                    }

                    adapter.setData(layoutDataList);
                } else {
                    adapter.addData(layoutDataList);
                }
            } else if (layoutDataList.size() == 0 && replace) {//清除
                adapter.clearData();
            }

            // The count passed on is the adapter's pending data, and onDataLoaded is always run on
            // the main thread.
            final int size = adapter.getPendingData().size();
            if (!VUtil.isMainThread()) {

                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ListDataBaseFragment.this.onDataLoaded(totalOldItems, size, pullFromTop, replace);
                    }
                });
            } else {
                ListDataBaseFragment.this.onDataLoaded(totalOldItems, size, pullFromTop, replace);
            }

        }
    };
    /**
     * Declared after dataLoader so this initializer sees it already assigned. Placed above it,
     * this would start as null.
     */
    private CommonAdapter.AdapterDataLoader activeDataLoader = dataLoader;

    @Override
    public void onDoubleClick() {
        VLog.log(logTag, getTagPrefix() + "onDoubleClick: ...");

        scrollToTop();
    }

    /**
     * 滚动至顶部并打开刷新动画
     */
    public void onRefreshAnchorClicked() {
        // Requires refreshLayout to be set and its refreshable view to be an XRecyclerView.
        XRecyclerView pullToRefreshListView = (XRecyclerView) refreshLayout.getRefreshableView();
        VLog.log(logTag, "onRefreshAnchorClicked: ....refreshableView:" + pullToRefreshListView);
        if (null != pullToRefreshListView) {
            pullToRefreshListView.scrollToPosition(0);

            final PullToRefreshRecyclerView listView = refreshLayout;
            // setRefreshing is posted so it runs after the scroll to the top has been handled.
            pullToRefreshListView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing();
                }
            });
        }
    }

    /**
     * Drops views, listeners, the adapter, loaders and the presenter. Afterwards load calls do
     * nothing, and dispatchData returns early because activeDataLoader is null.
     */
    public void release() {
        rootView = null;
        context3 = null;

        if (null != refreshLayout) {
            refreshLayout.setOnRefreshListener((PullToRefreshRecyclerView.OnRefreshListener) null);
            refreshLayout = null;
        }


        activeDataLoader = null;
        dataLoader = null;

        if (null != recyclerView) {
            recyclerView.clearOnScrollListeners();
            recyclerView = null;
        }

        if (null != adapter) {
            adapter.clearDisplayedData();
            adapter = null;
        }

        noLoginView = null;
        noFocusView = null;
        contentView = null;

        if (null != loginButton) {
            loginButton.setOnClickListener(null);
            loginButton = null;
        }


        if (null != topicSquareButton) {
            topicSquareButton.setOnClickListener(null);
            topicSquareButton = null;
        }

        loadingDialog4 = null;
        presenter5 = null;

    }


}
