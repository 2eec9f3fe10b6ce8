/*
 * Shows a feed of content from followed topics, for logged-in users only. It builds on
 * ListDataBaseFragment, and a FollowedTopicContentPresenter does the loading. Each reply's list is
 * turned into layout rows by SGLayoutDataFactory. A refresh that produces results also sends a
 * home-page hot-word event.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.model.domain.FeedListResult;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.model.layoutdata.v2.SGLayoutDataFactory;
import com.evrovan.groupwenwen.mvp.presenter.FollowedTopicContentPresenter;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;
import com.evrovan.groupwenwen.ui.holder.LayoutData;

import java.util.List;

public class FollowedTopicContentFragment extends ListDataBaseFragment implements FeedListBaseView {

    public String contentTag = "FollowedTopicContent";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is set in onCreate, so it is in place before onCreateView inflates the
        // layout.
        setPresenter(new FollowedTopicContentPresenter(getContext(), this, "1"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listdata_common_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    protected boolean supportsReplaceRefresh() {
        return true;
    }

    @Override
    public void onDataLoaded(int result, int type, boolean refreshing, boolean noMoreData) {
        super.onDataLoaded(result, type, refreshing, noMoreData);
        // The event is sent only when a refresh returns a result above zero, so load-more replies
        // and empty refreshes do not trigger it.
        if (refreshing && result > 0) {
            EventManager.getInstance().sendHomePageHotWordEvent();
        }
    }

    @Override
    public void report() {
        SGStatisticManager.reportPage("LDTopicConent", "0");
    }

    @Override
    public List<LayoutData> convertResult(FeedListResult result) {
        // The reply's "list" entry is cast to a raw List, so its element type is not checked here
        // before the factory builds rows from it.
        return SGLayoutDataFactory.createTopicContentTabLayoutData((List) result.get("list"));
    }

}
