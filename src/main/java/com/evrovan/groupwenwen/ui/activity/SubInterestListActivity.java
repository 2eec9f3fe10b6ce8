/*
 * Shows the child interest tags of the cid passed in the Intent as a three-column grid. The list
 * loads on every onResume, including the first one after onCreate, and on each pull-to-refresh.
 * Both paths go through refreshList to getTagChildList, whose callbacks post their UI updates
 * through Worker.postOnMainThread. A successful response replaces the adapter's tags, while a
 * failure shows the error footer only when the grid is still empty.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.ChildListResult;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.ui.adapter.InterestPlusAddAdapter;
import com.evrovan.groupwenwen.view.xrecyclerview.FullyGridLayoutManager;
import com.evrovan.luedong.util.GridSpacingItemDecoration;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

import java.io.IOException;

public class SubInterestListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshRecyclerView refreshView;
    private XRecyclerView recyclerView;
    private LoadingFooter emptyFooter;
    private TextView titleView;
    private InterestPlusAddAdapter interestAdapter;
    private boolean loading = false;
    private boolean needsRefresh = true;
    private String cid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follow_list);
        initPresenter();
    }

    /**
     * Setup only builds the views. The first request comes from onResume, and the loading dialog
     * shown here waits for that request's callback.
     */
    private void initPresenter() {
        showLoadingDialog();
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        titleView.setText("包含的兴趣");
        Intent intent = getIntent();
        if(intent != null) {
            cid = intent.getStringExtra("cid");
        }
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_recyclerview_followlist);
        recyclerView = (XRecyclerView) refreshView.getRefreshableView();
        // The span count 3 has to match the one given to GridSpacingItemDecoration below, or the
        // spacing would be worked out for the wrong number of columns.
        FullyGridLayoutManager mLayoutManager = new FullyGridLayoutManager(context,3);
        recyclerView.setLayoutManager(mLayoutManager);
        interestAdapter = new InterestPlusAddAdapter(context);
        recyclerView.setAdapter(interestAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, PhoneUtil.dpToPx(context,10.0f),false));
        // The footer is preset to the empty state with the load-error text and image; the
        // callbacks only change its visibility.
        emptyFooter = (LoadingFooter) findViewById(R.id.empty_view);
        emptyFooter.setEmptyContent(getResources().getString(R.string.the_signal_interrupts_pull_to_refresh_please), R.drawable.empty_load_error_img);
        emptyFooter.setState(LoadingFooter.State.EmptyData);
        bindListeners();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the tags whenever the user comes back to this screen.
        refreshList(true);
    }

    /**
     * Stores the flag and starts the request, so resume and pull-to-refresh share the same load.
     */
    private void refreshList(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
        loadInterestList();
    }

    private void bindListeners() {
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.top_bar_interest_info).setOnClickListener(this);
        refreshView.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshList(true);
            }

            @Override
            public void onLoadMore(LoadingFooter loadingFooter) {
                if(loading){ return; }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.evrovan.luedong.R.id.iv_back:
                // Back finishes the activity directly instead of going through onBackPressed.
                finish();
                break;
            case R.id.top_bar_interest_info:
                // Tapping the top bar scrolls the grid back to the first item.
                recyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    private void loadInterestList() {
        HttpExecutor.getTagChildList(context, cid, true, new HttpRequestCallBack<ChildListResult>() {
            @Override
            public void onSuccess(ChildListResult result) {
                ChildListResult childListResult = (ChildListResult)result;
                handleChildList(childListResult);
            }

            @Override
            public void onError(IOException e) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        refreshView.onRefreshComplete();
                        // After an error, tags from an earlier load stay visible, and only a grid
                        // with 0 items shows the footer.
                        if(recyclerView.getAdapter().getItemCount() > 0){
                            emptyFooter.setVisibility(View.GONE);
                        }else{
                            emptyFooter.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            public void handleChildList(final ChildListResult result) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        refreshView.onRefreshComplete();
                        // A null result or null data leaves the old tags in place, and the footer
                        // is hidden either way.
                        if(result != null && result.getData() != null) {
                            interestAdapter.setTags(result.getData().getChildList());
                            interestAdapter.notifyDataSetChanged();
                        }
                        emptyFooter.setVisibility(View.GONE);
                    }
                });
            }
        });
    }
}
