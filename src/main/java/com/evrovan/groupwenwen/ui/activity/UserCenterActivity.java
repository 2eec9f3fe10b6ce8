/*
 * Shows a user's profile header followed by a paged feed of their activity, with pull-to-refresh
 * and load-more. Every load goes through loadUserCenter, and the fields refreshing and anchor
 * decide what it fetches and how the result is used. A refresh clears anchor, fetches the first
 * page and replaces the adapter's rows with a header plus feed rows, while load-more sends the
 * saved anchor and appends. handleUserCenterResult maps each feed item's type string to a numeric
 * row type for UserCenterListAdapter, and it stores the returned user locally when that user is
 * the signed-in one.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.model.domain.UserCenterData;
import com.ralrorex.model.domain.UserCenterListData;
import com.ralrorex.model.domain.UserCenterResult;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.core.statistics.SGPerformanceManager;
import com.evrovan.groupwenwen.ui.adapter.UserCenterListAdapter;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.view.DividerItemDecoration;
import com.evrovan.groupwenwen.view.SGRefreshViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends BaseActivity {

    /**
     * Profile to show, taken from the "key_uid" extra. It stays null when the extra is absent and
     * is passed to the feed request as it is.
     */
    private String uid;
    private TextView editButton;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UserCenterListAdapter adapter;
    /**
     * Paging cursor returned with each successful page and sent back on the next request. A null
     * value asks for the first page.
     */
    private String anchor;
    /**
     * True while the pending load is a refresh. It chooses endRefreshing or endLoadingMore,
     * whether a header row is added, and setItems or appendItems, and each finished load resets it
     * to false.
     */
    private boolean refreshing;
    private int pageSize = 10;
    /**
     * Set when a page comes back empty or the list falls back to the placeholder row. While it is
     * true, load-more requests are refused.
     */
    private boolean noMoreData;

    /**
     * Builds the launch intent. An empty or null uid is left out, so the activity finds no
     * "key_uid" extra and uid stays null.
     */
    public static Intent getStartIntent(Context context, String uid) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra("key_uid", uid);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail);

        initPresenter();
        initViews();
        bindListeners();
        initData();
    }

    private void initPresenter() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("key_uid")) {
            uid = intent.getStringExtra("key_uid");
        }
        // Reports the page view under the same "LDUserDetail" key that the feed request and the
        // draw timing use.
        SGStatisticManager.reportPage("LDUserDetail", null);
    }

    private void initViews() {
        editButton = (TextView) findViewById(R.id.tv_edit);
        refreshLayout = (BGARefreshLayout) findViewById(com.evrovan.luedong.R.id.layout_refresh);
        SGRefreshViewHolder refreshViewHolder = new SGRefreshViewHolder(context, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        recyclerView = (RecyclerView) findViewById(com.evrovan.luedong.R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context
                , 1, getResources().getColor(R.color.color_F2F3F4), 8, 0,1));

        adapter = new UserCenterListAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guests are sent to the login dialog instead of the editor. Request code 100 is
                // the value onActivityResult checks for.
                if (UserManager.getInstance().isGuest()){
                    LoginDialogActivity.start(context);
                }else {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
        });

        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
                refreshing = true;
                // Clearing anchor makes the request start again from the first page.
                anchor = null;
                loadUserCenter();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
                // The return value tells the refresh layout whether a load-more began, so once
                // noMoreData is set no new page is requested.
                if (!noMoreData) {
                    refreshing = false;
                    loadUserCenter();
                    return true;
                } else {
                    if (adapter.getItemCount() > 0) {
                    }
                    return false;
                }
            }
        });
    }

    private void initData() {
        TextView titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        titleView.setText("个人中心");
        titleView.setVisibility(View.VISIBLE);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // The edit button shows only for a signed-in user viewing their own uid. A null uid fails
        // the equals check and hides it.
        if (UserManager.getInstance().isGuest()) {
            editButton.setVisibility(View.GONE);
        } else if (UserManager.getInstance().getUid().equals(uid)) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }

        showLoadingDialog();
        // The first load counts as a refresh, so the header row is built and the loading dialog is
        // dismissed when the load ends.
        refreshing = true;
        anchor = null;
        loadUserCenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the first page only when UserInfoActivity finishes with result code 200 for
        // request 100.
        if (requestCode == 100 && resultCode == 200) {
            anchor = null;
            refreshing = true;
            loadUserCenter();
        }
    }

    private void saveUser(NewUser user) {
        // Only the signed-in user's own profile is saved. Viewing another user leaves UserManager
        // untouched.
        if (user != null && user.getUid().equals(UserManager.getInstance().getUid())) {
            UserManager.getInstance().saveUser(user, getApplicationContext());
            EventManager.getInstance().sendUserInfoChangeEvent(3);

        }
    }

    /**
     * 加载用户中心feed流
     */
    private void loadUserCenter() {
        // When there is no network, no request is made and the else branch runs the same cleanup
        // as onError, but synchronously.
        if (AppUtil.isNetworkConnected(context)) {
            HttpExecutor.getUserFeedList(context, uid, anchor, pageSize, "LDUserDetail", new HttpRequestCallBack<UserCenterResult>() {
                @Override
                public void onSuccess(UserCenterResult data) {
                    final UserCenterResult result = (UserCenterResult) data;
                    handleUserCenterResult(result);
                }

                @Override
                public void onError(IOException e) {
                    // Posted to the main thread so the view and adapter updates below run there,
                    // whatever thread delivered the error.
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            SGPerformanceManager.startDraw("LDUserDetail");
                            // Closes whichever indicator the current load opened; only a refresh
                            // also owns the loading dialog.
                            if (refreshing) {
                                dismissLoading();
                                refreshLayout.endRefreshing();
                            } else {
                                refreshLayout.endLoadingMore();
                            }
                            // An empty list gets a single type-11 row and paging stops, with the
                            // load-more view hidden. A list that already has rows keeps them and
                            // shows a toast instead.
                            if (adapter.getItemCount() == 0) {
                                ListData listData = new ListData();
                                listData.setType(11);
                                List<ListData> list = new ArrayList<>();
                                list.add(listData);
                                adapter.setItems(list);
                                noMoreData = true;
                                refreshLayout.setIsShowLoadingMoreView(false);
                            } else {
                                ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                            }
                            refreshing = false;
                            SGPerformanceManager.endDraw("LDUserDetail");
                        }
                    });
                }
            });
        } else {
            // Same cleanup as in onError: it closes the indicator this load opened and then falls
            // back to the placeholder row or a toast.
            if (refreshing) {
                dismissLoading();
                refreshLayout.endRefreshing();
            } else {
                refreshLayout.endLoadingMore();
            }
            if (adapter.getItemCount() == 0) {
                ListData listData = new ListData();
                listData.setType(11);
                List<ListData> list = new ArrayList<>();
                list.add(listData);
                adapter.setItems(list);
                noMoreData = true;
                refreshLayout.setIsShowLoadingMoreView(false);
            } else {
                ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            }
            refreshing = false;
        }
    }

    private void handleUserCenterResult(UserCenterResult result) {
        // All of the work runs on the main thread because it touches the refresh layout and the
        // adapter.
        Worker.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // startDraw and endDraw bracket the UI update for this page's performance record.
                SGPerformanceManager.startDraw("LDUserDetail");
                if (refreshing) {
                    dismissLoading();
                    refreshLayout.endRefreshing();
                } else {
                    refreshLayout.endLoadingMore();
                }

                // An errno of 0 means success. Any other value goes to the error branch, which
                // shows the server's errmsg when rows already exist.
                if (result.getResult().getErrno() == 0) {
                    UserCenterData data = result.getData();
                    NewUser user = data.getUser();
                    saveUser(user);
                    // The new anchor is saved even when the feed comes back empty, ready for the
                    // next load-more.
                    anchor = data.getAnchor();
                    if (data.getDataList() != null && data.getDataList().size() > 0) {
                        List<UserCenterListData> feedList = data.getDataList();
                        // The list is known to be non-empty at this point, so noMoreData becomes
                        // false and load-more stays enabled.
                        if (feedList.size() <= 0) {
                            noMoreData = true;
                        } else {
                            noMoreData = false;
                        }
                        List<ListData> list = new ArrayList<>();
                        ListData header = new ListData();

                        // Only a refresh adds the type-0 header that carries the user. Load-more
                        // pages contain feed rows only.
                        if (refreshing) {
                            header.setType(0);
                            header.setData(user);
                            list.add(header);
                        }
                        for (UserCenterListData feed : feedList) {
                            // Trimmed so a type string with surrounding whitespace still matches a
                            // case.
                            String type = feed.getType().trim();
                            ListData listData = new ListData();
                            // Maps the type strings to row types 1 to 9 and 12 to 16, and unknown
                            // types become null and are dropped. Example: a refresh that returns
                            // article, comment and an unknown type gives rows of types 0, 1 and 2.
                            switch (type) {
                                case "article":
                                    listData.setType(1);
                                    listData.setData(feed);
                                    break;
                                case "comment":
                                    listData.setType(2);
                                    listData.setData(feed);
                                    break;
                                case "replyComment":
                                    listData.setType(3);
                                    listData.setData(feed);
                                    break;
                                case "question":
                                    listData.setType(4);
                                    listData.setData(feed);
                                    break;
                                case "answer":
                                    listData.setType(5);
                                    listData.setData(feed);
                                    break;
                                case "commentAnswer":
                                    listData.setType(6);
                                    listData.setData(feed);
                                    break;
                                case "replyAnswerComment":
                                    listData.setType(7);
                                    listData.setData(feed);
                                    break;
                                case "ysComment":
                                    listData.setType(8);
                                    listData.setData(feed);
                                    break;
                                case "replyYSComment":
                                    listData.setType(9);
                                    listData.setData(feed);
                                    break;
                                case "articleShare":
                                    listData.setType(12);
                                    listData.setData(feed);
                                    break;
                                case "ysArticleShare":
                                    listData.setType(13);
                                    listData.setData(feed);
                                    break;
                                case "answerShare":
                                    listData.setType(14);
                                    listData.setData(feed);
                                    break;
                                case "questionShare":
                                    listData.setType(15);
                                    listData.setData(feed);
                                    break;
                                case "videoAnswer":
                                    listData.setType(16);
                                    listData.setData(feed);
                                    break;
                                default:
                                    listData = null;
                                    break;
                            }
                            if (listData != null) {
                                list.add(listData);
                            }

                        }
                        // A refresh replaces every row, discarding earlier pages, while load-more
                        // appends after the existing rows.
                        if (refreshing) {
                            adapter.setItems(list);
                        } else {
                            adapter.appendItems(list);
                        }
                    } else {
                        // An empty refresh shows the header plus a type-10 row, while an empty
                        // load-more leaves the rows as they are. In both cases paging stops.
                        if (refreshing) {
                            List<ListData> list = new ArrayList<>();
                            ListData header = new ListData();
                            header.setType(0);
                            header.setData(user);
                            list.add(header);
                            ListData nomoredata = new ListData();
                            nomoredata.setType(10);
                            list.add(nomoredata);
                            adapter.setItems(list);
                        }
                        noMoreData = true;
                    }
                } else {
                    // With no rows yet, a failed response shows the type-11 placeholder row and
                    // paging stops. Otherwise the existing rows stay.
                    if (adapter.getItemCount() == 0) {
                        ListData listData = new ListData();
                        listData.setType(11);
                        List<ListData> list = new ArrayList<>();
                        list.add(listData);
                        adapter.setItems(list);
                        noMoreData = true;
                        refreshLayout.setIsShowLoadingMoreView(false);
                    } else {
                        ToastUtils.showToast(context, result.getResult().getErrmsg());
                    }
                }
                // Cleared after every response, so a later load counts as load-more unless a
                // caller sets refreshing again first.
                refreshing = false;
                SGPerformanceManager.endDraw("LDUserDetail");
            }
        });
    }
}
