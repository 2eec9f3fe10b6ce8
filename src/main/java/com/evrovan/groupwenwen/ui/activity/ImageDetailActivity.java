/*
 * Shows one article's detail screen: a RecyclerView list made of an article header, then video
 * items, then hot comments, then new comments, with a bottom bar for commenting, praising,
 * collecting and sharing. onCreate reads the intent extras, binds views, sets listeners, registers
 * with EventBus and then calls loadArticleDetail, whose success handler rebuilds the shared
 * listData and hands it to DetailListAdapter. Paging state (the two anchors and isFinal flags) and
 * the section boundaries videoCount and hotCommentEndIndex are written by the full load and read
 * by the paging and comment-sending code. isLoading keeps pull-to-refresh and load-more from
 * starting a second request. EventBus events from other screens trigger reloads or bottom-bar
 * updates here.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommentArticleResponse;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.ShareData;
import com.ralrorex.model.domain.AnalysisUriData;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.model.domain.ReferArticle;
import com.ralrorex.model.domain.ReferArticleCommentListResult;
import com.ralrorex.model.domain.ReferArticleInfoResult;
import com.ralrorex.model.domain.ReferComment;
import com.ralrorex.model.domain.ReferCommentListData;
import com.ralrorex.model.domain.ReferDetailData;
import com.ralrorex.model.domain.Video;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.adapter.DetailListAdapter;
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
 * Screen activity; most of its state lives in the fields below and is rebuilt on each successful
 * detail load.
 */
public class ImageDetailActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView shareButton;

    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DetailListAdapter detailAdapter;

    private ViewGroup bottomCommentLayout;
    private TextView bottomInputText;
    private EditText commentEditText;
    //加到圈子
    private CheckBox shareCircleCheckBox;
    /**
     * Holds the comment and praise counters; setBottomBarCommentMode swaps it with sendButton.
     */
    private ViewGroup commentAndPraiseLayout;
    private BadgeView commentBadge;
    private BadgeView praiseBadge;
    /**
     * Visible only in send mode; dispatchTouchEvent checks its visibility to decide how taps
     * outside the input are handled.
     */
    private TextView sendButton;
    private ImageView shareCircleButton;
    private ImageView collectButton;

    /**
     * Reports keyboard show and hide through callbacks that keep keyboardVisible and the bottom
     * bar mode in sync.
     */
    private SoftKeyboard softKeyboard;
    /**
     * Set only by the SoftKeyboard callbacks; setKeyboardShown and dispatchTouchEvent use it to
     * avoid redundant show or hide calls.
     */
    private boolean keyboardVisible;
    /**
     * Builds the launch intent; returns null when context is null, so callers must check before
     * starting it.
     */
    public static Intent createIntent(Context context, String articleId,
                                      boolean middlePage, String commentId, boolean pushMessageData) {
        if (context != null) {
            Intent intent = new Intent(context, ImageDetailActivity.class);
            intent.putExtra("key_article_id", articleId);
            intent.putExtra("key_middle_page", middlePage);
            // Only a non-empty comment id is stored, so initPresenter reads null otherwise and the
            // first load skips scrolling to a comment.
            if (!TextUtils.isEmpty(commentId)) {
                intent.putExtra("key_comment_id", commentId);
            }
            intent.putExtra("key_push_message", pushMessageData);
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Filled from the extras by initPresenter before any request runs; every network call here
     * passes articleId.
     */
    private String articleId;
    private String commentId;
    private boolean middlePage;
    private boolean pushMessage;
    /**
     * Null until the first successful detail load; the praise, collect and comment handlers read
     * and update it in place.
     */
    private ReferArticle article;
    /**
     * Built only when the article has a share URL; both share buttons do nothing or skip their
     * work while it is null.
     */
    private ShareData shareData;
    /**
     * Paging cursor and end flag for hot comments; a flag of 0 (also the default) lets
     * loadHotComments request another page.
     */
    private String hotCommentAnchor;
    private int hotCommentIsFinal;
    /**
     * Paging cursor for new comments; newCommentIsFinal == 1 makes load-more refuse and is also
     * forced to 1 when the list shows an error or removed placeholder.
     */
    private String newCommentAnchor;
    private int newCommentIsFinal;

    /**
     * Id of the comment being replied to, or null for a top-level comment; cleared whenever the
     * input is empty on keyboard hide or after a successful send.
     */
    private String replyToCommentId;
    /**
     * Guards refresh and load-more so only one list request runs at a time; every completion path
     * of the three loaders resets it to false.
     */
    private boolean isLoading;

    private ShareDialog shareDialog;

    /**
     * pageSize is sent both for the first load and for each extra hot-comment page;
     * loadMorePageSize is used for new comments.
     */
    private int pageSize = 5;
    private int loadMorePageSize = 10;
    /**
     * Cleared after the first successful non-removed load, so the bottom bar reveal and the
     * initial scroll happen once; later refreshes keep the user's position.
     */
    private boolean firstLoad = true;

    /**
     * The list given to detailAdapter.setData; the full load clears and refills it, and
     * sendComment and loadHotComments index into it using hotCommentEndIndex.
     */
    private List<ListData> listData = new ArrayList<>();

    /**
     * Number of video items below the header; -1 until the first load, so position videoCount + 1
     * is the first item after the videos.
     */
    private int videoCount = -1;
    /**
     * Index of the last hot comment in listData, computed as videoCount + hotCommentCount because
     * index 0 is the article header. Example: 2 videos and 3 hot comments put the header at 0,
     * videos at 1 and 2, hot comments at 3 to 5, so the value is 5 and new comments start at 6.
     */
    private int hotCommentEndIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_common);
        Log.i("DetailPage", "多图详情页");
        // Extras must be read first because initViews and initData depend on nothing else, but
        // loadArticleDetail in initData needs articleId.
        initPresenter();
        initViews();
        initListeners();
        // Runs last so all views, the refresh delegate and the EventBus registration exist before
        // the first request's callbacks can touch them.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call at the end of initListeners so no event reaches this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        if (softKeyboard != null) {
            softKeyboard.release();
        }

        super.onDestroy();
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from a push message there may be no main screen beneath it,
        // so MainTabActivity is started before finishing.
        if (pushMessage) {
            startActivity(new Intent(context, MainTabActivity.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 100 is the ShareReasonActivity launched by shareCircleButton; on success
        // any open share dialog is closed and dropped.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            if (shareDialog != null) {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareDialog = null;
            }

            ToastUtils.showToastOnMainThread("分享成功");
        }
    }

    // 点击输入框以外的区域时收起键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View touchView = getCurrentFocus();
            if (touchView instanceof EditText) {
                // If the finger lands on any EditText the event is passed through unchanged, so
                // moving between inputs does not close the keyboard.
                View view = findTouchedView((ViewGroup) findViewById(android.R.id.content), ev);
                if (view != null && view instanceof EditText) {
                    return super.dispatchTouchEvent(ev);
                }

                // In send mode a tap anywhere inside the bottom comment bar is passed through so
                // the send button still receives its click.
                if (sendButton != null && sendButton.getVisibility() == View.VISIBLE) {
                    Rect sendRect = new Rect();
                    bottomCommentLayout.getGlobalVisibleRect(sendRect);
                    if (sendRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        return super.dispatchTouchEvent(ev);
                    }

                    Rect editTextRect = new Rect();
                    touchView.getGlobalVisibleRect(editTextRect);
                    if (!editTextRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        // A tap outside both the input and the bottom bar while the keyboard is up
                        // hides it, moves focus to the content root and consumes the tap by
                        // returning false without dispatching it.
                        if (keyboardVisible) {
                            setKeyboardShown(false);
                            findViewById(android.R.id.content).requestFocus();
                            touchView.clearFocus();
                            return false;
                        }
                    }
                } else {
                    // Outside send mode a tap outside the input hides the keyboard and clears
                    // focus, but the tap still falls through to normal dispatch below.
                    Rect globalRect = new Rect();
                    touchView.getGlobalVisibleRect(globalRect);
                    if (!globalRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        setKeyboardShown(false);
                        findViewById(android.R.id.content).requestFocus();
                        touchView.clearFocus();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Depth-first search by raw screen coordinates: children are checked in index order, the first
     * whose visible global rect holds the point wins, and the search descends into it. Returns the
     * deepest hit, or null when no child of a matching group contains the point.
     */
    private View findTouchedView(ViewGroup viewGroup, MotionEvent ev) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            Rect globalRect = new Rect();
            child.getGlobalVisibleRect(globalRect);
            if (globalRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                if (child instanceof ViewGroup) {
                    child = findTouchedView((ViewGroup) child, ev);
                }
                return child;
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicStatusChanged(Event.TopicStatusChangedEvent statusEvent) {
        // Acts only while this screen is not resumed, updating the followed state of a topic that
        // was changed on another screen.
        if (!isActivityResumed()) {
            String topicId = statusEvent.mTopicId;
            int status = statusEvent.mTopicStatus;
            detailAdapter.updateTopicFollowed(topicId, status);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickLoadMore(Event.CommentLoadMoreEvent loadMoreEvent) {
        // Only the resumed screen answers the load-more click, so another detail screen in the
        // back stack does not also fetch hot comments.
        if (isActivityResumed()) {
            isLoading = true;
            loadHotComments();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickReply(Event.CommentReplyEvent replyEvent) {
        if (isActivityCreated()) {
            ReferComment comment = replyEvent.comment;
            // Replies need a comment whose author has a uid; then the login check, phone-binding
            // check and own-comment check run in that order before the input opens.
            if (comment != null && comment.getAuthor().getUid() != null) {
                if (UserManager.getInstance().isGuest()) {
                    LoginDialogActivity.start(context);
                } else {
                    if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
                        VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "verify_mobile_dialog");
                    } else {
                        if (UserManager.getInstance().getUid().equals(comment.getAuthor().getUid())) {
                            ToastUtils.showToast(context, "不能回复自己的评论哦");
                            return;
                        }

                        // Opening the keyboard triggers onShown, which shows the share-to-circle
                        // checkbox only when replyToCommentId is empty.
                        setKeyboardShown(true);
                        commentEditText.setHint("回复" + comment.getAuthor().getNickName() + ":");
                        commentEditText.requestFocus();
                        // sendComment sends this id with the content; it stays set until the input
                        // is emptied and hidden or a comment is sent.
                        replyToCommentId = comment.getId();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(Event.LoginEvent loginEvent) {
        if (isActivityCreated()) {
            // After login the user is no longer a guest, so the bar shows the editable input, or
            // the tap-only text while the phone is still unbound.
            if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
                bottomInputText.setVisibility(View.VISIBLE);
                commentEditText.setVisibility(View.GONE);
                bottomInputText.setHint("我来评论...");
            } else {
                commentEditText.setVisibility(View.VISIBLE);
                bottomInputText.setVisibility(View.GONE);
                commentEditText.setHint("我来评论...");
            }
            // Reloads the detail so per-user fields such as praised and collected reflect the new
            // account.
            loadArticleDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneSuccess(Event.UserInfoChangeEvent userInfoEvent) {
        // Both this handler and onModifyUserInfoSuccess receive UserInfoChangeEvent; changeType 4
        // is handled here by enabling the editable input, every other type reloads the detail.
        if (isActivityCreated() && userInfoEvent.changeType == 4) {
            commentEditText.setVisibility(View.VISIBLE);
            bottomInputText.setVisibility(View.GONE);
            commentEditText.setHint("我来评论...");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyUserInfoSuccess(Event.UserInfoChangeEvent userInfoEvent) {
        if (isActivityCreated() && userInfoEvent.changeType != 4) {
            loadArticleDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomBarStatusChanged(Event.BottomBarStatusChangeEvent bottomEvent) {
        // Reacts only while not resumed and only for this article, so events posted by this
        // screen's own praise, collect and comment handlers while it is in front do not reload it.
        if (!isActivityResumed() && !TextUtils.isEmpty(articleId)) {
            if (articleId.equals(bottomEvent.id)) {
                loadArticleDetail();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPraised(Event.ItemPraiseEvent itemPraiseEvent) {
        // Same filter as onBottomBarStatusChanged: a praise made on another screen for this
        // article triggers a full reload.
        if (!isActivityResumed() && !TextUtils.isEmpty(articleId)) {
            if (articleId.equals(itemPraiseEvent.id)) {
                loadArticleDetail();
            }
        }
    }

    /**
     * Missing extras leave the boolean flags false and the ids null.
     */
    private void initPresenter() {
        Intent intent = getIntent();
        if (intent != null) {
            articleId = intent.getStringExtra("key_article_id");
            commentId = intent.getStringExtra("key_comment_id");
            middlePage = intent.getBooleanExtra("key_middle_page", false);
            pushMessage = intent.getBooleanExtra("key_push_message", false);
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(com.evrovan.luedong.R.id.iv_back);
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        shareButton = (ImageView) findViewById(R.id.iv_share);

        refreshLayout = (BGARefreshLayout) findViewById(com.evrovan.luedong.R.id.layout_refresh);
        // Views are looked up from two R classes; the refresh header is provided by
        // SGRefreshViewHolder.
        SGRefreshViewHolder refreshViewHolder = new SGRefreshViewHolder(context, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        recyclerView = (RecyclerView) findViewById(com.evrovan.luedong.R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        detailAdapter = new DetailListAdapter(context);
        // The sticky header decoration reads from the same adapter, so it must be built after
        // detailAdapter and before the adapter is attached.
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(detailAdapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(detailAdapter);

        bottomCommentLayout = (ViewGroup) findViewById(R.id.include_bottom_comment);
        bottomInputText = (TextView) findViewById(R.id.tv_bottom_input);
        commentEditText = (EditText) findViewById(R.id.et_bottom_input);
        shareCircleCheckBox = (CheckBox) findViewById(R.id.cb_share_circle);
        // Three bottom-bar states: guests and users without a bound phone get the tap-only text
        // view, whose click opens login or phone verification; other users get the editable input.
        if (UserManager.getInstance().isGuest()) {
            bottomInputText.setVisibility(View.VISIBLE);
            commentEditText.setVisibility(View.GONE);
            bottomInputText.setHint("请登录后再评论");
        } else {
            if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
                bottomInputText.setVisibility(View.VISIBLE);
                commentEditText.setVisibility(View.GONE);
                bottomInputText.setHint("我来评论...");
            } else {
                commentEditText.setVisibility(View.VISIBLE);
                bottomInputText.setVisibility(View.GONE);
                commentEditText.setHint("我来评论...");
            }
        }

        commentAndPraiseLayout = (ViewGroup) findViewById(R.id.rlyt_comment_and_praise);

        commentBadge = (BadgeView) findViewById(R.id.bbv_bottom_comment);
        praiseBadge = (BadgeView) findViewById(R.id.bbv_bottom_praise);
        sendButton = (TextView) findViewById(R.id.tv_bottom_send);
        collectButton = (ImageView) findViewById(R.id.iv_bottom_collect);
        shareCircleButton = (ImageView) findViewById(R.id.iv_bottom_share_circle);
    }

    private void initListeners() {
        // Mirrors onBackPressed so the toolbar back button also returns to MainTabActivity after a
        // push launch.
        backButton.setOnClickListener(view -> {
            if (pushMessage) {
                startActivity(new Intent(context, MainTabActivity.class));
            }
            finish();
        });
        shareButton.setOnClickListener(v -> {
            if(shareData == null){
                return;
            }
            // When the first topic's function type is 2 or 3 sharing is refused; the same check
            // guards shareCircleButton.
            if(article != null  && article.getTopicList() != null && article.getTopicList().size() >0 && (article.getTopicList().get(0).getFunctionType() == 2 || article.getTopicList().get(0).getFunctionType() == 3)){
                ToastUtils.showToast(context, "此内容不支持分享");
            }else {
                shareDialog = new ShareDialog(context, R.style.shareDialogTheme);
                // The dialog is kept in a field so onDestroy and onActivityResult can dismiss it.
                shareDialog.setShareData(2, shareData);
                shareDialog.show();
            }

        });
        shareCircleButton.setOnClickListener(v -> {
            if(article != null && article.getTopicList() != null && article.getTopicList().size() >0 && (article.getTopicList().get(0).getFunctionType() == 2 || article.getTopicList().get(0).getFunctionType() == 3)){
                ToastUtils.showToast(context, "此内容不支持分享");
            }else{
                if (UserManager.getInstance().isGuest()) {
                    LoginDialogActivity.start(context);
                } else {
                    // Share-to-circle needs a logged-in user with a bound phone and loaded
                    // shareData; the result comes back to onActivityResult with request code 100.
                    if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
                        VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "verify_mobile_dialog");
                    } else if (shareData != null) {
                        Intent intent = new Intent(context, ShareReasonActivity.class);
                        intent.putExtra("subject_id", shareData.getSubjectId());
                        intent.putExtra("subject_type", shareData.getSubjectType());
                        intent.putExtra("data", shareData.getData());
                        startActivityForResult(intent, 100);
                    }
                }
            }

        });

        // Tapping the placeholder text only routes to login or phone verification; it never opens
        // the keyboard itself.
        bottomInputText.setOnClickListener(v -> {
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
            } else {
                if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
                    VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "verify_mobile_dialog");
                }
            }
        });
        commentBadge.setOnClickListener(v -> {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Scrolls to the first item after the header and videos, which is the first hot
            // comment, or the first new comment or placeholder when there are no hot ones.
            layoutManager.scrollToPositionWithOffset(videoCount + 1, 0);
        });

        praiseBadge.setOnClickListener(v -> {
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
            } else {
                praiseArticle();
            }
        });

        sendButton.setOnClickListener(v -> {
            // Disabled before sending to block repeat taps; every path through sendComment and its
            // callbacks enables it again.
            sendButton.setEnabled(false);
            sendComment();
        });

        collectButton.setOnClickListener(v -> {
            // Same pattern as send: the guest path re-enables at once, and collectArticle
            // re-enables on every outcome.
            collectButton.setEnabled(false);
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
                collectButton.setEnabled(true);
            } else {
                collectArticle();
            }
        });



        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the whole detail unless another list request is in
                // flight.
                if (!isLoading) {
                    isLoading = true;
                    loadArticleDetail();
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returns true (keep the loading-more view) when a request starts or one is
                // already running; returns false once the server marked new comments final.
                boolean result = true;
                if (!isLoading) {
                    if (newCommentIsFinal != 1) {
                        isLoading = true;
                        loadNewComments();
                        result = true;
                    } else {
                        // 没有更多评论
                        if (detailAdapter.getItemCount() > 1) {
                            ToastUtils.showToastOnMainThread("已无更多评论");
                        }
                        result = false;
                    }
                }
                return result;
            }
        });

        softKeyboard = new SoftKeyboard((ViewGroup) findViewById(R.id.rlyt_root), (InputMethodManager) context.getSystemService(
                Activity.INPUT_METHOD_SERVICE));
        softKeyboard.setChangedListener(new SoftKeyboard.SoftKeyboardChanged() {
            @Override
            public void onHidden() {
                keyboardVisible = false;
                // The callbacks post their view work to the main thread before touching views.
                Worker.postOnMainThread(() -> {
                    shareCircleCheckBox.setVisibility(View.GONE);
                    // An empty input on hide resets the hint, drops any reply target and shows the
                    // counters again; a draft keeps send mode so it can still be sent.
                    if (TextUtils.isEmpty(commentEditText.getText().toString())) {
                        commentEditText.setHint(getResources().getString(R.string.comment_by_myself));
                        replyToCommentId = null;
                        setBottomBarCommentMode(false);
                    } else {
                        setBottomBarCommentMode(true);
                    }
                });
            }

            @Override
            public void onShown() {
                keyboardVisible = true;
                Worker.postOnMainThread(() -> {
                    // The share-to-circle option only applies to top-level comments, so it is
                    // hidden while replying.
                    if (TextUtils.isEmpty(replyToCommentId)) {
                        shareCircleCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        shareCircleCheckBox.setVisibility(View.GONE);
                    }
                    setBottomBarCommentMode(true);
                });
            }
        });

        // Persists the choice immediately so initData restores it the next time the screen opens.
        shareCircleCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> SharedPreferencesUtils.putBoolean(getContext(), "isCheckShared", isChecked));

        EventBus.getDefault().register(this);
        //sg上报统计
        SGStatisticManager.reportPage("LDYsArticleSimpleDetail", null);
    }

    private void initData() {
        // Share and the bottom bar stay hidden until a successful load decides whether they apply;
        // handleArticleInfoResult reveals them.
        shareButton.setVisibility(View.GONE);
        bottomCommentLayout.setVisibility(View.GONE);
        shareCircleButton.setVisibility(View.VISIBLE);
        titleView.setText("文章详情页");
        titleView.setVisibility(View.VISIBLE);
        boolean isCheck = SharedPreferencesUtils.getBoolean(this, "isCheckShared", false);
        shareCircleCheckBox.setChecked(isCheck);
        // The loading dialog is dismissed by every outcome of loadArticleDetail.
        showLoadingDialog();
        loadArticleDetail();
    }

    private void loadArticleDetail() {
        // Offline: stops refresh and loading, and if the list is still empty fills it with a
        // single type 11 item, sets newCommentIsFinal to 1 and hides load-more so paging cannot
        // start from that placeholder. The error toast is shown in both cases.
        if (!AppUtil.isNetworkConnected(context)) {
            isLoading = false;
            dismissLoading();
            refreshLayout.endRefreshing();
            if (detailAdapter.getItemCount() == 0) {
                listData.clear();
                ListData listData2 = new ListData();
                listData2.setType(11);
                listData.add(listData2);
                detailAdapter.setData(listData);
                newCommentIsFinal = 1;
                refreshLayout.setIsShowLoadingMoreView(false);
            }
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
        } else {
            // Runs the request on the io scheduler, delivers on the main thread and is bound to
            // DESTROY so callbacks stop once the activity is destroyed.
            RetrofitClient.getInstance().getRequestService().getReferArticleInfo(articleId, commentId, pageSize, loadMorePageSize)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new RequestSubscriber(context) {
                        @Override
                        public void onError(Throwable e) {
                            isLoading = false;
                            dismissLoading();
                            refreshLayout.endRefreshing();
                            // On a transport error an empty list gets the same type 11 placeholder
                            // as the offline path; a list that already has content is kept and
                            // only a toast is shown.
                            if (detailAdapter.getItemCount() == 0) {
                                listData.clear();
                                ListData listData2 = new ListData();
                                listData2.setType(11);
                                listData.add(listData2);
                                detailAdapter.setData(listData);
                                newCommentIsFinal = 1;
                                refreshLayout.setIsShowLoadingMoreView(false);
                            } else {
                                ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                            }
                        }

                        @Override
                        public void onRequestSuccess(Object baseData) {
                            ReferArticleInfoResult result = (ReferArticleInfoResult) baseData;
                            handleArticleInfoResult(result);
                        }

                        @Override
                        public void onRequestError(int code, String msg) {
                            isLoading = false;
                            dismissLoading();
                            refreshLayout.endRefreshing();
                            // Server-reported errors follow the same rule, but the toast shows the
                            // server's own message.
                            if (detailAdapter != null && detailAdapter.getItemCount() == 0) {
                                listData.clear();
                                ListData listData2 = new ListData();
                                listData2.setType(11);
                                listData.add(listData2);
                                detailAdapter.setData(listData);
                                newCommentIsFinal = 1;
                                refreshLayout.setIsShowLoadingMoreView(false);
                            } else {
                                ToastUtils.showToast(ImageDetailActivity.this.context, msg);
                            }
                        }

                        public void handleArticleInfoResult(ReferArticleInfoResult result) {
                            isLoading = false;
                            dismissLoading();
                            refreshLayout.endRefreshing();

                            ReferDetailData referDetailData = result.getData();
                            // The article field is replaced on every success; when it is null
                            // nothing else is updated beyond stopping the loading indicators.
                            article = referDetailData.getArticle();
                            if (article != null) {
                                //热门评论
                                ReferCommentListData hotCommentListData = referDetailData.getHotCommentListData();
                                //最新评论
                                ReferCommentListData newCommentListData = referDetailData.getNewCommentListData();
                                List<Video> videoList = referDetailData.getVideoList();
                                // Status 3 or 4 replaces the whole list with one type 12 item,
                                // turns off pull-down and load-more and hides the share button and
                                // bottom bar.
                                boolean isRemove = article.getStatus() == 3 || article.getStatus() == 4;
                                if (isRemove) {
                                    listData.clear();
                                    ListData listData2 = new ListData();
                                    listData2.setType(12);
                                    listData.add(listData2);
                                    detailAdapter.setData(listData);
                                    refreshLayout.setIsShowLoadingMoreView(false);
                                    refreshLayout.setPullDownRefreshEnable(false);
                                    newCommentIsFinal = 1;
                                    shareButton.setVisibility(View.GONE);
                                    bottomCommentLayout.setVisibility(View.GONE);
                                } else {
                                    // Either wrapper may be null, so counts fall back to 0 and the
                                    // add helpers loop zero times.
                                    List<ReferComment> hotCommentList = hotCommentListData == null ? null : hotCommentListData.getCommentList();
                                    List<ReferComment> newCommentList = newCommentListData == null ? null : newCommentListData.getCommentList();

                                    int videosCount = videoList == null ? 0 : videoList.size();
                                    int hotCommentCount = hotCommentList == null ? 0 : hotCommentList.size();
                                    int newCommentCount = newCommentList == null ? 0 : newCommentList.size();

                                    // Anchors and isFinal flags are stored before the list is
                                    // built because addHotCommentItems reads hotCommentIsFinal to
                                    // pick the type of the last hot comment.
                                    if (hotCommentListData != null) {
                                        hotCommentAnchor = hotCommentListData.getAnchor();
                                        hotCommentIsFinal = hotCommentListData.getIsFinal();
                                    }
                                    if (newCommentListData != null) {
                                        newCommentAnchor = newCommentListData.getAnchor();
                                        newCommentIsFinal = newCommentListData.getIsFinal();
                                    }


                                    // Share data exists only when the article has a non-empty
                                    // share URL; otherwise the share button stays hidden and both
                                    // share buttons do nothing.
                                    if (referDetailData.getArticle() != null && !TextUtils.isEmpty(referDetailData.getArticle().getShareUrl())) {
                                        shareData = new ShareData();
                                        shareData.setDetail_id(articleId);
                                        shareData.setShareUrl(article.getShareUrl());
                                        shareData.setImageUri(article.getShareImage());
                                        shareData.setFrom(AppUtil.getAppName(context));
                                        // Without a title the simple content becomes the share
                                        // title and a fixed sentence becomes the share text.
                                        if (!TextUtils.isEmpty(article.getTitle())) {
                                            shareData.setTitle(article.getTitle());
                                            shareData.setContent(article.getSimpleContent());
                                        } else {
                                            shareData.setTitle(article.getSimpleContent());
                                            shareData.setContent("来自略懂的一篇文章，让我们都略懂一点");
                                        }
                                        shareData.setSubjectId(articleId);
                                        // Subject type 4 is also the value sendComment passes to
                                        // submitComment.
                                        shareData.setSubjectType(4);
                                        AnalysisUriData analysisUriData = new AnalysisUriData();
                                        analysisUriData.setTitle(article.getTitle());
                                        analysisUriData.setSimpleContent(article.getSimpleContent());
                                        analysisUriData.setHasVideo(article.getHasVideo());
                                        analysisUriData.setOriginImageList(article.getImageList());
                                        analysisUriData.setThumbnailImageList(article.getThumbnailList());
                                        analysisUriData.setVideoList(article.getVideoList());
                                        shareData.setData(analysisUriData);
                                        shareButton.setVisibility(View.VISIBLE);
                                    } else {
                                        shareButton.setVisibility(View.GONE);
                                    }

                                    listData.clear();
                                    ListData listData2 = new ListData();
                                    // The list always starts with the article itself as type 8 at
                                    // index 0, which is why section positions are offset by one.
                                    listData2.setType(8);
                                    listData2.setData(article);
                                    listData.add(listData2);

                                    videoCount = videosCount;

                                    // 计算热门评论分隔线所在的Index
                                    hotCommentEndIndex = videoCount + hotCommentCount;
                                    //视频和评论都没有
                                    if (videosCount == 0 && hotCommentCount == 0 && newCommentCount == 0) {
                                        ListData listData3 = new ListData();
                                        // A type 10 item sits at hotCommentEndIndex + 1 here;
                                        // sendComment removes it when the first comment is
                                        // inserted at that index.
                                        listData3.setType(10);
                                        listData.add(listData3);
                                    }
                                    //视频有
                                    else if (videosCount > 0 && hotCommentCount == 0 && newCommentCount == 0) {
                                        addVideoItems(videoList, videosCount);
                                        ListData listData3 = new ListData();
                                        listData3.setType(10);
                                        listData.add(listData3);
                                    }
                                    //热门评论有
                                    else if (videosCount == 0 && hotCommentCount > 0 && newCommentCount == 0) {
                                        addHotCommentItems(hotCommentList, hotCommentCount);
                                    }
                                    //最新评论有
                                    else if (videosCount == 0 && hotCommentCount == 0 && newCommentCount > 0) {
                                        addNewCommentItems(newCommentList, newCommentCount);
                                    }
                                    //视频和热门评论有
                                    else if (videosCount > 0 && hotCommentCount > 0 && newCommentCount == 0) {
                                        addVideoItems(videoList, videosCount);
                                        addHotCommentItems(hotCommentList, hotCommentCount);
                                    }
                                    //热门评论和最新评论有
                                    else if (videosCount == 0 && hotCommentCount > 0 && newCommentCount > 0) {
                                        addHotCommentItems(hotCommentList, hotCommentCount);
                                        addNewCommentItems(newCommentList, newCommentCount);
                                    }
                                    //视频和最新评论有
                                    else if (videosCount > 0 && hotCommentCount == 0 && newCommentCount > 0) {
                                        addVideoItems(videoList, videosCount);
                                        addNewCommentItems(newCommentList, newCommentCount);
                                    }
                                    //全有
                                    else {
                                        addVideoItems(videoList, videosCount);
                                        addHotCommentItems(hotCommentList, hotCommentCount);
                                        addNewCommentItems(newCommentList, newCommentCount);
                                    }
                                    // The adapter's section counts and the comment badge come from
                                    // the article's totals, not from the number of comments loaded
                                    // on this page.
                                    detailAdapter.setHotCommentCount(article.getHotCommentCount());
                                    detailAdapter.setNewCommentCount(article.getNewCommentCount());
                                    detailAdapter.setData(listData);

                                    // Praise and collect icons and numbers are refreshed on every
                                    // load, matching refreshPraiseView and refreshCollectView.
                                    if (article.getPraised() == 1) {
                                        praiseBadge.setImageResource(R.drawable.icon_bottom_praised);
                                    } else {
                                        praiseBadge.setImageResource(R.drawable.icon_bottom_praise);
                                    }
                                    praiseBadge.setNumber(article.getPraiseCount());

                                    commentBadge.setNumber(article.getHotCommentCount() + article.getNewCommentCount());

                                    if (article.getCollected() == 1) {
                                        collectButton.setImageResource(R.drawable.icon_bottom_collect);
                                    } else {
                                        collectButton.setImageResource(R.drawable.icon_bottom_not_collect);
                                    }
                                    if (firstLoad) {
                                        bottomCommentLayout.setVisibility(View.VISIBLE);
                                        // A middle-page launch scrolls past the header and videos
                                        // to the first comment; it takes precedence over a comment
                                        // id.
                                        if (middlePage) {
                                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                            layoutManager.scrollToPositionWithOffset(videoCount + 1, 0);
                                        } else if (commentId != null) {
                                            // Looks for the requested comment among the loaded
                                            // items by id and scrolls it to 43 dp below the top;
                                            // if it is not in the first pages nothing scrolls, and
                                            // a nonzero getCommentDeleted shows a toast instead.
                                            if (referDetailData.getCommentDeleted() == 0) { // 需要定位的评论未被删除
                                                int position = -1;
                                                for (int index = 0; index < listData.size(); index++) {
                                                    ListData childListData = listData.get(index);
                                                    Object object = childListData.getData();
                                                    if ((object instanceof ReferComment) && ((ReferComment) object).getId().equals(commentId)) {
                                                        position = index;
                                                        break;
                                                    }
                                                }
                                                if (position != -1) {
                                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                                    layoutManager.scrollToPositionWithOffset(position, PhoneUtil.dpToPx(context, 43f));
                                                }
                                            } else {
                                                ToastUtils.showToast(context, "评论已删除");
                                            }
                                        }
                                        firstLoad = false;
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the next page of hot comments and inserts it right after the current last hot
     * comment; triggered only by the CommentLoadMoreEvent handler.
     */
    private void loadHotComments() {
        if (!AppUtil.isNetworkConnected(context)) {
            isLoading = false;
            dismissLoading();
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
        } else {
            // Only a flag of exactly 0 requests more; otherwise a toast reports the end and
            // isLoading is released without a request.
            if (hotCommentIsFinal == 0) {
                showLoadingDialog();
                RetrofitClient.getInstance().getRequestService().getHotCommentsMore(hotCommentAnchor, pageSize)
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new RequestSubscriber(context) {
                            @Override
                            public void onError(Throwable e) {
                                isLoading = false;
                                dismissLoading();
                                ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                            }

                            @Override
                            public void onRequestSuccess(Object baseData) {
                                ReferArticleCommentListResult result = (ReferArticleCommentListResult) baseData;
                                handleHotCommentListResult(result);
                            }

                            @Override
                            public void onRequestError(int code, String msg) {
                                isLoading = false;
                                dismissLoading();
                                ToastUtils.showToast(ImageDetailActivity.this.context, msg);
                            }

                            public void handleHotCommentListResult(ReferArticleCommentListResult result) {
                                isLoading = false;
                                dismissLoading();

                                ReferCommentListData referCommentListData = result.getData();
                                // The new anchor and flag are stored before building items so the
                                // last item's type reflects whether this page is final.
                                hotCommentAnchor = referCommentListData.getAnchor();
                                hotCommentIsFinal = referCommentListData.getIsFinal();

                                int hotCommentCount = referCommentListData.getCommentList() == null ? 0 : referCommentListData.getCommentList().size();
                                List<ReferComment> hotCommentList = referCommentListData.getCommentList();

                                List<ListData> listDataList = new ArrayList<>();
                                for (int index = 0; index < hotCommentCount; index++) {
                                    ListData commentListData = new ListData();
                                    commentListData.setData(hotCommentList.get(index));
                                    // The last item of the page becomes type 4 when final or type
                                    // 5 when more remain, and the rest are type 3. Unlike
                                    // addHotCommentItems, a single-item page also follows this
                                    // rule.
                                    if (index == hotCommentCount - 1) {
                                        if (hotCommentIsFinal == 1) {
                                            commentListData.setType(4);
                                        } else {
                                            commentListData.setType(5);
                                        }
                                    } else {
                                        commentListData.setType(3);
                                    }
                                    listDataList.add(commentListData);
                                }

                                // The previous last hot comment, which carried the end type,
                                // becomes a plain type 3 item because new ones now follow it.
                                ListData childListData = listData.get(hotCommentEndIndex);
                                childListData.setType(3);

                                // Example: hotCommentEndIndex 5 and a page of 3 inserts at 6, 7
                                // and 8 and moves the index to 8, which keeps sendComment
                                // inserting above the first new comment. An empty page still
                                // retypes the old last item.
                                detailAdapter.insertDataList(hotCommentEndIndex + 1, listDataList);
                                hotCommentEndIndex = hotCommentEndIndex + listDataList.size();
                            }
                        });
            } else {
                isLoading = false;
                ToastUtils.showToast(context, "已无更多热门评论");
            }
        }
    }

    /**
     * Fetches the next page of new comments using newCommentAnchor and loadMorePageSize; every
     * outcome ends the load-more animation and releases isLoading.
     */
    private void loadNewComments() {
        if (!AppUtil.isNetworkConnected(context)) {
            isLoading = false;
            refreshLayout.endLoadingMore();
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
        } else {
            RetrofitClient.getInstance().getRequestService().getNewCommentsMore(newCommentAnchor, loadMorePageSize)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new RequestSubscriber(context) {

                        @Override
                        public void onError(Throwable e) {
                            isLoading = false;
                            refreshLayout.endLoadingMore();
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                        }

                        @Override
                        public void onRequestSuccess(Object baseData) {
                            ReferArticleCommentListResult result = (ReferArticleCommentListResult) baseData;
                            handleNewCommentListResult(result);
                        }

                        @Override
                        public void onRequestError(int code, String msg) {
                            isLoading = false;
                            refreshLayout.endLoadingMore();
                            ToastUtils.showToast(ImageDetailActivity.this.context, msg);
                        }

                        public void handleNewCommentListResult(ReferArticleCommentListResult result) {
                            isLoading = false;
                            refreshLayout.endLoadingMore();

                            ReferCommentListData referCommentListData = result.getData();
                            newCommentAnchor = referCommentListData.getAnchor();
                            newCommentIsFinal = referCommentListData.getIsFinal();

                            int commentCount = referCommentListData.getCommentList() == null ? 0 : referCommentListData.getCommentList().size();
                            List<ReferComment> commentList = referCommentListData.getCommentList();

                            List<ListData> listDataList = new ArrayList<>();
                            for (int index = 0; index < commentCount; index++) {
                                ListData commentListData = new ListData();
                                commentListData.setData(commentList.get(index));
                                // Every new comment is type 6, and the page is appended at the end
                                // because new comments are the last section.
                                commentListData.setType(6);
                                listDataList.add(commentListData);
                            }

                            detailAdapter.appendData(listDataList);

                            // Once final, the load-more view is hidden, and the delegate also
                            // refuses further load-more calls because newCommentIsFinal is 1.
                            if (newCommentIsFinal == 1) {
                                refreshLayout.setIsShowLoadingMoreView(false);
                            }
                        }
                    });
        }
    }

    /**
     * Appends videos to listData: the last one is type 2 and the rest type 1, so a single video is
     * type 2. The videoCount parameter hides the field of the same name.
     */
    private void addVideoItems(List<Video> videoList, int videoCount) {
        for (int i = 0; i < videoCount; i++) {
            ListData videoListData = new ListData();
            videoListData.setData(videoList.get(i));
            if (videoCount == 1) {
                videoListData.setType(2);
            } else {
                if (i == videoCount - 1) {
                    videoListData.setType(2);
                } else {
                    videoListData.setType(1);
                }
            }
            listData.add(videoListData);
        }
    }

    /**
     * Appends hot comments: a lone comment is always type 4; otherwise the rest are type 3 and the
     * last is type 4 when hotCommentIsFinal is 1, else type 5.
     */
    private void addHotCommentItems(List<ReferComment> hotCommentList, int hotCommentCount) {
        for (int index = 0; index < hotCommentCount; index++) {
            ListData commentListData = new ListData();
            commentListData.setData(hotCommentList.get(index));
            if (hotCommentCount == 1) {
                commentListData.setType(4);
            } else {
                if (index == hotCommentCount - 1) {
                    if (hotCommentIsFinal == 1) {
                        commentListData.setType(4);
                    } else {
                        commentListData.setType(5);
                    }
                } else {
                    commentListData.setType(3);
                }
            }
            listData.add(commentListData);
        }
    }

    /**
     * Appends each new comment as type 6 to the end of listData.
     */
    private void addNewCommentItems(List<ReferComment> newCommentList, int newCommentCount) {
        for (int index = 0; index < newCommentCount; index++) {
            ListData commentListData = new ListData();
            commentListData.setData(newCommentList.get(index));
            commentListData.setType(6);
            listData.add(commentListData);
        }
    }

    /**
     * Checks network, login and phone binding, then validates the trimmed input: it must be
     * non-empty, at least 2 and at most 400 chars (Java String length, so UTF-16 units). Every
     * rejection re-enables the send button.
     */
    private void sendComment() {
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            sendButton.setEnabled(true);
        } else {
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
                sendButton.setEnabled(true);
            } else {
                if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
                    VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "verify_mobile_dialog");
                    sendButton.setEnabled(true);
                } else {
                    String content = commentEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showToast(context, "请输入评论内容！");
                        sendButton.setEnabled(true);
                    } else if (content.length() < 2) {
                        ToastUtils.showToast(context, "评论字数不能少于两个字！");
                        sendButton.setEnabled(true);
                    } else if (content.length() > 400) {
                        ToastUtils.showToast(context, "评论字数不能多于400个字");
                        sendButton.setEnabled(true);
                    } else {
                        int shareCircle = 0;
                        // Replies never share to the circle; for a top-level comment the checkbox
                        // state decides 1 or 0.
                        if (TextUtils.isEmpty(replyToCommentId)) {
                            shareCircle = shareCircleCheckBox.isChecked() ? 1 : 0;
                        }
                        // replyToCommentId is null for a top-level comment; the callbacks post
                        // their work to the main thread before touching views.
                        HttpExecutor.submitComment(context, articleId, content, replyToCommentId, 4,
                                shareCircle, 1, new HttpRequestCallBack<CommentArticleResponse>() {
                                    @Override
                                    public void onSuccess(CommentArticleResponse baseData) {
                                        handleCommentResponse(baseData);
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

                                    public void handleCommentResponse(CommentArticleResponse response) {
                                        Worker.postOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                sendButton.setEnabled(true);
                                                // Errno 0 means success; any other value only shows
                                                // the server's error message and leaves the input
                                                // text as it was.
                                                if (response.getResult().getErrno() == 0) {
                                                    commentEditText.setHint(getResources().getString(R.string.comment_by_myself));
                                                    replyToCommentId = null;
                                                    commentEditText.setText("");
                                                    // Hiding the keyboard with an already empty input
                                                    // makes onHidden, or setKeyboardShown directly when
                                                    // no keyboard is up, return the bar to counter mode.
                                                    setKeyboardShown(false);
                                                    ToastUtils.showToast(context, "评论成功");

                                                    NewComment newComment = response.getData();
                                                    Gson gson = new Gson();
                                                    // Serializing the response object and parsing it
                                                    // back turns it into a ReferComment, copying the
                                                    // fields whose JSON names match, so the adapter can
                                                    // show it like a loaded comment.
                                                    ReferComment referComment = gson.fromJson(gson.toJson(newComment), ReferComment.class);

                                                    ListData listData = new ListData();
                                                    listData.setType(6);
                                                    listData.setData(referComment);

                                                    // 插入到新评论的第一条
                                                    if ((ImageDetailActivity.this.listData.size() - 1) >= (hotCommentEndIndex + 1)) {
                                                        ListData commentListData = ImageDetailActivity.this.listData.get(hotCommentEndIndex + 1);
                                                        int type = commentListData.getType();
                                                        if (type == 10) {
                                                            ImageDetailActivity.this.listData.remove(commentListData);
                                                        } else {
                                                            commentListData.setType(6);
                                                        }
                                                    }

                                                    // The adapter's current count plus one becomes the
                                                    // article's new-comment total, which feeds the
                                                    // section header, the badge and the event.
                                                    article.setNewCommentCount(detailAdapter.getNewCommentCount() + 1);
                                                    detailAdapter.setNewCommentCount(article.getNewCommentCount());
                                                    // Inserting at hotCommentEndIndex + 1 puts the
                                                    // comment at the top of the new-comments section,
                                                    // below any hot comments.
                                                    detailAdapter.insertData(hotCommentEndIndex + 1, listData);

                                                    commentBadge.setNumber(article.getHotCommentCount() + article.getNewCommentCount());

                                                    // Broadcasts the updated counts and flags for this
                                                    // article; the onBottomBarStatusChanged filter keeps
                                                    // this screen, while resumed, from reloading itself.
                                                    Event.BottomBarStatusChangeEvent statusChangeEvent = new Event.BottomBarStatusChangeEvent();
                                                    statusChangeEvent.id = articleId;
                                                    statusChangeEvent.totalCommentCount = article.getHotCommentCount()
                                                            + article.getNewCommentCount();
                                                    statusChangeEvent.praiseCount = article.getPraiseCount();
                                                    statusChangeEvent.praised = article.getPraised();
                                                    statusChangeEvent.collected = article.getCollected();
                                                    EventBus.getDefault().post(statusChangeEvent);
                                                } else {
                                                    ToastUtils.showToast(context, response.getResult().getErrmsg());
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                }
            }
        }
    }

    private void praiseArticle() {
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
        } else {
            // Praise is one-way here: an already praised article only shows a toast and no request
            // is sent.
            if (article.getPraised() == 1) {
                ToastUtils.showToastOnMainThread("已经点过赞了");
            } else {
                if (articleId != null) {
                    HttpExecutor.praiseArticle(context, articleId, new HttpRequestCallBack<CommonResponse>() {
                        @Override
                        public void onSuccess(CommonResponse baseData) {
                            handleCommonResponse(baseData);
                        }

                        @Override
                        public void onError(IOException e) {
                            Worker.postOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                                }
                            });
                        }

                        public void handleCommonResponse(CommonResponse response) {
                            Worker.postOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the count and flag are updated locally instead of
                                    // reloading, then the same status event as for comments is
                                    // posted.
                                    if (response.getResult().getErrno() == 0) {
                                        article.setPraiseCount(article.getPraiseCount() + 1);
                                        article.setPraised(1);
                                        refreshPraiseView();

                                        Event.BottomBarStatusChangeEvent statusChangeEvent = new Event.BottomBarStatusChangeEvent();
                                        statusChangeEvent.id = articleId;
                                        statusChangeEvent.totalCommentCount = article.getHotCommentCount()
                                                + article.getNewCommentCount();
                                        statusChangeEvent.praiseCount = article.getPraiseCount();
                                        statusChangeEvent.praised = article.getPraised();
                                        statusChangeEvent.collected = article.getCollected();
                                        EventBus.getDefault().post(statusChangeEvent);
                                    } else {
                                        ToastUtils.showToast(context, response.getResult().getErrmsg());
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    private void collectArticle() {
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            collectButton.setEnabled(true);
        } else {
            // capturedState toggles the current value: uncollected (0) sends 1, otherwise 2. The
            // final copy lets the callback know which way the toggle went. Example: getCollected()
            // == 0 sends 1, and success sets collected to 1.
            final int collectStatus = 2;
            final int capturedState = article.getCollected() == 0 ? 1 : 2;
            HttpExecutor.submitCollect(context, articleId, collectStatus, capturedState, new HttpRequestCallBack<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse baseData) {
                    handleCommonResponse(baseData);
                }

                @Override
                public void onError(IOException e) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                            collectButton.setEnabled(true);
                        }
                    });
                }

                public void handleCommonResponse(CommonResponse response) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response.getResult().getErrno() == 0) {
                                // The local flag is flipped only after the server accepts the
                                // change, then the icon is refreshed and the status event posted.
                                if (capturedState == 1) {
                                    article.setCollected(1);
                                } else {
                                    article.setCollected(0);
                                }
                                refreshCollectView();

                                Event.BottomBarStatusChangeEvent statusChangeEvent = new Event.BottomBarStatusChangeEvent();
                                statusChangeEvent.id = articleId;
                                statusChangeEvent.totalCommentCount = article.getHotCommentCount()
                                        + article.getNewCommentCount();
                                statusChangeEvent.praiseCount = article.getPraiseCount();
                                statusChangeEvent.praised = article.getPraised();
                                statusChangeEvent.collected = article.getCollected();
                                EventBus.getDefault().post(statusChangeEvent);
                            } else {
                                ToastUtils.showToast(context, response.getResult().getErrmsg());
                            }
                            // Runs on both success and server error, so the button never stays
                            // disabled.
                            collectButton.setEnabled(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * With the keyboard already hidden, no hide callback will fire, so the bottom bar is reset
     * here directly. This is the same logic as onHidden.
     */
    private void setKeyboardShown(boolean showEditText) {
        // Shows or hides only when the state differs, relying on the SoftKeyboard callbacks to
        // update keyboardVisible and the bar.
        if (showEditText) {
            if (!keyboardVisible) {
                softKeyboard.show();
            }
        } else {
            if (keyboardVisible) {
                softKeyboard.hide();
            } else {
                if (TextUtils.isEmpty(commentEditText.getText().toString())) {
                    commentEditText.setHint(getResources().getString(R.string.comment_by_myself));
                    replyToCommentId = null;
                    setBottomBarCommentMode(false);
                } else {
                    setBottomBarCommentMode(true);
                }
            }
        }
    }

    /**
     * Send mode hides the comment and praise counters and shows the send button; the other mode
     * does the reverse. dispatchTouchEvent reads the send button's visibility to pick its tap
     * rules.
     */
    private void setBottomBarCommentMode(boolean sendMode) {
        if (sendMode) {
            commentAndPraiseLayout.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            commentAndPraiseLayout.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the praise badge number and icon from the article after a local praise update.
     */
    private void refreshPraiseView() {
        praiseBadge.setNumber(article.getPraiseCount());
        if (article.getPraised() == 1) {
            praiseBadge.setImageResource(R.drawable.icon_bottom_praised);
        } else {
            praiseBadge.setImageResource(R.drawable.icon_bottom_praise);
        }
    }

    /**
     * Picks the collect icon from the article's collected flag, 1 meaning collected.
     */
    private void refreshCollectView() {
        if (article.getCollected() == 1) {
            collectButton.setImageResource(R.drawable.icon_bottom_collect);
        } else {
            collectButton.setImageResource(R.drawable.icon_bottom_not_collect);
        }
    }
}
