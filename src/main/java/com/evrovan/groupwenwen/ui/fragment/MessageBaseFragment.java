/*
 * Loads pages of messages for the category that the subclass's showLoading() returns and shows
 * them through a MessageAdapter built around the subclass's initPresenter() delegate.
 * Pull-to-refresh clears the anchor and replaces the list, while pull-up sends the last anchor and
 * appends. The refreshing flag records which of the two is running, so the response knows whether
 * to replace or append and which indicator to stop.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.model.distinct.MessageData;
import com.ralrorex.model.distinct.NewMessage;
import com.ralrorex.model.distinct.NewMessageResult;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.LDSubscriber;
import com.evrovan.groupwenwen.ui.adapter.MessageAdapter;
import com.evrovan.groupwenwen.ui.help.ItemViewDelegate;
import com.evrovan.groupwenwen.view.SGRefreshViewHolder;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 消息列表基类：按分类分页拉取消息，每条由子类给出的 delegate 绘制。
 */
public abstract class MessageBaseFragment extends BaseFragment {

    private static final int PAGE_SIZE = 10;
    protected MessageAdapter adapter;
    private BGARefreshLayout refreshLayout;
    /**
     * Paging cursor from the last response; null asks for the first page.
     */
    private String anchor;
    /**
     * Set when a page comes back with fewer than PAGE_SIZE messages, such as 7 of 10, or with
     * none; load-more then declines until a refresh returns a full page.
     */
    private boolean noMoreData;
    private boolean refreshing;

    /**
     * 绘制消息的 delegate
     */
    protected abstract ItemViewDelegate<NewMessage> initPresenter();

    /**
     * 消息分类：1 提醒，2 点赞，3 官方
     */
    protected abstract int showLoading();

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_common, container, false);
        refreshLayout = (BGARefreshLayout) rootView.findViewById(com.evrovan.luedong.R.id.layout_refresh);
        refreshLayout.setRefreshViewHolder(new SGRefreshViewHolder(getActivity(), true));
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(com.evrovan.luedong.R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter needs the subclass's delegate, so initPresenter() is called here once for
        // each new view.
        adapter = new MessageAdapter(initPresenter());
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                refreshing = true;
                anchor = null;
                requestData();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                if (noMoreData) {
                    return false;
                }
                refreshing = false;
                requestData();
                return true;
            }
        });
        // The first load counts as a refresh, so it replaces the list and ends the refresh
        // indicator.
        refreshing = true;
        requestData();
    }

    private void requestData() {
        RetrofitClient.getInstance().getRequestService()
                .getMessageList(showLoading(), PAGE_SIZE, anchor)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(this.<NewMessageResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LDSubscriber<NewMessageResult>(getContext()) {
                    @Override
                    public void onRequestSuccess(NewMessageResult result) {
                        finishLoading();
                        MessageData data = result.getData();
                        ArrayList<NewMessage> messages = data == null ? null : data.getMsgList();
                        // A response without data keeps the old anchor and passes null messages on
                        // to the adapter.
                        if (data != null) {
                            anchor = data.getAnchor();
                        }
                        if (refreshing) {
                            adapter.setMessages(messages);
                        } else {
                            adapter.appendMessages(messages);
                        }
                        // A page shorter than PAGE_SIZE is treated as the last.
                        noMoreData = messages == null || messages.size() < PAGE_SIZE;
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishLoading();
                        ToastUtils.showResourceToastSafely(getContext(), R.string.passport_string_content_net_no_conn);
                    }
                });
    }

    private void finishLoading() {
        if (refreshing) {
            refreshLayout.endRefreshing();
        } else {
            refreshLayout.endLoadingMore();
        }
    }

    /**
     * 全部已读
     */
    public void pauseAdapter() {
        // Does nothing before onCreateView has built the adapter.
        if (adapter != null) {
            adapter.markAllRead();
        }
    }

    /**
     * 全部删除
     */
    public void resumeAdapter() {
        // Does nothing before onCreateView has built the adapter; anchor and noMoreData are left
        // as they are.
        if (adapter != null) {
            adapter.clearMessages();
        }
    }
}
