/*
 * Lists the topics that match a search word passed as the "word" extra, with the presenter type
 * supplied by getPresenterType. onCreate requests the first page with search(word, true), and the
 * footer's load-more requests later pages with search(word, false). The presenter answers through
 * showSearchResults: the append flag chooses between adding and replacing, and hasMore drives
 * reachedEnd and the footer state. Topic status events from EventBus only set topicChanged, and
 * the list is redrawn on the next onResume.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.SearchSuggestData;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.mvp.contract.SearchContract;
import com.evrovan.groupwenwen.mvp.presenter.SearchResultListPresenterImpl;
import com.evrovan.groupwenwen.ui.adapter.CommonAdapter;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 相关话题列表
 */
public class SearchResultTopicListActivity extends BaseActivity implements SearchContract.SearchView {
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private String word;
    private CommonAdapter adapter;
    private boolean reachedEnd;
    private SearchContract.SearchPresenter presenter3;
    /**
     * Set from the EventBus thread callback and cleared in onResume after the adapter is redrawn.
     */
    private boolean topicChanged = false;

    @Override
    protected Class getPresenterType() {
        return SearchResultListPresenterImpl.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresult_topiclist);
        word = getIntent().getStringExtra("word");
        Log.d("SearchResultTopic", "onCreate: mword:" + word);
        // An empty word closes the screen before anything is registered, which is why onDestroy
        // checks isRegistered before unregistering.
        if (TextUtils.isEmpty(word)) {
            finish();
        } else {
            initViews();
            // The loading dialog is dismissed either by hideLoading on the first, non-append
            // result or by showMessage.
            showLoadingDialog();
            // The cast assumes that the presenter built from getPresenterType implements
            // SearchPresenter. presenter3 must be set before any load-more can call it.
            presenter3 = (SearchContract.SearchPresenter) getPresenter();
            presenter3.search(word, true);
            initPresenter();
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    private void initPresenter() {


    }

    private void initViews() {
        TextView title = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText("相关话题");
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.searchResultRecyclerView);
        // Pull gestures are turned off, so onRefresh never does anything; paging works only
        // through the footer's onLoadMore.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = (RecyclerView) refreshLayout.getRefreshableView();
        adapter = new CommonAdapter(context);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(LoadingFooter footer) {
                Log.d("SearchResultTopic", "onLoadMore: ....");
                // reachedEnd comes from the last showSearchResults call, so no further request is
                // made once the presenter has reported there is nothing more.
                if (reachedEnd) {
                    footer.setState(LoadingFooter.State.TheEnd);
                } else {
                    footer.setState(LoadingFooter.State.Loading);
                    presenter3.search(word, false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        Log.d("SearchResultTopic", "onResume: ..." + topicChanged);
        super.onResume();

        if (topicChanged && adapter != null) {
            adapter.notifyDataSetChanged();
            topicChanged = false;
        }
    }

    /**
     * Runs on the main thread and only sets a flag. The redraw is deferred to onResume, so it
     * happens once when the user returns, however many events arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusChangedEvent(Event.TopicStatusChangedEvent mTopic) {
        Log.d("SearchResultTopic", "onFocusChangedEvent: ..." + mTopic.mTopicId);
        topicChanged = true;
    }

    @Override
    public void showSuggestions(SearchSuggestData data) {

    }

    @Override
    public void showSearchResults(List<LayoutData> list, boolean append, boolean searchListHasMore, boolean hasMore) {
        adapter.resetPendingData();
        if (append) {
            adapter.addData(list);
        } else {
            adapter.requestClear();
            adapter.setData(list);
        }
        // Only a fresh, non-append load closes the dialog and ends the refresh state; appended
        // pages leave them alone.
        if (!append) {
            hideLoading();
        }
        if (!hasMore) {
            refreshLayout.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
            reachedEnd = true;
            // Short lists hide the footer entirely. For example, 5 items with no more to load hide
            // it, while 12 items show the "end" state.
            if (adapter.getItemCount() < 8) {
                refreshLayout.getFooterLoadingView().setVisibility(View.GONE);
            }
        } else {
            refreshLayout.getFooterLoadingView().setState(LoadingFooter.State.Loading);
            reachedEnd = false;
        }
    }

    private void hideLoading() {
        dismissLoading();
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void showHistory(ArrayList<String> list) {

    }

    @Override
    public void showMessage(String msg) {
        // Errors dismiss the dialog but do not change the footer or reachedEnd.
        dismissLoading();
        ToastUtils.showToastOnMainThread(msg);
    }

    @Override
    public void showEmpty() {

    }
}
