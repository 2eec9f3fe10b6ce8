/*
 * Lists the PK questions the user follows, paged through HttpExecutor.getFollowedPkQuestionList
 * into a pull-to-refresh list. onActivityCreated installs the adapter and listener and sends the
 * first request. requestPage allows one request at a time through the inherited isLoading flag and
 * sends successful results to showQuestions. On the main thread, showQuestions resets or extends
 * items, stores the next anchor in title and uses tabIndex to stop load-more after an empty page.
 * onResume reports a page-view event each time the fragment resumes, and onActivityResult removes
 * an unfollowed question at the index saved by onItemClick.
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
import com.ralrorex.model.distinct.DetailIntentData;
import com.ralrorex.model.distinct.FollowQuestionInfoListData;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.ui.activity.FollowActivity;
import com.evrovan.groupwenwen.ui.adapter.FollowPKListAdapter;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

public class MyFollowPKFragment extends MyDetailItemFragment implements FollowActivity.OnItemClickListener {
    /**
     * Start-edge offset used when onTitleBarClick scrolls back to the first row.
     */
    private final int defaultOffset = 0;
    private FollowPKListAdapter adapter;
    /**
     * Accumulates the questions from every page; a refresh clears it first, and the adapter always
     * receives this list.
     */
    private ArrayList<NewQuestion> items = new ArrayList<NewQuestion>();
    /**
     * Index of the last clicked row, and -1 before any click; onActivityResult uses it for
     * removal.
     */
    private int selectedPosition = -1;

    public MyFollowPKFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return super.onCreateView(inflater, container, bundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showError();
        adapter = new FollowPKListAdapter(context);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshList.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh attempted during a running request just closes the refresh indicator.
                if (isLoading) {
                    refreshList.onRefreshComplete();
                    return;
                }
                // isRefresh tells showQuestions to reset items and title before adding the fresh
                // first page, which is requested with an empty anchor and slipType 2.
                isRefresh = true;
                requestPage(null, "", 10, 2);
            }

            @Override
            public void onLoadMore(LoadingFooter loadingFooter) {
                if (!isLoading) {
                    // After an empty page (tabIndex 1) only the end footer is shown; otherwise the
                    // anchor saved in title is sent with slipType 1.
                    if (tabIndex != 1) {
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        requestPage(null, title, 10, 1);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }
            }
        });
        // Initial load; items is empty, so isRefresh is not needed.
        requestPage(null, "", 10, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the follow_pk_pv analytics event on every resume, including the first.
        MobclickAgent.onEvent(context, "follow_pk_pv");
    }

    /**
     * 功能描述：请求某个页面内容
     *
     * @param title     ：title tag标签
     * @param object_id ：条目序列号
     * @param page_size ：条目数
     */
    private void requestPage(String object_id, String title, int page_size, int slipType) {
        // The title parameter hides the field here and is only the anchor for this request.
        // isLoading is cleared solely in the posted runnables of showQuestions and onError.
        if (!isLoading) {
            isLoading = true;
            HttpExecutor.getFollowedPkQuestionList(context, object_id, title, page_size, slipType, new HttpRequestCallBack<FollowQuestionInfoListData>() {
                @Override
                public void onSuccess(FollowQuestionInfoListData baseData) {
                    showQuestions(baseData);
                }

                @Override
                public void onError(IOException e) {
                    // On failure, resets both flags on the main thread so paging can retry, keeps
                    // the current items and shows a toast and the network-error tip.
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

                // Applies the not-following-any-PK tip, then forwards to the outer showQuestions.
                public void showQuestions(final FollowQuestionInfoListData data) {
                    hideError();
                    showTip(getString(R.string.not_follow_any_pk),
                            R.drawable.empty_no_collect);
                    // Without the outer-instance qualifier this call would bind to this inner
                    // method and recurse.
                    MyFollowPKFragment.this.showQuestions(data);
                }
            });
        }
    }

    /**
     * 功能描述：显示刷新后的结果
     *
     * @param data 数据源
     */
    private void showQuestions(final FollowQuestionInfoListData data) {
        if (data != null) {
            Worker.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The list the adapter shows changes here, on the main thread.
                    if (isRefresh) {
                        // On refresh the old anchor is dropped with the old rows; the new page
                        // either sets a fresh anchor below or leaves title null when it is empty.
                        title = null;
                        items.clear();
                    }
                    items.addAll(data.getData().getQuestionList());
                    // Example: 10 returned questions give tabIndex 0 and the next anchor from
                    // getSlipupAnchor(); zero give tabIndex 1 and a TheEnd footer, and onLoadMore
                    // then stops requesting.
                    tabIndex = data.getData().getQuestionList().size() > 0 ? 0 : 1;
                    if (tabIndex == 0) {
                        title = data.getData().getSlipupAnchor();
                    } else {
                        refreshList.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
                    }
                    // Once both flags are cleared, further refresh and load-more requests can go
                    // through.
                    isLoading = false;
                    isRefresh = false;
                    refreshList.onRefreshComplete();
                    adapter.setQuestions(items);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onTitleBarClick() {
        if (recyclerView != null) {
            // Requires a LinearLayoutManager on recyclerView, or the cast throws
            // ClassCastException.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(0, defaultOffset);
        }
    }

    @Override
    public void onItemClick(String detail_id, int position) {
        /* 记录选中的是第几项 */
        this.selectedPosition = position;
        // Builds the detail payload for the clicked id, marked as coming from followed questions.
        DetailIntentData detailIntentData = new DetailIntentData();
        detailIntentData.setDetail_id(detail_id);
        detailIntentData.setFromFollowQuestion(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 0 with RESULT_OK and a true isCancelFollow extra, which
        // defaults to false.
        if (requestCode == 0) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                boolean isCancelFollow = data.getBooleanExtra("isCancelFollow", false);
                if (isCancelFollow) {
                    // Removes by index, so later rows move up one; selectedPosition must be in
                    // range for items, or IndexOutOfBoundsException follows.
                    items.remove(selectedPosition);
                    adapter.setQuestions(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
