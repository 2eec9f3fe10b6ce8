/*
 * The collection presenter pages by a running count of topics rather than a server anchor. refresh
 * sends a null anchor and resets loadedCount to the number of topics returned, and each load-more
 * sends loadedCount as the anchor and adds the size of the page it gets. Both go through request,
 * which runs on the IO scheduler, calls back on the main thread and drops the subscription when
 * the activity is destroyed. attachView must run before either.
 */
package com.evrovan.groupwenwen.mvp.presenter;

import com.ralrorex.model.distinct.TopicGatherData;
import com.ralrorex.net.RetrofitClient;
import com.evrovan.groupwenwen.core.LDSubscriber;
import com.evrovan.groupwenwen.mvp.contract.TopicGatherContract;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 话题合集 Presenter：刷新取第一页（合集信息+话题），加载更多从已加载的话题数往后取。
 */
public class TopicGatherPresenterImpl extends BaseActivityPresenter<TopicGatherContract.TopicGatherView>
        implements TopicGatherContract.TopicGatherPresenter {

    private static final int PAGE_SIZE = 10;
    private TopicGatherContract.TopicGatherView view;
    /**
     * Topics received since the last refresh, sent as a string anchor.
     */
    private int loadedCount = 0;

    @Override
    public void attachView(TopicGatherContract.TopicGatherView view) {
        this.view = view;
    }

    @Override
    public void refreshTopicGather(String topic) {
        request(topic, null).subscribe(new LDSubscriber<TopicGatherData>(view.getContext()) {
            @Override
            public void onRequestSuccess(TopicGatherData data) {
                // E.g. a refresh returning 10 topics sets 10; the next load sends "10", and 7 more
                // make 17.
                loadedCount = data.getData() == null || data.getData().getTopics() == null ? 0 : data.getData().getTopics().size();
                view.showTopicGather(data);
                // showLoading is called on both success and failure.
                view.showLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                view.showLoading();
            }
        });
    }

    @Override
    public void loadTopicGather(String topic) {
        // Before any refresh this sends "0".
        request(topic, String.valueOf(loadedCount)).subscribe(new LDSubscriber<TopicGatherData>(view.getContext()) {
            @Override
            public void onRequestSuccess(TopicGatherData data) {
                if (data.getData() != null && data.getData().getTopics() != null) {
                    loadedCount += data.getData().getTopics().size();
                    view.showTags(data.getData().getTopics());
                } else {
                    // With no topics, the count is unchanged, so the next load asks for the same
                    // offset again.
                    view.showTags(null);
                }
            }
        });
    }

    private Observable<TopicGatherData> request(String topic, String anchor) {
        return RetrofitClient.getInstance().getRequestService()
                .getTopicGather(topic, PAGE_SIZE, anchor)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TopicGatherData>bindUntilEvent(ActivityEvent.DESTROY));
    }
}
