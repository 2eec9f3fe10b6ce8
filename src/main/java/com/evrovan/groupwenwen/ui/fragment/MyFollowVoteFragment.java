/*
 * Shows the user's followed votes in a pull-to-refresh list and pages through them from the
 * server. loadFollowVotes sends the request, and the inherited loaded flag stops a second request
 * while one is pending. showFollowVotes adds the results to questions and passes them to
 * FollowVoteListAdapter on the main thread. A refresh sets resumed so the next result replaces the
 * list, and load-more passes title as the paging anchor. An unfollow confirmed through
 * onActivityResult removes the last clicked row.
 */
package com.evrovan.groupwenwen.ui.fragment;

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
import com.evrovan.groupwenwen.ui.adapter.FollowVoteListAdapter;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 我关注的投票列表
 */
@Deprecated
public class MyFollowVoteFragment extends MyDetailItemFragment implements FollowActivity.OnItemClickListener {
    private FollowVoteListAdapter listAdapter;
    /**
     * Backing list handed to the adapter; each page is appended, and it is cleared only when a
     * refresh result arrives.
     */
    private ArrayList<NewQuestion> questions = new ArrayList<>();
    /**
     * Position of the last clicked row, read by onActivityResult; stays -1 until a click happens.
     */
    private int selectedIndex = -1;
    private final int pageType = 0;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showError();

        listAdapter = new FollowVoteListAdapter(context);
        listAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(listAdapter);
        refreshList.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override public void onRefresh() {
                // A request is already pending, so only the refresh animation is ended and no
                // second request is sent.
                if (loaded) {
                    refreshList.onRefreshComplete();
                    return;
                }
                // Marks this as a refresh so showFollowVotes drops the old rows and anchor before
                // adding the new page.
                resumed = true;
                loadFollowVotes(null, "", 20, 2);
            }

            @Override public void onLoadMore(LoadingFooter footerView) {
                // tabIndex is 1 after a page came back empty, so the footer shows the end instead
                // of requesting again; otherwise title holds the last page's anchor.
                if (!loaded) {
                    if (tabIndex != 1) {
                        footerView.setState(LoadingFooter.State.Loading);
                        loadFollowVotes(null, title, 20, 1);
                    } else {
                        footerView.setState(LoadingFooter.State.TheEnd);
                    }
                }
            }
        });
        // The first load uses the same arguments as a pull-to-refresh: no anchor, 20 items, page
        // index 2.
        loadFollowVotes(null, "", 20, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, "follow_vote_pv");
    }

    /**
     * 加载关注的投票数据
     */
    private void loadFollowVotes(String topicTag, String anchor, int counts, int pageIndex) {
        // loaded is set before the request and cleared on both the success and error paths, so
        // calls made while waiting are ignored.
        if (!loaded) {
            loaded = true;
            HttpExecutor.getFollowedVoteList(context, topicTag, anchor, counts, pageIndex, new HttpRequestCallBack<FollowQuestionInfoListData>() {
                @Override
                public void onSuccess(final FollowQuestionInfoListData result) {
                    handleResult((FollowQuestionInfoListData) result);
                }

                public void handleResult(FollowQuestionInfoListData result) {
                    hideError();
                    showTip(getString(R.string.not_follow_any_vote), R.drawable.empty_no_collect);
                    showFollowVotes(result);
                }

                @Override
                public void onError(IOException e) {
                    // View updates are posted to the main thread; clearing loaded lets the user
                    // retry by pulling again.
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            hideError();
                            refreshList.onRefreshComplete();
                            loaded = false;
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                            showTip(getResources().getString(R.string.the_signal_interrupts_pull_to_refresh_please), R.drawable.empty_load_error_img);
                            listAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    // 显示关注的投票数据
    private void showFollowVotes(final FollowQuestionInfoListData result) {
        if (result != null) {
            // After a refresh the old rows and paging anchor are dropped, so the first page
            // replaces the list rather than extending it.
            if (resumed) {
                title = null;
                questions.clear();
            }
            questions.addAll(result.getData().getQuestionList());
            Worker.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Example: a page of 20 questions gives tabIndex 0 and stores its slip-up
                    // anchor in title for the next load-more. An empty page gives tabIndex 1 and
                    // sets the footer to TheEnd.
                    tabIndex = result.getData().getQuestionList().size() > 0 ? 0 : 1;
                    if (tabIndex == 0) {
                        title = result.getData().getSlipupAnchor();
                    } else {
                        refreshList.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
                    }
                    // Clearing both flags reopens the guard for the next refresh or load-more.
                    loaded = false;
                    resumed = false;
                    refreshList.onRefreshComplete();
                    listAdapter.setQuestions(questions);
                    listAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onTitleBarClick() {
        if (recyclerView != null) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public void onItemClick(String qid, int position) {
        // Records the position so a later unfollow result can remove the matching row.
        selectedIndex = position;
        DetailIntentData detailIntentData = new DetailIntentData();
        detailIntentData.setDetail_id(qid);
        detailIntentData.setFromFollowQuestion(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list changes only for request code 0 with RESULT_OK and an isCancelFollow extra of
        // true; the row removed is the one at selectedIndex.
        if (requestCode == 0) {
            if (resultCode == getActivity().RESULT_OK) {
                boolean isCancelFollow = data.getBooleanExtra("isCancelFollow", false);
                if (isCancelFollow) {
                    questions.remove(selectedIndex);
                    listAdapter.setQuestions(questions);
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
