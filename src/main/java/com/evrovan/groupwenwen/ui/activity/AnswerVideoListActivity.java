/*
 * Shows a question and its video answers as a paged list. loadQuestionDetail fetches the question
 * with the first page, keeps only the answers marked as having video, and rebuilds listData as a
 * header row followed by rows of one or two videos. loadMoreAnswers fetches later pages with the
 * stored anchor and appends rows, first filling a trailing single-video row. Both loaders share
 * isLoading, anchor, isFinal, videoAnswers and listData, and each callback clears isLoading and
 * stops the refresh layout's spinner. EventBus events reload the page or open the tapped video in
 * a player that gets the whole video list.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.model.domain.QuestionDetailData;
import com.ralrorex.model.domain.QuestionInfoResult;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.VUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.k.activity.QmvActivity;
import com.evrovan.groupwenwen.ui.adapter.VideoListAdapter;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.fragment.VerifyMobileFragment;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.view.SGRefreshViewHolder;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问题回答视频列表
 */
public class AnswerVideoListActivity extends BaseActivity {
    private ViewGroup rootLayout;
    private ImageView backView;
    private TextView titleView;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private VideoListAdapter adapter;
    /**
     * Bottom bar that leads to recording a video answer; it stays hidden until a load succeeds
     * with a question, so its click handler can read question.
     */
    private ViewGroup followLayout;

    /**
     * Read from the intent in initPresenter; when it is empty, loadQuestionDetail shows the error
     * placeholder and sends no request.
     */
    private String questionId;
    /**
     * Paging cursor: it is overwritten by every successful response and is the only key sent to
     * getVideoAnswerMore.
     */
    private String anchor;
    private int pageSize = 10; // 每页请求数量
    /**
     * Set to 1 from the server response, or whenever a placeholder row replaces the list; the
     * load-more delegate refuses to page while it is 1.
     */
    private int isFinal;
    /**
     * Keeps load-more from starting a second request while one is in flight; every success, error
     * and offline path resets it to false.
     */
    private boolean isLoading;
    private NewQuestion question;
    /**
     * Every video answer shown so far, in row order, without the header. It is null until a page
     * yields a video. onVideoItemClick indexes into it, and an odd size tells loadMoreAnswers that
     * the last row holds a single video.
     */
    private List<NewAnswer> videoAnswers;
    /**
     * Rows handed to the adapter. Types used here: 1 question header, 2 pair of videos, 3 single
     * video, 4 closed or missing question, 5 offline or request error, 6 no video answers, 7
     * thrown error.
     */
    private List<ListData> listData = new ArrayList<>();

    /**
     * The extra key must match the one initPresenter reads.
     */
    public static Intent createIntent(Context context, String questionId) {
        Intent intent = new Intent(context, AnswerVideoListActivity.class);
        intent.putExtra("key_question_id", questionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is painted black here; isLightStatusBar returns false, so the base class
        // does not apply its white light status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isMi8(VUtil.getApplication())) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.black));
        }
        setContentView(R.layout.activity_answer_video_list);

        // The order matters: initPresenter sets questionId before initUi loads with it, and the
        // views must be found before bindListeners attaches to them.
        initPresenter();
        initViews();
        bindListeners();
        initUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens in bindListeners. needEventBus is not overridden, so the base class
        // never unregisters, and this method must do it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initPresenter() {
        if (getIntent() != null && getIntent().hasExtra("key_question_id")) {
            questionId = getIntent().getStringExtra("key_question_id");
        }
    }

    private void initViews() {
        rootLayout = findViewById(R.id.rlyt_root);
        backView = findViewById(com.evrovan.luedong.R.id.iv_back);
        titleView = findViewById(com.evrovan.luedong.R.id.tv_title);
        followLayout = findViewById(R.id.rlyt_follow_answer);
        refreshLayout = findViewById(com.evrovan.luedong.R.id.layout_refresh);
        SGRefreshViewHolder holder = new SGRefreshViewHolder(context, true);
        refreshLayout.setRefreshViewHolder(holder);
        // Pull-down refresh is disabled, so new pages come only through load-more.
        refreshLayout.setPullDownRefreshEnable(false); // 禁用下拉刷新
        recyclerView = findViewById(com.evrovan.luedong.R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new VideoListAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        backView.setOnClickListener(view -> {
            finish();
        });

        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // A refresh that begins while a load is in flight is ignored, so the two requests
                // cannot race on listData.
                if (!isLoading) {
                    isLoading = true;
                    loadQuestionDetail();
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                if (!isLoading) {
                    // When isFinal is 1, the method returns false so the layout does not enter the
                    // loading-more state. The toast appears only when there is more than one row,
                    // that is, more than a lone header or placeholder.
                    if (isFinal != 1) {
                        isLoading = true;
                        loadMoreAnswers();
                    } else {
                        if (adapter.getItemCount() > 1) {
                            ToastUtils.showToastOnMainThread("已无更多回答");
                        }
                        return false;
                    }
                }
                return true;
            }
        });

        followLayout.setOnClickListener(view -> {
            // Guests get the login dialog. Users whose bind-phone state is 0 or below get the
            // mobile check, unless that dialog is already showing. Only users who pass both checks
            // reach recording.
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
            } else if (UserManager.getInstance().getBindPhoneState() <= 0
                    && !VerifyMobileFragment.showing) {
                VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "verify_mobile_dialog");
            } else {
                // question is non-null here because followLayout becomes visible only after a load
                // that produced a question.
                ActivitySwitchUtil.openShortVideoRecord(this, question.getTitle(), questionId, null, false);
            }
        });

        // Registered after the views and adapter exist, so a refresh or click event can safely
        // touch them.
        EventBus.getDefault().register(this);
    }

    private void initUi() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("问题详情页");
        followLayout.setVisibility(View.GONE); // 初始隐藏底部跟答按钮
        loadQuestionDetail();
    }

    private void loadQuestionDetail() {
        // With no network or no id, no request is sent. Existing rows are kept and only a toast is
        // shown; an empty list gets the type 5 placeholder, and isFinal 1 stops paging.
        if (!AppUtil.isNetworkConnected(context) || TextUtils.isEmpty(questionId)) {
            isLoading = false;
            dismissLoading();
            refreshLayout.endRefreshing();
            if (adapter.getItemCount() == 0) {
                listData.clear();
                ListData data = new ListData();
                data.setType(5);
                listData.add(data);
                adapter.setItems(listData);
                isFinal = 1;
                refreshLayout.setIsShowLoadingMoreView(false);
            }
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
        } else {
            // The request runs on the io scheduler and its callbacks run on the main thread so
            // they can update views. bindUntilEvent(DESTROY) disposes the subscription when the
            // activity is destroyed, so late responses are dropped.
            RetrofitClient.getInstance().getRequestService().getVideoQuestionInfo(questionId, pageSize).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new RequestSubscriber(context) {
                        @Override
                        public void onRequestSuccess(Object object) {
                            handleResult((QuestionInfoResult) object);
                        }

                        public void handleResult(QuestionInfoResult result) {
                            isLoading = false;
                            dismissLoading();
                            refreshLayout.endRefreshing();
                            // Rows are rebuilt from the question and the first page.
                            QuestionDetailData data = result.getData();
                            // Cleared so that a reload rebuilds the list from this page alone
                            // instead of adding to earlier pages.
                            videoAnswers = null;
                            question = data.getQuestion();
                            if (data != null && data.getAnswerList() != null && data.getAnswerList().size() > 0) {
                                for (int i = 0; i < data.getAnswerList().size(); i++) {
                                    NewAnswer answer = data.getAnswerList().get(i);
                                    // Only answers with hasVideo equal to 1 are kept, and null
                                    // entries are skipped, so the row count depends on the
                                    // filtered count, not the page size.
                                    if (answer != null && answer.getHasVideo() == 1) {
                                        if (videoAnswers == null) {
                                            videoAnswers = new ArrayList<>();
                                        }
                                        videoAnswers.add(answer);
                                    }
                                }
                            }
                            // Both are stored before the status checks; the closed branches below
                            // then force isFinal to 1.
                            anchor = data.getAnchor();
                            isFinal = data.getIsFinal();

                            if (question != null) {
                                // The question is the user's own when its author uid equals the
                                // current user's uid.
                                boolean isSelf = question.getAuthorInfo() != null && question.getAuthorInfo().getUid().equals(UserManager.getInstance().getUid());
                                boolean hasClose = question.getStatus() == 4;
                                boolean hasFinish = question.getStatus() == 3;
                                boolean hasClosed = hasClose || hasFinish;
                                // Status 4 hides the content from everyone, including the author.
                                // Status 3 hides it only from other users, so the author still
                                // sees the answers.
                                if (isSelf) {
                                    if (!hasFinish && hasClose) {
                                        ListData data1 = new ListData();
                                        data1.setType(4);
                                        List<ListData> listDatas = new ArrayList<>(1);
                                        listDatas.add(data1);
                                        adapter.setItems(listDatas);
                                        refreshLayout.setIsShowLoadingMoreView(false);
                                        isFinal = 1;
                                        // Returning early skips the header and the video rows and
                                        // leaves followLayout hidden and the background unchanged.
                                        // Only the closed placeholder shows.
                                        return;
                                    }
                                } else if (hasClosed) {
                                    ListData data1 = new ListData();
                                    data1.setType(4);
                                    List<ListData> listDatas = new ArrayList<>();
                                    listDatas.add(data1);
                                    adapter.setItems(listDatas);
                                    refreshLayout.setIsShowLoadingMoreView(false);
                                    isFinal = 1;
                                    return;
                                }

                                listData.clear();
                                ListData data1 = new ListData();
                                data1.setType(1);
                                data1.setData(question);
                                listData.add(data1);
                                if (videoAnswers != null && videoAnswers.size() > 0) {
                                    int videoSize = videoAnswers.size();
                                    boolean isEven = videoSize % 2 == 0; // 是否偶数
                                    // Rows needed for two videos per row. For example, 5 videos
                                    // gives isEven false and 5/2+1 = 3 rows: pairs (0,1) and
                                    // (2,3), then a single row with video 4.
                                    int layout2Count = isEven ? videoSize / 2 : videoSize / 2 + 1;
                                    for (int i = 0; i < layout2Count; i++) { // 每行两个视频
                                        // Only the last row of an odd count is a single row; every
                                        // other row takes indices i*2 and i*2+1.
                                        if (i == layout2Count - 1 && !isEven) { // 单个视频的行
                                            data1 = new ListData();
                                            data1.setType(3);
                                            data1.setData(videoAnswers.get(i * 2));
                                        } else { // 两个视频的行
                                            List<NewAnswer> answerList = new ArrayList<>(2);
                                            answerList.add(videoAnswers.get(i * 2));
                                            answerList.add(videoAnswers.get(i * 2 + 1));
                                            data1 = new ListData();
                                            data1.setType(2);
                                            data1.setData(answerList);
                                        }
                                        listData.add(data1);
                                    }
                                } else {
                                    // The question loaded but has no video answers, so a type 6
                                    // row follows the header.
                                    data1 = new ListData();
                                    data1.setType(6);
                                    listData.add(data1);
                                }

                                adapter.setItems(listData);

                                // The white background and the follow bar appear only once real
                                // content is built.
                                rootLayout.setBackgroundColor(0xffffffff);
                                followLayout.setVisibility(View.VISIBLE);
                            } else if (adapter.getItemCount() == 0) {
                                listData.clear();
                                ListData data1 = new ListData();
                                data1.setType(4);
                                listData.add(data1);
                                adapter.setItems(listData);
                                isFinal = 1;
                                refreshLayout.setIsShowLoadingMoreView(false);
                            } else {
                                ToastUtils.showToast(context, result.getResult().getErrmsg());
                            }
                        }

                        @Override
                        public void onRequestError(int code, String message) {
                            isLoading = false;
                            dismissLoading();
                            refreshLayout.endRefreshing();
                            if (adapter.getItemCount() == 0) {
                                listData.clear();
                                ListData data = new ListData();
                                data.setType(5);
                                listData.add(data);
                                adapter.setItems(listData);
                                isFinal = 1;
                                refreshLayout.setIsShowLoadingMoreView(false);
                            } else {
                                ToastUtils.showToast(context, message);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            isLoading = false;
                            dismissLoading();
                            refreshLayout.endRefreshing();
                            if (adapter.getItemCount() == 0) {
                                listData.clear();
                                ListData data = new ListData();
                                data.setType(7);
                                listData.add(data);
                                adapter.setItems(listData);
                                isFinal = 1;
                                refreshLayout.setIsShowLoadingMoreView(false);
                            } else {
                                ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                            }
                        }
                    });
        }
    }

    /**
     * Pages are selected by anchor alone, so this must run only after loadQuestionDetail has
     * stored one; the delegate's isFinal check keeps it from running after the last page.
     */
    private void loadMoreAnswers() {
        if (!AppUtil.isNetworkConnected(context)) {
            isLoading = false;
            dismissLoading();
            // Unlike the detail load, this ends the load-more spinner, not the refresh one.
            refreshLayout.endLoadingMore();
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
        } else {
            RetrofitClient.getInstance().getRequestService().getVideoAnswerMore(anchor, pageSize).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new RequestSubscriber(context) {
                        @Override
                        public void onRequestSuccess(Object object) {
                            handleResult((QuestionInfoResult) object);
                        }

                        public void handleResult(QuestionInfoResult result) {
                            isLoading = false;
                            dismissLoading();
                            refreshLayout.endLoadingMore();
                            QuestionDetailData data = result.getData();
                            // Read before the null check on data, like in the detail load; the new
                            // anchor is what the next load-more sends.
                            anchor = data.getAnchor();
                            isFinal = data.getIsFinal();
                            List<NewAnswer> curVideoAnswers = null;
                            if (data != null && data.getAnswerList() != null && data.getAnswerList().size() > 0) {
                                for (int i = 0; i < data.getAnswerList().size(); i++) {
                                    NewAnswer answer = data.getAnswerList().get(i);
                                    if (answer != null && answer.getHasVideo() == 1) {
                                        if (curVideoAnswers == null) {
                                            curVideoAnswers = new ArrayList<>();
                                        }
                                        curVideoAnswers.add(answer);
                                    }
                                }
                            }

                            if (curVideoAnswers != null && curVideoAnswers.size() > 0) {
                                if (videoAnswers == null) {
                                    videoAnswers = new ArrayList<>();
                                }
                                ListData data1;
                                // An odd count means the previous page ended with a single-video
                                // row. The first new video is taken to complete it. For example, 5
                                // shown plus 4 new: the last row becomes the pair (4, new0), and
                                // the remaining 3 form one pair and one single row.
                                if (videoAnswers.size() > 0 && videoAnswers.size() % 2 != 0) { // 奇数
                                    NewAnswer curVA = curVideoAnswers.remove(0);
                                    data1 = listData.get(listData.size() - 1);
                                    // The last row is rewritten in place to type 2, and curVA is
                                    // added to videoAnswers right away so the list order still
                                    // matches the row order.
                                    if (data1.getType() == 3) {
                                        data1.setType(2);
                                        List<NewAnswer> answerList = new ArrayList<>(2);
                                        answerList.add((NewAnswer) data1.getData());
                                        answerList.add(curVA);
                                        data1.setData(answerList);
                                        videoAnswers.add(curVA);
                                    }
                                }

                                // The rows for what remains of the page are built with the same
                                // pairing rule as the first page.
                                int videoSize = curVideoAnswers.size();
                                boolean isEven = videoSize % 2 == 0; // 是否偶数
                                int layout2Count = isEven ? videoSize / 2 : videoSize / 2 + 1;
                                for (int i = 0; i < layout2Count; i++) { // 每行两个视频
                                    if (i == layout2Count - 1 && !isEven) { // 单个视频的行
                                        data1 = new ListData();
                                        data1.setType(3);
                                        data1.setData(curVideoAnswers.get(i * 2));
                                    } else { // 两个视频的行
                                        List<NewAnswer> answerList = new ArrayList<>(2);
                                        answerList.add(curVideoAnswers.get(i * 2));
                                        answerList.add(curVideoAnswers.get(i * 2 + 1));
                                        data1 = new ListData();
                                        data1.setType(2);
                                        data1.setData(answerList);
                                    }
                                    listData.add(data1);
                                }

                                // Added after any merged video, so each video's index matches its
                                // order on screen, which is what onVideoItemClick relies on.
                                videoAnswers.addAll(curVideoAnswers);
                                adapter.setItems(listData);
                            }

                            // The footer is hidden once the server marks the last page; isFinal is
                            // also checked by the delegate before each new load.
                            if (isFinal == 1) {
                                refreshLayout.setIsShowLoadingMoreView(false);
                            }
                        }

                        @Override
                        public void onRequestError(int code, String message) {
                            isLoading = false;
                            dismissLoading();
                            refreshLayout.endLoadingMore();
                            ToastUtils.showToast(context, message);
                            // A request error leaves the rows and isFinal as they were; the footer
                            // is hidden only if paging had already finished.
                            if (isFinal == 1) {
                                refreshLayout.setIsShowLoadingMoreView(false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            isLoading = false;
                            dismissLoading();
                            refreshLayout.endLoadingMore();
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestRefresh(Event.VideoListRefreshEvent event) {
        loadQuestionDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoItemClick(Event.VideoItemClickEvent event) {
        // answerId must be numeric text, because Integer.valueOf parses it to compare with each
        // answer's id.
        if (event == null || TextUtils.isEmpty(event.answerId)) {
            return;
        }
        // 计算被点击视频在视频集合中的位置
        int pos = -1;
        // A linear search gives the tapped video's index in videoAnswers; pos stays -1 when no
        // answer matches.
        for (int i = 0; i < videoAnswers.size(); i++) {
            if (videoAnswers.get(i).getId() == Integer.valueOf(event.answerId)) {
                pos = i;
                break;
            }
        }
        // The analytics event is sent for every tap, even when no match opens the player.
        MobclickAgent.onEvent(TinkerApplicationLike.getApplicationLike().getApplication(), "wdvideo_quesdetail_answerfeed_click");
        if (pos != -1) {
            // The player gets the whole video list, the current anchor and the start index, with
            // "list" as its source.
            QmvActivity.Companion.start(this, question, videoAnswers, anchor, pos, "list");
        }
    }

    /**
     * Returning false turns off the base class's white light status bar on this screen.
     */
    @Override
    protected boolean isLightStatusBar() {
        return false;
    }
}
