/*
 * Shows the user-share feed through a presenter created in onCreate and a custom data loader. The
 * loader merges each page into the adapter on a background thread. It counts items before and
 * after, leaving out refresh-anchor items, and hands both counts to onDataLoaded on the main
 * thread. onDataLoaded shows a toast with the number of new items. convertResult also keeps the
 * share-publish state the server sends with each page: the last publish time, the wait limit, a
 * flag and a reason. isNoLoginViewVisible and getNoPublishReasonText read that state, and a change
 * of date starts a new refresh.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.model.distinct.HomeFeedData;
import com.ralrorex.model.distinct.HomeFeedResult;
import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.util.DateUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardLayoutData;
import com.evrovan.groupwenwen.model.layoutdata.HomeRecLayoutData;
import com.evrovan.groupwenwen.model.layoutdata.v2.SGLayoutDataFactory;
import com.evrovan.groupwenwen.mvp.presenter.UserShareFeedListPresenter;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;
import com.evrovan.groupwenwen.ui.adapter.CommonAdapter;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.ui.holder.LayoutDataViewHolder;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

import java.util.List;

public class UserShareFeedListFragment extends ListDataBaseFragment implements FeedListBaseView {

    private String tagId;
    private int posId;

    /**
     * Publish flag from the last server page; the value 1 is the case the two getters treat apart.
     */
    private int sharePublish;
    private String noPublishReason;
    /**
     * Milliseconds, since isInRestPeriod compares it with System.currentTimeMillis().
     */
    private long lastSharePublishTime;
    /**
     * Seconds; 180 until the first server page replaces it.
     */
    private long sharePublishLimit = 60 * 3L;
    private String lastCheckDate = "";//上一次与服务端同步的日期

    /**
     * Returns false during the rest period and true when the flag is 1. In all other cases it
     * returns false, and if the date has changed since the last server sync it also scrolls to the
     * top and starts a refresh.
     */
    public boolean isNoLoginViewVisible() {
        boolean result = false;
        if (isInRestPeriod())
            result = false;
        else if (sharePublish == 1)
            result = true;
        else {
            //日期变化后重新刷新
            String current = DateUtil.getTodayDate();
            // The refresh updates lastCheckDate through convertResult, so once it has run, later
            // calls on the same day do not start another one.
            if (!current.equals(lastCheckDate)) {
                result = false;
                onRefreshAnchorClicked();
            }
        }

        return result;
    }

    /**
     * Gives the rest-period message first, then an empty text when the flag is 1, and otherwise
     * the server's reason, which is null before any page arrives.
     */
    public String getNoPublishReasonText() {
        String reason = "";
        if (isInRestPeriod())
            reason = "休息一会儿再来分享";
        else if (sharePublish == 1)
            reason = "";
        else
            reason = noPublishReason;
        return reason;
    }

    //是否处于分享休息时间内
    private boolean isInRestPeriod() {
        // The limit is converted from seconds to milliseconds. With a limit of 180 and a last
        // publish at time T, this is true until T + 180000 ms.
        return (lastSharePublishTime + sharePublishLimit * 1000) > System.currentTimeMillis();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Only the position goes into the arguments.
     */
    public static UserShareFeedListFragment newInstance(int posId) {
        UserShareFeedListFragment fragment = new UserShareFeedListFragment();
        Bundle args = new Bundle();
        args.putInt("pos_id_key", posId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        tagId = args.getString("tag_id_key");
        // onCreate reads "tag_id_key" and passes it to the presenter. A presenter that already
        // exists is kept, so a second onCreate does not replace it.
        posId = args.getInt("pos_id_key");

        //init presenter
        if (presenter5 == null)
            presenter5 = new UserShareFeedListPresenter(context3, this, tagId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.usershare_fragment_layout, container, false);
        // Gives the base class this fragment's loader in place of its default merging.
        setDataLoader(dataLoader);
        return rootView;
    }

    @Override
    protected boolean isLazyRefreshOnResume() {
        return true;
    }

    /**
     * On a focus change the shown items are only redrawn; no new request is sent.
     */
    @Override
    protected void refreshWhenFocusChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * detectDuplicate marks a pull from the top and clearPending a full replace. Any pending data
     * is dropped first, then the shown items are counted without anchors. For example, 10 items
     * plus one anchor give oldCount 10.
     */
    public CommonAdapter.AdapterDataLoader dataLoader = new CommonAdapter.AdapterDataLoader() {
        @Override
        public void onDataLoaded(List<LayoutData> d, boolean detectDuplicate, boolean clearPending) {
            Log.d("UShareFeedListFragment", "loadData: pullFromTop:" + detectDuplicate + ", replace:" + clearPending);

            adapter.resetPendingData();
            List<LayoutData> displayedData = adapter.getDisplayedData();
            int oldCount = displayedData.size();
            for (LayoutData item:displayedData) {
                if (item != null && item instanceof HomePageUpdateAnchor) {
                    oldCount--;
                }
            }
            Log.d("UShareFeedListFragment", "loadData  adapter oldCount:" + oldCount);
            onItemCountUpdated(oldCount);

            // A pull from the top either clears everything or removes only the old recommendations
            // and anchors. It then puts the new items after a fresh anchor at the head. Any other
            // load appends.
            if (detectDuplicate) {
                if (clearPending) {
                    adapter.requestClear();
                } else {
                    // remove old recommendations and anchors
                    adapter.removeDataOfClass(HomeRecLayoutData.class);
                    adapter.removeDataOfClass(HomePageUpdateAnchor.class);
                }
                adapter.setDataWithHead(d, new HomePageUpdateAnchor());//刷新提示位置在第一个
            } else
                adapter.addData(d);
            List<LayoutData> pendingData = adapter.getPendingData();
            Log.d("UShareFeedListFragment", "loadData  adapter new item count:" + pendingData.size());
            // New items are counted the same way: 14 items plus one anchor give 14, so with
            // oldCount 10 the toast reports 4.
            int newAdapterCount = pendingData.size();
            for (LayoutData item:pendingData) {
                if (item != null && item instanceof HomePageUpdateAnchor) {
                    newAdapterCount--;
                }
            }
            Log.d("UShareFeedListFragment", "loadData  adapter newAdapterCount:" + newAdapterCount);
            final int oldItemCount = oldCount;
            final int newItemCount = newAdapterCount;
            // The loader runs on the disk IO thread, so the views are updated on the main thread.
            Worker.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UserShareFeedListFragment.this.onDataLoaded(oldItemCount, newItemCount, detectDuplicate, clearPending);
                }
            });
        }
    };

    @Override
    public void onDataLoaded(int oldItemCount, int newItemCount, boolean pullFromTop, boolean replace) {
        Log.d("UShareFeedListFragment", "afterAddDataToAdapter: ...old:" + oldItemCount + ", new:" + newItemCount + ", pullFromTop:" + pullFromTop + ", replace:" + replace);
        super.onDataLoaded(oldItemCount, newItemCount, pullFromTop, replace);
        // Only a pull from the top that keeps existing items shows a toast. An increase of 1 or
        // more shows the count, and 0 or less shows the no-new-content message.
        int incr_size = newItemCount - oldItemCount;
        if (pullFromTop && !replace) {
            if (incr_size >= 1) {
                ToastUtils.showToastOnMainThread("为你推荐" + incr_size + "条内容");
            } else {
                ToastUtils.showToastOnMainThread("暂无新内容");
            }
        }

        // The hot-word event is sent only when a pull from the top replaced a list that already
        // had items.
        if (pullFromTop && oldItemCount > 0) {
            EventManager.getInstance().sendHomePageHotWordEvent();
        }
    }

    /**
     * Scrolls to the top first; the refresh is posted so it starts after that scroll's layout
     * pass.
     */
    @Override
    public void onRefreshAnchorClicked() {
        final PullToRefreshRecyclerView refreshLayout = this.refreshLayout;
        XRecyclerView refreshableView = (XRecyclerView) refreshLayout.getRefreshableView();
        Log.d("UShareFeedListFragment", "onRefreshAnchorClicked: ....refreshableView:" + refreshableView);
        if (refreshableView != null) {
            refreshableView.scrollToPosition(0);
            refreshableView.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing();
                }
            });
        }
    }

    /**
     * A list item shown at the head after each pull from the top. Tapping it starts a new refresh,
     * and the item counts in the loader leave it out. As an inner class it holds a reference to
     * this fragment.
     */
    class HomePageUpdateAnchor extends CommonCardLayoutData {

        @Override
        public int getItemLayoutId() {
            return R.layout.item_usershare_update_anchor;
        }

        @Override
        public LayoutDataViewHolder createViewHolder(Context context, View parent) {
            return new RefreshAnchorViewHolder(parent);
        }

        class RefreshAnchorViewHolder extends LayoutDataViewHolder {
            public RefreshAnchorViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Context context, LayoutData data, int position) {
                // The listener is set again on each bind, so a recycled holder always calls back
                // to this fragment.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserShareFeedListFragment.this.onRefreshAnchorClicked();
                    }
                });
            }
        }
    }

    @Override
    public void report() {
        // Reports a page view for this screen to the statistics manager.
        SGStatisticManager.reportPage("LDDYQ", "0");
    }

    /**
     * The page's baseData must be a HomeFeedResult. Besides building the layout items, this stores
     * the share state and marks today as the last sync date.
     */
    @Override
    public List<LayoutData> convertResult(FeedListResult result) {
        HomeFeedResult baseData = (HomeFeedResult) result.baseData;
        HomeFeedData contentData = baseData.getData();

        lastSharePublishTime = baseData.getData().getLastSharePushlishTime();
        sharePublishLimit = baseData.getData().getSharePublishLimitTime();
        noPublishReason = baseData.getData().getNoPublishReason();
        sharePublish = baseData.getData().getSharePublish();

        lastCheckDate = DateUtil.getTodayDate();//服务端同步时间
        List<LayoutData> list = SGLayoutDataFactory.createUserShareLayoutData(contentData.getDataList());
        return list;
    }

    @Override
    public void release() {
        super.release();
        // Cleared after the base release so the loader's references to the adapter and the
        // fragment are not kept.
        dataLoader = null;
    }

}
