/*
 * Shows a paged list of followed topics with pull-to-refresh and load-more, fetching each page
 * from the server through Retrofit and RxJava. requestData chooses the cursor from the refreshing
 * flag: null for a refresh, the stored anchor for a load-more. A refresh hands the reply to the
 * adapter's updateItems and a load-more hands it to appendItems. The flags refreshing and
 * noMoreData are shared by the layout delegate, the response callbacks and finishLoading, so
 * refreshing is set before each request and cleared only after finishLoading reads it. Change
 * animations are turned off, and an EventBus event scrolls the list to the top while the page is
 * visible.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.domain.FollowTopicData;
import com.ralrorex.model.domain.FollowTopicResult;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.model.pretty.Topic;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.ui.adapter.FollowTopicListAdapter;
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
 * 关注的话题
 */
public class FollowTopicFragment extends BasicPagerFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_common, container, false);
        // The view ids come from com.evrovan.luedong.R while the layout comes from this package's
        // R, so fragment_list_common must hold views with those ids.
        refreshLayout = (BGARefreshLayout) rootView.findViewById(com.evrovan.luedong.R.id.layout_refresh);
        SGRefreshViewHolder sgRefreshViewHolder = new SGRefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(sgRefreshViewHolder);
        recyclerView = (RecyclerView) rootView.findViewById(com.evrovan.luedong.R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FollowTopicListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Registration here pairs with unregister in onDestroyView, which keeps the scroll handler
        // limited to the lifetime of recyclerView's view.
        EventBus.getDefault().register(this);

        // With change animations off, RecyclerView no longer cross-fades an item that is notified
        // as changed. The setting is applied only when the current animator is a
        // SimpleItemAnimator.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // A pull-down refresh starts from the first page; the anchor is kept until a reply
                // replaces it.
                refreshing = true;
                requestData();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Once noMoreData is set, no request is sent, and returning false tells
                // BGARefreshLayout that no load-more has started.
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
        // The first load counts as a refresh, so it requests with a null cursor and finishLoading
        // calls hideError for it.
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
        // The question and user fragments subscribe to the same event, so only the visible page
        // scrolls.
        if (isPageVisible()) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void requestData() {
        // The cursor argument reads refreshing, so the flag must already be set when this runs.
        // The literal 10 must equal pageSize, or short pages would be detected wrongly. The stream
        // ends at DESTROY_VIEW, and results are delivered on the main thread.
        RetrofitClient.getInstance().getRequestService()
                .getFollowTopicList(refreshing ? null : anchor, 10)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(getContext()) {
                    @Override
                    public void onRequestSuccess(Object result) {
                        handleResult((FollowTopicResult) result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // finishLoading has to run before refreshing is reset, because it reads
                        // the flag to choose which animation to end.
                        finishLoading();
                        // An empty list gets a single item of type 3 through updateItems; a list
                        // that already has items keeps them and shows only a toast.
                        if (adapter.getItemCount() == 0) {
                            ListData listData = new ListData();
                            listData.setType(3);
                            List<ListData> listDatas = new ArrayList<>();
                            listDatas.add(listData);
                            adapter.updateItems(listDatas);
                        } else {
                            ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.server_error_please_try_later));
                        }
                        refreshing = false;
                    }

                    public void handleResult(FollowTopicResult result) {
                        finishLoading();

                        FollowTopicData data = result.getData();
                        // The anchor is saved even when the reply has no topics, so the next
                        // load-more continues from it.
                        anchor = data.getAnchor();
                        if (data.getTopicLists() != null && data.getTopicLists().size() > 0) {
                            List<Topic> topics = data.getTopicLists();
                            // For example, 3 topics with pageSize 10 sets noMoreData, while 10
                            // topics leaves it false and permits one more request.
                            if (topics.size() < pageSize) {
                                noMoreData = true;
                            } else {
                                noMoreData = false;
                            }
                            List<ListData> listDatas = new ArrayList<>();
                            // Each topic becomes a ListData of type 1 for the adapter.
                            for (Topic topic : topics) {
                                ListData listData = new ListData();
                                listData.setType(1);
                                listData.setData(topic);
                                listDatas.add(listData);
                            }
                            // A refresh or first load goes through updateItems, and a load-more
                            // goes through appendItems.
                            if (refreshing) {
                                adapter.updateItems(listDatas);
                            } else {
                                adapter.appendItems(listDatas);
                            }

                        } else {
                            // An empty refresh shows a single item of type 2; an empty load-more
                            // leaves the list unchanged, and both stop paging.
                            if (refreshing) {
                                ListData listData = new ListData();
                                listData.setType(2);
                                List<ListData> listDatas = new ArrayList<>();
                                listDatas.add(listData);
                                adapter.updateItems(listDatas);
                            }
                            noMoreData = true;
                        }

                        refreshing = false;
                    }

                    @Override
                    public void onRequestError(int code, String msg) {
                        // This follows the same path as onError, but the toast shows the msg
                        // passed in.
                        finishLoading();
                        if (adapter.getItemCount() == 0) {
                            ListData listData = new ListData();
                            listData.setType(3);
                            List<ListData> listDatas = new ArrayList<>();
                            listDatas.add(listData);
                            adapter.updateItems(listDatas);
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

    private FollowTopicListAdapter adapter;

    /**
     * Cursor from the last reply, sent only with load-more requests.
     */
    private String anchor;

    /**
     * Set by a short or empty reply; only a later full page clears it.
     */
    private boolean noMoreData;

    /**
     * True while a refresh or the first load is pending. It chooses the cursor, the adapter method
     * and the animation to end.
     */
    private boolean refreshing;

    /**
     * Number of items in a full page, compared with each reply's size.
     */
    private int pageSize = 10;
}
