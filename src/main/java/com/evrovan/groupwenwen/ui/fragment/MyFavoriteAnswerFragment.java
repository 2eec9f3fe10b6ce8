/*
 * Shows the user's collected answers in a pull-to-refresh list that is filled page by page from
 * HttpExecutor.getCollectedAnswerList. onActivityCreated wires the adapter and the refresh
 * listener, then fires the first request. requestPage uses the inherited isLoading flag so that
 * only one request runs at a time, and passes each response to showAnswers. On the main thread,
 * showAnswers merges the page into items, stores the next paging anchor in title and sets tabIndex
 * to record whether more pages may follow. When the detail screen reports that a favorite was
 * cancelled, onActivityResult drops the row recorded by onItemClick.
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
import com.ralrorex.model.distinct.FavoriteAnswerInfo;
import com.ralrorex.model.distinct.FavoriteAnswerInfoListData;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.statistics.SGPerformanceHelper;
import com.evrovan.groupwenwen.ui.activity.FavoriteDetailActivity;
import com.evrovan.groupwenwen.ui.adapter.FavoriteAnswerAdapter;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

public class MyFavoriteAnswerFragment extends MyDetailItemFragment implements FavoriteDetailActivity.OnItemClickListener {
    /**
     * Start-edge offset used by onTitleBarClick, so the first row lands flush with the top of the
     * list.
     */
    private final int defaultOffset = 0;

    private FavoriteAnswerAdapter adapter;
    /**
     * Pages accumulate here across load-more calls, and a refresh clears the list first; the
     * adapter is handed this same list after every change.
     */
    private ArrayList<FavoriteAnswerInfo> items = new ArrayList<FavoriteAnswerInfo>();

    /**
     * Index into items of the last clicked row, and -1 until onItemClick runs; onActivityResult
     * removes by this index.
     */
    private int selectedPosition = -1;

    public MyFavoriteAnswerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return super.onCreateView(inflater, container, bundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts performance tracking under this tag; the success callback in requestPage ends it
        // with unbindTagOf and endDrawTimingOf.
        SGPerformanceHelper.bindTag(this, "LDCollection");
        // The error view shown here is cleared by hideError in both the success and the failure
        // callbacks once the first response arrives.
        showError();
        adapter = new FavoriteAnswerAdapter(context);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshList.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is in flight only stops the refresh animation, because
                // requestPage would ignore the call while isLoading is set.
                if (isLoading) {
                    refreshList.onRefreshComplete();
                    return;
                }
                // isRefresh makes showAnswers clear items before adding the new page; the
                // arguments match the first load, with an empty anchor and slipType 2.
                isRefresh = true;
                requestPage(null, "", 10, 2);
            }

            @Override
            public void onLoadMore(LoadingFooter loadingFooter) {
                if (!isLoading) {
                    // tabIndex 1 means the last response had an empty list, so the footer shows
                    // the end state and nothing is requested; otherwise title holds the anchor
                    // from the last page and slipType 1 continues from it.
                    if (tabIndex != 1) {
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        requestPage(null, title, 10, 1);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }
            }
        });
        // This first load leaves isRefresh false, and no clear is needed because items starts
        // empty.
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
        // The title parameter shadows the field, so here it is only the anchor sent with the
        // request; the field changes later in showAnswers. isLoading is set before the call and
        // cleared only in the main-thread runnables of showAnswers or onError, so further calls do
        // nothing until then.
        if (!isLoading) {
            isLoading = true;
            HttpExecutor.getCollectedAnswerList(context, this, object_id, title, page_size, slipType, new HttpRequestCallBack<FavoriteAnswerInfoListData>() {
                @Override
                public void onSuccess(FavoriteAnswerInfoListData baseData) {
                    showAnswers((FavoriteAnswerInfoListData) baseData);
                }

                @Override
                public void onError(IOException e) {
                    // On failure, the main-thread runnable clears both flags so the next pull or
                    // scroll can request again, leaves items untouched and shows a toast plus the
                    // network-error tip.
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

                // Sets the no-collected-answers tip before handing off, and closes the timing that
                // onActivityCreated started.
                public void showAnswers(final FavoriteAnswerInfoListData data) {
                    SGPerformanceHelper.unbindTagOf(MyFavoriteAnswerFragment.this);
                    hideError();
                    showTip(getString(R.string.not_collect_any_answer),
                            R.drawable.empty_no_collect);
                    // The qualified call is required: an unqualified showAnswers(data) here would
                    // resolve to this inner one-argument method and recurse.
                    MyFavoriteAnswerFragment.this.showAnswers(data);
                    SGPerformanceHelper.endDrawTimingOf(MyFavoriteAnswerFragment.this);
                }
            });
        }
    }

    /**
     * 功能描述：显示刷新后的结果
     *
     * @param data 数据源
     */
    private void showAnswers(final FavoriteAnswerInfoListData data) {
        if (data != null) {
            Worker.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The list the adapter shows changes here, on the main thread.
                    if (isRefresh) {
                        // Clearing only on refresh lets load-more pages append: two pages of 10
                        // leave 20 items, and a refresh after that leaves only the new page.
                        items.clear();
                    }
                    items.addAll(data.getData().getAnswerList());
                    hideError();
                    // A page of 10 answers gives tabIndex 0 and stores getSlipupAnchor() in title
                    // for the next onLoadMore; an empty page gives tabIndex 1, puts the footer in
                    // TheEnd and makes onLoadMore stop requesting.
                    tabIndex = data.getData().getAnswerList().size() > 0 ? 0 : 1;
                    if (tabIndex == 0) {
                        title = data.getData().getSlipupAnchor();
                    } else {
                        refreshList.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
                    }
                    // Clearing isLoading here allows requestPage and the refresh and load-more
                    // handlers to run again.
                    isLoading = false;
                    isRefresh = false;
                    refreshList.onRefreshComplete();
                    adapter.setAnswers(items);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onTitleBarClick() {
        if (recyclerView != null) {
            // The cast assumes the RecyclerView uses a LinearLayoutManager; any other layout
            // manager would throw ClassCastException.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(0, defaultOffset);
        }
    }

    @Override
    public void onItemClick(String detail_id, String detail_question_str, int position) {
        /* 记录选中的是第几项 */
        this.selectedPosition = position;
        // Packs the clicked row's id and question title, marked as coming from favorites.
        DetailIntentData detailIntentData = new DetailIntentData();
        detailIntentData.setDetail_id(detail_id);
        detailIntentData.setQuestion_title(detail_question_str);
        detailIntentData.setFromFavorite(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled; the boolean extra isCancelFavorite
        // defaults to false when absent, which leaves the list unchanged.
        if (requestCode == 0) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                boolean isCancelFavorite = data.getBooleanExtra("isCancelFavorite", false);
                if (isCancelFavorite) {
                    // Removes by index, so later rows shift down: with selectedPosition 2 in a
                    // five-item list, the old rows 3 and 4 become 2 and 3. selectedPosition must
                    // be a valid index into items, or remove throws IndexOutOfBoundsException.
                    items.remove(selectedPosition);
                    adapter.setAnswers(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
