/*
 * Shows one home recommendation feed inside the home pager. onCreate reads the tag and position
 * arguments, works out the screen height-to-width ratio and passes it to a HomeFeedListPresenter
 * created once. onCreateView installs homeDataLoader, which receives converted items, rewrites the
 * adapter's pending data, counts items of one view-type family before and after, and posts both
 * counts to onDataLoaded on the main thread. onDataLoaded shows a count toast and can trigger a
 * hot word refresh. convertResult turns a HomeFeedResult into layout data through
 * SGLayoutDataFactory.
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
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardLayoutData;
import com.evrovan.groupwenwen.model.layoutdata.HomeRecLayoutData;
import com.evrovan.groupwenwen.model.layoutdata.v2.SGLayoutDataFactory;
import com.evrovan.groupwenwen.mvp.presenter.HomeFeedListPresenter;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;
import com.evrovan.groupwenwen.ui.adapter.CommonAdapter;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.ui.holder.LayoutDataViewHolder;

import java.util.List;

public class HomePageItemFragment extends ListDataBaseFragment implements FeedListBaseView {
    private static final String TAG = "HomePageItemFragment";

    private String tagId;
    private int posId;

    /**
     * Values travel in the arguments Bundle so they survive re-creation, and onCreate reads them
     * back.
     */
    public static HomePageItemFragment newInstance(String tagId, int posId) {
        HomePageItemFragment fragment = new HomePageItemFragment();
        Bundle args = new Bundle();
        args.putString("tag_id_key", tagId);
        args.putInt("pos_id_key", posId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        tagId = args.getString("tag_id_key");
        posId = args.getInt("pos_id_key");

        int screenWidth = context3.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080×1920 screen gives about 1.78; this overwrites the 16/9 field
        // default.
        heightWidthRatio = (context3.getResources().getDisplayMetrics().heightPixels * 1.0f) / screenWidth;
        // The presenter is built once and kept if onCreate runs again.
        if (presenter5 == null) {
            presenter5 = new HomeFeedListPresenter(context3, this, tagId);
        }

        presenter5.putFloatParam("hwratio", heightWidthRatio);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listdata_common_fragment_layout, container, false);
        setDataLoader(homeDataLoader);
        return rootView;
    }

    private float heightWidthRatio = 16f / 9f;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

        /**
         * Lazy refresh on resume is on only for posId 0; the home pager creates this page with
         * posId 1, so there it returns false.
         */
        @Override
    protected boolean isLazyRefreshOnResume() {
        boolean isRec = posId == 0;
        return isRec;
    }

    @Override
    protected void refreshWhenFocusChanged() {
        // Regaining focus only rebinds the current rows and does not reload.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public CommonAdapter.AdapterDataLoader homeDataLoader = new CommonAdapter.AdapterDataLoader() {
        @Override
        public void onDataLoaded(List<LayoutData> recList, boolean pullFromTop, boolean removeData) {
            Log.d(TAG, "loadData: pullFromTop:" + pullFromTop + ", replace:" + removeData);
            adapter.resetPendingData();
            List<LayoutData> ll = adapter.getPendingData();
            int oldAdapterCount = 0;
            for (LayoutData layoutData : ll) {
                if (layoutData == null) continue;
                // Counts entries whose view type has 7 in bits 16 to 19; for example, 0x70003
                // counts and 0x60001 does not.
                if ((layoutData.viewType & 0xF0000) == 0x70000) oldAdapterCount++;
            }
            Log.d(TAG, "loadData  adapter oldCount:" + oldAdapterCount);
            onItemCountUpdated(oldAdapterCount);
            // A pull from the top either clears everything or removes only the old recommendation
            // items and anchor, then puts the new list under a fresh anchor head; loading more
            // appends.
            if (pullFromTop) {
                if (removeData) {
                    adapter.requestClear();
                } else {
                    adapter.removeDataOfClass(HomeRecLayoutData.class);
                    adapter.removeDataOfClass(HomePageUpdateAnchor.class);
                }
                adapter.setDataWithHead(recList, new HomePageUpdateAnchor());
            } else {
                adapter.addData(recList);
            }
            ll = adapter.getPendingData();
            Log.d(TAG, "loadData  adapter new item count:" + ll.size());
            int newAdapterCount = 0;
            for (LayoutData layoutData : ll) {
                if (layoutData == null) continue;
                if ((layoutData.viewType & 0xF0000) == 0x70000) newAdapterCount++;
            }
            Log.d(TAG, "loadData  adapter newAdapterCount:" + newAdapterCount);
            final int oldCount = oldAdapterCount;
            final int newCount = newAdapterCount;
            // Posted because the UI updates and toasts in onDataLoaded must run on the main
            // thread.
            Worker.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    HomePageItemFragment.this.onDataLoaded(oldCount, newCount, pullFromTop, removeData);

                }
            });
        }
    };

    @Override
    public void onDataLoaded(final int oldAdapterCount, final int newAdapterCount, final boolean pullFromTop, final boolean removeData) {
        Log.d(TAG, "afterAddDataToAdapter: ...old:" + oldAdapterCount + ", new:" + newAdapterCount + ", pullFromTop:" + pullFromTop + ", replace:" + removeData);
        super.onDataLoaded(oldAdapterCount, newAdapterCount, pullFromTop, removeData);
        // For example, 5 items before and 12 after give a toast of 7 new items; 0 or fewer shows
        // the no-new-content toast, but only for a top pull that keeps existing data.
        int c = newAdapterCount - oldAdapterCount;
        if (pullFromTop && !removeData) {
            if (c >= 1) {
                ToastUtils.showToastOnMainThread("为你推荐" + c + "条内容");
            } else {
                ToastUtils.showToastOnMainThread("暂无新内容");
            }
        }
        // 如果不是刷新数据,不需要刷新热词了
        if (pullFromTop && oldAdapterCount >0) {
            EventManager.getInstance().sendHomePageHotWordEvent();
        }
    }

    /**
     * Header row placed above each refreshed list; tapping it triggers the page's refresh.
     */
    class HomePageUpdateAnchor extends CommonCardLayoutData {
        @Override
        public int getItemLayoutId() {
            return R.layout.item_homepage_topic_update_anchor;
        }

        @Override
        public LayoutDataViewHolder createViewHolder(Context context, View v) {
            return new RefreshAnchorViewHolder(v);
        }

        class RefreshAnchorViewHolder extends LayoutDataViewHolder {

            public RefreshAnchorViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageItemFragment.this.onRefreshAnchorClicked();
                    }
                });
            }

            @Override
            public void bindData(Context context, LayoutData item, int pos) {
            }
        }
    }


    @Override
    public void report() {
        String curPageDesc = tagId;
        SGStatisticManager.reportPage("LDRecommend", curPageDesc);
    }

    @Override
    public List<LayoutData> convertResult(FeedListResult model) {
        // Assumes baseData is a HomeFeedResult; any other type fails the cast.
        HomeFeedData homeFeedData = ((HomeFeedResult) model.baseData).getData();
        return SGLayoutDataFactory.createHomepageTabLayoutData(homeFeedData.getDataList(), homeFeedData.getRecList(), tagId);
    }

    @Override
    public void release() {
        super.release();
        // Drops the loader so a later callback can no longer reach this fragment through it.
        homeDataLoader = null;
    }
}
