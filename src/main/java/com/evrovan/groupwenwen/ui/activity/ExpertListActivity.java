/*
 * Shows the experts for one category in a pull-to-refresh list, with the category taken from the
 * cid and cname intent extras. initPresenter builds the views and starts the first load, and each
 * pull-to-refresh calls loadExperts again. The HTTP callback posts its UI work to the main thread.
 * There it ends the refresh and loading states and either fills ExpertListAdapter or shows an
 * empty view.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.ExpertList;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.ui.adapter.ExpertListAdapter;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

import java.io.IOException;

public class ExpertListActivity extends BaseActivity implements View.OnClickListener {

    private String categoryId = null;
    private String categoryName = "";

    private PullToRefreshRecyclerView refreshRecyclerView;
    private ExpertListAdapter expertAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    private void initPresenter() {
        setContentView(R.layout.activity_expertlist);

        Intent intent = getIntent();
        if (intent != null) {
            categoryId = intent.getStringExtra("cid");
            // With no intent, categoryId stays null and categoryName stays the empty string.
            categoryName = intent.getStringExtra("cname");
        }

        // The title and back button ids come from the com.evrovan.luedong R class, not this
        // module's R.
        TextView tvTitle = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        tvTitle.setText(categoryName + "大神");

        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(this);

        // Both callback branches dismiss the loading dialog shown here.
        showLoadingDialog();

        refreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_app_user_rank);
        expertAdapter = new ExpertListAdapter(context);

        XRecyclerView xRecyclerView = (XRecyclerView) refreshRecyclerView.getRefreshableView();
        xRecyclerView.setAdapter(expertAdapter);

        refreshRecyclerView.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadExperts();
            }

            @Override
            public void onLoadMore(LoadingFooter state) {
            }
        });

        loadExperts();

    }

    private void loadExperts() {
        // The first load and every pull-to-refresh share this request for categoryId.
        HttpExecutor.getTagExpertList(context, categoryId, true, new HttpRequestCallBack<ExpertList>() {
            @Override
            public void onSuccess(ExpertList data) {
                handleExperts((ExpertList) data);
            }

            @Override
            public void onError(IOException e) {
                // After a network error the list keeps what it showed before; only the refresh and
                // loading states end.
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshRecyclerView.onRefreshComplete();
                        dismissLoading();
                        expertAdapter.notifyDataSetChanged();
                    }
                });
            }

            public void handleExperts(final ExpertList experts) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();

                        refreshRecyclerView.onRefreshComplete();

                        // A null or empty list shows the empty view with its message and image,
                        // and setUsers is not called.
                        if (experts.getData() != null && experts.getData().size() > 0) {
                            expertAdapter.setUsers(experts.getData());

                        } else {
                            // 进行提示
                            refreshRecyclerView.showEmptyView(getString(R.string.waiting_for_you),
                                    R.drawable.empty_no_expert_list);

                            expertAdapter.notifyDataSetChanged();
                        }

                    }
                });

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; it acts like the system back key.
        switch (view.getId()) {
            case com.evrovan.luedong.R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
