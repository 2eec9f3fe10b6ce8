/*
 * Shows a pull-to-refresh video feed for one tag at one tab position, with a presenter built in
 * onCreate from the tag id. convertResult turns each feed result into layout rows and appends an
 * end marker when the result is flagged as the last page. The dataLoader stages the pulled rows in
 * the adapter's pending list and counts rows before and after, leaving out anchor rows. It then
 * hands both counts to onDataLoaded on the main thread, which shows a count toast on incremental
 * top pulls. Each top pull puts a HomePageUpdateAnchor head row first, and tapping that row
 * scrolls to the top and starts a refresh.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ralrorex.exoplayer.PlayerManager;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.HomeFeedResult;
import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.VUtil;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardLayoutData;
import com.evrovan.groupwenwen.model.layoutdata.HomeRecLayoutData;
import com.evrovan.groupwenwen.model.layoutdata.v2.SGLayoutDataFactory;
import com.evrovan.groupwenwen.mvp.presenter.VideoFeedListPresenter;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;
import com.evrovan.groupwenwen.ui.adapter.CommonAdapter;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.ui.holder.LayoutDataViewHolder;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFeedListFragment
        extends ListDataBaseFragment
        implements FeedListBaseView {

    private static final String TAG = "VideoFeedListFragment";

    /**
     * Tab position read from "pos_id_key"; only position 0 refreshes lazily on resume, and it also
     * appears in log tags.
     */
    private int posId;
    /**
     * Feed tag read from "tag_id_key"; it is passed to the presenter and sent with the page
     * report.
     */
    private String tagId;
    /**
     * Registered on the base fragment in each onCreateView and set to null in release.
     */
    public CommonAdapter.AdapterDataLoader dataLoader = new CommonAdapter.AdapterDataLoader() {
         @Override
        public void onDataLoaded(List<LayoutData> pulledData, final boolean pullFromTop, final boolean replace) {
             Log.d(TAG, "loadData: pullFromTop:" + pullFromTop + ", replace:" + replace);
            // Count the rows shown before this load, leaving out anchors; for example [anchor, a,
            // b, c] gives oldCount 3.
            List<LayoutData> oldData = adapter.getDisplayedData();
             int oldCount = oldData.size();
             for (LayoutData layoutData : oldData) {
                 if (layoutData != null && layoutData instanceof VideoFeedListFragment.HomePageUpdateAnchor) {
                     oldCount --;
                 }
             }
             Log.d(TAG, "loadData  adapter oldCount:" + oldCount);
             onItemCountUpdated(oldCount);
             // The edits below act on the adapter's pending list, which getPendingData reads back
             // afterwards.
             adapter.resetPendingData();
             if (pullFromTop) {
                 // A replacing pull clears every row. Otherwise only recommendation rows and the
                 // old anchor are dropped, so older feed items stay below the new head and only
                 // one anchor exists.
                 if (replace) {
                     adapter.requestClear();
                 } else {
                     adapter.removeDataOfClass(HomeRecLayoutData.class);
                     adapter.removeDataOfClass(VideoFeedListFragment.HomePageUpdateAnchor.class);
                 }
                 adapter.setDataWithHead(pulledData, new HomePageUpdateAnchor());
             } else {
                 // A bottom pull only appends, so no anchor is added.
                 adapter.addData(pulledData);
             }
             final List<LayoutData> pendingData = adapter.getPendingData();
             Log.d(TAG, "loadData  adapter new item count:" + pendingData.size());
             // Same anchor-free count after staging. Example: old count 3 and two pulled items on
             // an incremental top pull gives a new count of 5.
             int newCount = pendingData.size();
             for (LayoutData layoutData : pendingData) {
                 if (layoutData != null && layoutData instanceof VideoFeedListFragment.HomePageUpdateAnchor) {
                     newCount --;
                 }
             }
             Log.d(TAG, "loadData  adapter newAdapterCount:" + newCount);
             final int finalOldCount = oldCount;
             final int finalNewAdapterCount = newCount;
             // onDataLoaded touches views and shows toasts, so it runs on the main thread; the
             // counts are copied to finals for the Runnable.
             if (VUtil.isMainThread()) {
                 VideoFeedListFragment.this.onDataLoaded(finalOldCount, finalNewAdapterCount, pullFromTop, replace);
             } else {
                 Worker.postOnMainThread(new Runnable() {
                     @Override
                     public void run() {
                         VideoFeedListFragment.this.onDataLoaded(finalOldCount, finalNewAdapterCount, pullFromTop, replace);
                     }
                 });
             }

        }
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "setUserVisibleHint(" + posId + "): ....mTagId:" + tagId + ", isVisibleToUser:" + isVisibleToUser);
        // Players are released only on a visible-to-hidden change: the stored field still holds
        // the old value because super has not run yet.
        if (this.isVisibleToUser && !isVisibleToUser) {
            PlayerManager.getInstance().releaseAll();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected boolean isLazyRefreshOnResume() {
        return posId == 0;
    }

    @Override
    protected void refreshWhenFocusChanged() {
        // A focus change only rebinds the current rows and does not fetch data.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void refreshIfFocused() {
        Log.d(TAG, "refreshData(" + posId + "): ....mTagId:" + tagId);
        super.refreshIfFocused();

    }

    @Override
    protected void loadFirstTime() {
        Log.d(TAG, "loadDataForTheFirstTime(" + posId + "): ....mTagId:" + tagId);
        super.loadFirstTime();
    }

    @Override
    public void hideLoading() {
        // Taken before the end row is removed. Example: 11 rows with an end row leave 10 pending,
        // which are committed before notifyItemChanged(10).
        int itemCount = adapter.getItemCount();
        adapter.resetPendingData();
        adapter.removeDataOfClass(EndLayout.class);
        List<LayoutData> pendingData = adapter.getPendingData();
        if (pendingData.size() < itemCount) {
            adapter.setData(pendingData);
            adapter.notifyItemChanged(itemCount - 1);
        }

        super.hideLoading();
    }

    @Override
    protected String getTagPrefix() {
        // Gives, for example, "[0][news]" for position 0 and tag "news".
        return "[" + posId + "][" + tagId + "]";
    }


    @Override
    public void onDataLoaded(int oldCount, final int newCount, boolean pullFromTop, boolean replace) {
        Log.d(TAG, "afterAddDataToAdapter: ...old:" + oldCount + ", new:" + newCount + ", pullFromTop:" + pullFromTop + ", replace:" + replace);
        super.onDataLoaded(oldCount, newCount, pullFromTop, replace);

        // Example: old 3, new 5 gives diff 2 and a two-item toast; diff 0 or less gives the
        // no-new-content toast. Replacing pulls show no toast.
        int diff = newCount - oldCount;
        if (pullFromTop) {
            if (!replace) {
                if (diff >= 1) {
                    ToastUtils.showToastOnMainThread("为你推荐"+ diff + "条内容");
                } else {
                    ToastUtils.showToastOnMainThread("暂无新内容");
                }
            }
        }
        // The hot-word event is sent only when the list already had rows before a top pull.
        if (pullFromTop && oldCount > 0) {
            EventManager.getInstance().sendHomePageHotWordEvent();
        }
        // Posted, so the one-pixel scroll runs after the work already queued on the main thread.
        Worker.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.getRefreshableView().scrollBy(0, 1);
            }
        });
    }

    @Override
    public void report() {
        SGStatisticManager.reportPage("LDVideo", tagId);

    }

    @Override
    public List<LayoutData> convertResult(FeedListResult feedListResult) {
        // Assumes baseData is a HomeFeedResult; the list is raw and is handed to the factory
        // untyped.
        HomeFeedResult result = (HomeFeedResult) feedListResult.baseData;
        List data = result.getData().getDataList();
        if (data != null) {
            Log.d(TAG, "converDataToLayout(" + posId + "): " + data.size());
        }
        List<LayoutData> res = SGLayoutDataFactory.createVideoListLayoutData(data);
        // The "end" entry must be present, because unboxing a null Boolean throws
        // NullPointerException.
        if ((Boolean) feedListResult.get("end")) {
            // The end row is added only when the adapter already shows rows, so an empty first
            // page gets no no-more-data marker.
            if (adapter != null && adapter.getItemCount() > 0) {
                res.add(new EndLayout());
            }
        }
        return res;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView(" + posId + "): ....mTagId:" + tagId);
        // The root view is kept across view recreation and removed from its old parent first,
        // because a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        } else {
            ViewParent p = rootView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(rootView);
            }
        }
        setDataLoader(dataLoader);
        Log.d(TAG, "onCreateView(" + posId + "): ....mRootView:" + rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping the empty view hides it and triggers a replacing refresh.
        noFocusView = view.findViewById(R.id.layout_empty);
        noFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noFocusView.setVisibility(View.INVISIBLE);
                refreshReplace();
            }
        });

        XRecyclerView recyclerView = refreshLayout.getRefreshableView();
        Log.d(TAG, "onViewCreated: ....refreshableView:" + recyclerView);
        // Pads the list bottom by the bottom tab layout height.
        recyclerView.setPaddingRelative(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.bottom_tablayout_height));
        this.adapter.disableVideoAutoPlay();
        Log.d(TAG, "onViewCreated(" + posId + "): ....mTagId:" + tagId);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume(" + posId + "): ....mTagId:" + tagId);
    }

    public static VideoFeedListFragment newInstance(int position, String tagId) {
        VideoFeedListFragment fragment = new VideoFeedListFragment();
        Bundle args = new Bundle();
        args.putInt("pos_id_key", position);
        args.putString("tag_id_key", tagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments must be set, as newInstance does; otherwise getArguments returns null here.
        this.tagId = arguments.getString("tag_id_key");
        this.posId = arguments.getInt("pos_id_key");
        Log.d(TAG, "onCreate(" + posId + "): ....mTagId:" + tagId);
        // The presenter is created only once, keyed to this fragment's tag.
        if (presenter5 == null) {
            presenter5 = new VideoFeedListPresenter(context3, this, tagId);
        }

    }

    @Override
    public void onRefreshAnchorClicked() {
        PullToRefreshRecyclerView pullToRefresh = refreshLayout;
        XRecyclerView refreshableView = pullToRefresh.getRefreshableView();
        Log.d(TAG, "onRefreshAnchorClicked: ....refreshableView:" + refreshableView);
        if (refreshableView != null) {
            // The refresh is posted so it starts after the scroll-to-top request is queued on the
            // view.
            refreshableView.scrollToPosition(0);
            refreshableView.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefresh.setRefreshing();
                }
            });
        }
    }

    /**
     * Static no-more-data row, so its holder binds nothing.
     */
    class EndLayout extends CommonCardLayoutData {

        @Override
        public int getItemLayoutId() {
            return R.layout.item_videofeedlist_nomore_data;
        }

        @Override
        public LayoutDataViewHolder createViewHolder(Context context, View itemView) {
            return new EndLayoutViewHolder(itemView);
        }

        class EndLayoutViewHolder extends LayoutDataViewHolder {

            public EndLayoutViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Context context, LayoutData data, int position) {

            }
        }
    }

    @Override
    public void release() {
        super.release();
        dataLoader = null;

    }

    /**
     * Head row put first on every top pull and left out of item counts; tapping it calls
     * onRefreshAnchorClicked.
     */
    class HomePageUpdateAnchor extends CommonCardLayoutData {

        @Override
        public int getItemLayoutId() {
            return R.layout.item_videofeedlist_update_anchor;
        }

        @Override
        public LayoutDataViewHolder createViewHolder(Context context, View itemView) {
            return new RefreshAnchorViewHolder(itemView);
        }

        class RefreshAnchorViewHolder extends LayoutDataViewHolder {

            public RefreshAnchorViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Context context, LayoutData data, final int position) {
                // The click listener is set again on every bind, replacing the previous one.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick: ....");
                        onRefreshAnchorClicked();
                    }
                });
            }
        }
    }

    private void isNoLoginViewVisible() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchHotWordEvent(final Event.HomePageHotWordEvent hotWordListEvent) {
        isNoLoginViewVisible();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchHotWordEvent(final Event.VideoListHotWordEvent hotWordListEvent) {
        isNoLoginViewVisible();
    }

    @Override
    public String toString() {
        return posId + "==" + tagId + ", " + super.toString();
    }
}
