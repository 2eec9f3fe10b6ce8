/*
 * Shows the user's collected articles in a pull-to-refresh list that is paged through
 * HttpExecutor.getCollectedArticleList. onActivityCreated installs the adapter and the refresh
 * listener and starts the first load. requestPage uses the inherited isLoading flag to allow one
 * request at a time, and its callback passes the result to showArticles. On the main thread,
 * showArticles appends or replaces items, records the next anchor in title and sets tabIndex to 1
 * once a page comes back empty. When the detail screen reports a cancelled favorite,
 * onActivityResult removes the row whose index onItemClick stored.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CollectArticleResult;
import com.ralrorex.model.distinct.DetailIntentData;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.ui.activity.FavoriteDetailActivity;
import com.evrovan.groupwenwen.ui.adapter.FavoritePostAdapter;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

public class MyFavoritePostFragment extends MyDetailItemFragment implements FavoriteDetailActivity.OnItemClickListener {
    /**
     * Offset passed to scrollToPositionWithOffset in onTitleBarClick, so the top row sits at the
     * start edge.
     */
    private final int defaultOffset = 0;

    private FavoritePostAdapter adapter;
    /**
     * Holds every loaded page in order; it is cleared only when isRefresh is set, and the adapter
     * is given this list after each change.
     */
    private ArrayList<NewArticle> items = new ArrayList<NewArticle>();

    /**
     * Position of the last clicked row, and -1 until onItemClick runs; onActivityResult removes at
     * this index.
     */
    private int selectedPosition = -1;

    public MyFavoritePostFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return super.onCreateView(inflater, container, bundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The error view is cleared by hideError in the success or failure callback once a
        // response arrives.
        showError();
        adapter = new FavoritePostAdapter(context);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshList.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is running, a pull only ends the refresh animation, since
                // requestPage would return without doing anything.
                if (isLoading) {
                    refreshList.onRefreshComplete();
                    return;
                }
                // With isRefresh set, showArticles clears items first; the empty anchor and
                // slipType 2 are the same as the initial request.
                isRefresh = true;
                requestPage(null, "", 10, 2);
            }

            @Override
            public void onLoadMore(LoadingFooter loadingFooter) {
                if (!isLoading) {
                    // tabIndex 1 marks the previous page as empty, so only the end footer is
                    // shown; otherwise the stored title anchor is sent with slipType 1 to fetch
                    // the following page.
                    if (tabIndex != 1) {
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        requestPage(null, title, 10, 1);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }
            }
        });
        // First load; items is still empty, so leaving isRefresh false changes nothing.
        requestPage(null, "", 10, 2);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 功能描述：请求某个页面内容
     *
     * @param title     ：title tag标签
     * @param object_id ：条目序列号
     * @param page_size ：条目数
     */
    private void requestPage(String object_id, String title, int page_size, int slipType) {
        // Inside this method, title is the parameter and not the field. isLoading stays set until
        // showArticles or onError resets it on the main thread, so overlapping calls are dropped.
        if (!isLoading) {
            isLoading = true;
            HttpExecutor.getCollectedArticleList(context, object_id, title, page_size, slipType, new HttpRequestCallBack<CollectArticleResult>() {
                @Override
                public void onSuccess(CollectArticleResult baseData) {
                    showArticles((CollectArticleResult) baseData);
                }

                @Override
                public void onError(IOException e) {
                    // On failure the flags are reset on the main thread and the old items stay in
                    // place.
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            hideError();
                            refreshList.onRefreshComplete();
                            isLoading = false;
                            isRefresh = false;
                            ToastUtils.showToast(context,
                                    getResources().getString(R.string.server_error_please_try_later));
                            showTip(getResources().getString(R.string.the_signal_interrupts_pull_to_refresh_please),
                                    R.drawable.empty_load_error_img);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                // Sets the no-collected-articles tip before passing the data on to the outer
                // method.
                public void showArticles(final CollectArticleResult data) {
                    hideError();
                    showTip(getString(R.string.not_collect_any_article),
                            R.drawable.empty_no_collect);
                    // Qualifying with the outer instance is required, because an unqualified
                    // showArticles(data) would call this inner method again.
                    MyFavoritePostFragment.this.showArticles(data);
                }
            });
        }
    }

    /**
     * 功能描述：显示刷新后的结果
     *
     * @param data 数据源
     */
    private void showArticles(final CollectArticleResult data) {
        if (data != null) {
            Worker.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The list the adapter shows changes here, on the main thread.
                    if (isRefresh) {
                        // Load-more pages append after the existing rows; a refresh replaces them.
                        // For example, 10 rows plus a load-more page of 10 gives 20, and a refresh
                        // then leaves just the new 10.
                        items.clear();
                    }
                    items.addAll(data.getData().getArticleList());
                    // A non-empty page sets tabIndex 0 and saves getSlipupAnchor() as the next
                    // anchor; an empty page sets 1 and puts the footer in TheEnd, so onLoadMore no
                    // longer requests.
                    tabIndex = data.getData().getArticleList().size() > 0 ? 0 : 1;
                    if (tabIndex == 0) {
                        title = data.getData().getSlipupAnchor();
                    } else {
                        refreshList.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
                    }
                    // Resetting both flags here lets the next refresh or load-more call
                    // requestPage.
                    isLoading = false;
                    isRefresh = false;
                    refreshList.onRefreshComplete();
                    adapter.setArticles(items);
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onTitleBarClick() {
        if (recyclerView != null) {
            // Assumes a LinearLayoutManager on recyclerView; another layout manager type would
            // make this cast throw.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(0, defaultOffset);
        }
    }

    @Override
    public void onItemClick(String detail_id, String detail_question_str, int position) {
        SGLog.logMessage("MyFavoritePostFragment id=" + detail_id);
        SGLog.logMessage("MyFavoritePostFragment title=" + detail_question_str);
        // Records the clicked index that onActivityResult later uses for removal.
        SGLog.logMessage("MyFavoritePostFragment pos=" + position);
        /* 记录选中的是第几项 */
        this.selectedPosition = position;
        DetailIntentData detailIntentData = new DetailIntentData();
        detailIntentData.setDetail_id(detail_id);
        // The payload carries only the id and the favorites marker.
        detailIntentData.setFromFavorite(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 0 with RESULT_OK and a true isCancelFavorite extra; a missing
        // extra counts as false.
        if (requestCode == 0) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                boolean isCancelFavorite = data.getBooleanExtra("isCancelFavorite", false);
                if (isCancelFavorite) {
                    // Index-based removal shifts every later row up by one; selectedPosition must
                    // still be within items, otherwise IndexOutOfBoundsException is thrown.
                    items.remove(selectedPosition);
                    adapter.setArticles(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
