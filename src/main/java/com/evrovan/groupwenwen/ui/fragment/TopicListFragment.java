/*
 * Shows a paged list of topics for one tag, taken from the fragment arguments. The list can start
 * with a preloaded list passed in the same arguments. Every request goes through loadTopics, which
 * allows one request at a time. A start index of 0 replaces the list; any other index appends to
 * it. A pull-down refresh asks from 0, and reaching the bottom asks from the adapter's current
 * count. Two EventBus events can change the list between requests: one updates follow status and
 * the other scrolls it to the top. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.domain.TopicSquareMoreResult;
import com.ralrorex.model.pretty.Topic;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.ui.adapter.TopicListAdapter;
import com.evrovan.groupwenwen.view.SpaceItemDecoration;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicListFragment extends BasicPagerFragment {

    private TopicListAdapter adapter;
    private PullToRefreshRecyclerView refreshLayout;
    private XRecyclerView recyclerView;
    /**
     * Read once in onCreate from "key_tag_id" and sent with every request.
     */
    private String tagId;
    /**
     * Number of topics asked for per request; the next start index is the adapter count, not a
     * page number.
     */
    private int pageSize = 10;
    /**
     * Set before a request and cleared by each of its three callbacks; while it is true,
     * loadTopics does nothing.
     */
    private boolean isLoading = false;
    /**
     * Set from each response: true when a page comes back null or empty, false when it has topics,
     * so a refresh that returns topics clears it again.
     */
    private boolean hasReachedEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold this key. Registering here pairs with the unregister in
        // onDestroy, so events also arrive while the view is gone.
        tagId = getArguments().getString("key_tag_id");
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_topic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout = (PullToRefreshRecyclerView) view.findViewById(com.evrovan.luedong.R.id.layout_refresh);
        refreshLayout.getHeaderLoadingView().getHeaderText().setVisibility(View.INVISIBLE);

        recyclerView = (XRecyclerView) refreshLayout.getRefreshableView();
        // A plain manager: WCLinearLayoutManager measures every position through the recycler, and
        // at the position of the list's footer it asked for a new holder around the footer view
        // while that view was attached to the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Spaces items 25dp apart, converted to pixels for this device.
        recyclerView.addItemDecoration(new SpaceItemDecoration(PhoneUtil.dpToPx(getActivity(), 25.0F)));
        // The footer starts in the loading state because a request is sent as soon as the view is
        // built.
        refreshLayout.getFooterLoadingView().setState(LoadingFooter.State.Loading);

        adapter = new TopicListAdapter(getActivity());

        Bundle args = getArguments();
        // A missing or empty preloaded list leaves the adapter empty, so the first request starts
        // at index 0.
        if (args.getSerializable("key_tag_list") != null) {
            ArrayList<Topic> list = (ArrayList<Topic>) args.getSerializable("key_tag_list");
            if (list != null && list.size() > 0) {
                adapter.replaceTopics(list);
            }
        }
        recyclerView.setAdapter(adapter);

        // Change animations are turned off so that an item changed in place redraws without the
        // default cross-fade.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        setupRefreshListener();

        // The first request starts at the number of topics already shown, so a preloaded list of
        // 10 is followed by a request from index 10. A request of an earlier view was disposed with
        // that view and delivers no callback, so the flag is cleared here.
        isLoading = false;
        loadInitialData();
    }

    /**
     * Applies the new follow status only while this page is not the one shown to the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicStatusChanged(Event.TopicStatusChangedEvent event) {
        if (!getUserVisibleHint()) {
            String topicId = event.mTopicId;
            int mTopicStatus = event.mTopicStatus;
            adapter.updateFollowStatus(topicId, mTopicStatus);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollTopEvent(Event.TopicSquareScrollTopEvent event) {
        // Scrolls only when the page is visible and also marked visible to the user, so pages
        // behind the current one keep their position.
        if (isPageVisible()) {
            if (getUserVisibleHint()) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Index 0 makes handleResult replace the list and jump to the top.
                loadTopics(0);
            }

            @Override
            public void onLoadMore(LoadingFooter loadingView) {
                // With 20 topics shown, load-more asks for 10 topics starting at index 20.
                if (!hasReachedEnd) {
                    loadingView.setState(LoadingFooter.State.Loading);
                    loadTopics(adapter.getItemCount());
                } else {
                    // Once the end is reached, the footer shows the end state only when the list
                    // has items; with none it keeps its current state.
                    if (adapter.getItemCount() > 0)
                        loadingView.setState(LoadingFooter.State.TheEnd);
                }
            }
        });
    }

    private void loadInitialData() {
        loadTopics(adapter.getItemCount());
    }


    /**
     * startIndex decides whether the reply replaces the list (0) or is appended to it (any other
     * value).
     */
    private void loadTopics(final int startIndex) {
        if(!isLoading){
            isLoading = true;
            // The request runs on the IO thread and delivers on the main thread. It is bound to
            // DESTROY_VIEW, so once the view is destroyed no callback runs and isLoading stays as
            // it was.
            RetrofitClient.getInstance().getRequestService().getTopicSquareMore(tagId, startIndex, pageSize)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RequestSubscriber(context) {
                        public void handleResult(TopicSquareMoreResult result) {
                            isLoading = false;
                            refreshLayout.onRefreshComplete();
                            ArrayList<Topic> topics = result.getTopicList();
                            // An empty page leaves the shown topics in place, even for a refresh
                            // from index 0, and only marks the end.
                            hasReachedEnd = (topics == null || topics.size() == 0);
                            if (hasReachedEnd) {
                                refreshLayout.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
                            } else {
                                if (startIndex == 0) {
                                    adapter.replaceTopics(topics);
                                    recyclerView.scrollToPosition(0);
                                } else {
                                    adapter.appendTopics(topics);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            isLoading = false;
                            refreshLayout.onRefreshComplete();
                            // getResources needs the fragment to be attached, so the toast is
                            // skipped once it is detached.
                            if(isAdded())
                            {
                                ToastUtils.showToast(getActivity(),getResources().getString(R.string.server_error_please_try_later));
                            }
                        }

                        @Override
                        public void onRequestSuccess(Object baseData) {
                            // The server reply is cast to the topic result type and handled by
                            // handleResult.
                            TopicSquareMoreResult result = (TopicSquareMoreResult)baseData;
                            handleResult(result);
                        }

                        @Override
                        public void onRequestError(int errcode, String errmsg) {
                            // For a server-side error the server's own message is shown instead of
                            // the generic one.
                            isLoading = false;
                            refreshLayout.onRefreshComplete();
                            if(isAdded())
                            {
                                ToastUtils.showToast(getActivity(),errmsg);
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; after this no events reach the fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
