/*
 * Shows one shared post with its comment thread, and lets the user page through comments, reply to
 * them, post new comments and like the post. onCreate reads the intent extras, binds the views,
 * installs listeners and starts the first load. loadShareDetail rebuilds the whole items list with
 * the post first, then its comments or a placeholder. loadMoreComments appends further pages from
 * the saved anchor, and sendComment inserts a new comment just after the post. The isRefreshing,
 * isFinalPage and anchor fields are shared across these paths, and keyboard changes and EventBus
 * events switch the bottom bar between the send button and the comment and praise badges.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommentArticleResponse;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.ShareData;
import com.ralrorex.model.domain.AnswerCommentListResult;
import com.ralrorex.model.domain.CommentListData;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.model.domain.ShareCommentList;
import com.ralrorex.model.domain.ShareDetail;
import com.ralrorex.model.domain.ShareDetailData;
import com.ralrorex.model.domain.ShareDetailResult;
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
import com.evrovan.groupwenwen.ui.adapter.ShareDetailAdapter;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.dialog.ShareDialog;
import com.evrovan.groupwenwen.ui.fragment.VerifyMobileFragment;
import com.evrovan.groupwenwen.view.BadgeView;
import com.evrovan.groupwenwen.view.SGRefreshViewHolder;
import com.evrovan.groupwenwen.view.SoftKeyboard;
import com.evrovan.groupwenwen.view.StickyHeaderDecoration;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity state is held in fields and changed only on the main thread: by view listeners,
 * EventBus handlers with ThreadMode.MAIN, Rx callbacks observed on the main thread, and
 * HttpExecutor callbacks that are reposted through Worker.postOnMainThread.
 */
public class ShareDetailActivity extends BaseActivity {

    /**
     * Set to true by onShown and to false by onHidden, so true here means the
     * keyboard is up; toggleCommentInput relies on this meaning.
     */
    private boolean keyboardHidden;

    // 头部
    private ImageView backButton;
    private TextView titleView;

    // 列表
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ShareDetailAdapter adapter;

    // 底部输入框
    private ViewGroup bottomCommentBar;
    private TextView bottomInputHint;
    private EditText commentInput;
    private ViewGroup commentAndPraiseBar;
    private BadgeView commentBadge;
    private BadgeView praiseBadge;
    private TextView sendButton;
    private ImageView collectButton;

    private SoftKeyboard softKeyboard;

    /**
     * Assigned only when a load returns a post with a non-null comment. praiseShare reads it
     * without a null check, and it can only be reached once the bottom bar is visible.
     */
    private ShareDetail shareDetail;

    // 是否第一次加载
    private boolean firstLoad = true;

    // 触发拉取的评论id
    private String commentId;

    private boolean fromMiddlePage;  // 是否直接定位到评论区
    private boolean fromPushMessage;  // 判断是否Push跳转进来

    /**
     * Identifies the post for getShareInfo, submitComment and praiseComment.
     */
    private String subjectId;

    private int pageSize = 10;
    /**
     * Paging cursor from the latest response, passed to getMoreComments. It is null when the
     * detail response has no comment list, and it is replaced by each page that loads.
     */
    private String anchor;

    /**
     * The value 1 stops further load-more requests. It is also forced to 1 whenever a placeholder
     * item replaces the content.
     */
    private int isFinalPage;

    /**
     * Seeded from the post on each load, then bumped by sendComment using the adapter's count plus
     * one.
     */
    private int commentCount = 0;
    /**
     * Seeded from the post's praised count on each load and raised locally by one after each
     * successful praise.
     */
    private int praiseCount = 0;

    /**
     * Rebuilt on each successful load from the post's id, share URL, picture, app name, truncated
     * content and author nickname.
     */
    private ShareData shareData;
    private ShareDialog shareDialog;

    /**
     * Working list that is handed to the adapter. loadShareDetail clears and refills it, and
     * sendComment edits it in place before calling setItems again.
     */
    private List<ListData> items = new ArrayList<>();

    // 回复的评论id
    private String replyToCommentId;

    /**
     * Guards against overlapping refresh and load-more requests. It is set before a request starts
     * and cleared in every completion path of both loaders.
     */
    private boolean isRefreshing;

    /**
     * Opens the post with no target comment, not positioned at the comments, and not marked as
     * coming from a push.
     */
    public static Intent createIntent(Context context, String subjectId) {
        return createIntent(context, subjectId, null);
    }

    public static Intent createIntent(Context context, String subjectId, String commentId) {
        return createIntent(context, subjectId, false, commentId);
    }

    public static Intent createIntent(Context context, String subjectId, boolean fromMiddlePage, String commentId) {
        return createIntent(context, subjectId, fromMiddlePage, commentId, false);
    }

    /**
     * Builds the launch intent. initPresenter later reads these same extra keys back with false as
     * the default for the flags.
     */
    public static Intent createIntent(Context context, String subjectId, boolean fromMiddlePage, String commentId, boolean fromPushMessage) {
        Intent intent = new Intent(context, ShareDetailActivity.class);
        intent.putExtra("key_subject_id", subjectId);
        intent.putExtra("key_middle_page", fromMiddlePage);
        // An empty comment id is left out of the extras, so initPresenter reads it back as null
        // and no comment is searched for.
        if (!TextUtils.isEmpty(commentId)) {
            intent.putExtra("key_comment_id", commentId);
        }
        intent.putExtra("key_push_message", fromPushMessage);
        return intent;
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    /**
     * The order matters. initPresenter must run before initHeader because the load needs
     * subjectId, and initViews must run before setListeners because the listeners attach to the
     * views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_detail);
        Log.i("MIRO", "分享详情页");
        initPresenter();
        initViews();
        setListeners();
        initHeader();
    }

    /**
     * Registration happens in setListeners, so the check avoids unregistering an activity that was
     * never registered. The keyboard helper is released and any share dialog that is still open is
     * dismissed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (softKeyboard != null) {
            softKeyboard.release();
        }

        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from a push, MainTabActivity is started before finishing, so
        // leaving lands on the main tab screen. The back button in the header does the same.
        if (fromPushMessage) {
            Intent intent = new Intent(context, MainTabActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 触摸取消事件显示
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                // Looks up the deepest view under the finger so that a tap on another text field
                // keeps the keyboard up.
                View touchView = findTouchedView((ViewGroup) findViewById(android.R.id.content), ev);
                if (touchView != null && touchView instanceof EditText) {
                    return super.dispatchTouchEvent(ev);
                }

                // A tap on the send button is let through before the outside-of-field check, so
                // the keyboard and focus stay in place while the click is handled.
                if (sendButton != null && sendButton.getVisibility() == View.VISIBLE) {
                    Rect sendRect = new Rect();
                    sendButton.getGlobalVisibleRect(sendRect);
                    if (sendRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        return super.dispatchTouchEvent(ev);
                    }
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        toggleCommentInput(false);
                        // Focus is moved to the content root before clearFocus, so the focused
                        // field does not simply receive focus again.
                        findViewById(android.R.id.content).requestFocus();
                        view.clearFocus();
                    }
                } else {
                    // Without a visible send button, only the focused field's own rectangle
                    // decides whether the input closes.
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        toggleCommentInput(false);
                        findViewById(android.R.id.content).requestFocus();
                        view.clearFocus();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Depth-first hit test on raw screen coordinates. It returns the first child, in child order,
     * whose global visible rectangle contains the point, and it descends into view groups. A hit
     * view group with no hit child yields null rather than the group. Example: a tap on an
     * EditText inside a LinearLayout returns the EditText.
     */
    private View findTouchedView(ViewGroup rootView, MotionEvent ev) {
        final int count = rootView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View childView = rootView.getChildAt(i);
            Rect rect = new Rect();
            childView.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                continue;
            } else {
                return childView instanceof ViewGroup ? findTouchedView((ViewGroup) childView, ev) : childView;
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickReply(Event.NewCommentReplyEvent event) {
        if (isActivityResumed()) {
            NewComment newComment = event.comment;
            // Comments without an author uid are ignored, because the uid is compared with the
            // current user below.
            if (newComment == null || newComment.getAuthorInfo().getUid() == null) {
                return;
            }
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
            } else if (UserManager.getInstance().getBindPhoneState() > 0 || VerifyMobileFragment.showing) {
                // Replying to your own comment is refused with a toast before the input opens.
                if (UserManager.getInstance().getUid().equals(newComment.getAuthorInfo().getUid())) {
                    ToastUtils.showToast(context, "不能回复自己的评论哦");
                    return;
                }

                toggleCommentInput(true);
                commentInput.setHint("回复" + newComment.getAuthorInfo().getNickName() + ":");
                commentInput.requestFocus();
                replyToCommentId = String.valueOf(newComment.getId());
            } else {
                VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "zhaoliu");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(Event.LoginEvent event) {
        if (isActivityCreated()) {
            if (UserManager.getInstance().getBindPhoneState() > 0 || VerifyMobileFragment.showing) {
                commentInput.setVisibility(View.VISIBLE);
                bottomInputHint.setVisibility(View.GONE);
                commentInput.setHint("我来评论...");
            } else {
                bottomInputHint.setVisibility(View.VISIBLE);
                commentInput.setVisibility(View.GONE);
                bottomInputHint.setHint("我来评论...");
            }
            loadShareDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneSuccess(Event.UserInfoChangeEvent event) {
        if (isActivityCreated() && event.changeType == 4) {
            commentInput.setVisibility(View.VISIBLE);
            bottomInputHint.setVisibility(View.GONE);
            commentInput.setHint("我来评论...");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyUserInfoSuccess(Event.UserInfoChangeEvent event) {
        if (isActivityCreated() && event.changeType != 4) {
            loadShareDetail();
        }
    }

    /**
     * Copies the launch extras into fields. With a null intent, every field keeps its default:
     * null ids and false flags.
     */
    private void initPresenter() {
        Intent intent = getIntent();
        if (intent != null) {
            subjectId = intent.getStringExtra("key_subject_id");
            commentId = intent.getStringExtra("key_comment_id");
            fromMiddlePage = intent.getBooleanExtra("key_middle_page", false);
            fromPushMessage = intent.getBooleanExtra("key_push_message", false);
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(com.evrovan.luedong.R.id.iv_back);
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);

        refreshLayout = (BGARefreshLayout) findViewById(com.evrovan.luedong.R.id.layout_refresh);
        SGRefreshViewHolder sgRefreshViewHolder = new SGRefreshViewHolder(context, true);
        refreshLayout.setRefreshViewHolder(sgRefreshViewHolder);

        recyclerView = (RecyclerView) findViewById(com.evrovan.luedong.R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ShareDetailAdapter(context);
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        bottomCommentBar = (ViewGroup) findViewById(R.id.include_bottom_comment);
        bottomInputHint = (TextView) findViewById(R.id.tv_bottom_input);
        commentInput = (EditText) findViewById(R.id.et_bottom_input);

        // The bottom input has three states. Guests see a hint asking them to log in. Users with a
        // bound phone, or with the verify dialog showing, get the editable field. Everyone else
        // sees a tappable hint that leads to phone verification.
        if (UserManager.getInstance().isGuest()) {
            bottomInputHint.setVisibility(View.VISIBLE);
            commentInput.setVisibility(View.GONE);
            bottomInputHint.setHint("请登录后再评论");
        } else if (UserManager.getInstance().getBindPhoneState() > 0 || VerifyMobileFragment.showing){
            commentInput.setVisibility(View.VISIBLE);
            bottomInputHint.setVisibility(View.GONE);
            commentInput.setHint("我来评论...");
        } else {
            bottomInputHint.setVisibility(View.VISIBLE);
            commentInput.setVisibility(View.GONE);
            bottomInputHint.setHint("我来评论...");
        }

        commentAndPraiseBar = (ViewGroup) findViewById(R.id.rlyt_comment_and_praise);
        commentBadge = (BadgeView) findViewById(R.id.bbv_bottom_comment);
        praiseBadge = (BadgeView) findViewById(R.id.bbv_bottom_praise);
        sendButton = (TextView) findViewById(R.id.tv_bottom_send);
        collectButton = (ImageView) findViewById(R.id.iv_bottom_collect);

        // The bar stays hidden until a load returns a visible post.
        bottomCommentBar.setVisibility(View.GONE);


    }

    private void setListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromPushMessage) {
                    Intent intent = new Intent(context, MainTabActivity.class);
                    startActivity(intent);
                }

                finish();
            }
        });

        // A tap on the hint opens login or the phone-verify dialog. A user who already qualifies
        // gets no action here, because the editable field is shown to them instead.
        bottomInputHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomInputHint.setEnabled(false);
                if (UserManager.getInstance().isGuest()) {
                    LoginDialogActivity.start(context);
                } else if (UserManager.getInstance().getBindPhoneState() > 0 || VerifyMobileFragment.showing) {
                } else {
                    VerifyMobileFragment.newInstance()
                            .show(getSupportFragmentManager(), "zhaoliu");
                }
                bottomInputHint.setEnabled(true);
            }
        });

        // Jumps to list position 1, which is the first item after the post at position 0.
        commentBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
            }
        });

        praiseBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled to block repeated taps while the request runs. praiseShare enables it
                // again in its failure and result paths.
                praiseBadge.setEnabled(false);
                praiseShare();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until sendComment finishes validating or gets a server reply, so a
                // double tap cannot post twice.
                sendButton.setEnabled(false);
                sendComment();
            }
        });

        // Pull-down refresh and load-more share the isRefreshing guard, so only one of the two
        // requests runs at a time.
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                if (!isRefreshing) {
                    isRefreshing = true;
                    loadShareDetail();
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // A load-more attempt during a refresh is refused, but it still returns true.
                if (isRefreshing) {
                    return true;
                }
                // On the last page, false is returned and no request is made.
                if (isFinalPage == 1) {
                    return false;
                } else {
                    isRefreshing = true;
                    loadMoreComments();
                    return true;
                }
            }
        });

        // Watches the root layout for keyboard changes. Its callbacks set keyboardHidden and
        // switch the bottom bar, posting the switch to the main thread through Worker.
        softKeyboard = new SoftKeyboard((ViewGroup) findViewById(R.id.rlyt_root),
                (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE));
        softKeyboard.setChangedListener(new SoftKeyboard.SoftKeyboardChanged() {
            @Override
            public void onHidden() {
                keyboardHidden = false;
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the keyboard closes with an empty field, the default hint comes
                        // back and any reply target is dropped, so the next send is a top-level
                        // comment. If text remains, the send button stays visible.
                        if (TextUtils.isEmpty(commentInput.getText().toString())) {
                            commentInput.setHint(getResources().getString(R.string.comment_by_myself));
                            replyToCommentId = null;
                            switchBottomBar(false);
                        } else {
                            switchBottomBar(true);
                        }
                    }
                });
            }

            @Override
            public void onShown() {
                keyboardHidden = true;
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        switchBottomBar(true);
                    }
                });
            }
        });

        // Registered only after every view exists, because the event handlers touch the input
        // views.
        EventBus.getDefault().register(this);

        // 页面统计
        SGStatisticManager.reportPage("LDArticleDetail", null);
    }

    /**
     * Hides the collect button and zeroes the praise badge's right margin, then shows the loading
     * dialog and starts the first load.
     */
    private void initHeader() {
        titleView.setText("懂友动态");
        titleView.setVisibility(View.VISIBLE);
        collectButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) praiseBadge.getLayoutParams();
        params.rightMargin = 0;
        praiseBadge.setLayoutParams(params);

        showLoadingDialog();
        loadShareDetail();
    }

    /**
     * Loads the post and its first comment page, then rebuilds items from scratch. Every outcome
     * clears isRefreshing, dismisses the loading dialog and ends the refresh animation.
     */
    private void loadShareDetail() {
        // Offline with an empty list, a single type-4 item is shown and load-more is turned off.
        // The toast is shown whether or not the list was empty.
        if(!AppUtil.isNetworkConnected(context)){
            isRefreshing = false;
            dismissLoading();
            refreshLayout.endRefreshing();


            if (adapter.getItemCount() == 0) {
                items.clear();
                ListData listData = new ListData();
                listData.setType(4);
                items.add(listData);
                adapter.setItems(items);
                isFinalPage = 1;
                refreshLayout.setIsShowLoadingMoreView(false);
            }
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            return;
        }

        // Runs on the IO scheduler and delivers on the main thread. bindUntilEvent(DESTROY) ends
        // the subscription when the activity is destroyed, so these callbacks do not fire after
        // that.
        RetrofitClient.getInstance().getRequestService()
                .getShareInfo(subjectId, commentId, pageSize)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(context) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        handleShareDetailResult((ShareDetailResult) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isRefreshing = false;
                        dismissLoading();
                        refreshLayout.endRefreshing();
                        if (adapter.getItemCount() == 0) {
                            items.clear();
                            ListData listData = new ListData();
                            listData.setType(4);
                            items.add(listData);
                            adapter.setItems(items);
                            isFinalPage = 1;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        } else {
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                        }
                    }

                    @Override
                    public void onRequestError(int errorCode, String errorMessage) {
                        isRefreshing = false;
                        dismissLoading();
                        refreshLayout.endRefreshing();
                        if (adapter != null && adapter.getItemCount() == 0) {
                            items.clear();
                            ListData listData = new ListData();
                            listData.setType(4);
                            items.add(listData);
                            adapter.setItems(items);
                            isFinalPage = 1;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        } else {
                            ToastUtils.showToast(context, errorMessage);
                        }
                    }

                    public void handleShareDetailResult(ShareDetailResult result) {
                        isRefreshing = false;
                        dismissLoading();
                        refreshLayout.endRefreshing();

                        // Clearing items first means each successful load replaces the list,
                        // including pages that were appended earlier by loadMoreComments.
                        items.clear();
                        ShareDetailData data = result.getData();
                        // A missing detail or comment shows a single type-5 item, stops paging and
                        // hides the bottom bar.
                        if (data == null || data.getDetail() == null || data.getDetail().getComment() == null) {
                            ListData listData = new ListData();
                            listData.setType(5);
                            items.add(listData);
                            adapter.setItems(items);
                            isFinalPage = 1;
                            bottomCommentBar.setVisibility(View.GONE);
                        } else {
                            shareDetail = data.getDetail();
                            // Without a comment list, the anchor becomes null and isFinalPage
                            // becomes 1, so load-more stays off.
                            anchor = data.getCommentList() != null ? data.getCommentList().getAnchor() : null;
                            isFinalPage = data.getCommentList() != null ? data.getCommentList().getIsFinal() : 1;

                            NewComment questionCommentDetail = shareDetail.getComment();
                            int commentStatus = questionCommentDetail.getStatus();
                            // Statuses 3 and 4 get the same type-5 item as a missing post, and
                            // pull-down refresh is also disabled. The bottom bar stays hidden.
                            if (commentStatus == 3 || commentStatus == 4) {
                                ListData listData = new ListData();
                                listData.setType(5);
                                items.add(listData);
                                adapter.setItems(items);
                                refreshLayout.setPullDownRefreshEnable(false);
                                refreshLayout.setIsShowLoadingMoreView(false);
                                isFinalPage = 1;
                                bottomCommentBar.setVisibility(View.GONE);
                            } else {
                                bottomCommentBar.setVisibility(View.VISIBLE);

                                commentCount = questionCommentDetail.getCommentNum();
                                praiseCount = questionCommentDetail.getPraisedNum();

                                shareData = new ShareData();
                                shareData.setDetail_id(String.valueOf(questionCommentDetail.getId()));
                                shareData.setShareUrl(questionCommentDetail.getShareUrl());
                                shareData.setImageUri(questionCommentDetail.getSharePic());
                                shareData.setFrom(AppUtil.getAppName(context));
                                if (!TextUtils.isEmpty(questionCommentDetail.getContent())) {
                                    // The share title is at most the first 30 characters of the
                                    // content. Example: 45 characters of content gives characters
                                    // 0 to 29.
                                    if (questionCommentDetail.getContent().length() > 30) {
                                        shareData.setTitle(questionCommentDetail.getContent().substring(0, 30));
                                    } else {
                                        shareData.setTitle(questionCommentDetail.getContent());
                                    }
                                } else {
                                    shareData.setTitle("");
                                }
                                shareData.setContent("来自 " + questionCommentDetail.getAuthorInfo().getNickName() + " 的懂友圈");

                                // The post is always placed at index 0. The comment-badge scroll
                                // to position 1 and sendComment's insert at index 1 both depend on
                                // this.
                                ListData listData = new ListData();
                                listData.setType(2);
                                listData.setData(shareDetail);
                                items.add(listData);

                                ShareCommentList commentList = data.getCommentList();
                                // Each comment becomes a type-1 item after the post. The adapter's
                                // comment count is set only in this branch.
                                if (commentList != null && commentList.getCommentList() != null && commentList.getCommentList().size() > 0) {
                                    for (int i = 0; i < commentList.getCommentList().size(); ++i) {
                                        listData = new ListData();
                                        listData.setType(1);
                                        listData.setData(commentList.getCommentList().get(i));
                                        items.add(listData);
                                    }
                                    adapter.setCommentCount(commentCount);
                                    adapter.setItems(items);
                                } else {
                                    // With no comments, a type-3 item follows the post.
                                    // sendComment removes it when it is the last item.
                                    listData = new ListData();
                                    listData.setType(3);
                                    items.add(listData);
                                    adapter.setItems(items);
                                }

                                // The praise icon and the two badge numbers come from the post's
                                // own fields on every load.
                                if (questionCommentDetail.getIsCurUserPraise() == 1) {
                                    praiseBadge.setImageResource(R.drawable.icon_bottom_praised);
                                } else {
                                    praiseBadge.setImageResource(R.drawable.icon_bottom_praise);
                                }
                                praiseBadge.setNumber(praiseCount);
                                commentBadge.setNumber(commentCount);

                                if (firstLoad) {
                                    // fromMiddlePage takes priority over a target comment id.
                                    if (fromMiddlePage) {
                                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
                                    } else if (!TextUtils.isEmpty(commentId)) {
                                        // When the target comment still exists, items is scanned
                                        // for the first NewComment whose id, as a string, equals
                                        // commentId. Example: a match at index 3 scrolls to
                                        // position 3 offset 43 dp from the top. No match means no
                                        // scroll.
                                        if (data.getIsCommentDeleted() == 0) {
                                            int topOffset = -1;
                                            for (int i = 0; i < items.size(); ++i) {
                                                Object object = items.get(i).getData();
                                                if (object instanceof NewComment
                                                        && commentId.equals(String.valueOf(((NewComment)object).getId()))) {
                                                    topOffset = i;
                                                    break;
                                                }
                                            }
                                            if (topOffset != -1) {
                                                ((LinearLayoutManager) recyclerView.getLayoutManager())
                                                        .scrollToPositionWithOffset(topOffset, PhoneUtil.dpToPx(context, 43.0f));
                                            }
                                        } else {
                                            ToastUtils.showToast(context, "评论已删除");
                                        }
                                    }
                                    // Cleared even when no scroll happened, so later refreshes
                                    // never move the list.
                                    firstLoad = false;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the next page after the saved anchor. Offline, it only ends the load-more state and
     * shows a toast.
     */
    private void loadMoreComments() {
        if(!AppUtil.isNetworkConnected(context)){
            this.isRefreshing = false;
            dismissLoading();
            refreshLayout.endLoadingMore();
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            return;
        }

        // The callbacks may arrive off the main thread, so their UI work is posted to the main
        // thread. The posted work is dropped if the activity is no longer created.
        HttpExecutor.getMoreComments(context, anchor, pageSize, new HttpRequestCallBack<AnswerCommentListResult>() {
            @Override
            public void onSuccess(AnswerCommentListResult baseData) {
                handleCommentListResult((AnswerCommentListResult) baseData);
            }

            @Override
            public void onError(IOException e) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActivityCreated()) {
                            return;
                        }
                        isRefreshing = false;
                        dismissLoading();
                        refreshLayout.endLoadingMore();
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                    }
                });
            }

            public void handleCommentListResult(final AnswerCommentListResult result) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActivityCreated()) {
                            return;
                        }
                        // isRefreshing is cleared before the errno is checked, so a failed page
                        // still lets the next load-more try again.
                        isRefreshing = false;
                        dismissLoading();
                        refreshLayout.endLoadingMore();
                        // Only errno 0 advances the anchor and isFinalPage. Each returned comment
                        // becomes a type-1 item.
                        if (result.getResult().getErrno() == 0) {
                            CommentListData data = result.getData();
                            anchor = data.getAnchor();
                            isFinalPage = data.getIsFinal();
                            List commentList = data.getCommentList();
                            if (commentList != null && commentList.size() > 0) {
                                List<ListData> listDataList = new ArrayList<>();
                                for (int i = 0; i < commentList.size(); ++i) {
                                    ListData listData = new ListData();
                                    listData.setType(1);
                                    listData.setData(commentList.get(i));
                                    listDataList.add(listData);
                                }
                                // Pages are appended with addItems. The adapter holds the items
                                // list itself, so a later items.add and setItems in sendComment
                                // keeps the appended pages.
                                adapter.addItems(listDataList);
                            }
                            // Reaching the last page hides the loading-more view, and
                            // onBGARefreshLayoutBeginLoadingMore then makes no request.
                            if (isFinalPage == 1) {
                                refreshLayout.setIsShowLoadingMoreView(false);
                            }
                        } else {
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks run in this order: network, guest login, phone binding, then text length. Each
     * rejection enables the send button again and returns without a request.
     */
    private void sendComment() {
        if(!AppUtil.isNetworkConnected(context)){
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            sendButton.setEnabled(true);
            return;
        }

        if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(context);
            sendButton.setEnabled(true);
            return;
        } else if (UserManager.getInstance().getBindPhoneState() > 0 || VerifyMobileFragment.showing) {
        } else {
            VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "zhaoliu");
            sendButton.setEnabled(true);
            return;
        }

        // The trimmed text must be 2 to 400 characters long, inclusive. Example: "  ok  " trims to
        // "ok", which has 2 characters and is accepted; "a" is rejected.
        String text = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(context, "请输入评论内容！");
            sendButton.setEnabled(true);
            return;
        } else if (text.length() < 2) {
            ToastUtils.showToast(context, "评论字数不能少于两个字！");
            sendButton.setEnabled(true);
            return;
        } else if (text.length() > 400) {
            ToastUtils.showToast(context, "评论字数不能多于400个字");
            sendButton.setEnabled(true);
            return;
        }

        // A null replyToCommentId posts a top-level comment on subjectId. Otherwise the comment is
        // posted as a reply to that comment.
        HttpExecutor.submitComment(context, subjectId, text, replyToCommentId, 3, 0, 1, new HttpRequestCallBack<CommentArticleResponse>() {
            @Override
            public void onSuccess(final CommentArticleResponse baseData) {
                handleCommentResponse((CommentArticleResponse) baseData);
            }

            @Override
            public void onError(IOException e) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        sendButton.setEnabled(true);
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                    }
                });
            }

            public void handleCommentResponse(final CommentArticleResponse response) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        sendButton.setEnabled(true);
                        if (response.getResult().getErrno() == 0) {
                            // On success the reply target is reset, the field is emptied and the
                            // input closes. The empty field means the bottom bar returns to the
                            // badges.
                            replyToCommentId = null;
                            commentInput.setHint(getResources().getString(R.string.comment_by_myself));
                            commentInput.setText("");
                            toggleCommentInput(false);
                            ToastUtils.showToast(context, "评论成功");

                            NewComment newComment = response.getData();
                            ListData listData = new ListData();
                            listData.setType(1);
                            listData.setData(newComment);
                            // A trailing type-3 item is removed so that it does not remain
                            // alongside the new comment.
                            if (items.size() > 0 && items.get(items.size() - 1).getType() == 3) {
                                items.remove(items.size() - 1);
                            }
                            // The count is taken from the adapter and increased by one. Example: 5
                            // becomes 6, and the badge and adapter are both updated with it.
                            commentCount = adapter.getCommentCount() + 1;
                            adapter.setCommentCount(commentCount);
                            commentBadge.setNumber(commentCount);
                            // The new comment goes at index 1, directly under the post at index 0.
                            // This needs items to hold at least the post.
                            items.add(1, listData);
                            adapter.setItems(items);
                        } else {
                            ToastUtils.showToast(context, response.getResult().getErrmsg());
                        }
                        sendButton.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Checks network, guest login and whether the user is the post's author before sending a
     * praise request for subjectId. The request is made only when subjectId is non-null.
     */
    private void praiseShare() {
        if(!AppUtil.isNetworkConnected(context)){
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            praiseBadge.setEnabled(true);
            return;
        }

        if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(this);
            praiseBadge.setEnabled(true);
            return;
        }

        // Compares the current uid with the post author's uid, so users cannot praise their own
        // post.
        if (UserManager.getInstance().getUid().equals(shareDetail.getComment().getAuthorInfo().getUid())) {
            ToastUtils.showToast(context, "不能赞自己哦");
            praiseBadge.setEnabled(true);
            return;
        }

        if(subjectId != null) {
            RetrofitClient.getInstance().getRequestService()
                    .praiseComment(subjectId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RequestSubscriber(context) {
                        @Override
                        public void onRequestSuccess(Object o) {
                            handlePraiseResponse((CommonResponse) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                            praiseBadge.setEnabled(true);
                        }

                        @Override
                        public void onRequestError(int errorCode, String errorMessage) {
                            ToastUtils.showToast(context, errorMessage);
                            praiseBadge.setEnabled(true);
                        }

                        public void handlePraiseResponse(CommonResponse response) {
                            // Only errno 0 raises the local count by one and switches to the
                            // praised icon. Example: 7 becomes 8. The count is not reloaded from
                            // the server.
                            if (response != null && response.getResult() != null && response.getResult().getErrno() == 0) {
                                ++praiseCount;
                                praiseBadge.setNumber(praiseCount);
                                praiseBadge.setImageResource(R.drawable.icon_bottom_praised);
                            }
                            praiseBadge.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * keyboardHidden is true while the keyboard is up. Opening shows the keyboard only if it is
     * down. Closing while the keyboard is up hides it and leaves the bar switch to the onHidden
     * listener.
     */
    private void toggleCommentInput(boolean open) {
        if (open) { // 弹出软键盘
            if (!keyboardHidden) {
                softKeyboard.show();
            }
        } else { // 隐藏软键盘
            if (keyboardHidden) {
                softKeyboard.hide();
            } else {
                // With the keyboard already down, onHidden will not fire, so the same hint reset
                // and bar switch are done here directly.
                if (TextUtils.isEmpty(commentInput.getText().toString())) {
                    commentInput.setHint(getResources().getString(R.string.comment_by_myself));
                    replyToCommentId = null;
                    switchBottomBar(false);
                } else {
                    switchBottomBar(true);
                }
            }
        }
    }

    /**
     * The send button and the comment and praise group are mutually exclusive: true shows send,
     * false shows the badges.
     */
    private void switchBottomBar(boolean sendOrHint) {
        if (sendOrHint) {
            commentAndPraiseBar.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            commentAndPraiseBar.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
    }
}
