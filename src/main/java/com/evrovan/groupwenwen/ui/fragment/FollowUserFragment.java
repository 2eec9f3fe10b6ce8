/*
 * Shows a paged list of followed users with pull-to-refresh and load-more, fetching each page from
 * the server through Retrofit and RxJava. A reply's users are wrapped as list items; a refresh
 * hands them to the adapter's setItems and a load-more hands them to appendItems. The flags
 * refreshing and noMoreData are shared by the layout delegate, the response callbacks and
 * finishLoading, so the order is fixed: set refreshing, call requestData, then finishLoading, then
 * clear refreshing. An EventBus event scrolls the list to the top while the page is visible.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.domain.FollowUserData;
import com.ralrorex.model.domain.FollowUserResult;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.ui.adapter.FollowUserListAdapter;
import com.evrovan.groupwenwen.view.SGRefreshViewHolder;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注的用户
 */
public class FollowUserFragment extends BasicPagerFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_common, container, false);
        // The view ids come from com.evrovan.luedong.R while the layout comes from this package's
        // R, so fragment_list_common must contain views with those ids.
        refreshLayout = (BGARefreshLayout) rootView.findViewById(com.evrovan.luedong.R.id.layout_refresh);
        SGRefreshViewHolder sgRefreshViewHolder = new SGRefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(sgRefreshViewHolder);
        recyclerView = (RecyclerView) rootView.findViewById(com.evrovan.luedong.R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FollowUserListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Registration here pairs with unregister in onDestroyView, so the scroll handler only
        // runs while recyclerView belongs to a live view.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Refresh requests without the anchor so the first page is fetched again.
                refreshing = true;
                requestData();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // After noMoreData is set, load-more sends nothing, and returning false tells
                // BGARefreshLayout that no loading has begun.
                if (!noMoreData) {
                    refreshing = false;
                    requestData();
                    return true;
                } else {
                    if (adapter.getItemCount() > 0) {
                    }
                    return false;
                }
            }
        });
        // The first load runs as a refresh, so it sends a null cursor and ends through
        // endRefreshing and hideError.
        showError();
        refreshing = true;
        requestData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFallbackToTop(Event.MineFollowToTopEvent event) {
        // The question and topic fragments receive the same event, so only the visible page
        // scrolls.
        if (isPageVisible()) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Fetches 10 users after the anchor, or the first page when refreshing or it is null; 10 must
     * equal pageSize.
     */
    private void requestData() {
        // The request runs on the io scheduler, its result is observed on the main thread, and the
        // stream ends at DESTROY_VIEW, so late replies do not reach a destroyed view.
        RetrofitClient.getInstance().getRequestService()
                .getFollowedPeople(refreshing ? null : anchor, 10)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(getContext()) {
                    @Override
                    public void onRequestSuccess(Object result) {
                        handleResult((FollowUserResult) result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // finishLoading must come before refreshing is cleared, because it chooses
                        // endRefreshing or endLoadingMore from that flag.
                        finishLoading();
                        // An empty list gets a single item of type 3; a list that already has
                        // items keeps them and only shows a toast.
                        if (adapter.getItemCount() == 0) {
                            ListData listData = new ListData();
                            listData.setType(3);
                            List<ListData> listDatas = new ArrayList<>();
                            listDatas.add(listData);
                            adapter.setItems(listDatas);
                        } else {
                            ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.server_error_please_try_later));
                        }
                        refreshing = false;
                    }

                    public void handleResult(FollowUserResult result) {
                        finishLoading();

                        FollowUserData data = result.getData();
                        // The anchor is stored before the size check, so an empty reply also sets
                        // the cursor for the next load-more.
                        anchor = data.getAnchor();
                        if (data.getUserList() != null && data.getUserList().size() > 0) {
                            List<NewUser> users = data.getUserList();
                            // For example, 4 users with pageSize 10 sets noMoreData, while a full
                            // 10 leaves it false and allows another request that may come back
                            // empty.
                            if (users.size() < pageSize) {
                                noMoreData = true;
                            } else {
                                noMoreData = false;
                            }
                            List<ListData> listDatas = new ArrayList<>();
                            // Each user is wrapped in a ListData of type 1 for the adapter.
                            for (NewUser user : users) {
                                ListData listData = new ListData();
                                listData.setType(1);
                                listData.setData(user);
                                listDatas.add(listData);
                            }
                            // A refresh or first load goes through setItems, and a load-more goes
                            // through appendItems.
                            if (refreshing) {
                                adapter.setItems(listDatas);
                            } else {
                                adapter.appendItems(listDatas);
                            }

                        } else {
                            // An empty refresh shows a single item of type 2; an empty load-more
                            // leaves the list as it was, and both stop paging.
                            if (refreshing) {
                                ListData listData = new ListData();
                                listData.setType(2);
                                List<ListData> listDatas = new ArrayList<>();
                                listDatas.add(listData);
                                adapter.setItems(listDatas);
                            }
                            noMoreData = true;
                        }

                        refreshing = false;
                    }

                    @Override
                    public void onRequestError(int code, String msg) {
                        // This is handled like onError, except that the toast shows the msg passed
                        // in.
                        finishLoading();
                        if (adapter.getItemCount() == 0) {
                            ListData listData = new ListData();
                            listData.setType(3);
                            List<ListData> listDatas = new ArrayList<>();
                            listDatas.add(listData);
                            adapter.setItems(listDatas);
                        } else {
                            ToastUtils.showToast(getActivity(), msg);
                        }
                        refreshing = false;
                    }
                });
    }

    /**
     * Ends the refresh header when refreshing is set, otherwise the load-more footer; hideError is
     * called only on the refresh path.
     */
    private void finishLoading() {
        if (refreshing) {
            hideError();
            refreshLayout.endRefreshing();
        } else {
            refreshLayout.endLoadingMore();
        }
    }

    private RecyclerView recyclerView;

    private BGARefreshLayout refreshLayout;

    private FollowUserListAdapter adapter;

    /**
     * Cursor from the last reply; it is used only when refreshing is false.
     */
    private String anchor;

    /**
     * Set by a reply with fewer than pageSize users or none, and cleared only by a later full
     * page.
     */
    private boolean noMoreData;

    /**
     * True while a refresh or the first load is pending, false during a load-more.
     */
    private boolean refreshing;

    private int pageSize = 10;
}
