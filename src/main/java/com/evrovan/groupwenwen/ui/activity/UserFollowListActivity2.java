/*
 * Shows, in a three-column grid, either the interest tags followed by the uid from the intent
 * (type 3, the default) or that user's expert tags (any other type). Neither request takes a page
 * cursor, so each call fetches the whole list. onResume and pull-to-refresh both reload with
 * isRefresh true, which makes the callbacks replace the adapter's tags. A separate emptyView is
 * shown whenever a request fails or returns no tags, and hidden when tags arrive. All view and
 * field updates from the network callbacks are posted through Worker.postOnMainThread.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.ExpertTagList;
import com.ralrorex.model.distinct.InterestResult;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.ui.adapter.InterestPlusAddNewAdapter;
import com.evrovan.groupwenwen.view.xrecyclerview.FullyGridLayoutManager;
import com.evrovan.luedong.util.GridSpacingItemDecoration;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

import java.io.IOException;

/**
 * 个人的关注列表
 */

@Deprecated
public class UserFollowListActivity2 extends BaseActivity implements View.OnClickListener {

    private PullToRefreshRecyclerView refreshView;
    private XRecyclerView recyclerView;
    private InterestPlusAddNewAdapter adapter;
    private TextView titleView;

    /**
     * Full-area placeholder, separate from the list footer. The callbacks switch its content and
     * visibility between the failure message and the no-tags message.
     */
    private LoadingFooter emptyView;

    private String uid;
    private String pageAnchor;
    /**
     * Set while a tag request runs and cleared in each callback; onLoadMore checks it.
     */
    private boolean loading = false;
    private boolean isRefresh = true;
    private int type = 3;//3关注兴趣列表


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_follow_list2);
        initPresenter();
    }

    private void initPresenter() {
        // Shown before the views are bound, and closed by dismissLoading in whichever callback
        // answers first.
        showLoadingDialog();

        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        Intent intent = getIntent();
        if (null != intent) {
            String title = intent.getStringExtra("title");
            if (null != title) {
                titleView.setText(title);
            }

            // Any value other than 3 makes loadData request expert tags.
            type = intent.getIntExtra("type", 3);
            uid = intent.getStringExtra("uid");

        }

        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_recyclerview_followlist);
        recyclerView = (XRecyclerView) refreshView.getRefreshableView();

        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Cell width is the display width minus 50 dp, split across three columns. Example: on a
        // 1080 px wide display where dpToPx gives 150 px for 50 dp, each cell is (1080 - 150) / 3
        // = 310 px; the int cast drops any fraction.
        int size = (int) ((PhoneUtil.getDisplayWidth(context) - PhoneUtil.dpToPx(context, 50.0f)) / 3.0f);
        adapter = new InterestPlusAddNewAdapter(context, size);
        adapter.setAddItemEnabled(false);
        recyclerView.setAdapter(adapter);
        // Uses a column count of 3, the same as the layout manager; the two must stay equal for
        // the spacing to line up with the columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, PhoneUtil.dpToPx(context, 10.0f), false));

        emptyView = (LoadingFooter) findViewById(R.id.empty_view);
        // Preset to the signal-error text and image. onError never sets content, so a failure
        // shows this text unless an earlier empty response has already replaced it with the
        // no-tags text.
        emptyView.setEmptyContent(getResources().getString(R.string.the_signal_interrupts_pull_to_refresh_please), R.drawable.empty_load_error_img);
        emptyView.setState(LoadingFooter.State.EmptyData);

        bindListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        pageAnchor = null;
        loadData(true);
    }


    private void loadData(boolean isRefresh) {
        this.isRefresh = isRefresh;
        if (type == 3) {
            loadFollowedTags();
        } else {
            loadExpertTags();
        }
    }

    private void bindListeners() {
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.top_bar_interest_info).setOnClickListener(this);

        refreshView.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageAnchor = null;
                // Unlike the user list screen, the current tags stay on screen until the response
                // arrives, because isRefresh true makes the callback call setTags.
                loadData(true);
            }

            @Override
            public void onLoadMore(LoadingFooter footerLoadingView) {
                if (loading) {
                    return;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.evrovan.luedong.R.id.iv_back:
                UserFollowListActivity2.this.finish();
                break;
            case R.id.top_bar_interest_info:
                // Scrolls back to the first cell with animation.
                recyclerView.smoothScrollToPosition(0);
                break;
        }
    }


    private void loadFollowedTags() {
        loading = true;
        // onSuccess and onError both hand their work to the main thread before touching the
        // adapter or views.
        HttpExecutor.getFollowedTagList(context, uid, isRefresh, new HttpRequestCallBack<InterestResult>() {
            @Override
            public void onSuccess(InterestResult baseData) {
                handleResult(baseData);
            }

            @Override
            public void onError(final IOException e) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the grid is emptied and the footer reset to Normal, so only
                        // emptyView remains, showing whatever content it last held.
                        loading = false;
                        dismissLoading();
                        refreshView.onRefreshComplete();
                        adapter.clearTags();
                        refreshView.getFooterLoadingView().setState(LoadingFooter.State.Normal);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setState(LoadingFooter.State.EmptyData);
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                    }
                });
            }

            public void handleResult(final InterestResult result) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        dismissLoading();
                        refreshView.onRefreshComplete();
                        // Tags are used only when the result, its data and followList are all
                        // non-null and the list has at least one entry; any other answer takes the
                        // empty branch.
                        if (result != null && result.getData() != null && result.getData().getFollowList() != null && result.getData().getFollowList().size() > 0) {
                            if (isRefresh) {
                                adapter.setTags(result.getData().getFollowList());
                            } else {
                                adapter.addTags(result.getData().getFollowList());
                            }
                            emptyView.setVisibility(View.GONE);
                            // Called after setTags or addTags so the grid redraws with the new
                            // tags.
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty or missing answer clears any tags already shown, resets the
                            // footer, and switches emptyView to the no-tags text and image.
                            adapter.clearTags();
                            refreshView.getFooterLoadingView().setState(LoadingFooter.State.Normal);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setEmptyContent(getString(R.string.be_alone), R.drawable.empty_no_follow_interest);
                            emptyView.setState(LoadingFooter.State.EmptyData);
                        }
                    }
                });

            }
        });
    }

    /**
     * Loads the user's expert tags and shows them in the same grid as
     * interests.
     */
    private void loadExpertTags() {
        loading = true;
        // Same handling as loadFollowedTags, except that the response's data is itself the tag
        // list rather than a followList inside it.
        HttpExecutor.getExpertTagList(context, uid, isRefresh, new HttpRequestCallBack<ExpertTagList>() {
            @Override
            public void onSuccess(ExpertTagList baseData) {
                handleResult(baseData);
            }

            @Override
            public void onError(final IOException e) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        dismissLoading();
                        refreshView.onRefreshComplete();
                        adapter.clearTags();
                        refreshView.getFooterLoadingView().setState(LoadingFooter.State.Normal);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setState(LoadingFooter.State.EmptyData);
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                    }
                });
            }


            public void handleResult(final ExpertTagList result) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        dismissLoading();
                        refreshView.onRefreshComplete();
                        // Here getData() is the list itself, so its size is checked directly.
                        if (result != null && result.getData() != null && result.getData().size() > 0) {
                            if (isRefresh) {
                                adapter.setTags(result.getData());
                            } else {
                                adapter.addTags(result.getData());
                            }
                            emptyView.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.clearTags();
                            refreshView.getFooterLoadingView().setState(LoadingFooter.State.Normal);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setEmptyContent(getString(R.string.be_alone), R.drawable.empty_no_follow_interest);
                            emptyView.setState(LoadingFooter.State.EmptyData);
                        }
                    }
                });
            }
        });
    }
}
