/*
 * Loads the user's saved items into a list one page at a time, with pull-to-refresh and load-more.
 * Both gestures and the first screen call loadCollectList, which asks the server for 10 items
 * after the current anchor and routes the answer to handleResponse, onError or onRequestError. The
 * activity's fields are shared by all of these steps. isRefreshing picks whether a page replaces
 * the list or is appended, and which spinner to stop. anchor holds the paging cursor, and
 * noMoreData turns further load-more off.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrorex.model.distinct.Collect;
import com.ralrorex.model.distinct.CollectData;
import com.ralrorex.model.distinct.CollectResponse;
import com.ralrorex.net.RetrofitClient;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.ui.adapter.CollectListAdapter;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.view.DividerItemDecoration;
import com.evrovan.groupwenwen.view.SGRefreshViewHolder;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @detail 我的收藏
 */

public class MineCollectActivity extends BaseActivity {
    private TextView titleView;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private CollectListAdapter adapter;
    /**
     * True while the request in flight is a first-page load; every response or error callback sets
     * it back to false once it has finished.
     */
    private boolean isRefreshing;
    /**
     * 1 means the last page has been reached and the load-more footer is hidden; any other value
     * lets onBGARefreshLayoutBeginLoadingMore fire another request.
     */
    private int noMoreData;
    /**
     * Paging cursor sent with each request: null asks for the first page, and each successful
     * response replaces it with the anchor the server returned.
     */
    private String anchor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_collect);

        initState();

        initViews();

        initListeners();

        initData();
    }

    private void initState() {

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);

        refreshLayout = (BGARefreshLayout) findViewById(R.id.layout_refresh);
        SGRefreshViewHolder controller = new SGRefreshViewHolder(context, true);
        refreshLayout.setRefreshViewHolder(controller);

        recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, context.getResources().getColor(R.color.color_F2F3F4), 7));

        adapter = new CollectListAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
                // Clearing the anchor before the call makes a pull-to-refresh fetch the first page
                // again instead of continuing after the last loaded item.
                isRefreshing = true;
                anchor = null;
                loadCollectList();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
                // A new page is requested only while more data may exist; after a short or empty
                // page has set noMoreData to 1, no request is made.
                if (noMoreData != 1) {
                    isRefreshing = false;
                    loadCollectList();
                    return true;
                } else {
                    return adapter.getItemCount() > 0 ? false : false;
                }
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title jumps the list back to its first item.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });
        SGStatisticManager.reportPage("LDCollection", null);
    }

    private void initData() {
        titleView.setText("我的收藏");
        titleView.setVisibility(View.VISIBLE);

        // The first load takes the refresh path, so the loading dialog shown here is dismissed by
        // the isRefreshing branch of whichever callback answers.
        showLoadingDialog();
        isRefreshing = true;
        loadCollectList();
    }

    /**
     * Requests up to 10 items after anchor, running the call on the IO scheduler and delivering
     * results on the main thread, bound to the activity so delivery stops at DESTROY.
     */
    private void loadCollectList() {
        RetrofitClient.getInstance()
                .getRequestService()
                .getCollectFeed(anchor, 10)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(this, TextUtils.isEmpty(anchor), "/wapi/ldapp/collect-feedlist") {
                    @Override
                    public void onRequestSuccess(Object o) {
                        handleResponse((CollectResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops whichever indicator started this request: the loading dialog and
                        // refresh header for a first page, or the load-more footer otherwise.
                        if (isRefreshing) {
                            MineCollectActivity.this.dismissLoading();
                            refreshLayout.endRefreshing();
                        } else
                            refreshLayout.endLoadingMore();

                        // With nothing on screen, a failure shows a single placeholder item of
                        // type 8 and turns load-more off; once a list or this placeholder is
                        // showing, later failures only show a toast.
                        if (adapter.getItemCount() == 0) {
                            List<Collect> items = new ArrayList<>();
                            Collect item = new Collect();
                            item.setType(String.valueOf(8));
                            items.add(item);
                            adapter.setCollects(items);
                            noMoreData = 1;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        } else
                            ToastUtils.showToast(MineCollectActivity.this.context, getResources().getString(R.string.server_error_please_try_later));

                        isRefreshing = false;
                    }

                    public void handleResponse(CollectResponse response) {
                        if (isRefreshing) {
                            MineCollectActivity.this.dismissLoading();
                            refreshLayout.endRefreshing();
                        } else
                            refreshLayout.endLoadingMore();

                        CollectData data = response.getData();
                        // A non-empty page replaces the list on refresh and is appended on
                        // load-more.
                        if (data.getCollectList() != null && data.getCollectList().size() > 0) {
                            if (isRefreshing)
                                adapter.setCollects(data.getCollectList());
                            else
                                adapter.addCollects(data.getCollectList());

                            // A page shorter than the requested 10 marks the end: 7 items sets
                            // noMoreData to 1, while exactly 10 keeps load-more on for one more
                            // request, which may come back empty.
                            if (data.getCollectList().size() < 10)
                                noMoreData = 1;
                            else
                                noMoreData = 0;
                        } else {
                            // An empty first page shows a single placeholder item of type 7 in
                            // place of the list; an empty load-more page leaves the list as it is.
                            if (isRefreshing) {
                                List<Collect> items = new ArrayList<>();
                                Collect item = new Collect();
                                item.setType(String.valueOf(7));
                                items.add(item);
                                adapter.setCollects(items);
                            }

                            noMoreData = 1;
                        }

                        // Stored even on an empty page, so the next load-more continues from the
                        // server's newest cursor.
                        anchor = data.getAnchor();

                        if (noMoreData == 1)
                            refreshLayout.setIsShowLoadingMoreView(false);
                        else
                            refreshLayout.setIsShowLoadingMoreView(true);

                        isRefreshing = false;
                    }

                    @Override
                    public void onRequestError(int errCode, String errMsg) {
                        if (isRefreshing) {
                            MineCollectActivity.this.dismissLoading();
                            refreshLayout.endRefreshing();
                        } else
                            refreshLayout.endLoadingMore();

                        // Same rule as onError, but when items are already showing the toast uses
                        // the server's own message.
                        if (adapter.getItemCount() == 0) {
                            List<Collect> items = new ArrayList<>();
                            Collect item = new Collect();
                            item.setType(String.valueOf(8));
                            items.add(item);
                            adapter.setCollects(items);
                            noMoreData = 1;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        } else
                            ToastUtils.showToast(MineCollectActivity.this.context, errMsg);

                        isRefreshing = false;
                    }
                });
    }
}
