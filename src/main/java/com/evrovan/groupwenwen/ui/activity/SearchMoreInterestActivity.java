/*
 * Shows a "more interests" screen: a three-column grid inside a pull-to-refresh recycler, with a
 * title, a back button and a search keyword taken from the intent. Loading goes through
 * refreshData, which is called both on every resume and on pull-to-refresh.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.adapter.InterestPlusAddAdapterOld;
import com.evrovan.groupwenwen.view.xrecyclerview.FullyGridLayoutManager;
import com.evrovan.luedong.util.GridSpacingItemDecoration;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

/**
 * 功能描述:搜索更多兴趣列表页
 */
public class SearchMoreInterestActivity extends BaseActivity {
    private PullToRefreshRecyclerView ptrRecyclerView;
    private InterestPlusAddAdapterOld adapter;
    /**
     * Read from the "keyword" extra in initPresenter; it stays null if the activity has no intent.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more_interest);
        initPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen triggers refreshData again.
        refreshData();
    }


    private void initPresenter() {
        Intent intent = getIntent();
        if(intent !=null) {
            keyword = intent.getStringExtra("keyword");
        }
        // Title and back button use ids from the com.evrovan.luedong resources, not this app's R.
        TextView titleTv = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        titleTv.setText("更多兴趣");
        ptrRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_recyclerview_more_interest);
        XRecyclerView recyclerView = (XRecyclerView)ptrRecyclerView.getRefreshableView();
        // The grid has three columns. The item decoration below must use the same span count of 3,
        // with 10dp converted to pixels for the spacing.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(context, 3));
        adapter = new InterestPlusAddAdapterOld(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, PhoneUtil.dpToPx(context, 10.0F), false));
        // Listeners are attached only after ptrRecyclerView has been found, because the refresh
        // listener needs it.
        initListeners();
    }

    private void initListeners() {
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ptrRecyclerView.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore(LoadingFooter footer) {

            }
        });
    }

    private void refreshData() {

    }


}
