/*
 * Shows one question and its answers in a pull-to-refresh list, with a bottom bar for answering,
 * following and sharing, and a title-bar menu that lets managers recommend, unrecommend or delete
 * the question. initPresenter reads the intent extras, bindViews and setListeners wire the views,
 * and initContent starts the first loadQuestionDetail request. That request rebuilds the list from
 * scratch, and loadMoreAnswers then appends further pages, using the anchor and isFinal values
 * from the previous response as its cursor and end marker. The needReloadAfterPublish and
 * needReloadAfterModify flags are set before opening the publish screen and consumed in onResume,
 * so returning from it reloads the page. EventBus delivers question-modify and topic-follow events
 * while the activity is registered.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.PublishData;
import com.ralrorex.model.distinct.ShareData;
import com.ralrorex.model.domain.AnalysisUriData;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.model.domain.QuestionDetailData;
import com.ralrorex.model.domain.QuestionInfoResult;
import com.ralrorex.model.domain.Video;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.adapter.QuestionListAdapter;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.dialog.MultiShareDialog;
import com.evrovan.groupwenwen.ui.fragment.VerifyMobileFragment;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.view.SGRefreshViewHolder;
import com.evrovan.groupwenwen.view.StickyHeaderDecoration;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问题详情页
 */
public class QuestionDetailActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView navListButton;

    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private QuestionListAdapter adapter;

    private ViewGroup bottomBar;
    private TextView bottomAnswerView;
    private ImageView followButton;
    private ImageView shareButton;

    /**
     * Rows handed to the adapter by loadQuestionDetail, which clears and refills this list on each
     * successful load; loadMoreAnswers appends pages through a separate local list, so this field
     * holds only the question row and the first page.
     */
    private List<ListData> listItems = new ArrayList<>();
    /**
     * Read from the intent extras in initPresenter and sent with every request and manage action;
     * stays null when the intent lacks the extra.
     */
    private String questionId;
    /**
     * True until the first successful load that builds the list, so the scroll to the answer area
     * or to a specific answer happens only once and later refreshes keep the user's position.
     */
    private boolean firstLoad = true;
    private boolean showAnswerArea; // 直接定位到回答区域
    /**
     * Also sent to getQuestionInfo. After the first load, the list is searched for the answer with
     * this id so it can be scrolled into view.
     */
    private String answerId; // 用于精确定位到某一回答
    /**
     * Both hold the data from the last successful full load. The share, follow and answer handlers
     * read question directly, and the bottom bar and menu that call them only become usable after
     * a load has set it.
     */
    private QuestionDetailData questionDetail;
    private NewQuestion question;
    /**
     * Paging cursor returned by each response and passed unchanged to getAnswerMore; each page
     * replaces it with the next cursor.
     */
    private String anchor;
    /**
     * Stops pull-down refresh and load-more from running at the same time; set in the refresh
     * delegate and cleared on every result path of both loaders.
     */
    private boolean loading;
    private int pageSize = 10;
    /**
     * A value of 1 ends paging: the load-more delegate then returns false. It is also forced to 1
     * whenever the list is replaced by a single placeholder row.
     */
    private int isFinal;
    /**
     * Built on each successful full load; while it is null the title-bar menu does nothing.
     */
    private ShareData shareData;
    /**
     * Set just before the publish screen is opened (answering or modifying), then cleared in
     * onResume after a reload. If both flags are set, two loads are issued.
     */
    private boolean needReloadAfterPublish;
    private boolean needReloadAfterModify;
    /**
     * When true, leaving the page opens MainTabActivity first, both from the back key and from the
     * back button.
     */
    private boolean fromPush;

    /**
     * A new dialog is created on each menu tap; onActivityResult and onDestroy dismiss it and set
     * the field to null.
     */
    private MultiShareDialog shareDialog;

    /**
     * newIntent
     *
     * @param context        为空时返回 null
     * @param questionId     问题 id
     * @param showAnswerArea 是否直接定位到回答区域
     * @param answerId       要定位的回答 id，可为空
     * @param fromPush       是否来自推送
     * @return Intent
     */
    public static Intent newIntent(Context context, String questionId, boolean showAnswerArea, String answerId, boolean fromPush) {
        // Returns null when context is null. answerId is only added when it is non-empty, so
        // initPresenter reads null for an empty id and no answer is scrolled into view.
        Intent intent = null;
        if (context != null) {
            intent = new Intent(context, QuestionDetailActivity.class);
            intent.putExtra("key_question_id", questionId);
            intent.putExtra("key_answer_area", showAnswerArea);
            if (!TextUtils.isEmpty(answerId)) {
                intent.putExtra("key_answer_id", answerId);
            }
            intent.putExtra("key_push_message", fromPush);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_question);
        Log.i("ZINK", "问题详情页");
        // The order matters: the extras must be read before initContent sends questionId, and the
        // views must be bound before setListeners attaches click handlers to them.
        initPresenter();
        bindViews();
        setListeners();
        initContent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reload after returning from the publish screen that startAnswer opened, so a new answer
        // and the "已回答" hint appear.
        if (needReloadAfterPublish) {
            loadQuestionDetail();
            needReloadAfterPublish = false;
        }

        // Reload after returning from the publish screen opened by onModifyQuestionClicked, so an
        // edited title or content is shown.
        if (needReloadAfterModify) {
            loadQuestionDetail();
            needReloadAfterModify = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call at the end of setListeners, so events stop reaching this
        // instance after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Dismiss a dialog still on screen so its window does not outlive the activity.
        if (shareDialog != null){
            if (shareDialog.isShowing()){
                shareDialog.dismiss();
            }
            shareDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // A page opened from a notification goes to the main tab screen before finishing.
        if (fromPush) {
            Intent intent = new Intent(context, MainTabActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one the share button uses to start ShareReasonActivity; only a
        // RESULT_OK from it closes the menu dialog and shows the success toast.
        if (RESULT_OK == resultCode) {
            if (100 == requestCode) {
                if (shareDialog != null){
                    if (shareDialog.isShowing()){
                        shareDialog.dismiss();
                    }
                    shareDialog = null;
                }
                ToastUtils.showToastOnMainThread("分享成功");
            }
        }
    }

    /**
     * 收到「修改问题」的消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyQuestionClicked(Event.ModifyQuestionEvent event) {
        // Events are ignored unless the base class reports the activity as created.
        if (!isActivityCreated()) {
            return;
        }

        // 本页修改的
        if (questionId.equals(event.data.question_id)) {
            needReloadAfterModify = true;
            ActivitySwitchUtil.openPublish(context, event.data);
        }
    }

    /**
     * 其他页面引起的关注消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicStatusChanged(Event.TopicStatusChangedEvent event) {
        // When the page is resumed, the change came from this page itself (see the existing
        // comment); otherwise the topic id and status are forwarded to the adapter so the affected
        // rows show the new follow state.
        if (isActivityResumed()) {
            // 自己的消息自己处理
            return;
        }

        String topicId = event.mTopicId;
        int followStatus = event.mTopicStatus;
        adapter.updateFollowState(topicId, followStatus);
    }

    private void initPresenter() {
        Intent intent = getIntent();
        // Without the id extra, every field keeps its default, so questionId stays null and
        // fromPush stays false.
        if (intent == null || !intent.hasExtra("key_question_id")) {
            return;
        }
        questionId = intent.getStringExtra("key_question_id");
        showAnswerArea = intent.getBooleanExtra("key_answer_area", false);
        answerId = intent.getStringExtra("key_answer_id");
        fromPush = intent.getBooleanExtra("key_push_message", false);
    }

    private void bindViews() {
        // The ids for the title bar, refresh layout and recycler view come from the
        // com.evrovan.luedong R class; the other ids come from this app's R.
        backButton = (ImageView) findViewById(com.evrovan.luedong.R.id.iv_back);
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        navListButton = (ImageView) findViewById(R.id.iv_nav_list);
        refreshLayout = (BGARefreshLayout) findViewById(com.evrovan.luedong.R.id.layout_refresh);
        SGRefreshViewHolder refreshViewHolder = new SGRefreshViewHolder(context, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        recyclerView = (RecyclerView) findViewById(com.evrovan.luedong.R.id.view_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QuestionListAdapter(context);
        // Stable ids must be set on the adapter before it is attached by setAdapter below.
        adapter.setHasStableIds(true);
        adapter.setActivity(this);
        // The sticky header decoration is built from the same adapter instance, so it reads the
        // rows that the adapter holds.
        StickyHeaderDecoration stickyHeaderDecoration = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(stickyHeaderDecoration);
        recyclerView.setAdapter(adapter);

        bottomBar = (ViewGroup) findViewById(R.id.include_bottom_comment);
        bottomAnswerView = (TextView) findViewById(R.id.tv_bottom_answer_question);
        followButton = (ImageView) findViewById(R.id.iv_bottom_follow_question);
        shareButton = (ImageView) findViewById(R.id.iv_bottom_share_circle);
        // Hidden until a successful load decides, from the question's status and owner, whether
        // the bar is shown.
        bottomBar.setVisibility(View.GONE);
    }

    private void setListeners() {
        backButton.setOnClickListener(v -> {
            // Disabled right away so repeated taps cannot start MainTabActivity or call finish
            // more than once.
            backButton.setEnabled(false);
            if (fromPush) {
                Intent intent = new Intent(context, MainTabActivity.class);
                startActivity(intent);
            }
            finish();
        });

        navListButton.setOnClickListener(v -> {
            // Does nothing until a full load has set all three values.
            if (shareData != null && questionDetail != null && question != null) {
                shareDialog = new MultiShareDialog(context, R.style.shareDialogTheme);
                shareDialog.share(0, shareData);
                // The branch depends on the first topic's function type. With no topics, or a type
                // other than 2 or 3, managers get share type 3 when the status is 6 and type 2
                // otherwise, and everyone else gets type 1 with no listener. With type 2 or 3,
                // managers get 6 or 5, and others get no dialog, only a toast. Example: a manager,
                // topic type 2, status 6 gives setShareType(6).
                if (question.getTopicList() == null || question.getTopicList().size() == 0 || (question.getTopicList().get(0).getFunctionType() != 2 && question.getTopicList().get(0).getFunctionType() != 3)) {
                    if (questionDetail.getIsManager() == 1) {
                        if (question.getStatus() == 6) {
                            shareDialog.setShareType(3);
                        } else {
                            shareDialog.setShareType(2);
                        }
                        // Each handler calls manageContent(2, action, questionId, tagId), with
                        // action 1 for recommend, 2 for cancel and 3 for delete; the tag id is
                        // taken from the first topic.
                        shareDialog.setItemClickListener(new MultiShareDialog.OnItemClickListener() {
                            @Override
                            public void onRecommend() {
                                // A tag id is required, so nothing is sent when the question has
                                // no topics.
                                if (question.getTopicList()!=null && question.getTopicList().size()>0) {
                                    String tagId = String.valueOf(question.getTopicList().get(0).getTag_id());
                                    RetrofitClient.getInstance().getRequestService().manageContent(2,1,questionId,tagId)
                                            .subscribeOn(Schedulers.io())
                                            .unsubscribeOn(Schedulers.io())
                                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new RequestSubscriber(context) {
                                                @Override
                                                public void onRequestSuccess(Object o) {
                                                    CommonResponse commonResponse = (CommonResponse) o;
                                                    ToastUtils.showToast(context, "已推荐");
                                                    // Updating the local status to 6 makes the next tap
                                                    // on the menu pick the recommended share type (3 or
                                                    // 6) without a reload.
                                                    question.setStatus(6);
                                                    shareDialog.dismiss();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    ToastUtils.showToast(context, "推荐失败");
                                                }

                                                @Override
                                                public void onRequestError(int errNo, String errMsg) {
                                                    ToastUtils.showToast(context, errMsg);
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onCancelRecommend() {
                                if (question.getTopicList()!=null && question.getTopicList().size()>0) {
                                    String tagId = String.valueOf(question.getTopicList().get(0).getTag_id());
                                    RetrofitClient.getInstance().getRequestService().manageContent(2,2,questionId,tagId)
                                            .subscribeOn(Schedulers.io())
                                            .unsubscribeOn(Schedulers.io())
                                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new RequestSubscriber(context) {
                                                @Override
                                                public void onRequestSuccess(Object o) {
                                                    CommonResponse commonResponse = (CommonResponse) o;
                                                    ToastUtils.showToast(context, "已取消");
                                                    // Status 2 returns the next menu to the
                                                    // non-recommended share type.
                                                    question.setStatus(2);
                                                    shareDialog.dismiss();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    ToastUtils.showToast(context, "取消推荐失败");
                                                }

                                                @Override
                                                public void onRequestError(int errNo, String errMsg) {
                                                    ToastUtils.showToast(context, errMsg);
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onDelete() {
                                if (question.getTopicList()!=null && question.getTopicList().size()>0) {
                                    // The menu is closed first; the delete request is sent only
                                    // from the confirm callback of the content dialog.
                                    shareDialog.dismiss();
                                    DialogUtils.createContentDialog(context, "您确定删除该问题吗？", "取消", "确定", null, ()->{
                                        // The tag id is read when the user confirms, not when the
                                        // dialog is built.
                                        String tagId = String.valueOf(question.getTopicList().get(0).getTag_id());
                                        RetrofitClient.getInstance().getRequestService().manageContent(2, 3, questionId, tagId)
                                                .subscribeOn(Schedulers.io())
                                                .unsubscribeOn(Schedulers.io())
                                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new RequestSubscriber(context) {
                                                    @Override
                                                    public void onRequestSuccess(Object o) {
                                                        CommonResponse commonResponse = (CommonResponse) o;
                                                        ToastUtils.showToast(context, "删除文章成功");
                                                        // After a successful delete, the status is set to 4
                                                        // and the page closes.
                                                        question.setStatus(4);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        ToastUtils.showToast(context, "删除文章失败");
                                                    }

                                                    @Override
                                                    public void onRequestError(int errNo, String errMsg) {
                                                        ToastUtils.showToast(context, errMsg);
                                                    }
                                                });
                                    });
                                }
                            }
                        });
                    } else {
                        // Non-managers on an ordinary topic get share type 1, and any earlier
                        // listener is cleared.
                        shareDialog.setShareType(1);
                        shareDialog.setItemClickListener(null);
                    }
                } else {
                    if (questionDetail.getIsManager() == 1) {
                        if (question.getStatus() == 6) {
                            shareDialog.setShareType(6);
                        } else {
                            shareDialog.setShareType(5);
                        }
                        // Same three handlers as in the first branch, with the same action codes
                        // and status updates.
                        shareDialog.setItemClickListener(new MultiShareDialog.OnItemClickListener() {
                            @Override
                            public void onRecommend() {
                                if (question.getTopicList()!=null && question.getTopicList().size()>0) {
                                    String tagId = String.valueOf(question.getTopicList().get(0).getTag_id());
                                    RetrofitClient.getInstance().getRequestService().manageContent(2,1,questionId,tagId)
                                            .subscribeOn(Schedulers.io())
                                            .unsubscribeOn(Schedulers.io())
                                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new RequestSubscriber(context) {
                                                @Override
                                                public void onRequestSuccess(Object o) {
                                                    CommonResponse commonResponse = (CommonResponse) o;
                                                    ToastUtils.showToast(context, "已推荐");
                                                    question.setStatus(6);
                                                    shareDialog.dismiss();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    ToastUtils.showToast(context, "推荐失败");
                                                }

                                                @Override
                                                public void onRequestError(int errNo, String errMsg) {
                                                    ToastUtils.showToast(context, errMsg);
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onCancelRecommend() {
                                if (question.getTopicList()!=null && question.getTopicList().size()>0) {
                                    String tagId = String.valueOf(question.getTopicList().get(0).getTag_id());
                                    RetrofitClient.getInstance().getRequestService().manageContent(2,2,questionId,tagId)
                                            .subscribeOn(Schedulers.io())
                                            .unsubscribeOn(Schedulers.io())
                                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new RequestSubscriber(context) {
                                                @Override
                                                public void onRequestSuccess(Object o) {
                                                    CommonResponse commonResponse = (CommonResponse) o;
                                                    ToastUtils.showToast(context, "已取消");
                                                    question.setStatus(2);
                                                    shareDialog.dismiss();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    ToastUtils.showToast(context, "取消推荐失败");
                                                }

                                                @Override
                                                public void onRequestError(int errNo, String errMsg) {
                                                    ToastUtils.showToast(context, errMsg);
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onDelete() {
                                if (question.getTopicList()!=null && question.getTopicList().size()>0) {
                                    shareDialog.dismiss();
                                    DialogUtils.createContentDialog(context, "您确定删除该问题吗？", "取消", "确定", null, ()->{
                                        String tagId = String.valueOf(question.getTopicList().get(0).getTag_id());
                                        RetrofitClient.getInstance().getRequestService().manageContent(2, 3, questionId, tagId)
                                                .subscribeOn(Schedulers.io())
                                                .unsubscribeOn(Schedulers.io())
                                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new RequestSubscriber(context) {
                                                    @Override
                                                    public void onRequestSuccess(Object o) {
                                                        CommonResponse commonResponse = (CommonResponse) o;
                                                        ToastUtils.showToast(context, "删除文章成功");
                                                        question.setStatus(4);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        ToastUtils.showToast(context, "删除文章失败");
                                                    }

                                                    @Override
                                                    public void onRequestError(int errNo, String errMsg) {
                                                        ToastUtils.showToast(context, errMsg);
                                                    }
                                                });
                                    });
                                }
                            }
                        });
                    } else {
                        // Dropping the dialog makes the null check below skip show(), leaving only
                        // the toast.
                        shareDialog = null;
                        ToastUtils.showToast(getContext(), "此内容不支持分享");
                    }
                }
                // shareDialog is null here only in the non-manager branch for topic types 2 and 3.
                if (shareDialog != null)
                    shareDialog.show();
            }
        });

        shareButton.setOnClickListener(v -> {
            // Sharing is blocked for topics with function type 2 or 3. Otherwise, guests are sent
            // to login. Users with a bind-phone state above 0, or while the verify fragment is
            // showing, open ShareReasonActivity with request code 100, whose result
            // onActivityResult handles. Everyone else gets the mobile verification dialog.
            // shareData is set in the same load that makes this bar visible.
            if (question != null && question.getTopicList() != null && question.getTopicList().size() != 0 && (question.getTopicList().get(0).getFunctionType() == 2 || question.getTopicList().get(0).getFunctionType() == 3)) {
                ToastUtils.showToast(getContext(), "此内容不支持分享");
            } else {
                if (UserManager.getInstance().isGuest()) {
                    LoginDialogActivity.start(context);
                } else if (UserManager.getInstance().getBindPhoneState() > 0 || VerifyMobileFragment.showing) {
                    Intent intent = new Intent(context, ShareReasonActivity.class);
                    intent.putExtra("subject_id", shareData.getSubjectId());
                    intent.putExtra("subject_type", shareData.getSubjectType());
                    intent.putExtra("data", shareData.getData());
                    startActivityForResult(intent, 100);
                } else {
                    VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "dongyifa");
                }
            }
        });

        followButton.setOnClickListener(v -> {
            // Disabled during handling so a quick second tap cannot send a second follow request;
            // toggleFollow re-enables it on each of its exits.
            followButton.setEnabled(false);
            if (question != null && question.getTopicList() != null && question.getTopicList().size() != 0 && (question.getTopicList().get(0).getFunctionType() == 2 || question.getTopicList().get(0).getFunctionType() == 3)) {
                ToastUtils.showToast(getContext(), "此内容不支持关注");
            } else {
                toggleFollow();
            }
        });

        bottomAnswerView.setOnClickListener(v -> {
            MobclickAgent.onEvent(context, "quesdetail_answerfeed_click");
            // Disabled while handling the tap; startAnswer re-enables it at its end, on every
            // branch.
            bottomAnswerView.setEnabled(false);
            startAnswer();
        });

        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {

            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // 下拉刷新
                if (!loading) {
                    loading = true;
                    loadQuestionDetail();
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // 上拉加载更多
                if (!loading) {
                    // Returning false tells the layout not to start loading more. The "no more"
                    // toast appears only when the list has more than one row, so a page showing
                    // only a placeholder row (item count 1) stays silent.
                    if (isFinal != 1) {
                        loading = true;
                        loadMoreAnswers();
                    } else {
                        if (adapter.getItemCount() > 1) {
                            ToastUtils.showToastOnMainThread("已无更多回答");
                        }
                        return false;
                    }
                }
                // True lets the layout show its loading-more view; loadMoreAnswers closes it with
                // endLoadingMore on every result path.
                return true;
            }
        });

        // 注册EventBus
        EventBus.getDefault().register(this);

        // Page view report for statistics, sent once per creation.
        SGStatisticManager.reportPage("LDQuestionDetail", null);
    }

    private void initContent() {
        titleView.setText("问题详情页");
        titleView.setVisibility(View.VISIBLE);

        // The loading dialog is shown only for the first load; every result path of
        // loadQuestionDetail calls dismissLoading.
        showLoadingDialog();
        loadQuestionDetail();
    }

    private void loadQuestionDetail() {
        // When offline, the loading state is reset. An empty list gets a single type 7 row and
        // stops paging; a list that already has content is kept, and only a toast is shown.
        if (!AppUtil.isNetworkConnected(context)) {
            loading = false;
            dismissLoading();
            refreshLayout.endRefreshing();
            if (adapter.getItemCount() == 0) {
                listItems.clear();
                ListData item = new ListData();
                item.setType(7);
                listItems.add(item);
                adapter.setData(listItems);
                isFinal = 1;
                refreshLayout.setIsShowLoadingMoreView(false);
            }
            ToastUtils.showToast(context, this.getResources().getString(R.string.server_error_please_try_later));
            return;
        }
        // answerId is passed as given (null when absent) along with the page size; the response
        // holds the question, the first page of answers and the paging cursor.
        RetrofitClient.getInstance().getRequestService().getQuestionInfo(questionId, answerId,pageSize)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(context) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        QuestionInfoResult questionInfoResult = (QuestionInfoResult) o;
                        // The loading state and refresh animation are cleared before any early
                        // return below.
                        loading = false;
                        dismissLoading();
                        refreshLayout.endRefreshing();
                        questionDetail = questionInfoResult.getData();
                        List<NewAnswer> answerList = null;
                        if (questionDetail != null) {
                            // anchor and isFinal are taken from the full load, so a pull-down
                            // refresh restarts paging from the first page.
                            question = questionDetail.getQuestion();
                            anchor = questionDetail.getAnchor();
                            isFinal = questionDetail.getIsFinal();
                            answerList = questionDetail.getAnswerList();
                        }
                        // When questionDetail is null, question keeps the value from any earlier
                        // load, but this branch is skipped and the old list stays as it is.
                        if (questionDetail != null && question != null) {
                            // isExpert is true when the question's author uid equals the current
                            // user's uid. When the current user is the author, status 3 hides the
                            // bar and menu but still builds the list, and status 4 shows one type
                            // 6 row and returns. For other users, either status shows that row and
                            // returns. Example: a non-author viewing status 3 gets the type 6 row,
                            // pull-down disabled and isFinal 1.
                            boolean isExpert = question.getAuthorInfo() != null && question.getAuthorInfo().getUid().equals(UserManager.getInstance().getUid());
                            boolean isClose = question.getStatus() == 4;
                            boolean isBlock = question.getStatus() == 3;
                            boolean isAuthor = isClose || isBlock;
                            if (isExpert) {
                                if (isBlock) {
                                    bottomBar.setVisibility(View.GONE);
                                    navListButton.setVisibility(View.GONE);
                                } else {
                                    if (isClose) {
                                        ListData item = new ListData();
                                        item.setType(6);
                                        List<ListData> items = new ArrayList<>(1);
                                        items.add(item);
                                        adapter.setData(items);
                                        refreshLayout.setPullDownRefreshEnable(false);
                                        refreshLayout.setIsShowLoadingMoreView(false);
                                        isFinal = 1;
                                        bottomBar.setVisibility(View.GONE);
                                        navListButton.setVisibility(View.GONE);
                                        return;
                                    } else {
                                        // The menu icon depends on the manager flag; the share
                                        // handler reads the same flag to choose the dialog type.
                                        if(questionDetail.getIsManager()!=1){
                                            navListButton.setImageResource(R.drawable.selector_title_share);
                                        }else {
                                            navListButton.setImageResource(R.drawable.selector_top_bar_list);
                                        }
                                        navListButton.setVisibility(View.VISIBLE);
                                        bottomBar.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (isAuthor) {
                                    ListData item = new ListData();
                                    item.setType(6);
                                    List<ListData> items = new ArrayList<>(1);
                                    items.add(item);
                                    adapter.setData(items);
                                    refreshLayout.setPullDownRefreshEnable(false);
                                    refreshLayout.setIsShowLoadingMoreView(false);
                                    isFinal = 1;
                                    bottomBar.setVisibility(View.GONE);
                                    navListButton.setVisibility(View.GONE);
                                    return;
                                } else {
                                    if(questionDetail.getIsManager()!=1){
                                        navListButton.setImageResource(R.drawable.selector_title_share);
                                    }else {
                                        navListButton.setImageResource(R.drawable.selector_top_bar_list);
                                    }
                                    navListButton.setVisibility(View.VISIBLE);
                                    bottomBar.setVisibility(View.VISIBLE);
                                }
                            }

                            // Rebuilt on each full load, so sharing always uses the latest title,
                            // link and picture; the subject type is fixed at 1 here.
                            shareData = new ShareData();
                            shareData.setDetail_id(questionId);
                            shareData.setShareUrl(question.getShareUrl());
                            shareData.setImageUri(question.getSharePic());
                            shareData.setFrom(AppUtil.getAppName(context));
                            shareData.setTitle(question.getTitle());
                            shareData.setContent(getString(R.string.look_at_the_question));
                            shareData.setSubjectId(questionId);
                            shareData.setSubjectType(1);

                            AnalysisUriData analysisUriData = new AnalysisUriData();
                            analysisUriData.setTitle(question.getTitle());
                            analysisUriData.setSimpleContent(question.getSimpleContent());
                            analysisUriData.setHasVideo(question.getAnswerHasVideo());
                            analysisUriData.setOriginImageList(question.getPics());
                            analysisUriData.setThumbnailImageList(question.getExpandPics());
                            ArrayList<NewVideo> list = question.getExpandVideos();
                            // Converts the NewVideo list to a Video list by a Gson round trip: it
                            // serialises to JSON, then parses that with a TypeToken for
                            // ArrayList<Video>, so fields are matched by their JSON names. A null
                            // list comes back as null.
                            Gson gson = new Gson();
                            String json = gson.toJson(list);
                            Type type = new TypeToken<ArrayList<Video>>() {
                            }.getType();
                            analysisUriData.setVideoList((ArrayList<Video>) gson.fromJson(json, type));
                            shareData.setData(analysisUriData);

                            // Cleared only after the early returns above, so a closed or blocked
                            // question leaves this field unchanged while the adapter shows the
                            // placeholder row.
                            listItems.clear();

                            // 添加问题
                            ListData questionItem = new ListData();
                            // The question is always row 0, so position 1 is the first answer or
                            // the empty row, which is where the answer-area scroll lands.
                            questionItem.setType(1);
                            questionItem.setData(question);
                            listItems.add(questionItem);

                            // 无回答
                            if (answerList == null || answerList.size() == 0) {
                                ListData item = new ListData();
                                item.setType(5);
                                listItems.add(item);
                            } else { // 有回答
                                // Answers with status 6 get type 2 and all others get type 4. When
                                // a type 4 row follows a type 2 row, that type 2 row becomes type
                                // 3. Example: statuses 6, 6, 0, 0 give rows 1, 2, 3, 4, 4. The
                                // third answer turns the second row from 2 to 3, and the fourth
                                // answer finds a 4 before it, so nothing changes.
                                for (int i = 0; i < answerList.size(); i++) {
                                    NewAnswer answer = answerList.get(i);
                                    ListData listItem = new ListData();
                                    listItem.setData(answer);
                                    if (answer.getStatus() == 6) { // 推荐回答
                                        listItem.setType(2);
                                    } else { // 最新回答
                                        if (listItems.size() != 0) {
                                            if (listItems.get(listItems.size() - 1).getType() == 2) {
                                                listItems.get(listItems.size() - 1).setType(3);
                                            }
                                        }
                                        listItem.setType(4);
                                    }
                                    listItems.add(listItem);
                                }
                            }

                            // The question's answer counts are passed to the adapter before
                            // setData hands it the rows.
                            adapter.setRecommendCount(question.getRecAnswerNum());
                            adapter.setLatestCount(question.getNormalAnswerNum());
                            adapter.setData(listItems);
                            // For a logged-in user, status 3 hides the menu, which overrides the
                            // visibility set above; every other case shows it.
                            if (question.getStatus() == 3 && !UserManager.getInstance().isGuest()) {
                                navListButton.setVisibility(View.GONE);
                            } else {
                                navListButton.setVisibility(View.VISIBLE);
                            }

                            if (question.getIsCurUserFollow() == 1) {
                                followButton.setImageResource(R.drawable.icon_follow_question_checked);
                            } else {
                                followButton.setImageResource(R.drawable.icon_follow_question_normal);
                            }
                            if (question.getIsCurUserAnswer() == 1) {
                                bottomAnswerView.setHint("已回答");
                            } else {
                                bottomAnswerView.setHint("我来回答...");
                            }
                            // Collecting is disabled for topics with function type 2 or 3; this
                            // code only ever sets the flag to true.
                            if (question.getTopicList() != null && question.getTopicList().size() != 0 && ((question.getTopicList().get(0).getFunctionType() == 2 || question.getTopicList().get(0).getFunctionType() == 3))) {
                                adapter.setCollectDisabled(true);
                            }

                            if (firstLoad) {
                                // showAnswerArea takes precedence over answerId. Position 1 with
                                // offset 0 puts the first row after the question at the top.
                                if (showAnswerArea) {
                                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
                                } else if (answerId != null){

                                    // An answer-deleted value of 0 means the list is searched for
                                    // a NewAnswer whose id, as a string, equals answerId. Only the
                                    // first page is in listItems, so an answer on a later page is
                                    // not found and no scroll happens.
                                    if(questionDetail.getAnswerDeleted()==0){
                                        int position = -1;
                                        for(int i=0;i<listItems.size();i++){
                                            ListData listData = listItems.get(i);
                                            Object obj = listData.getData();
                                            if(obj instanceof NewAnswer){
                                                NewAnswer answer = (NewAnswer) obj;
                                                if(answerId.equals(String.valueOf(answer.getId()))){
                                                    position = i;
                                                    break;
                                                }
                                            }
                                        }
                                        // The match is scrolled to 43dp, converted to pixels,
                                        // below the top edge.
                                        if(position!=-1){
                                            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, PhoneUtil.dpToPx(context, 43));
                                        }
                                    }else{
                                        // A deleted target answer only shows a toast; the list
                                        // still loads normally.
                                        ToastUtils.showToast(context, "回答已删除");
                                    }
                                }
                                // Cleared even when no scroll target was found, so later refreshes
                                // never reposition the list.
                                firstLoad = false;
                            }
                        } else if (adapter.getItemCount() == 0) {
                            listItems.clear();
                            ListData item = new ListData();
                            item.setType(6);
                            listItems.add(item);
                            adapter.setData(listItems);
                            isFinal = 1;
                            refreshLayout.setPullDownRefreshEnable(false);
                            refreshLayout.setIsShowLoadingMoreView(false);
                        } else {
                            ToastUtils.showToast(context, questionInfoResult.getResult().getErrmsg());
                        }
                    }

                    @Override
                    public void onRequestError(int errNo, String errMsg) {
                        // Same handling as the offline case: a placeholder row only when nothing
                        // is shown yet, and a toast otherwise.
                        loading = false;
                        dismissLoading();
                        refreshLayout.endRefreshing();
                        if (adapter.getItemCount() == 0) {
                            listItems.clear();
                            ListData item = new ListData();
                            item.setType(7);
                            listItems.add(item);
                            adapter.setData(listItems);
                            isFinal = 1;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        } else {
                            ToastUtils.showToast(context, errMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures reuse the same rule, with the generic server-error
                        // string instead of a server message.
                        loading = false;
                        dismissLoading();
                        refreshLayout.endRefreshing();
                        if (adapter.getItemCount() == 0) {
                            listItems.clear();
                            ListData item = new ListData();
                            item.setType(7);
                            listItems.add(item);
                            adapter.setData(listItems);
                            isFinal = 1;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        } else {
                            ToastUtils.showToast(context, QuestionDetailActivity.this.getResources().getString(R.string.server_error_please_try_later));
                        }
                    }
                });
    }

    private void loadMoreAnswers() {
        // When offline, loading and the load-more view are reset so the user can try again; anchor
        // and isFinal stay unchanged.
        if (!AppUtil.isNetworkConnected(context)) {
            loading = false;
            dismissLoading();
            refreshLayout.endLoadingMore();
            ToastUtils.showToast(context, QuestionDetailActivity.this.getResources().getString(R.string.server_error_please_try_later));
            return;
        }
        // Uses the cursor from the previous response. The request does not send questionId, so the
        // anchor alone selects the next page.
        RetrofitClient.getInstance().getRequestService().getAnswerMore(anchor, pageSize)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(QuestionDetailActivity.this) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        QuestionInfoResult questionInfoResult = (QuestionInfoResult) o;
                        // 上拉加载更多
                        loading = false;
                        dismissLoading();
                        refreshLayout.endLoadingMore();

                        // This local questionDetail hides the field, so the field keeps the
                        // full-load data and only anchor and isFinal move forward.
                        QuestionDetailData questionDetail = questionInfoResult.getData();
                        if (questionDetail != null) {
                            anchor = questionDetail.getAnchor();
                            isFinal = questionDetail.getIsFinal();
                            List<NewAnswer> answerList = questionDetail.getAnswerList();

                            // 展示回答
                            if (answerList != null && answerList.size() > 0) {
                                // This local listItems hides the field; the page goes to the
                                // adapter through appendData and never enters the field. Rows are
                                // typed 2 or 4 only; no type 3 marking is done here.
                                List<ListData> listItems = new ArrayList<>();
                                for (int i = 0; i < answerList.size(); i++) {
                                    NewAnswer answer = answerList.get(i);
                                    ListData listItem = new ListData();
                                    listItem.setData(answer);
                                    if (answer.getStatus() == 6) { // 推荐回答
                                        listItem.setType(2);
                                    } else { // 最新回答
                                        listItem.setType(4);
                                    }
                                    listItems.add(listItem);
                                }
                                adapter.appendData(listItems);
                            }

                            if (isFinal == 1) {
                                // The load-more view is hidden once the server reports the final
                                // page; the delegate then refuses further loads.
                                refreshLayout.setIsShowLoadingMoreView(false);
                            }
                        }
                    }

                    @Override
                    public void onRequestError(int errNo, String errMsg) {
                        // On failure, anchor and isFinal are left as they were, so the next
                        // pull-up requests the same page again.
                        loading = false;
                        dismissLoading();
                        refreshLayout.endLoadingMore();
                        ToastUtils.showToast(context, errMsg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        dismissLoading();
                        refreshLayout.endLoadingMore();
                        ToastUtils.showToast(context, QuestionDetailActivity.this.getResources().getString(R.string.server_error_please_try_later));
                    }
                });
    }

    /**
     * Sends a follow or unfollow request for the question and flips the local state only when the
     * server returns errno 0. Guests and offline users get login or a toast instead, and the
     * button disabled by the click handler is re-enabled on every path.
     */
    private void toggleFollow() {
        if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(context);
            followButton.setEnabled(true);
            return;
        }
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, QuestionDetailActivity.this.getResources().getString(R.string.server_error_please_try_later));
            followButton.setEnabled(true);
            return;
        }
        // The current state is captured once and used both to choose the request code (6 when
        // already followed, 5 otherwise) and to decide the new state in the callback.
        boolean followed = question.getIsCurUserFollow() == 1;

        HttpExecutor.submitQuestionFollow(context, questionId, followed ? 6 : 5, new HttpRequestCallBack<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                CommonResponse response = (CommonResponse) result;
                // View updates are posted to the main thread through Worker before any view is
                // touched.
                Worker.postOnMainThread(() -> {
                    followButton.setEnabled(true);
                    // Only errno 0 flips the local flag and icon, so a failed request leaves the
                    // page matching the server.
                    if (response.getResult().getErrno() == 0) {
                        // 操作成功，切换关注状态
                        question.setIsCurUserFollow(followed ? 0 : 1);
                        followButton.setImageResource(followed ? R.drawable.icon_follow_question_normal : R.drawable.icon_follow_question_checked);
                    } else {
                        // 操作失败
                        ToastUtils.showToast(context, followed ? "取消关注失败" : "关注失败");
                    }
                });
            }

            @Override
            public void onError(IOException e) {
                // On an IO failure the button is re-enabled and the follow state is left
                // unchanged.
                Worker.postOnMainThread(() -> {
                    followButton.setEnabled(true);
                    ToastUtils.showToastOnMainThread(QuestionDetailActivity.this.getResources().getString(R.string.server_error_please_try_later));
                });
            }
        });
    }

    /**
     * Guests go to login, users who already answered get a toast, and users with a bind-phone
     * state of 0 or below get mobile verification. Everyone else opens the publish screen with a
     * type 3 draft that carries the question's title, id and first tag name.
     */
    private void startAnswer() {
        if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(context);
        } else {
            boolean answered = question.getIsCurUserAnswer() == 1;
            if (answered) {
                ToastUtils.showToast(context, "已经回答该问题");
            } else {
                if (UserManager.getInstance().getBindPhoneState() <= 0) {
                    VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "VerifyMobileFragment");
                } else {
                    PublishData publishData = new PublishData();
                    publishData.type = 3;
                    publishData.title = "回答";
                    publishData.publish_title = question.getTitle();
                    publishData.question_id = questionId;
                    if (question.getTagList() != null && question.getTagList().size() > 0) {
                        publishData.show_keyword = question.getTagList().get(0).getTag_name();
                    }

                    // Set before the publish screen opens so that onResume reloads the question
                    // when the user returns, whether or not an answer was posted.
                    needReloadAfterPublish = true;
                    ActivitySwitchUtil.openPublish(context, publishData);
                }
            }
        }
        // Re-enabled on every branch, since the click handler disabled it before calling this
        // method.
        bottomAnswerView.setEnabled(true);
    }

}
