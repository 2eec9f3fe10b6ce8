/*
 * Shows a paged list of followed questions in a pull-to-refresh RecyclerView and fetches each page
 * from the server through Retrofit and RxJava. A refresh clears the anchor and hands the reply to
 * the adapter's setItems; a load-more sends the anchor from the previous reply and hands the page
 * to addItems. The flags refreshing and noMoreData are shared by the layout delegate, the response
 * callbacks and finishLoading. So refreshing must be set before requestData runs, and it is
 * cleared only after finishLoading has read it. An EventBus event scrolls the list back to the top
 * while the page is visible.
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
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.domain.FollowQuestionData;
import com.ralrorex.model.domain.FollowQuestionResult;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.ui.adapter.NewFollowQuestionListAdapter;
import com.evrovan.groupwenwen.view.DividerItemDecoration;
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
 * 关注的问题
 */
public class FollowQuestionFragment extends BasicPagerFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_common, container, false);
        // The view ids come from com.evrovan.luedong.R while the layout comes from this package's
        // R, so fragment_list_common must contain views with those ids or the casts and later
        // calls fail.
        refreshLayout = (BGARefreshLayout) rootView.findViewById(com.evrovan.luedong.R.id.layout_refresh);
        SGRefreshViewHolder sgRefreshViewHolder = new SGRefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(sgRefreshViewHolder);
        recyclerView = (RecyclerView) rootView.findViewById(com.evrovan.luedong.R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1,
                getResources().getColor(R.color.color_E0E0E0), 0.5F, 12));
        adapter = new NewFollowQuestionListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Registration here pairs with unregister in onDestroyView, so onFallbackToTop can only
        // run while recyclerView belongs to a live view.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Clearing the anchor makes the next request start from the first page, and
                // refreshing tells handleResult to hand the page to setItems instead of addItems.
                refreshing = true;
                anchor = null;
                requestData();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // After a reply has set noMoreData, load-more sends no request and returns false,
                // which tells BGARefreshLayout that no loading has started.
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
        // The first load runs as a refresh, so finishLoading later calls hideError and
        // endRefreshing for it.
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
        // The topic and user fragments subscribe to the same event, so only the page currently
        // visible scrolls.
        if (isPageVisible()) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void requestData() {
        // The literal 10 must equal pageSize, because a short page is detected by comparing the
        // reply's size against pageSize. Work runs on the io scheduler, results arrive on the main
        // thread, and the stream ends at DESTROY_VIEW, so replies arriving after the view is gone
        // are not delivered.
        RetrofitClient.getInstance().getRequestService()
                .getFollowedQuestions(anchor, 10)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(getContext()) {
                    @Override
                    public void onRequestSuccess(Object result) {
                        handleResult((FollowQuestionResult) result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // finishLoading must run before refreshing is reset, because it picks
                        // endRefreshing or endLoadingMore from that flag.
                        finishLoading();
                        // With nothing shown, the list gets a single item of type 3; when items
                        // are already shown they are kept, and only a toast reports the failure.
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

                    public void handleResult(FollowQuestionResult result) {
                        finishLoading();

                        FollowQuestionData data = result.getData();
                        // The anchor is stored before the size check, so even an empty reply
                        // decides where the next load-more starts.
                        anchor = data.getAnchor();
                        if (data.getQuestionList() != null && data.getQuestionList().size() > 0) {
                            List<NewQuestion> posts = data.getQuestionList();
                            // A reply shorter than a page ends paging. For example, 7 questions
                            // with pageSize 10 sets noMoreData, while exactly 10 leaves it false
                            // and allows one more request, which may come back empty.
                            if (posts.size() < pageSize) {
                                noMoreData = true;
                            } else {
                                noMoreData = false;
                            }
                            List<ListData> listDatas = new ArrayList<>();
                            // Each question is wrapped in a ListData of type 1 before it reaches
                            // the adapter.
                            for (NewQuestion post : posts) {
                                ListData listData = new ListData();
                                listData.setType(1);
                                listData.setData(post);
                                listDatas.add(listData);
                            }
                            if (refreshing) {
                                adapter.setItems(listDatas);
                            } else {
                                adapter.addItems(listDatas);
                            }

                        } else {
                            // An empty refresh shows a single item of type 2, while an empty
                            // load-more leaves the list unchanged; both stop further loading.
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
     * Ends the animation that the current request started: the refresh header when refreshing is
     * set, the load-more footer otherwise. Only the refresh path calls hideError.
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

    private NewFollowQuestionListAdapter adapter;

    /**
     * Paging cursor taken from the last reply; it is null before the first reply and after a
     * refresh begins.
     */
    private String anchor;

    /**
     * Set when a reply holds fewer than pageSize items or none; only a later full page clears it.
     */
    private boolean noMoreData;

    /**
     * True while a refresh or the first load is pending, false during a load-more.
     */
    private boolean refreshing;

    private int pageSize = 10;
}
