/*
 * Shows a paged list of users for the uid passed in the intent: either the users they follow (type
 * 1, the default) or their fans (any other type). onResume and pull-to-refresh start from a null
 * pageAnchor. Each response that contains users stores its slip-up anchor, so the next load-more
 * request continues from there. The fields loading, endOfList, isRefresh and pageAnchor carry
 * state between the refresh listener and the two network callbacks. Every callback posts its work
 * through Worker.postOnMainThread before it touches views or those fields, and the follower and
 * fan paths differ only in the request made and the empty-view text and image.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.UserFollowUserList;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.ui.adapter.UserFollowListAdapter;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

import java.io.IOException;

/**
 * 个人的关注列表
 */
public class UserFollowListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshRecyclerView refreshView;
    private XRecyclerView recyclerView;
    private UserFollowListAdapter adapter;
    private TextView titleView;

    private String uid;
    /**
     * Cursor returned by the server as the slip-up anchor; null asks for the first page. It only
     * moves forward when a page has users, so an empty page leaves it at the last anchor that
     * produced results.
     */
    private String pageAnchor;
    /**
     * True while a request is in flight: set in loadFollowers and loadFans, and cleared in both of
     * their callbacks. Only onLoadMore reads it, so that page requests do not stack.
     */
    private boolean loading = false;
    /**
     * Copied from loadData's argument and passed to the request. The callbacks read it to choose
     * between setItems, which replaces the items, and addItems, which appends them.
     */
    private boolean isRefresh = true;
    /**
     * Becomes 1 once a response arrives with a null or empty user list, otherwise 0. While it is
     * 1, onLoadMore only shows the end footer and does not call the server.
     */
    private int endOfList = 0;
    private int type = 1; //1个人关注人列表


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_follow_list);
        initPresenter();
    }

    private void initPresenter() {

        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        Intent intent = getIntent();
        if (null != intent) {
            String title = intent.getStringExtra("title");
            if (null != title) {
                titleView.setText(title);
            }
            uid = intent.getStringExtra("uid");
            // Defaults to 1 when the extra is absent, which makes loadData request followed users.
            type = intent.getIntExtra("type", 1);
        }
        // This dialog is closed by dismissLoading in whichever callback answers the first request.
        showLoadingDialog();

        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_recyclerview_followlist);
        recyclerView = (XRecyclerView) refreshView.getRefreshableView();
        adapter = new UserFollowListAdapter(context, type);
        recyclerView.setAdapter(adapter);
        bindListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        pageAnchor = null;
        // Runs on the first show and on every return to the screen, so the list is reloaded from
        // the first page and replaced rather than appended.
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        // The mode is stored before dispatching because the callbacks read this field, not the
        // argument.
        this.isRefresh = isRefresh;
        if (type == 1) {
            loadFollowers();
        } else {
            loadFans();
        }
    }

    private void bindListeners() {
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.top_bar_interest_info).setOnClickListener(this);
        refreshView.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the cursor and empties the adapter first, then loads with
                // isRefresh false, so the first page is appended to an empty adapter.
                pageAnchor = null;
                adapter.clearItems();
                loadData(false);
            }

            @Override
            public void onLoadMore(LoadingFooter footerLoadingView) {
                // Ignored while a request is running. Otherwise it either asks for the page after
                // pageAnchor or, once endOfList is 1, only marks the footer as the end.
                if (!loading) {
                    if (endOfList != 1) {
                        footerLoadingView.setState(LoadingFooter.State.Loading);
                        loadData(false);
                    } else {
                        footerLoadingView.setState(LoadingFooter.State.TheEnd);
                    }
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.evrovan.luedong.R.id.iv_back:
                UserFollowListActivity.this.finish();
                break;
            case R.id.top_bar_interest_info:
                // Tapping the top bar jumps straight back to the first row without animation.
                recyclerView.scrollToPosition(0);
                break;
        }
    }


    private void loadFollowers() {
        loading = true;
        // The request carries the current cursor and refresh flag, and its answer is handled on
        // the main thread below.
        HttpExecutor.getFollowedUserList(context, uid, pageAnchor, isRefresh, new HttpRequestCallBack<UserFollowUserList>() {
            @Override
            public void onSuccess(UserFollowUserList baseData) {
                handleResult(baseData);
            }

            @Override
            public void onError(final IOException e) {
                // A failure clears the busy flag and stops the refresh spinner. It leaves
                // pageAnchor, endOfList and the shown items unchanged, so the next load-more sends
                // the same cursor again.
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        loading = false;
                        refreshView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                    }
                });
            }

            public void handleResult(final UserFollowUserList result) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        loading = false;
                        refreshView.onRefreshComplete();

                        // When the result or its data is null, nothing happens beyond the reset
                        // above.
                        if (result != null && result.getData() != null) {
                            // Example: a page of 20 users gives endOfList 0 and moves pageAnchor
                            // to the returned anchor. A null or empty list gives 1, keeps the old
                            // anchor and sets the footer to TheEnd.
                            endOfList = result.getData().getUserList() == null || result.getData().getUserList().size() <= 0 ? 1 : 0;
                            if (endOfList == 0) {
                                pageAnchor = result.getData().getSlipupAnchor();
                            } else {
                                refreshView.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
                            }
                            if (result.getData().getUserList() != null && result.getData().getUserList().size() > 0) {
                                if (isRefresh) {
                                    adapter.setItems(result.getData().getUserList());
                                } else {
                                    adapter.addItems(result.getData().getUserList());
                                }
                            } else {
                                // An empty page shows the empty view only when no earlier pages
                                // are held by the adapter; otherwise the loaded items stay visible.
                                if (isRefresh || adapter.getItemCount() == 0) {
                                    refreshView.showEmptyView(getString(R.string.go_to_follow_main_page_of_other_person), R.drawable.empty_no_follow_user);
                                }
                                // Redraws the list in the empty case as well, because neither
                                // setItems nor addItems ran.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Same flow as loadFollowers, but requests the fan list; only the empty-view message and image
     * differ.
     */
    private void loadFans() {
        loading = true;
        HttpExecutor.getFanList(context, uid, pageAnchor, isRefresh, new HttpRequestCallBack<UserFollowUserList>() {
            @Override
            public void onSuccess(UserFollowUserList baseData) {
                handleResult(baseData);
            }

            @Override
            public void onError(final IOException e) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        loading = false;
                        refreshView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                    }
                });
            }

            public void handleResult(final UserFollowUserList result) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        loading = false;
                        refreshView.onRefreshComplete();

                        if (result != null && result.getData() != null) {
                            endOfList = result.getData().getUserList() == null || result.getData().getUserList().size() <= 0 ? 1 : 0;
                            if (endOfList == 0) {
                                pageAnchor = result.getData().getSlipupAnchor();
                            } else {
                                refreshView.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
                            }
                            if (result.getData().getUserList() != null && result.getData().getUserList().size() > 0) {
                                if (isRefresh) {
                                    adapter.setItems(result.getData().getUserList());
                                } else {
                                    adapter.addItems(result.getData().getUserList());
                                }
                            } else {
                                if (isRefresh || adapter.getItemCount() == 0) {
                                    refreshView.showEmptyView(getString(R.string.how_can_i_do_you_can_love_me), R.drawable.empty_no_fans);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

            }
        });
    }
}
