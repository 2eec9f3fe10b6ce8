/*
 * Shows one video article: a player at the top, then a list holding the article body, video items,
 * hot comments and new comments, and a bottom bar for commenting, praising, collecting and
 * sharing. onCreate runs initViews, initData, bindViews, setListeners and initPlayerState in that
 * order, because each step uses fields set by the ones before it, and the last step starts the
 * article request. loadArticleDetail rebuilds listItems and records hotEndIndex and newEndIndex,
 * the list positions where loadMoreHotComments and submitComment later insert rows.
 * loadMoreNewComments appends rows at the end instead. The loadingMore flag keeps refresh and
 * load-more requests from overlapping, and EventBus events from other screens cause reloads or
 * adapter updates.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.ralrorex.exoplayer.AndroidBug5497Workaround;
import com.ralrorex.exoplayer.AutoPlay;
import com.ralrorex.exoplayer.DetailPlay;
import com.ralrorex.exoplayer.LdExoPlayerController;
import com.ralrorex.exoplayer.PlayerManager;
import com.ralrorex.exoplayer.TransitionHelper;
import com.ralrorex.exoplayer.VideoUrlCache;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommentArticleResponse;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.ShareData;
import com.ralrorex.model.distinct.Thumbnail;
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
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.VUtil;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;
import com.evrovan.groupwenwen.ui.adapter.DetailListAdapter;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.dialog.ShareDialog;
import com.evrovan.groupwenwen.ui.fragment.VerifyMobileFragment;
import com.evrovan.groupwenwen.util.Util;
import com.evrovan.groupwenwen.view.BadgeView;
import com.evrovan.groupwenwen.view.StickyHeaderDecoration;
import com.evrovan.groupwenwen.view.SGRefreshViewHolder;
import com.evrovan.groupwenwen.view.VideoLandShareLayout;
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
 * Serves as the AutoPlay source for the player through shouldAutoPlay. The context used throughout
 * is not declared in this class, so it is inherited from BaseActivity or one of its parents.
 */
public class VideoDetailActivity extends BaseActivity implements AutoPlay, DetailPlay {

    /**
     * Returns null when context is null, so callers must check the result before starting it. The
     * comment id extra is written only when it is non-empty, so getStringExtra gives null later
     * for an empty id, and the commentId != null test in the first-load scroll logic then skips
     * the search.
     */
    public static Intent newIntent(Context context, String articleId, boolean middlePage, String commendId, boolean pushMessage) {
        Intent intent = null;
        if (context != null) {
            intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra("key_article_id", articleId);
            intent.putExtra("key_middle_page", middlePage);
            if (!TextUtils.isEmpty(commendId)) {
                intent.putExtra("key_comment_id", commendId);
            }
            intent.putExtra("key_push_message", pushMessage);
        }
        return intent;
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Chooses the window look per device. The VUtil.isVivoSdm660Device branch leaves the
        // window unchanged, the AppUtil.isMi8 branch paints opaque black system bars, and every
        // other device lays content out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (VUtil.isVivoSdm660Device()) {
                // leave the window as it is on this device
            }else if(AppUtil.isMi8(this)){
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(android.R.color.black));
                window.setNavigationBarColor(getResources().getColor(android.R.color.black));
            } else {
                Window window = getWindow();

// clear the translucent status and navigation flags:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

// lay out behind the status and navigation bars, then make the status bar transparent
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

        setContentView(R.layout.activity_video_detail);
        // The same two device checks that kept the default window layout also skip
        // AndroidBug5497Workaround, so those devices keep the stock content resizing when the
        // keyboard opens.
        if (AppUtil.isMi8(this) || VUtil.isVivoSdm660Device()) {

        } else {
            AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        }

        Log.i("ZINK", "\u89c6\u9891\u8be6\u60c5\u9875");

        // The order matters. initViews creates transitionHelper, which initData uses. bindViews
        // creates playerController, which initPlayerState and onResume use. setListeners registers
        // with EventBus before initPlayerState sends the first request.
        initViews();
        initData();
        bindViews();
        setListeners();
        initPlayerState();
    }
    private VideoLandShareLayout shareLayout;
    private View playerViewContainer,playerLayout;
    private  View rootLayout;
    /**
     * Builds the TransitionHelper from the player container and root layout. This must happen
     * before initData, which passes the launch intent to it.
     */
    private void initViews() {
        playerViewContainer = findViewById(R.id.player_view_container);
        rootLayout = findViewById(R.id.rlyt_root);
        transitionHelper = new TransitionHelper(this,playerViewContainer,rootLayout);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so playerController is already set. playPosition is passed as the
        // position to resume from.
        playerController.playFromPosition(playPosition);

        // wasPaused is only set in onPause, so the first resume after onCreate never rebinds the
        // player. initPlayerState has already handled that case.
        if (wasPaused && VUtil.isNetworkConnected(context)) {
            initVideoPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the activity transition animation for this pause, the same way initPresenter
        // does when finishing.
        overridePendingTransition(0,0);
        playerController.onPause();
        // Records the pause so the next onResume rebinds and restarts the video when the network
        // is up.
        wasPaused = true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no subscriber method runs against views and the player while they
        // are being torn down.
        EventBus.getDefault().unregister(this);
        playerLayout.setVisibility(View.GONE);
        super.onDestroy();
        playerController.destroy();
        // Shuts down the PlayerManager singleton as well as this screen's own controller, so
        // playback held for other screens is also ended here.
        PlayerManager.getInstance().destroy();
        // Closes a share dialog left open so it does not outlive the activity window.
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = null;
        }
    }
    private TransitionHelper transitionHelper;
    @Override
    public void onBackPressed() {
        Log.d("VideoDetail.Player", "onBackPressed: ...this:" + this);
        if(PlayerManager.getInstance().hasHolderVideo()){

        }else {
            if (fromPushMessage) {
                startActivity(new Intent(context, MainTabActivity.class));
            }
            initPresenter();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (shareDialog != null) {
                    if (shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                    shareDialog = null;
                }
                ToastUtils.showToastOnMainThread("\u5206\u4eab\u6210\u529f");
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                // Finds the leaf view under the raw touch point, so tapping another input keeps
                // the keyboard open.
                View currentTouchView = findTouchedView((ViewGroup) findViewById(android.R.id.content), ev);
                if (currentTouchView != null && currentTouchView instanceof EditText) {
                    return super.dispatchTouchEvent(ev);
                }
                // A visible send button means setCommentInputVisible(true) has run, which is the
                // comment-typing mode.
                if (sendButton != null && sendButton.getVisibility() == View.VISIBLE) {
                    Rect r = new Rect();
                    // Uses screen-space rectangles, matching getRawX and getRawY, so nested layout
                    // offsets do not matter.
                    bottomCommentBar.getGlobalVisibleRect(r);
                    if (r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        return super.dispatchTouchEvent(ev);
                    }
                    Rect r1 = new Rect();
                    view.getGlobalVisibleRect(r1);
                    // Returning false without calling super keeps this tap from reaching the views
                    // under it. The tap only closes the keyboard.
                    if (!r1.contains((int) ev.getRawX(), (int) ev.getRawY()) && bottomBarVisible) {
                        // touch outside the input while the bottom bar is up: hide the keyboard
                        toggleSoftKeyboard(false);
                        findViewById(android.R.id.content).requestFocus();
                        view.clearFocus();
                        return false;
                    }
                } else {
                    // Outside send mode the keyboard is still dropped, but the touch falls through
                    // to the final super call and reaches its target.
                    Rect r1 = new Rect();
                    view.getGlobalVisibleRect(r1);
                    if (!r1.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        toggleSoftKeyboard(false);
                        findViewById(android.R.id.content).requestFocus();
                        view.clearFocus();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Walks the children in index order and takes the first one whose visible screen rectangle
     * contains the point, recursing into ViewGroups. When two children overlap, the earlier child
     * wins. Returns null when no child contains the point, or when the chosen ViewGroup has no hit
     * child, because the loop stops at the first container hit.
     */
    private View findTouchedView(ViewGroup rootView, MotionEvent ev) {
        View currentTouchView = null;
        for (int i = 0, count = rootView.getChildCount(); i < count; i++) {
            View childView = rootView.getChildAt(i);
            Rect r = new Rect();
            childView.getGlobalVisibleRect(r);
            if (!r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                continue;
            } else {
                if (childView instanceof ViewGroup) {
                    currentTouchView = findTouchedView((ViewGroup) childView, ev);
                } else {
                    currentTouchView = childView;
                }
                break;
            }
        }
        return currentTouchView;
    }

    /**
     * Finishes with the exit animation turned off. onBackPressed uses it as the normal way to
     * leave this screen.
     */
    public  void initPresenter(){
        finish();
        overridePendingTransition(0,0);
    }


    /**
     * Acts only while this screen is not resumed, passing the topic id and status straight to the
     * adapter so a follow change made on another screen shows here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicStatusChanged(Event.TopicStatusChangedEvent event) {
        if (!isActivityResumed()) {
            String topicId = event.mTopicId;
            int status = event.mTopicStatus;
            detailAdapter.updateTopicFollowed(topicId, status);
        }
    }

    /**
     * Fired from the adapter's load-more row for hot comments. loadingMore is set before the
     * request and cleared on every result path of loadMoreHotComments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickLoadMore(Event.CommentLoadMoreEvent event) {
        if (isActivityResumed()) {
            loadingMore = true;
            loadMoreHotComments();
        }
    }

    /**
     * Handles a tap on a comment's reply action. Comments whose author has no uid are ignored.
     * Guests get the login dialog. Users whose bind phone state is 0 or below get the verify
     * fragment unless it is already showing. Replying to yourself gets a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickCommentReply(Event.CommentReplyEvent event) {
        if (isActivityResumed()) {
            ReferComment comment = event.comment;
            if (comment == null || comment.getAuthor().getUid() == null) {
                return;
            }
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
            } else if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
                VerifyMobileFragment verifyMobileFragment = VerifyMobileFragment.newInstance();
                verifyMobileFragment.show(getSupportFragmentManager(), "verify_mobile");
            } else {
                // This compares the current user's uid with the comment author's uid, so
                // UserManager must hold a non-null uid for logged-in users.
                if (UserManager.getInstance().getUid().equals(comment.getAuthor().getUid())) {
                    ToastUtils.showToast(context, "\u4e0d\u80fd\u56de\u590d\u81ea\u5df1\u7684\u8bc4\u8bba\u54e6");
                } else {
                    toggleSoftKeyboard(true);
                    commentInput.setHint("\u56de\u590d" + comment.getAuthor().getNickName() + ":");
                    commentInput.requestFocus();
                    // The stored reply target is sent as the parent id by submitComment. It also
                    // makes onBottomBarShown hide the share checkbox, and it is cleared when the
                    // bar hides with empty text or after a successful post.
                    replyCommentId = comment.getId();
                }
            }
        }
    }

    /**
     * After login, picks between the read-only hint view and the real input using the same
     * phone-binding test as bindViews, then reloads so user-specific fields such as the praised
     * and collected states refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(Event.LoginEvent event) {
        if (isActivityCreated()) {
            if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
                commentHintView.setVisibility(View.VISIBLE);
                commentInput.setVisibility(View.GONE);
                commentHintView.setHint("\u6211\u6765\u8bc4\u8bba...");
            } else {
                commentInput.setVisibility(View.VISIBLE);
                commentHintView.setVisibility(View.GONE);
                commentInput.setHint("\u6211\u6765\u8bc4\u8bba...");
            }
            loadArticleDetail();
        }
    }

    /**
     * Both this method and onModifyUserInfoSuccess receive every UserInfoChangeEvent. Change type
     * 4 is handled here by switching to the editable input, and every other change type reloads
     * the article there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneSuccess(Event.UserInfoChangeEvent event) {
        if (isActivityCreated()) {
            if (event.changeType == 4) {
                commentInput.setVisibility(View.VISIBLE);
                commentHintView.setVisibility(View.GONE);
                commentInput.setHint("\u6211\u6765\u8bc4\u8bba...");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyUserInfoSuccess(Event.UserInfoChangeEvent event) {
        if (isActivityCreated()) {
            if (event.changeType != 4) {
                loadArticleDetail();
            }
        }
    }

    /**
     * Reloads only while this screen is not resumed, and only for events whose id matches this
     * article, so counts changed on other screens are picked up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomBarStatusChanged(Event.BottomBarStatusChangeEvent event) {
        if (!isActivityResumed()) {
            if (!TextUtils.isEmpty(articleId) && articleId.equals(event.id)) {
                loadArticleDetail();
            }
        }
    }

    /**
     * Uses the same background-only and same-article rule as onBottomBarStatusChanged, here for
     * praise events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPraised(Event.ItemPraiseEvent event) {
        if (!isActivityResumed()) {
            if (!TextUtils.isEmpty(articleId) && articleId.equals(event.id)) {
                loadArticleDetail();
            }
        }
    }

    private ImageView backButton;
    private ImageView shareButton;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DetailListAdapter detailAdapter;

    /**
     * The comment bar at the bottom of the screen. It stays hidden until the first successful
     * article load, and its on-screen position drives onBottomBarShown and onBottomBarHidden.
     */
    private ViewGroup bottomCommentBar;
    private TextView commentHintView;
    private EditText commentInput;
    private CheckBox shareCircleCheckBox;

    /**
     * Holds the comment and praise badges. It swaps with sendButton in setCommentInputVisible.
     */
    private ViewGroup commentAndPraiseLayout;
    private BadgeView commentBadge;
    private BadgeView praiseBadge;

    private TextView sendButton;
    private ImageView collectButton;
    private ImageView shareCircleButton;

    /**
     * Parsed with Integer.parseInt for the player and cache calls, so it must be a decimal integer
     * string.
     */
    private String articleId;
    /**
     * Comment to scroll to on first load. It is null when the intent did not carry a non-empty
     * one.
     */
    private String commentId;
    /**
     * Last article returned by the detail request. The praise, collect, share and comment handlers
     * read and update its counts and flags.
     */
    private ReferArticle article;
    /**
     * Built only when the article has a share URL. The share buttons do nothing while it is null.
     */
    private ShareData shareData;
    private boolean fromMiddlePage;
    private boolean fromPushMessage;
    private ShareDialog shareDialog;

    private int screenHeight;

    /**
     * Playback URL. It is first taken from VideoUrlCache, and if that is empty it is filled from
     * the article's first video in handleArticle.
     */
    private String videoUrl;
    private String thumbnailUrl;
    private int videoDuration;

    /**
     * True until the first successful load of a visible article. That load shows the bottom bar
     * and makes the one-time scroll to the middle section or the target comment.
     */
    private boolean firstLoad = true;
    /**
     * Guard shared by pull-to-refresh, load-more and the hot-comment event, so only one of these
     * requests runs at a time.
     */
    private boolean loadingMore;
    /**
     * Id of the comment being replied to, or null for a top-level comment.
     */
    private String replyCommentId;

    /**
     * Cursor and end flag for paging hot comments, as returned by the server. loadMoreHotComments
     * requests more only while the flag is 0.
     */
    private String hotAnchor;
    private int hotIsFinal;

    /**
     * Cursor and end flag for paging new comments. A value of 1 stops load-more, and the error
     * paths also set it to 1 to turn load-more off.
     */
    private String newAnchor;
    private int newIsFinal;

    /**
     * Page sizes sent with the detail request and with the matching load-more requests.
     */
    private int hotPageSize = 5;
    private int newPageSize = 10;

    /**
     * Rows for the adapter. Index 0 is always the article body after a normal load, followed by
     * videos, hot comments and new comments.
     */
    private List<ListData> listItems = new ArrayList<>();
    /**
     * Index of the last video row, which equals the video count because the body sits at 0. The
     * first hot comment or the empty row is at hotEndIndex + 1. Both indexes are -1 until the
     * first load.
     */
    private int hotEndIndex = -1;
    /**
     * Index of the last hot comment row, so new comments start at newEndIndex + 1. Example: 2
     * videos and 3 hot comments give body 0, videos 1 to 2, hot 3 to 5, hotEndIndex 2 and
     * newEndIndex 5.
     */
    private int newEndIndex = -1;
    /**
     * Start position handed to bindVideo, resumePlay and playFromPosition.
     */
    private int playPosition = -1;

    private LdExoPlayerController playerController = null;
    private boolean wasPaused = false;
    /**
     * The two flags record the last bar state the layout listener reported. Each show or hide
     * callback fires once per change, because onBottomBarShown clears bottomBarHidden and
     * onBottomBarHidden clears bottomBarVisible.
     */
    private boolean bottomBarVisible = false;
    private boolean bottomBarHidden = false;

    /**
     * Reads the launch extras only when an article id is present. A cached URL found here lets
     * initPlayerState start playback before the detail request returns.
     */
    private void initData() {
        Intent intent = this.getIntent();
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("key_article_id"))) {
            articleId = intent.getStringExtra("key_article_id");
            videoUrl = VideoUrlCache.getUrl(Integer.parseInt(articleId));
            thumbnailUrl = VideoUrlCache.getLatestUrl(Integer.parseInt(articleId));

            commentId = intent.getStringExtra("key_comment_id");
            fromMiddlePage = intent.getBooleanExtra("key_middle_page", false);
            fromPushMessage = intent.getBooleanExtra("key_push_message", false);


            // transitionHelper must already exist, which is why initViews runs before this method.
            transitionHelper.initData(getIntent());
        }
    }

    /**
     * Looks up the views, sets up the list, sets the initial comment input state, hooks the
     * keyboard position listener and sizes the player, ending with the creation of
     * playerController that later steps use.
     */
    private void bindViews() {//findViewById
        backButton = (ImageView) findViewById(R.id.iv_video_back);
        shareButton = (ImageView) findViewById(R.id.iv_video_share);
        shareLayout = (VideoLandShareLayout) findViewById(R.id.share_dialog_root);

        refreshLayout = (BGARefreshLayout) findViewById(com.evrovan.luedong.R.id.layout_refresh);
        SGRefreshViewHolder refreshViewHolder = new SGRefreshViewHolder(context, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        recyclerView = (RecyclerView) findViewById(com.evrovan.luedong.R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        detailAdapter = new DetailListAdapter(context);
        // The sticky header decoration reads from the same adapter the RecyclerView uses.
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(detailAdapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(detailAdapter);

        bottomCommentBar = (ViewGroup) findViewById(R.id.include_bottom_comment);

        // Screen height is read once here. The layout listener below compares the bar's top
        // against three quarters of it.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        screenHeight = outMetrics.heightPixels;
        // the bottom bar moves up with the soft keyboard; track when it crosses 3/4 of the screen
        bottomCommentBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                bottomCommentBar.getLocationOnScreen(location);
                // The multiplication happens before the division, so a 1920 px screen gives a 1440
                // px threshold. A bar whose top is above that line is treated as pushed up by the
                // keyboard.
                if (location[1] < screenHeight * 3 / 4) {
                    if (!bottomBarVisible) {
                        bottomBarVisible = true;
                        onBottomBarShown();
                    }
                } else {
                    // Any position at or below the threshold counts as hidden, including the first
                    // layout pass while the bar is still GONE.
                    if (!bottomBarHidden) {
                        bottomBarHidden = true;
                        onBottomBarHidden();
                    }
                }
            }
        });

        commentHintView = (TextView) findViewById(R.id.tv_bottom_input);
        commentInput = (EditText) findViewById(R.id.et_bottom_input);
        shareCircleCheckBox = (CheckBox) findViewById(R.id.cb_share_circle);
        // The same three-way choice as onLoginSuccess, plus a guest case that shows a
        // login-required hint. VerifyMobileFragment.showing lets the real input appear while
        // verification is in progress.
        if (UserManager.getInstance().isGuest()) {
            commentHintView.setVisibility(View.VISIBLE);
            commentInput.setVisibility(View.GONE);
            commentHintView.setHint("\u8bf7\u767b\u5f55\u540e\u518d\u8bc4\u8bba");
        } else if (UserManager.getInstance().getBindPhoneState() > 0 || VerifyMobileFragment.showing) {
            commentInput.setVisibility(View.VISIBLE);
            commentHintView.setVisibility(View.GONE);
            commentInput.setHint("\u6211\u6765\u8bc4\u8bba...");
        } else {
            commentHintView.setVisibility(View.VISIBLE);
            commentInput.setVisibility(View.GONE);
            commentHintView.setHint("\u6211\u6765\u8bc4\u8bba...");
        }
        commentAndPraiseLayout = (ViewGroup) findViewById(R.id.rlyt_comment_and_praise);
        commentBadge = (BadgeView) findViewById(R.id.bbv_bottom_comment);
        praiseBadge = (BadgeView) findViewById(R.id.bbv_bottom_praise);

        sendButton = (TextView) findViewById(R.id.tv_bottom_send);
        collectButton = (ImageView) findViewById(R.id.iv_bottom_collect);
        shareCircleButton = (ImageView) findViewById(R.id.iv_bottom_share_circle);
        // The share-to-circle button is always shown. The bar stays hidden until handleArticleInfo
        // shows it on the first load.
        shareCircleButton.setVisibility(View.VISIBLE);
        bottomCommentBar.setVisibility(View.GONE);


        playerViewContainer = findViewById(R.id.player_view_container);
        playerLayout = findViewById(R.id.player_view_layout);

        // Sizes the player box to the full display width at a 16:9 ratio. A 1080 px width gives
        // 1080 / 16 * 9 = 607.5, truncated to 607 px. The same height goes to the controller.
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = (int)(width / 16f * 9f);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)playerLayout.getLayoutParams();
        lp.width = width;
        lp.height = height;
        playerLayout.setLayoutParams(lp);
        playerController = new LdExoPlayerController(playerViewContainer, height, false, false);
    }

    /**
     * Called from the layout listener when the keyboard lifts the bar. The share checkbox is
     * offered only for top-level comments, and send mode is turned on.
     */
    private void onBottomBarShown() {
        bottomBarVisible = true;
        bottomBarHidden = false;
        Worker.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(replyCommentId)) {
                    shareCircleCheckBox.setVisibility(View.VISIBLE);
                } else {
                    shareCircleCheckBox.setVisibility(View.GONE);
                }
                setCommentInputVisible(true);
            }
        });
    }

    /**
     * When the bar drops with an empty input, the hint is reset, the reply target is cleared and
     * the badges come back. When a draft remains, send mode stays so the draft can still be sent.
     */
    private void onBottomBarHidden() {
        bottomBarVisible = false;
        bottomBarHidden = true;
        Worker.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                shareCircleCheckBox.setVisibility(View.GONE);
                if (TextUtils.isEmpty(commentInput.getText().toString())) {
                    commentInput.setHint(getResources().getString(R.string.comment_by_myself));
                    replyCommentId = null;
                    setCommentInputVisible(false);
                } else {
                    setCommentInputVisible(true);
                }
            }
        });
    }

    /**
     * Wires every button, the refresh delegate and the checkbox, then registers for EventBus and
     * reports the page view. This must run before initPlayerState so the first load's results
     * reach registered handlers.
     */
    private void setListeners() {
        backButton.setOnClickListener(view -> {
            // A back button that is faded or hidden belongs to the player overlay, so a tap on it
            // first reveals the player controls instead of leaving.
            if (backButton.getAlpha() < 1.0f || backButton.getVisibility() != View.VISIBLE) {
                playerController.showController();
            } else {
                if (fromPushMessage) {
                    startActivity(new Intent(context, MainTabActivity.class));
                }
                finish();
            }
        });
        shareButton.setOnClickListener((View view) -> {
            Log.d("VideoDetail.Player", "onClick: ...mShareData:" + shareData);
            // Uses the same faded-or-hidden rule as the back button. A real share opens the
            // in-layout share panel in full screen, or a ShareDialog otherwise, always with share
            // type 2.
            if (shareButton.getAlpha() < 1.0f || shareButton.getVisibility() != View.VISIBLE) {
                playerController.showController();
            } else {
                if (shareData != null) {
                    if (playerController.isFullScreen()) {
                        Log.d("VideoDetail.Player", "isFullMode onClick: ...");
                        // Sharing is refused when the article's first topic has function type 2 or
                        // 3. The share-to-circle button uses the same check.
                        if (article != null && article.getTopicList() != null && article.getTopicList().size() > 0
                                && (article.getTopicList().get(0).getFunctionType() == 2 || article.getTopicList().get(0).getFunctionType() == 3)) {
                            ToastUtils.showToast(context, "\u6b64\u5185\u5bb9\u4e0d\u652f\u6301\u5206\u4eab");
                        } else {
                            shareLayout.showShareDialog();
                            shareLayout.share(2, shareData);
                        }
                    } else {
                        if (article != null && article.getTopicList() != null && article.getTopicList().size() > 0
                                && (article.getTopicList().get(0).getFunctionType() == 2 || article.getTopicList().get(0).getFunctionType() == 3)) {
                            ToastUtils.showToast(context, "\u6b64\u5185\u5bb9\u4e0d\u652f\u6301\u5206\u4eab");
                        } else {
                            shareDialog = new ShareDialog(context, R.style.shareDialogTheme);
                            shareDialog.setShareData(2, shareData);
                            shareDialog.show();
                        }
                    }
                }
            }

        });
        // Checks the topic restriction first, then login, then phone binding. Only a bound user,
        // or one with verification showing, reaches ShareReasonActivity, and only once shareData
        // exists.
        shareCircleButton.setOnClickListener((View view) -> {
            Util.reportEvent("share_window_circle");
                if (article != null && article.getTopicList() != null && article.getTopicList().size() > 0
                        && (article.getTopicList().get(0).getFunctionType() == 2 || article.getTopicList().get(0).getFunctionType() == 3)) {
                    ToastUtils.showToast(context, "\u6b64\u5185\u5bb9\u4e0d\u652f\u6301\u5206\u4eab");
                } else {
                    if (UserManager.getInstance().isGuest()) {
                        LoginDialogActivity.start(context);
                    } else if (UserManager.getInstance().getBindPhoneState() > 0 || VerifyMobileFragment.showing) {
                        if (shareData == null) {
                            return;
                        }
                        Intent intent = new Intent(context, ShareReasonActivity.class);
                        intent.putExtra("subject_id", shareData.getSubjectId());
                        intent.putExtra("subject_type", shareData.getSubjectType());
                        intent.putExtra("data", shareData.getData());
                        // Request code 100 is matched in onActivityResult to confirm the share.
                        startActivityForResult(intent, 100);
                    } else {
                        VerifyMobileFragment verifyMobileFragment = VerifyMobileFragment.newInstance();
                        verifyMobileFragment.show(getSupportFragmentManager(), "verify_mobile");
                    }
                }
        });

        // Bound users never see this view, so the middle branch deliberately does nothing. The
        // other two branches send the user to login or verification.
        commentHintView.setOnClickListener((View view) -> {
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
            } else if (UserManager.getInstance().getBindPhoneState() > 0 || VerifyMobileFragment.showing) {

            } else {
                VerifyMobileFragment verifyMobileFragment = VerifyMobileFragment.newInstance();
                verifyMobileFragment.show(getSupportFragmentManager(), "verify_mobile");
            }
        });
        // Jumps to hotEndIndex + 1, the first row after the videos, where the hot comments or the
        // empty row begin.
        commentBadge.setOnClickListener((View view) -> {
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(hotEndIndex + 1, 0);
        });
        praiseBadge.setOnClickListener((View view) -> {
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
            } else {
                praiseArticle();
            }
        });
        // Disabled at once to block double sends. Every branch of submitComment turns it back on.
        sendButton.setOnClickListener((View view) -> {
            sendButton.setEnabled(false);
            submitComment();
        });
        // Uses the same disable-then-re-enable pattern as send. The guest branch re-enables here,
        // and collectArticle re-enables on each of its other paths.
        collectButton.setOnClickListener((View view) -> {
            collectButton.setEnabled(false);
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
                collectButton.setEnabled(true);
            } else {
                collectArticle();
            }
        });

        // Pull-down refreshes the whole detail unless a request is already running.
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                if (!loadingMore) {
                    loadingMore = true;
                    loadArticleDetail();
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Starts a new-comment page only when the server has not marked the end. After the
                // end, it returns false and shows a no-more toast if the list has more than just
                // one row. When a request is already running, it returns true without starting
                // another.
                if (!loadingMore) {
                    if (newIsFinal != 1) {
                        loadingMore = true;
                        loadMoreNewComments();
                    } else {
                        if (detailAdapter.getItemCount() > 1) {
                            ToastUtils.showToastOnMainThread("\u5df2\u65e0\u66f4\u591a\u8bc4\u8bba");
                        }
                        return false;
                    }
                }
                return true;
            }
        });

        // Saves the checkbox choice so initPlayerState can restore it on the next visit.
        shareCircleCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesUtils.putBoolean(getContext(), "isCheckShared", isChecked);
        });

        EventBus.getDefault().register(this);
        SGStatisticManager.reportPage("LDYsArticleVideoDetail", null);
    }

    /**
     * Hides the share button until a detail with a share URL arrives, restores the saved checkbox
     * state and starts the detail request. If a URL was cached, it starts the player right away
     * instead of waiting for the response.
     */
    private void initPlayerState() {
        Log.d("VideoDetail.Player", "init: ....");
        shareButton.setVisibility(View.GONE);
        boolean isShareCircle = SharedPreferencesUtils.getBoolean(VideoDetailActivity.this, "isCheckShared", false);
        shareCircleCheckBox.setChecked(isShareCircle);
        showLoadingDialog();
        loadArticleDetail();
        if(!TextUtils.isEmpty(videoUrl)){
            initVideoPlayer();
        }
        transitionHelper.reset();
    }
    /**
     * Binds the current URL, thumbnail and duration to the controller. Integer.parseInt requires
     * articleId to be numeric.
     */
    private void initVideoPlayer() {
        Log.d("VideoDetail.Player", "initVideoPlayer: ...");
        int id = Integer.parseInt(articleId);
        Log.d("VideoDetail.Player", "initVideoPlayer: ...id:" + id + ", mVideoUrl:" + videoUrl);
        playerController.bindVideo(context, id, articleId, playPosition, videoUrl, thumbnailUrl, videoDuration);
        playerController.resumePlay(playPosition);
        playerController.setStatParams(0, "" + id, "0", "LDTopicViewVideo");
        // If the shared PlayerManager is already playing this URL, the controller takes over that
        // playback. Otherwise it starts fresh, but only when the network is connected.
        if (PlayerManager.getInstance().isPlayingUrl(videoUrl)) {
            playerController.transformIn(videoUrl);
        } else {
            if (VUtil.isNetworkConnected(context)) {
                playerController.startPlay(true, true);
            }
        }
    }

    /**
     * Sets a retry handler for the player's error view, then uses the article's first video. The
     * server URL is adopted, and the player started and cached, only when no URL was known yet, so
     * a cached URL is never replaced.
     */
    private void handleArticle(ReferArticle article) {
        if (article != null) {
            List<Video> videoList = article.getVideoList();
            playerController.setErrorClickListener(new LdExoPlayerController.ErrorViewClickListener() {
                @Override
                public void onClick() {
                    onArticleErrorRetry(context, article);
                }
            });
            if (videoList != null && videoList.size() > 0) {
                Video video = videoList.get(0);
                Thumbnail thumbnail = video.getThumbnail();
                int id = Integer.parseInt(article.getId());
                String url = video.getUrl();
                String backupUrl = thumbnail.getThumbnailUrl();
                videoDuration = video.getDuration();

                if (TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(url)) {
                    videoUrl = url;
                    thumbnailUrl = backupUrl;
                    initVideoPlayer();
                    VideoUrlCache.putUrls(id, url, backupUrl);
                }
                // Registers the video's referer for this URL only for articles that carry an
                // origin URL.
                if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(article.getOriginUrl())) {
                    VideoUrlCache.putRedirect(videoUrl, video.getVideoReferer());
                }
            }
        }
    }

    private void onArticleErrorRetry(Context context, ReferArticle article) {
        if (article != null) {
            LayoutDataHelper.onErrorViewClicked(context, article);
        }
    }

    /**
     * Offline, this clears the loading state and, if the list is empty, shows a single type-11 row
     * with load-more turned off. The toast is shown either way. Online, it requests the article
     * with both comment page sizes on an IO thread, handles the result on the main thread and
     * drops it if the activity is destroyed first.
     */
    private void loadArticleDetail() {
        if (!AppUtil.isNetworkConnected(context)) {
            loadingMore = false;
            dismissLoading();
            refreshLayout.endRefreshing();
            if (detailAdapter.getItemCount() == 0) {
                listItems.clear();

                ListData listData = new ListData();
                listData.setType(11);
                listItems.add(listData);
                detailAdapter.setData(listItems);

                newIsFinal = 1;
                refreshLayout.setIsShowLoadingMoreView(false);
            }
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
        } else {
            RetrofitClient.getInstance().getRequestService()
                    .getReferArticleInfo(articleId, commentId, hotPageSize, newPageSize)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RequestSubscriber(context) {

                        @Override
                        public void onRequestSuccess(Object result) {
                            handleArticleInfo((ReferArticleInfoResult) result);
                        }

                        // Transport failures only toast when rows are already on screen. An empty
                        // screen gets the type-11 row instead.
                        @Override
                        public void onError(Throwable t) {
                            loadingMore = false;
                            dismissLoading();
                            refreshLayout.endRefreshing();
                            if (detailAdapter.getItemCount() == 0) {
                                listItems.clear();

                                ListData listData = new ListData();
                                listData.setType(11);
                                listItems.add(listData);
                                detailAdapter.setData(listItems);

                                newIsFinal = 1;
                                refreshLayout.setIsShowLoadingMoreView(false);
                            } else {
                                ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                            }
                        }

                        // Always ends the loading indicators first. A response with no article
                        // changes nothing else, keeping the previous rows and state.
                        public void handleArticleInfo(ReferArticleInfoResult response) {
                            loadingMore = false;
                            dismissLoading();
                            refreshLayout.endRefreshing();

                            ReferDetailData detailData = response.getData();
                            article = detailData.getArticle();
                            if (article != null) {
                                ReferCommentListData hotListData = detailData.getHotCommentListData();
                                ReferCommentListData newListData = detailData.getNewCommentListData();
                                List<Video> videoList = detailData.getVideoList();

                                int status = article.getStatus();
                                // Status 3 or 4 replaces everything with a single type-12 row,
                                // turns off refresh and load-more, and hides sharing and the
                                // bottom bar. firstLoad stays true on this path.
                                if (status == 3 || status == 4) {
                                    listItems.clear();

                                    ListData listData = new ListData();
                                    listData.setType(12);
                                    listItems.add(listData);
                                    detailAdapter.setData(listItems);

                                    refreshLayout.setIsShowLoadingMoreView(false);
                                    refreshLayout.setPullDownRefreshEnable(false);
                                    newIsFinal = 1;
                                    shareButton.setVisibility(View.GONE);
                                    bottomCommentBar.setVisibility(View.GONE);
                                } else {
                                    List<ReferComment> hotList = (hotListData == null ? null : hotListData.getCommentList());
                                    List<ReferComment> newList = (newListData == null ? null : newListData.getCommentList());
                                    // The video rows come from the detail data's video list. The
                                    // player and the share image use the article's own video list.
                                    int videoCount = (videoList == null ? 0 : videoList.size());
                                    int hotCount = (hotList == null ? 0 : hotList.size());
                                    int newCount = (newList == null ? 0 : newList.size());
                                    // Cursors are updated only when the matching section exists,
                                    // so a missing section keeps the previous cursor and end flag.
                                    if (hotListData != null) {
                                        hotAnchor = hotListData.getAnchor();
                                        hotIsFinal = hotListData.getIsFinal();
                                    }
                                    if (newListData != null) {
                                        newAnchor = newListData.getAnchor();
                                        newIsFinal = newListData.getIsFinal();
                                    }
                                    // shareData is rebuilt from scratch on each load that has a
                                    // share URL. On a later load without one, the old value stays
                                    // but the share button is hidden.
                                    if (detailData.getArticle() != null && !TextUtils.isEmpty(detailData.getArticle().getShareUrl())) {
                                        shareData = new ShareData();
                                        shareData.setDetail_id(articleId);
                                        shareData.setShareUrl(article.getShareUrl());
                                        if(article.getVideoList() != null && article.getVideoList().size() > 0){
                                            Video video = article.getVideoList().get(0);
                                            shareData.setImageUri(video.getCover());
                                        }else{
                                            shareData.setImageUri(article.getShareImage());
                                        }
                                        shareData.setFrom(AppUtil.getAppName(context));
                                        // A titled article shares its title and summary. An
                                        // untitled one uses the summary as the title and a fixed
                                        // text as the content.
                                        if (!TextUtils.isEmpty(article.getTitle())) {
                                            shareData.setTitle(article.getTitle());
                                            shareData.setContent(article.getSimpleContent());
                                        } else {
                                            shareData.setTitle(article.getSimpleContent());
                                            shareData.setContent("\u6765\u81ea\u7565\u61c2\u7684\u4e00\u7bc7\u6587\u7ae0\uff0c\u8ba9\u6211\u4eec\u90fd\u7565\u61c2\u4e00\u70b9");
                                        }
                                        shareData.setSubjectId(articleId);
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
                                    handleArticle(article);

                                    // The list is rebuilt from scratch, starting with the type-9
                                    // body row at index 0.
                                    listItems.clear();
                                    ListData detailItem = new ListData();
                                    detailItem.setType(9);
                                    detailItem.setData(article);
                                    listItems.add(detailItem);

                                    // The indexes are set before the rows are added, from the
                                    // counts alone. Video rows fill 1 to videoCount, and hot rows
                                    // end at videoCount + hotCount.
                                    hotEndIndex = videoCount;
                                    newEndIndex = hotEndIndex + hotCount;
                                    // The eight cases amount to adding each non-empty section in
                                    // the order videos, hot, new, plus a trailing type-10 row only
                                    // when there are no hot and no new comments. Examples: 0/0/0
                                    // gives just the type-10 row, and 2/0/0 gives two video rows
                                    // and then the type-10 row.
                                    if (videoCount == 0 && hotCount == 0 && newCount == 0) {
                                        ListData listData = new ListData();
                                        listData.setType(10);
                                        listItems.add(listData);
                                    } else if (videoCount > 0 && hotCount == 0 && newCount == 0) {
                                        addVideoItems(videoList, videoCount);

                                        ListData listData = new ListData();
                                        listData.setType(10);
                                        listItems.add(listData);
                                    } else if (videoCount == 0 && hotCount > 0 && newCount == 0) {
                                        addHotCommentItems(hotList, hotCount);
                                    } else if (videoCount == 0 && hotCount == 0 && newCount > 0) {
                                        addNewCommentItems(newList, newCount);
                                    } else if (videoCount > 0 && hotCount > 0 && newCount == 0) {
                                        addVideoItems(videoList, videoCount);
                                        addHotCommentItems(hotList, hotCount);
                                    } else if (videoCount == 0 && hotCount > 0 && newCount > 0) {
                                        addHotCommentItems(hotList, hotCount);
                                        addNewCommentItems(newList, newCount);
                                    } else if (videoCount > 0 && hotCount == 0 && newCount > 0) {
                                        addVideoItems(videoList, videoCount);
                                        addNewCommentItems(newList, newCount);
                                    } else {
                                        addVideoItems(videoList, videoCount);
                                        addHotCommentItems(hotList, hotCount);
                                        addNewCommentItems(newList, newCount);
                                    }

                                    // The adapter keeps its own hot and new totals. submitComment
                                    // bumps the new total from the adapter's value.
                                    detailAdapter.setHotCommentCount(article.getHotCommentCount());
                                    detailAdapter.setNewCommentCount(article.getNewCommentCount());
                                    detailAdapter.setData(listItems);

                                    if (article.getPraised() == 1) {
                                        praiseBadge.setImageResource(R.drawable.icon_bottom_praised);
                                    } else {
                                        praiseBadge.setImageResource(R.drawable.icon_bottom_praise);
                                    }
                                    praiseBadge.setNumber(article.getPraiseCount());
                                    // The comment badge shows the sum of the hot and new totals,
                                    // not the number of rows loaded.
                                    commentBadge.setNumber(article.getHotCommentCount() + article.getNewCommentCount());

                                    if (article.getCollected() == 1) {
                                        collectButton.setImageResource(R.drawable.icon_bottom_collect);
                                    } else {
                                        collectButton.setImageResource(R.drawable.icon_bottom_not_collect);
                                    }

                                    // The bar is shown and the jump to a target happens only once.
                                    // Pull-to-refresh and event-driven reloads keep the current
                                    // position.
                                    if (firstLoad) {
                                        bottomCommentBar.setVisibility(View.VISIBLE);
                                        if (fromMiddlePage) {
                                            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(hotEndIndex + 1, 0);
                                        } else if (commentId != null) {
                                            // Searches the rebuilt rows in order for the first
                                            // comment with the requested id and scrolls to it only
                                            // if one is found. A comment the server reports as
                                            // deleted gets a toast instead.
                                            if (detailData.getCommentDeleted() == 0) {
                                                int position = -1;
                                                for (int i = 0; i < listItems.size(); i++) {
                                                    Object data = listItems.get(i).getData();
                                                    if (data instanceof ReferComment) {
                                                        if (((ReferComment) data).getId().equals(commentId)) {
                                                            position = i;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (position != -1) {
                                                    ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                                                }
                                            } else {
                                                ToastUtils.showToast(context, "\u8bc4\u8bba\u5df2\u5220\u9664");
                                            }
                                        }
                                        firstLoad = false;
                                    }
                                }
                            }
                        }

                        // Server-reported errors get the same empty-screen handling, but show the
                        // server's message when rows already exist.
                        @Override
                        public void onRequestError(int code, String errorMsg) {
                            loadingMore = false;
                            dismissLoading();
                            refreshLayout.endRefreshing();
                            if (detailAdapter != null && detailAdapter.getItemCount() == 0) {
                                listItems.clear();

                                ListData listData = new ListData();
                                listData.setType(11);
                                listItems.add(listData);
                                detailAdapter.setData(listItems);

                                newIsFinal = 1;
                                refreshLayout.setIsShowLoadingMoreView(false);
                            } else {
                                ToastUtils.showToast(context, errorMsg);
                            }
                        }
                    });
        }
    }

    /**
     * Loads the next page of hot comments from the stored cursor. When the end flag is not 0, it
     * only clears loadingMore and shows a toast.
     */
    private void loadMoreHotComments() {
        if (!AppUtil.isNetworkConnected(context)) {
            loadingMore = false;
            dismissLoading();
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
        } else {
            if (hotIsFinal == 0) {
                showLoadingDialog();

                RetrofitClient.getInstance().getRequestService()
                        .getHotCommentsMore(hotAnchor, hotPageSize)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RequestSubscriber(context) {

                            @Override
                            public void onRequestSuccess(Object result) {
                                handleCommentList((ReferArticleCommentListResult) result);
                            }

                            @Override
                            public void onError(Throwable t) {
                                loadingMore = false;
                                dismissLoading();
                                ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                            }

                            // Updates the cursor first so the last row's type can reflect the new
                            // end flag. The last fetched comment gets type 4 at the end of the
                            // list and type 5 when more remain, and the others get type 3.
                            public void handleCommentList(ReferArticleCommentListResult response) {
                                loadingMore = false;
                                dismissLoading();
                                ReferCommentListData data = response.getData();
                                hotAnchor = data.getAnchor();
                                hotIsFinal = data.getIsFinal();
                                int size = (data.getCommentList() == null ? 0 : data.getCommentList().size());
                                List<ReferComment> list = data.getCommentList();

                                List<ListData> commentItems = new ArrayList<>();
                                for (int i = 0; i < size; i++) {
                                    ListData item = new ListData();
                                    ReferComment comment = list.get(i);
                                    item.setData(comment);
                                    if (i == size - 1) {
                                        if (hotIsFinal == 1) {
                                            item.setType(4);
                                        } else {
                                            item.setType(5);
                                        }
                                    } else {
                                        item.setType(3);
                                    }
                                    commentItems.add(item);
                                }

                                // The row at newEndIndex was the previous last hot comment. It
                                // becomes an ordinary type-3 row because the new batch now follows
                                // it.
                                ListData dataItem = listItems.get(newEndIndex);
                                dataItem.setType(3);
                                detailAdapter.insertDataList(newEndIndex + 1, commentItems);
                                // Moves the boundary past the inserted batch. Example: a boundary
                                // at 5 with 5 fetched comments inserts rows 6 to 10 and gives 10.
                                // New comments, and later submitted ones, stay after it.
                                newEndIndex = newEndIndex + commentItems.size();
                            }

                            @Override
                            public void onRequestError(int code, String errorMsg) {
                                loadingMore = false;
                                dismissLoading();
                                ToastUtils.showToast(context, errorMsg);
                            }
                        });
            } else {
                // Clears the flag set by onClickLoadMore, since no request will do it on this
                // path.
                loadingMore = false;
                ToastUtils.showToast(context, "\u5df2\u65e0\u66f4\u591a\u70ed\u95e8\u8bc4\u8bba");
            }
        }
    }

    /**
     * Loads the next page of new comments from the stored cursor and appends every row as type 6
     * at the end of the adapter, after all other sections. The footer is turned off once the
     * server marks the end.
     */
    private void loadMoreNewComments() {
        if (!AppUtil.isNetworkConnected(context)) {
            loadingMore = false;
            refreshLayout.endLoadingMore();
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
        } else {
            RetrofitClient.getInstance().getRequestService()
                    .getNewCommentsMore(newAnchor, newPageSize)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RequestSubscriber(context) {

                        @Override
                        public void onRequestSuccess(Object result) {
                            handleCommentList((ReferArticleCommentListResult) result);
                        }

                        @Override
                        public void onError(Throwable t) {
                            loadingMore = false;
                            refreshLayout.endLoadingMore();
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                        }

                        public void handleCommentList(ReferArticleCommentListResult response) {
                            loadingMore = false;
                            refreshLayout.endLoadingMore();
                            ReferCommentListData data = response.getData();
                            newAnchor = data.getAnchor();
                            newIsFinal = data.getIsFinal();
                            int size = (data.getCommentList() == null ? 0 : data.getCommentList().size());
                            List<ReferComment> list = data.getCommentList();

                            List<ListData> commentItems = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                ListData item = new ListData();
                                ReferComment comment = list.get(i);
                                item.setData(comment);
                                item.setType(6);
                                commentItems.add(item);
                            }

                            detailAdapter.appendData(commentItems);
                            if (newIsFinal == 1) {
                                refreshLayout.setIsShowLoadingMoreView(false);
                            }
                        }

                        @Override
                        public void onRequestError(int code, String errorMsg) {
                            loadingMore = false;
                            refreshLayout.endLoadingMore();
                            ToastUtils.showToast(context, errorMsg);
                        }
                    });
        }
    }

    /**
     * The last video row gets type 2 and all earlier ones get type 1. The single-video case gives
     * the same result as the general rule.
     */
    private void addVideoItems(List<Video> videoList, int videoCount) {
        for (int i = 0; i < videoCount; i++) {
            ListData item = new ListData();
            Video video = videoList.get(i);
            item.setData(video);

            if (videoCount == 1) {
                item.setType(2);
            } else {
                if (i == videoCount - 1) {
                    item.setType(2);
                } else {
                    item.setType(1);
                }
            }

            listItems.add(item);
        }
    }

    /**
     * The last hot row gets type 4 when the server says the hot list is complete and type 5 when
     * more remain. A lone hot comment always gets type 4, and earlier rows get type 3.
     */
    private void addHotCommentItems(List<ReferComment> hotList, int hotCount) {
        for (int i = 0; i < hotCount; i++) {
            ListData item = new ListData();
            ReferComment comment = hotList.get(i);
            item.setData(comment);

            if (hotCount == 1) {
                item.setType(4);
            } else {
                if (i == hotCount - 1) {
                    if (hotIsFinal == 1) {
                        item.setType(4);
                    } else {
                        item.setType(5);
                    }
                } else {
                    item.setType(3);
                }
            }

            listItems.add(item);
        }
    }

    /**
     * Every new comment uses type 6, with no special last row, because paging for this section
     * goes through the footer.
     */
    private void addNewCommentItems(List<ReferComment> newList, int newCount) {
        for (int i = 0; i < newCount; i++) {
            ListData item = new ListData();
            ReferComment comment = newList.get(i);
            item.setData(comment);
            item.setType(6);

            listItems.add(item);
        }
    }

    /**
     * Checks network, login and phone binding in that order, then the trimmed length, before
     * posting. Every exit re-enables the send button.
     */
    private void submitComment() {
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            sendButton.setEnabled(true);
        } else {
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
                sendButton.setEnabled(true);
            } else if (UserManager.getInstance().getBindPhoneState() > 0 || VerifyMobileFragment.showing) {
                // Length is checked after trimming, so "a " becomes "a" with length 1 and is
                // rejected. Accepted text is 2 to 400 characters inclusive.
                String commentTxt = commentInput.getText().toString().trim();
                if (TextUtils.isEmpty(commentTxt)) {
                    ToastUtils.showToast(context, "\u8bf7\u8f93\u5165\u8bc4\u8bba\u5185\u5bb9\uff01");
                    sendButton.setEnabled(true);
                } else if (commentTxt.length() < 2) {
                    ToastUtils.showToast(context, "\u8bc4\u8bba\u5b57\u6570\u4e0d\u80fd\u5c11\u4e8e\u4e24\u4e2a\u5b57\uff01");
                    sendButton.setEnabled(true);
                } else if (commentTxt.length() > 400) {
                    ToastUtils.showToast(context, "\u8bc4\u8bba\u5b57\u6570\u4e0d\u80fd\u591a\u4e8e400\u4e2a\u5b57");
                    sendButton.setEnabled(true);
                } else {
                    // Fixed values sent with every comment from this screen.
                    int sourceContentType = 4;
                    int targetUserId = 1;
                    // replies are never shared to the circle
                    int isShareCircle = 0;
                    // A reply always sends 0. Only top-level comments follow the checkbox.
                    if (TextUtils.isEmpty(replyCommentId)) {
                        isShareCircle = shareCircleCheckBox.isChecked() ? 1 : 0;
                    }
                    HttpExecutor.submitComment(context, articleId, commentTxt, replyCommentId, sourceContentType, isShareCircle, targetUserId, new HttpRequestCallBack<CommentArticleResponse>() {

                        @Override
                        public void onSuccess(CommentArticleResponse response) {
                            handleCommentResponse((CommentArticleResponse) response);
                        }

                        public void handleCommentResponse(CommentArticleResponse response) {
                            // The result is handled through Worker.postOnMainThread, so the view
                            // changes run on the main thread whichever thread the callback uses.
                            Worker.postOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    sendButton.setEnabled(true);
                                    if (response.getResult().getErrno() == 0) {
                                        replyCommentId = null;
                                        commentInput.setHint(getResources().getString(R.string.comment_by_myself));
                                        commentInput.setText("");
                                        toggleSoftKeyboard(false);
                                        ToastUtils.showToast(context, "\u8bc4\u8bba\u6210\u529f");

                                        NewComment resultItem = response.getData();
                                        Gson gson = new Gson();
                                        // Converts the server's NewComment into the ReferComment
                                        // the list rows hold with a JSON round trip, which copies
                                        // fields whose names match.
                                        ReferComment newComment = gson.fromJson(gson.toJson(resultItem), ReferComment.class);
                                        ListData item = new ListData();
                                        item.setType(6);
                                        item.setData(newComment);

                                        // Checks the row just after the hot section. A type-10
                                        // empty row is removed from listItems, and any other row
                                        // there is marked type 6. Example: body at 0, one video at
                                        // 1 and the empty row at 2 give newEndIndex 1, so row 2 is
                                        // the one checked.
                                        if ((newEndIndex + 1) <= (listItems.size() - 1)) {
                                            ListData dataItem = listItems.get(newEndIndex + 1);
                                            if (dataItem.getType() == 10) {
                                                listItems.remove(dataItem);
                                            } else {
                                                dataItem.setType(6);
                                            }
                                        }

                                        // The new total is the adapter's count plus one. The
                                        // article and the adapter are both updated so the header
                                        // and the badge agree.
                                        article.setNewCommentCount(detailAdapter.getNewCommentCount() + 1);
                                        detailAdapter.setNewCommentCount(article.getNewCommentCount());

                                        // The new comment goes first in the new-comment section,
                                        // directly after the hot comments.
                                        detailAdapter.insertData(newEndIndex + 1, item);

                                        commentBadge.setNumber(article.getHotCommentCount() + article.getNewCommentCount());

                                        // Tells other screens about the updated counts for this
                                        // article.
                                        Event.BottomBarStatusChangeEvent event1 = new Event.BottomBarStatusChangeEvent();
                                        event1.id = articleId;
                                        event1.totalCommentCount = article.getHotCommentCount() + article.getNewCommentCount();
                                        event1.praiseCount = article.getPraiseCount();
                                        event1.praised = article.getPraised();
                                        event1.collected = article.getCollected();
                                        EventBus.getDefault().post(event1);
                                    } else {
                                        ToastUtils.showToast(context, response.getResult().getErrmsg());
                                    }
                                }
                            });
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

                    });
                }
            } else {
                VerifyMobileFragment verifyMobileFragment = VerifyMobileFragment.newInstance();
                verifyMobileFragment.show(getSupportFragmentManager(), "verify_mobile");
                sendButton.setEnabled(true);
            }
        }
    }

    /**
     * Praise can only be added. An article already praised gets a toast and no request, and
     * article must already be loaded.
     */
    private void praiseArticle() {
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
        } else {
            if (article.getPraised() == 1) {
                ToastUtils.showToastOnMainThread("\u5df2\u7ecf\u70b9\u8fc7\u8d5e\u4e86");
                return;
            }
            if (articleId != null) {
                HttpExecutor.praiseArticle(context, articleId, new HttpRequestCallBack<CommonResponse>() {

                    @Override
                    public void onSuccess(CommonResponse response) {
                        handlePraiseResponse((CommonResponse) response);
                    }

                    public void handlePraiseResponse(CommonResponse response) {
                        Worker.postOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                if (response.getResult().getErrno() == 0) {
                                    // Updates the count locally by one instead of reloading, then
                                    // broadcasts the new totals like submitComment does.
                                    article.setPraiseCount(article.getPraiseCount() + 1);
                                    article.setPraised(1);
                                    updatePraiseView();

                                    Event.BottomBarStatusChangeEvent event = new Event.BottomBarStatusChangeEvent();
                                    event.id = articleId;
                                    event.totalCommentCount = article.getHotCommentCount() + article.getNewCommentCount();
                                    event.praiseCount = article.getPraiseCount();
                                    event.praised = article.getPraised();
                                    event.collected = article.getCollected();
                                    EventBus.getDefault().post(event);
                                } else {
                                    ToastUtils.showToast(context, response.getResult().getErrmsg());
                                }
                            }
                        });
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

                });
            }
        }
    }

    /**
     * Toggles collection. The action is 1 when the article is not collected and 2 when it is, and
     * it is captured as final so the callback sets the matching state.
     */
    private void collectArticle() {
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            collectButton.setEnabled(true);
        } else {
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
                collectButton.setEnabled(true);
            } else {
                int collectType = 2;
                final int action;
                if (article.getCollected() == 0) {
                    action = 1;
                } else {
                    action = 2;
                }
                HttpExecutor.submitCollect(context, articleId, collectType, action, new HttpRequestCallBack<CommonResponse>() {

                    @Override
                    public void onSuccess(CommonResponse response) {
                        handleCollectResponse((CommonResponse) response);
                    }

                    public void handleCollectResponse(CommonResponse response) {
                        Worker.postOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                if (response.getResult().getErrno() == 0) {
                                    if (action == 1) {
                                        article.setCollected(1);
                                    } else {
                                        article.setCollected(0);
                                    }
                                    updateCollectView();

                                    Event.BottomBarStatusChangeEvent event = new Event.BottomBarStatusChangeEvent();
                                    event.id = articleId;
                                    event.totalCommentCount = article.getHotCommentCount() + article.getNewCommentCount();
                                    event.praiseCount = article.getPraiseCount();
                                    event.praised = article.getPraised();
                                    event.collected = article.getCollected();
                                    EventBus.getDefault().post(event);
                                } else {
                                    ToastUtils.showToast(context, response.getResult().getErrmsg());
                                }
                                // Re-enabled after both success and server error, since the click
                                // handler disabled it.
                                collectButton.setEnabled(true);
                            }
                        });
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

                });
            }
        }
    }

    /**
     * Focuses the input before showing or hiding the keyboard. Showing it brings the bar up
     * through the layout listener.
     */
    private void toggleSoftKeyboard(boolean show) {
        Log.d("VideoDetail.Player", "showSoftKeyboard: show:" + show);
        commentInput.requestFocus();
        if (show) {
            VUtil.showSoftInput(this, commentInput);
        } else {
            VUtil.hideSoftInput(this);
            // The layout listener reports hiding only when the state changes. When the bar is
            // already marked hidden, this call re-applies the hidden state directly, for example
            // after a sent comment cleared the text.
            if (bottomBarHidden) {
                onBottomBarHidden();
            }
        }
    }

    /**
     * Send mode replaces the comment and praise badges with the send button. dispatchTouchEvent
     * reads the send button's visibility to detect this mode.
     */
    private void setCommentInputVisible(boolean visible) {
        if (visible) {
            commentAndPraiseLayout.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            commentAndPraiseLayout.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldAutoPlay() {
        return VUtil.isNetworkConnected(this);
    }

    /**
     * Uses the same icons and count as handleArticleInfo, for refreshing after a local praise.
     */
    private void updatePraiseView() {
        praiseBadge.setNumber(article.getPraiseCount());
        if (article.getPraised() == 1) {
            praiseBadge.setImageResource(R.drawable.icon_bottom_praised);
        } else {
            praiseBadge.setImageResource(R.drawable.icon_bottom_praise);
        }
    }

    /**
     * Shows the collect icon from the article's current flag, matching the choice made on load.
     */
    private void updateCollectView() {
        if (article.getCollected() == 1) {
            collectButton.setImageResource(R.drawable.icon_bottom_collect);
        } else {
            collectButton.setImageResource(R.drawable.icon_bottom_not_collect);
        }
    }
}
