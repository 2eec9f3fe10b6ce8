/*
 * Lists the questions the user follows, paged in groups of 20 through
 * HttpExecutor.getFollowedQuestionList into a pull-to-refresh list. onActivityCreated sets up the
 * adapter, the listener and performance tracking, then loads the first page. requestPage allows
 * one request at a time through the inherited isLoading flag. showQuestions updates items on the
 * calling thread, then posts a runnable that sets the anchor and tabIndex, refreshes the adapter
 * and clears the flags. onActivityResult removes an unfollowed question at the index that
 * onItemClick recorded.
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
import com.evrovan.groupwenwen.core.statistics.SGPerformanceHelper;
import com.evrovan.groupwenwen.ui.activity.FollowActivity;
import com.evrovan.groupwenwen.ui.adapter.FollowQuestionListAdapter;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

public class MyFollowQuestionFragment extends MyDetailItemFragment implements FollowActivity.OnItemClickListener {
    /**
     * Offset for scrolling the first row to the start edge in onTitleBarClick.
     */
    private final int defaultOffset = 0;

    private FollowQuestionListAdapter adapter;
    /**
     * Every loaded page is appended here; a refresh empties it first, and the adapter is handed
     * this list.
     */
    private ArrayList<NewQuestion> items = new ArrayList<NewQuestion>();

    /**
     * Last clicked row index, and -1 until a click; onActivityResult removes at this position.
     */
    private int selectedPosition = -1;

    public MyFollowQuestionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return super.onCreateView(inflater, container, bundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Begins performance tracking under this tag; the success callback calls unbindTagOf and
        // endDrawTimingOf to finish it.
        SGPerformanceHelper.bindTag(this, "LDAttention");
        showError();

        adapter = new FollowQuestionListAdapter(context);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshList.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // During a running request, a pull only dismisses the refresh indicator.
                if (isLoading) {
                    refreshList.onRefreshComplete();
                    return;
                }
                // Sets isRefresh so showQuestions resets items and title, then asks for the first
                // 20 with an empty anchor and slipType 2.
                isRefresh = true;
                requestPage(null, "", 20, 2);
            }

            @Override
            public void onLoadMore(LoadingFooter loadingFooter) {
                if (!isLoading) {
                    // tabIndex 1, set after an empty page, turns load-more into just the end
                    // footer; otherwise the saved anchor is sent with slipType 1 for the next 20.
                    if (tabIndex != 1) {
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        requestPage(null, title, 20, 1);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }
            }
        });
        // Initial load of 20; items starts empty, so isRefresh is left false.
        requestPage(null, "", 20, 2);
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
        // Here title is the parameter, not the field. isLoading blocks new calls until the posted
        // runnable in showQuestions or onError clears it.
        if (!isLoading) {
            isLoading = true;
            HttpExecutor.getFollowedQuestionList(context, this, object_id, title, page_size, slipType, new HttpRequestCallBack<FollowQuestionInfoListData>() {
                @Override
                public void onSuccess(FollowQuestionInfoListData baseData) {
                    showQuestions(baseData);
                }

                @Override
                public void onError(IOException e) {
                    // Failure path: on the main thread, clears both flags so paging can retry,
                    // keeps the existing items and shows a toast and the network-error tip.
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

                // Ends the performance tracking and sets the not-following-any-question tip around
                // the display call.
                public void showQuestions(final FollowQuestionInfoListData data) {
                    SGPerformanceHelper.unbindTagOf(MyFollowQuestionFragment.this);
                    hideError();
                    showTip(getString(R.string.not_follow_any_question),
                            R.drawable.empty_no_collect);
                    // The qualifier is required, since an unqualified showQuestions(data) here
                    // would re-enter this inner method.
                    MyFollowQuestionFragment.this.showQuestions(data);
                    SGPerformanceHelper.endDrawTimingOf(MyFollowQuestionFragment.this);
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
            // Unlike the runnable below, the clear and the append run on the thread that delivered
            // onSuccess; a refresh drops the old anchor together with the old rows.
            if (isRefresh) {
                title = null;
                items.clear();
            }
            items.addAll(data.getData().getQuestionList());
            Worker.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // 20 returned questions give tabIndex 0 and the next anchor; an empty list
                    // gives tabIndex 1 and a TheEnd footer, which stops load-more.
                    tabIndex = data.getData().getQuestionList().size() > 0 ? 0 : 1;
                    if (tabIndex == 0) {
                        title = data.getData().getSlipupAnchor();
                    } else {
                        refreshList.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
                    }
                    refreshList.onRefreshComplete();
                    adapter.setQuestions(items);
                    adapter.notifyDataSetChanged();
                    // The flags are cleared only after the adapter has been updated, which
                    // re-enables requestPage.
                    isLoading = false;
                    isRefresh = false;
                }
            });

        }
    }

    @Override
    public void onTitleBarClick() {
        if (recyclerView != null) {
            // The cast requires recyclerView to use a LinearLayoutManager.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(0, defaultOffset);
        }
    }

    @Override
    public void onItemClick(String detail_id, int position) {
        /* 记录选中的是第几项 */
        this.selectedPosition = position;
        // Builds the detail payload for the clicked id, flagged as coming from followed questions.
        DetailIntentData detailIntentData = new DetailIntentData();
        detailIntentData.setDetail_id(detail_id);
        detailIntentData.setFromFollowQuestion(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 0 with RESULT_OK and a true isCancelFollow extra, which
        // defaults to false when absent.
        if (requestCode == 0) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                boolean isCancelFollow = data.getBooleanExtra("isCancelFollow", false);
                if (isCancelFollow) {
                    // Index-based removal: with selectedPosition 0, every remaining row moves up
                    // one place. The index must lie within items, or IndexOutOfBoundsException is
                    // thrown.
                    items.remove(selectedPosition);
                    adapter.setQuestions(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
