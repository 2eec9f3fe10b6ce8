/*
 * Shows the logged-in user's followed topics as a paged list, built on the shared list base
 * fragment. A TopicListPresenter is attached in onCreate, and converted rows flow back through
 * convertResult. The overrides require login, refresh lazily on resume, reload the whole list on
 * the first pull after a pause, and report the page when it becomes visible. After a pull-down
 * refresh of a list that already had rows, a hot-word event is sent.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.domain.FeedListResult;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.model.layoutdata.TopicFollowList;
import com.evrovan.groupwenwen.mvp.presenter.TopicListPresenter;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;
import com.evrovan.groupwenwen.ui.holder.LayoutData;

import java.util.List;

/**
 * 关注的问题列表
 */

public class HomeTopicListFragment extends ListDataBaseFragment implements FeedListBaseView {

    public String logTag2= "HomePageItemFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is set here so it already exists when onViewCreated runs initialize and
        // loadIfNeeded, because the base load methods do nothing while the presenter is null.
        setPresenter(new TopicListPresenter(getContext(), this, "1"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listdata_common_fragment_layout, container, false);
        setStatusBarPlaceholder();
        return rootView;
    }

    @Override
    public boolean isLoginRequired() {
        // While the user is a guest, the base needsLoginForList turns true, so onResume shows the
        // no-login view instead of loading.
        return true;
    }

    @Override
    protected boolean isLazyRefreshOnResume() {
        // With this true, onResume refreshes as soon as the fragment is visible and nothing has
        // loaded yet.
        return true;
    }

    @Override
    protected boolean supportsReplaceRefresh() {
        // Makes the first pull-to-refresh after onPause call reload, which replaces the list,
        // rather than loadNewer.
        return true;
    }

    @Override
    public void report() {
        SGStatisticManager.reportPage("LDTopicFollow", "0");
    }

    @Override
    public void onDataLoaded(int totalOldItems, int totalDataItems, boolean pullDown, boolean replace) {
        super.onDataLoaded(totalOldItems, totalDataItems, pullDown, replace);
        // totalOldItems is the adapter count taken before the new rows were applied, so the event
        // fires only when refreshing a list that had rows, not on the first fill.
        if (pullDown && totalOldItems > 0) {
            EventManager.getInstance().sendHomePageHotWordEvent();
        }
    }

    @Override
    public List<LayoutData> convertResult(FeedListResult result) {
        // The "list" entry holds the followed topics, which become TopicFollowList rows.
        List<NewTagInfo> dataList = (List<NewTagInfo>) result.get("list");
        return TopicFollowList.converToTopicFollowListData(dataList);
    }

}
