/*
 * Shows one article as a single RecyclerView list and lets the user comment on it, reply to
 * comments, praise it, collect it and share it. onCreate reads the intent extras, binds views,
 * wires the listeners and EventBus, and then calls loadArticle. loadArticle fetches the article
 * with its videos and the first pages of hot and new comments, and rebuilds listItems in a fixed
 * order: article row, videos, hot comments, new comments. The paging state from that load
 * (anchors, final flags, videoCount, hotCommentEndIndex) is shared with the load-more requests and
 * with sendComment, which insert rows at positions derived from it. The bottom bar switches
 * between a comment/praise group and a send button as the soft keyboard shows and hides. Each
 * successful praise, collect or comment posts a BottomBarStatusChangeEvent that carries the
 * article's new counts.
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
 * context, the loading dialog helpers, bindUntilEvent and the isActivityResumed/isActivityCreated
 * checks used below are not declared here, so they come from BaseActivity or its ancestors.
 */
public class TextDetailActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView shareButton;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DetailListAdapter adapter;
    /**
     * Page sizes sent with each request: 5 for hot comments and 10 for new comments. loadArticle
     * sends both; each load-more request sends only its own.
     */
    private int hotPageSize = 5;
    private int pageSize = 10;
    /**
     * True until the first response with a non-null article is handled. Only that first handling
     * shows the bottom bar and performs the initial scroll.
     */
    private boolean firstLoad = true;
    /**
     * Rows backing the adapter. After a full load, index 0 is the article row, followed by
     * videoCount video rows, then hot comments, then new comments. Failure or removed states
     * replace everything with a single placeholder row.
     */
    private List<ListData> listItems = new ArrayList<>();

    /**
     * Paging cursors and end flags for the two comment streams, taken from each response. A final
     * flag of 1 stops further requests for that stream.
     */
    private String hotAnchor;
    private int hotIsFinal;
    private String newAnchor;
    private int newIsFinal;
    /**
     * Both ids come from the launch intent. commentId is null when createIntent was given no
     * comment id.
     */
    private String articleId;
    private String commentId;
    /**
     * Number of video rows after the article row. It is -1 until the first successful load, so a
     * comment-badge tap before then scrolls to position 0.
     */
    private int videoCount = -1;
    /**
     * Index of the last hot comment row. It is computed as videoCount + hotCommentCount because
     * the article occupies index 0; for example, 2 videos and 3 hot comments give 5. New comments
     * start right after it.
     */
    private int hotCommentEndIndex = -1;
    private ReferArticle article;
    /**
     * Guards refresh and load-more against overlapping requests. Every completion path of those
     * requests sets it back to false.
     */
    private boolean loading;
    /**
     * Built only when the loaded article has a share URL. The share and share-circle actions do
     * nothing while it is null.
     */
    private ShareData shareData;
    /**
     * When true, the first load scrolls straight past the videos instead of searching for
     * commentId.
     */
    private boolean middlePage;

    private boolean pushMessage;  //推送启动

    private ViewGroup bottomCommentLayout;
    private TextView inputHint;
    private EditText inputEdit;
    private TextView sendView;
    private ImageView collectView;
    /**
     * Id of the comment being replied to, or null for a top-level comment. It decides both the
     * share checkbox visibility and whether isSync can be 1.
     */
    private String replyToId;

    private ViewGroup commentPraiseLayout;
    private BadgeView commentBadge;
    private BadgeView praiseBadge;

    private SoftKeyboard softKeyboard;
    /**
     * Tracked from the SoftKeyboard callbacks. showKeyboard and dispatchTouchEvent use it to avoid
     * redundant show/hide calls.
     */
    private boolean keyboardShown;
    private CheckBox shareCircleCheck;
    private ImageView shareCircleView;

    /**
     * Kept so that onDestroy and an OK share result can dismiss it.
     */
    private ShareDialog shareDialog;

    /**
     * Builds the launch intent; the extra keys here must match the ones read in initPresenter.
     * Returns null for a null context. The comment id extra is omitted when it is null or empty,
     * which leaves commentId null in the activity, so no comment row is matched on first load.
     */
    public static Intent createIntent(Context context, String id, boolean middlePage, String commentId,
                                      boolean pushMessage) {
        if (context != null) {
            Intent intent = new Intent(context, TextDetailActivity.class);
            intent.putExtra("key_article_id", id);
            intent.putExtra("key_middle_page", middlePage);

            if (!TextUtils.isEmpty(commentId))
                intent.putExtra("key_comment_id", commentId);

            intent.putExtra("key_push_message", pushMessage);
            return intent;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_common);
        Log.i("ZINK", "富文本详情页");

        // Order matters. The extras must be read before initState starts loading, and the views
        // must exist before initListeners attaches to them.
        initPresenter();
        initViews();
        initListeners();
        initState();
    }

    @Override
    protected void onDestroy() {
        // EventBus is unregistered and the keyboard watcher released before teardown. A
        // still-showing share dialog is dismissed and its reference dropped.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (softKeyboard != null) softKeyboard.release();
        super.onDestroy();

        if (shareDialog != null) {
            if (shareDialog.isShowing())
                shareDialog.dismiss();
            shareDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // When launched from a push message, MainTabActivity is started before finishing. The back
        // button in initListeners does the same.
        if (pushMessage) {
            startActivity(new Intent(context, MainTabActivity.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one used by the share-circle button when it starts
        // ShareReasonActivity. Only an OK result closes any open share dialog and shows the
        // success toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (shareDialog != null) {
                    if (shareDialog.isShowing())
                        shareDialog.dismiss();
                    shareDialog = null;
                }
                ToastUtils.showToastOnMainThread("分享成功");
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                View touchedView;
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                touchedView = findTouchedView(rootView, ev);
                if (touchedView != null && touchedView instanceof EditText) {
                    return super.dispatchTouchEvent(ev);
                }
                // A visible send button means send mode. Taps inside the bottom comment bar (where
                // the send button sits) or inside the focused field pass through normally.
                if (sendView != null && sendView.getVisibility() == View.VISIBLE) {
                    Rect outRect = new Rect();
                    bottomCommentLayout.getGlobalVisibleRect(outRect);
                    if (outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) return super.dispatchTouchEvent(ev);
                    outRect = new Rect();
                    v.getGlobalVisibleRect(outRect);
                    if (outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) return super.dispatchTouchEvent(ev);
                    else if (keyboardShown) {
                        showKeyboard(false);
                        findViewById(android.R.id.content).requestFocus();
                        v.clearFocus();
                        return false;
                    }
                } else {
                    // Outside send mode, a tap outside the focused field hides the keyboard and
                    // clears focus, but the event is still dispatched normally at the end.
                    Rect outRect = new Rect();
                    v.getGlobalVisibleRect(outRect);
                    if (outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) return super.dispatchTouchEvent(ev);
                    showKeyboard(false);
                    findViewById(android.R.id.content).requestFocus();
                    v.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Depth-first search for the view under the raw touch point, comparing global visible
     * rectangles. It takes the first child in index order whose rectangle contains the point and
     * descends into it if it is a ViewGroup. It returns null when no child contains the point,
     * including when a containing group has no matching child. For example, a tap inside the field
     * inside the bottom bar returns the field itself.
     */
    private View findTouchedView(ViewGroup parent, MotionEvent event) {
        int count = parent.getChildCount();
        View touchedView = null;
        for (int i = 0; i < count; i++) {
            touchedView = parent.getChildAt(i);
            Rect outRect = new Rect();
            touchedView.getGlobalVisibleRect(outRect);
            if (outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                if (touchedView instanceof ViewGroup) {
                    touchedView = findTouchedView((ViewGroup) touchedView, event);
                }
                return touchedView;
            }
        }
        return null;
    }

    /**
     * Copies the intent extras into fields. With no intent, the ids stay null and both flags
     * false.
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
        // The back button, title, refresh layout and list are resolved through a different R class
        // than the other views. Both sets of ids must exist in the layout set in onCreate.
        backButton = (ImageView) findViewById(com.evrovan.luedong.R.id.iv_back);
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        refreshLayout = (BGARefreshLayout) findViewById(com.evrovan.luedong.R.id.layout_refresh);
        // SGRefreshViewHolder supplies the pull-to-refresh and load-more visuals used by
        // BGARefreshLayout.
        SGRefreshViewHolder holder = new SGRefreshViewHolder(context, true);
        refreshLayout.setRefreshViewHolder(holder);
        recyclerView = (RecyclerView) findViewById(com.evrovan.luedong.R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DetailListAdapter(context);
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        bottomCommentLayout = (ViewGroup) findViewById(R.id.include_bottom_comment);
        inputHint = (TextView) findViewById(R.id.tv_bottom_input);
        inputEdit = (EditText) findViewById(R.id.et_bottom_input);
        shareCircleCheck = (CheckBox) findViewById(R.id.cb_share_circle);
        // Chooses one of three input states. Guests see a tappable hint asking them to log in.
        // Users whose bind-phone state is 0 or less see a plain hint, unless the verification
        // dialog is already showing. Everyone else gets the editable field. onLoginSuccess and
        // onBindPhoneSuccess later switch these same two views.
        if (UserManager.getInstance().isGuest()) {
            inputHint.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            inputHint.setHint("请登录后再评论");
        } else if ((UserManager.getInstance().getBindPhoneState() <= 0) && !VerifyMobileFragment.showing) {
            inputHint.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            inputHint.setHint("我来评论...");
        } else {
            inputEdit.setVisibility(View.VISIBLE);
            inputHint.setVisibility(View.GONE);
            inputEdit.setHint("我来评论...");
        }
        commentPraiseLayout = (ViewGroup) findViewById(R.id.rlyt_comment_and_praise);
        commentBadge = (BadgeView) findViewById(R.id.bbv_bottom_comment);
        praiseBadge = (BadgeView) findViewById(R.id.bbv_bottom_praise);
        sendView = (TextView) findViewById(R.id.tv_bottom_send);
        collectView = (ImageView) findViewById(R.id.iv_bottom_collect);
        shareCircleView = (ImageView) findViewById(R.id.iv_bottom_share_circle);
    }

    private void initListeners() {
        // Mirrors onBackPressed, including the MainTabActivity launch for push-message starts.
        backButton.setOnClickListener(v -> {
            if (pushMessage) {
                startActivity(new Intent(context, MainTabActivity.class));
            }
            finish();
        });

        shareButton.setOnClickListener(v -> {
            // Does nothing until a load has built shareData. Articles whose first topic has
            // function type 2 or 3 are refused with a toast; the share-circle button applies the
            // same check.
            if (shareData != null) {
                if (article != null && article.getTopicList() != null && article.getTopicList().size() > 0 &&
                        (article.getTopicList().get(0).getFunctionType() == 2 ||
                                article.getTopicList().get(0).getFunctionType() == 3)) {
                    ToastUtils.showToast(context, "此内容不支持分享");
                    return;
                }
                shareDialog = new ShareDialog(context, R.style.shareDialogTheme);
                shareDialog.setShareData(2, shareData);
                shareDialog.show();
            }
        });

        shareCircleView.setOnClickListener(v -> {
            if (article != null && article.getTopicList() != null && article.getTopicList().size() > 0 &&
                    (article.getTopicList().get(0).getFunctionType() == 2 ||
                            article.getTopicList().get(0).getFunctionType() == 3)) {
                ToastUtils.showToast(context, "此内容不支持分享");
                return;
            }

            // Sharing to the circle needs a logged-in user with a bound phone, checked in the same
            // order as in sendComment. ShareReasonActivity's result comes back to onActivityResult
            // under request code 100.
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
            } else if ((UserManager.getInstance().getBindPhoneState() <= 0) && !VerifyMobileFragment.showing) {
                VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "verify_mobile");
            } else if (shareData != null) {
                Intent intent = new Intent(context, ShareReasonActivity.class);
                intent.putExtra("subject_id", shareData.getSubjectId());
                intent.putExtra("subject_type", shareData.getSubjectType());
                intent.putExtra("data", shareData.getData());
                startActivityForResult(intent, 100);
            }
        });

        // The hint view is only visible to guests and to users without a bound phone, so a tap
        // routes them to login or phone verification. Bound users type into inputEdit instead.
        inputHint.setOnClickListener(v -> {
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
            } else if ((UserManager.getInstance().getBindPhoneState() <= 0) && !VerifyMobileFragment.showing) {
                VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "verify_mobile");
            }
        });

        commentBadge.setOnClickListener(v -> {
            // Scrolls position videoCount + 1, the first row after the article and its videos, to
            // the top. For example, with 2 videos that is position 3.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(videoCount + 1, 0);
        });

        praiseBadge.setOnClickListener(v -> {
            // Guests are sent to login. Anyone else goes to praiseArticle, which itself refuses a
            // second praise.
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
            } else {
                praiseArticle();
            }
        });

        sendView.setOnClickListener(v -> {
            // Disabling the button first blocks double taps while the request is in flight. Every
            // early return of sendComment and both of its callbacks re-enable it.
            sendView.setEnabled(false);
            sendComment();
        });

        collectView.setOnClickListener(v -> {
            // Same double-tap guard as the send button. The guest path re-enables at once since no
            // request is made, and toggleCollect re-enables on each of its outcomes.
            collectView.setEnabled(false);
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
                collectView.setEnabled(true);
            } else {
                toggleCollect();
            }
        });

        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {

            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
                // Pull-down refresh reloads everything through loadArticle, but only if no other
                // request holds the loading flag.
                if (!loading) {
                    loading = true;
                    loadArticle();
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
                if (!loading) {
                    // Load-more only fetches while new comments are not final. When they are final
                    // it returns false so the layout does not enter its loading state, and the
                    // toast appears only if the adapter reports more than one item. While another
                    // request holds the flag, it returns true without starting one.
                    if (newIsFinal != 1) {
                        loading = true;
                        loadMoreNewComments();
                    } else {
                        if (adapter.getItemCount() > 1) {
                            ToastUtils.showToastOnMainThread("已无更多评论");
                        }
                        return false;
                    }
                }
                return true;
            }
        });

        // SoftKeyboard watches the root layout and reports keyboard show and hide. It is released
        // in onDestroy.
        softKeyboard = new SoftKeyboard((ViewGroup) findViewById(R.id.rlyt_root), (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE));
        softKeyboard.setChangedListener(new SoftKeyboard.SoftKeyboardChanged() {
            @Override
            public void onHidden() {
                // The flag is updated at once, while the view changes are posted to the main
                // thread. On hide, an empty field drops any pending reply and returns the bar to
                // the comment/praise group. Non-empty text keeps the send button, so the draft can
                // still be sent.
                keyboardShown = false;
                Worker.postOnMainThread(() -> {
                    shareCircleCheck.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                        inputEdit.setHint(getResources().getString(R.string.comment_by_myself));
                        replyToId = null;
                        setSendMode(false);
                    } else {
                        setSendMode(true);
                    }
                });
            }

            @Override
            public void onShown() {
                // On show, the share checkbox appears only for a top-level comment, matching
                // sendComment, where replies always send isSync 0. The bar then switches to the
                // send button.
                keyboardShown = true;
                Worker.postOnMainThread(() -> {
                    if (TextUtils.isEmpty(replyToId)) {
                        shareCircleCheck.setVisibility(View.VISIBLE);
                    } else {
                        shareCircleCheck.setVisibility(View.GONE);
                    }
                    setSendMode(true);
                });
            }
        });

        // The checkbox state is persisted under isCheckShared and restored in initState.
        shareCircleCheck.setOnCheckedChangeListener((buttonView, isChecked) ->
                SharedPreferencesUtils.putBoolean(getContext(), "isCheckShared", isChecked));

        // Registered here and unregistered in onDestroy. All subscriber methods below run on the
        // main thread.
        EventBus.getDefault().register(this);
        SGStatisticManager.reportPage("LDYsArticleRichDetail", null);
    }

    private void initState() {
        // The share button and bottom bar stay hidden until a load decides whether to show them.
        shareButton.setVisibility(View.GONE);
        bottomCommentLayout.setVisibility(View.GONE);
        shareCircleView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("文章详情页");

        boolean isCheckShared = SharedPreferencesUtils.getBoolean(this, "isCheckShared", false);
        shareCircleCheck.setChecked(isCheckShared);

        // The initial load shows the loading dialog; later refreshes rely on the refresh header.
        // Every result path of loadArticle dismisses the dialog.
        showLoadingDialog();
        loadArticle();
    }

    /**
     * Fetches the article, its videos and the first hot and new comment pages, passing commentId
     * along. On success the whole row list is rebuilt.
     */
    private void loadArticle() {
        // When offline, the request is skipped. If nothing is listed yet, a single type-11 row is
        // shown and load-more is turned off by marking new comments final. The error toast appears
        // in both cases.
        if (!AppUtil.isNetworkConnected(context)) {
            loading = false;
            dismissLoading();
            refreshLayout.endRefreshing();
            if (adapter.getItemCount() == 0) {
                listItems.clear();
                ListData d11 = new ListData();
                d11.setType(11);
                listItems.add(d11);
                adapter.setData(listItems);
                newIsFinal = 1;
                refreshLayout.setIsShowLoadingMoreView(false);
            }
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            return;
        }

        // bindUntilEvent(DESTROY) disposes the request when the activity is destroyed, so no
        // callback runs after that. Results are observed on the main thread.
        RetrofitClient.getInstance().getRequestService()
                .getReferArticleInfo(articleId, commentId, hotPageSize, pageSize)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(context) {
                    @Override
                    public void onRequestSuccess(Object data) {
                        handleArticleInfo((ReferArticleInfoResult) data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request replaces the list with the type-11 row only when the
                        // list is empty. Otherwise the existing content is kept and a toast is
                        // shown.
                        loading = false;
                        dismissLoading();
                        refreshLayout.endRefreshing();
                        if (adapter.getItemCount() == 0) {
                            listItems.clear();
                            ListData d11 = new ListData();
                            d11.setType(11);
                            listItems.add(d11);
                            adapter.setData(listItems);
                            newIsFinal = 1;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        } else
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));

                    }

                    // Clears the loading and refresh state, then rebuilds listItems from scratch.
                    // If the response carries no article, nothing else changes and the previous
                    // list stays.
                    public void handleArticleInfo(ReferArticleInfoResult result) {
                        loading = false;
                        dismissLoading();
                        refreshLayout.endRefreshing();
                        ReferDetailData referDetailData = result.getData();
                        article = referDetailData.getArticle();
                        if (article != null) {
                            ReferCommentListData hotCommentDataList = referDetailData.getHotCommentListData();
                            ReferCommentListData newCommentDataList = referDetailData.getNewCommentListData();
                            List<Video> videoList = referDetailData.getVideoList();
                            // Status 3 or 4 turns the page into a single type-12 row, with
                            // refresh, load-more, sharing and the bottom bar all disabled. The
                            // early return skips everything below, including the firstLoad
                            // handling.
                            boolean commentDeleted = (article.getStatus() == 3 || article.getStatus() == 4);
                            if (commentDeleted) { //提示文章已删除
                                listItems.clear();
                                ListData d12 = new ListData();
                                d12.setType(12);
                                listItems.add(d12);
                                adapter.setData(listItems);

                                refreshLayout.setIsShowLoadingMoreView(false);
                                refreshLayout.setPullDownRefreshEnable(false);
                                newIsFinal = 1;
                                shareButton.setVisibility(View.GONE);
                                bottomCommentLayout.setVisibility(View.GONE);
                                return;
                            }
                            // Null lists count as zero items, so the layout branches below need no
                            // null checks.
                            List<ReferComment> hotCommentList = hotCommentDataList == null ? null : hotCommentDataList.getCommentList();
                            List<ReferComment> newCommentList = newCommentDataList == null ? null : newCommentDataList.getCommentList();
                            int videoCount = videoList == null ? 0 : videoList.size();
                            int hotCommentCount = hotCommentList == null ? 0 : hotCommentList.size();
                            int newCommentCount = newCommentList == null ? 0 : newCommentList.size();

                            // The cursors are stored before the add methods run, because
                            // addHotCommentItems reads hotIsFinal to type its last row.
                            if (hotCommentDataList != null) {
                                hotAnchor = hotCommentDataList.getAnchor();
                                hotIsFinal = hotCommentDataList.getIsFinal();
                            }
                            if (newCommentDataList != null) {
                                newAnchor = newCommentDataList.getAnchor();
                                newIsFinal = newCommentDataList.getIsFinal();
                            }
                            // Share data is built only when the article has a share URL. Otherwise
                            // the share button is hidden and shareData is not reset.
                            if (referDetailData.getArticle() != null &&
                                    !TextUtils.isEmpty(referDetailData.getArticle().getShareUrl())) {
                                shareData = new ShareData();
                                shareData.setDetail_id(articleId);
                                shareData.setShareUrl(article.getShareUrl());
                                shareData.setImageUri(article.getShareImage());
                                shareData.setFrom(AppUtil.getAppName(context));

                                // With a title, the summary becomes the content, cut to its first
                                // 100 characters. Without a title, the summary cut the same way
                                // becomes the title and a fixed sentence becomes the content. For
                                // example, no title and a 150-character summary give a
                                // 100-character title.
                                if (!TextUtils.isEmpty(article.getTitle())) {
                                    shareData.setTitle(article.getTitle());
                                    if (!TextUtils.isEmpty(article.getSimpleContent())) {
                                        if (article.getSimpleContent().length() > 100) {
                                            shareData.setContent(article.getSimpleContent().substring(0, 100));
                                        } else {
                                            shareData.setContent(article.getSimpleContent());
                                        }
                                    } else {
                                        shareData.setContent("");
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(article.getSimpleContent())) {
                                        if (article.getSimpleContent().length() > 100) {
                                            shareData.setTitle(article.getSimpleContent().substring(0, 100));
                                        } else {
                                            shareData.setTitle(article.getSimpleContent());
                                        }
                                    } else {
                                        shareData.setTitle("");
                                    }
                                    shareData.setContent("来自略懂的一篇文章，让我们都略懂一点");
                                }
                                // The subject id and type 4 are forwarded to ShareReasonActivity
                                // by the share-circle button.
                                shareData.setSubjectId(articleId);
                                shareData.setSubjectType(4);

                                // AnalysisUriData carries the article's title, summary, video
                                // flag, images and videos along with the share data.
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

                            listItems.clear();
                            // Row 0 is always the type-7 article row.
                            ListData d7 = new ListData();
                            d7.setType(7);
                            d7.setData(article);
                            listItems.add(d7);
                            // The local videoCount shadows the field, so the field is written
                            // explicitly through the outer instance.
                            TextDetailActivity.this.videoCount = videoCount;
                            // This is the last hot comment row, or the last video (or the article
                            // row at index 0) when there are no hot comments. Load-more and
                            // sendComment both insert after this index.
                            hotCommentEndIndex = videoCount + hotCommentCount;
                            // The eight branches cover every mix of empty and non-empty sections.
                            // In all of them the sections are appended in the order videos, hot
                            // comments, new comments. A type-10 row is added only when both
                            // comment counts are zero. For example, 2 videos, 0 hot and 4 new give
                            // the article, 2 video rows and 4 new-comment rows.
                            if (videoCount == 0 && hotCommentCount == 0 && newCommentCount == 0) {
                                ListData d10 = new ListData();
                                d10.setType(10);
                                listItems.add(d10);
                            } else if (videoCount > 0 && hotCommentCount == 0 && newCommentCount == 0) {
                                addVideoItems(videoList, videoCount);
                                ListData d10 = new ListData();
                                d10.setType(10);
                                listItems.add(d10);
                            } else if (videoCount == 0 && hotCommentCount > 0 && newCommentCount == 0) {
                                addHotCommentItems(hotCommentList, hotCommentCount);
                            } else if (videoCount == 0 && hotCommentCount == 0 && newCommentCount > 0) {
                                addNewCommentItems(newCommentList, newCommentCount);
                            } else if (videoCount > 0 && hotCommentCount > 0 && newCommentCount == 0) {
                                addVideoItems(videoList, videoCount);
                                addHotCommentItems(hotCommentList, hotCommentCount);
                            } else if (videoCount == 0 && hotCommentCount > 0 && newCommentCount > 0) {
                                addHotCommentItems(hotCommentList, hotCommentCount);
                                addNewCommentItems(newCommentList, newCommentCount);
                            } else if (videoCount > 0 && hotCommentCount == 0 && newCommentCount > 0) {
                                addVideoItems(videoList, videoCount);
                                addNewCommentItems(newCommentList, newCommentCount);
                            } else {
                                addVideoItems(videoList, videoCount);
                                addHotCommentItems(hotCommentList, hotCommentCount);
                                addNewCommentItems(newCommentList, newCommentCount);
                            }

                            // The adapter's comment totals come from the article's counters, not
                            // from the sizes of the pages just loaded.
                            adapter.setHotCommentCount(article.getHotCommentCount());
                            adapter.setNewCommentCount(article.getNewCommentCount());
                            adapter.setData(listItems);

                            // The praise and collect icons and the praise count are redrawn from
                            // the response on every successful load.
                            if (article.getPraised() == 1)
                                praiseBadge.setImageResource(R.drawable.icon_bottom_praised);
                            else
                                praiseBadge.setImageResource(R.drawable.icon_bottom_praise);
                            praiseBadge.setNumber(article.getPraiseCount());
                            // The comment badge shows hot plus new totals; sendComment updates it
                            // the same way.
                            commentBadge.setNumber(article.getHotCommentCount() + article.getNewCommentCount());
                            if (article.getCollected() == 1)
                                collectView.setImageResource(R.drawable.icon_bottom_collect);
                            else
                                collectView.setImageResource(R.drawable.icon_bottom_not_collect);

                            // Only the first successful load shows the bottom bar and scrolls;
                            // later reloads do not scroll.
                            if (firstLoad) {
                                bottomCommentLayout.setVisibility(View.VISIBLE);
                                // When opened as the middle page, the list scrolls past the
                                // article and videos to position videoCount + 1.
                                if (middlePage) {
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    layoutManager.scrollToPositionWithOffset(videoCount + 1, 0);
                                } else {
                                    int scollIndex = -1;
                                    // Otherwise, if getCommentDeleted() is 0, the list scrolls to
                                    // the row holding a ReferComment whose id equals commentId,
                                    // with a 43dp offset. Article and video rows are skipped by
                                    // the instanceof test. With no match, including a null
                                    // commentId since equals then returns false, nothing scrolls.
                                    // A non-zero value shows a toast instead.
                                    if (referDetailData.getCommentDeleted() == 0) {
                                        for (int index = 0; index < listItems.size(); index++) {
                                            Object object = listItems.get(index).getData();
                                            if (object instanceof ReferComment) {
                                                ReferComment comment = (ReferComment) object;
                                                if (comment.getId().equals(commentId)) {
                                                    scollIndex = index;
                                                    break;
                                                }
                                            }
                                        }
                                        if (scollIndex != -1) {
                                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                            layoutManager.scrollToPositionWithOffset(scollIndex, PhoneUtil.dpToPx(context, 43.0F));
                                        }
                                    } else {
                                        ToastUtils.showToast(context, "评论已删除");
                                    }
                                }
                                firstLoad = false;
                            }
                        }
                    }

                    @Override
                    public void onRequestError(int code, String errorMessage) {
                        // Same as onError, but the server's message is toasted when the list is
                        // not empty.
                        loading = false;
                        dismissLoading();
                        refreshLayout.endRefreshing();
                        if (adapter != null && adapter.getItemCount() == 0) {
                            listItems.clear();
                            ListData d11 = new ListData();
                            d11.setType(11);
                            listItems.add(d11);
                            adapter.setData(listItems);
                            newIsFinal = 1;
                            refreshLayout.setIsShowLoadingMoreView(false);
                        } else
                            ToastUtils.showToast(context, errorMessage);
                    }
                });
    }

    /**
     * Fetches the next hot-comment page after hotAnchor and splices it in after the current last
     * hot row. It is started from CommentLoadMoreEvent, which sets loading first, and every exit
     * here clears it.
     */
    private void loadMoreHotComments() {
        if (!AppUtil.isNetworkConnected(context)) {
            loading = false;
            dismissLoading();
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            return;
        }

        // Only hotIsFinal 0 sends a request; any other value just toasts.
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
                        public void onRequestSuccess(Object data) {
                            handleCommentListResult((ReferArticleCommentListResult) data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            loading = false;
                            dismissLoading();
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                        }

                        public void handleCommentListResult(ReferArticleCommentListResult result) {
                            loading = false;
                            dismissLoading();
                            ReferCommentListData referCommentListData = result.getData();
                            hotAnchor = referCommentListData.getAnchor();
                            hotIsFinal = referCommentListData.getIsFinal();

                            int commentCount = referCommentListData.getCommentList() == null ? 0 : referCommentListData.getCommentList().size();
                            List<ReferComment> referComments = referCommentListData.getCommentList();
                            List<ListData> moreHotCommentList = new ArrayList<>();
                            for (int index = 0; index < commentCount; index++) {
                                ListData d5 = new ListData();
                                d5.setData(referComments.get(index));

                                // Row types follow addHotCommentItems: 3 for middle rows, and for
                                // the page's last row 4 when this was the final page or 5 when
                                // more remain.
                                if (index == commentCount - 1) {
                                    if (hotIsFinal == 1) d5.setType(4);
                                    else d5.setType(5);
                                } else d5.setType(3);
                                moreHotCommentList.add(d5);
                            }

                            // The previous last hot row is set to type 3 before the new page goes
                            // after it, and then hotCommentEndIndex moves to the new last row. For
                            // example, end index 5 and a 5-item page insert at 6 to 10, and the
                            // index becomes 10.
                            listItems.get(hotCommentEndIndex).setType(3);
                            adapter.insertDataList(hotCommentEndIndex + 1, moreHotCommentList);
                            hotCommentEndIndex = hotCommentEndIndex + moreHotCommentList.size();
                        }

                        @Override
                        public void onRequestError(int code, String errorMessage) {
                            loading = false;
                            dismissLoading();
                            ToastUtils.showToast(context, errorMessage);
                        }
                    });
        } else {
            loading = false;
            ToastUtils.showToast(context, "已无更多热门评论");
        }
    }

    /**
     * Fetches the next page of new comments after newAnchor and appends them as type-6 rows at the
     * end of the list. It is called from the load-more delegate, which has already set loading.
     */
    private void loadMoreNewComments() {
        if (!AppUtil.isNetworkConnected(context)) {
            loading = false;
            // Every exit, including this offline one, clears loading and ends the load-more state.
            refreshLayout.endLoadingMore();
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            return;
        }

        RetrofitClient.getInstance().getRequestService()
                .getNewCommentsMore(newAnchor, pageSize)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(context) {
                    @Override
                    public void onRequestSuccess(Object data) {
                        handleCommentListResult((ReferArticleCommentListResult) data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        refreshLayout.endLoadingMore();
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                    }

                    public void handleCommentListResult(ReferArticleCommentListResult result) {
                        loading = false;
                        refreshLayout.endLoadingMore();
                        ReferCommentListData referCommentListData = result.getData();
                        newAnchor = referCommentListData.getAnchor();
                        newIsFinal = referCommentListData.getIsFinal();

                        int commentCount = referCommentListData.getCommentList() == null ? 0 : referCommentListData.getCommentList().size();
                        List<ReferComment> referComments = referCommentListData.getCommentList();
                        List<ListData> moreNewCommentList = new ArrayList<>();
                        for (int index = 0; index < commentCount; index++) {
                            ListData d6 = new ListData();
                            d6.setData(referComments.get(index));
                            d6.setType(6);
                            moreNewCommentList.add(d6);
                        }

                        adapter.appendData(moreNewCommentList);

                        // Once the page is final, the load-more footer is hidden, and the
                        // delegate's newIsFinal check stops further calls.
                        if (newIsFinal == 1) {
                            refreshLayout.setIsShowLoadingMoreView(false);
                        }
                    }

                    @Override
                    public void onRequestError(int code, String errorMessage) {
                        loading = false;
                        refreshLayout.endLoadingMore();
                        ToastUtils.showToast(context, errorMessage);
                    }
                });
    }

    /**
     * Appends the first videoCount videos. Each video row is type 1 except the last, which is type
     * 2, so a single video is type 2.
     */
    private void addVideoItems(List<Video> list, int videoCount) {
        for (int i = 0; i < videoCount; i++) {
            ListData listData = new ListData();
            listData.setData(list.get(i));
            if (videoCount == 1) {
                listData.setType(2);
            } else {
                if (i == videoCount - 1)
                    listData.setType(2);
                else
                    listData.setType(1);
            }
            listItems.add(listData);
        }
    }

    /**
     * Appends hot comment rows. Middle rows are type 3, and the last row is type 4 when hotIsFinal
     * is 1 or type 5 otherwise. A lone hot comment is always type 4, whatever hotIsFinal holds.
     * hotIsFinal must already hold this response's value.
     */
    private void addHotCommentItems(List<ReferComment> hotCommentList, int hotCommentCount) {
        for (int i = 0; i < hotCommentCount; i++) {
            ListData listData = new ListData();
            listData.setData(hotCommentList.get(i));
            if (hotCommentCount == 1) {
                listData.setType(4);
            } else {
                if (i == hotCommentCount - 1) {
                    if (hotIsFinal == 1)
                        listData.setType(4);
                    else
                        listData.setType(5);
                } else
                    listData.setType(3);
            }
            listItems.add(listData);
        }
    }

    /**
     * Appends new comment rows, all type 6. They must follow every hot row so that
     * hotCommentEndIndex + 1 stays the first of them.
     */
    private void addNewCommentItems(List<ReferComment> newCommentList, int newCommentCount) {
        for (int i = 0; i < newCommentCount; i++) {
            ListData listData = new ListData();
            listData.setData(newCommentList.get(i));
            listData.setType(6);
            listItems.add(listData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicStatusChanged(Event.TopicStatusChangedEvent event) {
        // Acts only when isActivityResumed() is false, passing the topic id and status to the
        // adapter.
        if (!isActivityResumed()) {
            adapter.updateTopicFollowed(event.mTopicId, event.mTopicStatus);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickLoadMore(Event.CommentLoadMoreEvent event) {
        // Only while isActivityResumed() is true. It claims the loading flag before
        // loadMoreHotComments, which releases it on every path.
        if (isActivityResumed()) {
            loading = true;
            loadMoreHotComments();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickCommentReply(Event.CommentReplyEvent event) {
        // Sets up a reply. The author must have a uid, the user must be logged in with a bound
        // phone, and replying to one's own comment is refused. On success the keyboard opens, the
        // hint names the author, and replyToId holds the comment id for sendComment.
        if (isActivityResumed()) {
            ReferComment referComment = event.comment;
            if (referComment != null && referComment.getAuthor().getUid() != null) {
                if (UserManager.getInstance().isGuest()) {
                    LoginDialogActivity.start(context);
                } else if ((UserManager.getInstance().getBindPhoneState() <= 0) && !VerifyMobileFragment.showing) {
                    VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "verify_mobile");
                } else if (UserManager.getInstance().getUid().equals(referComment.getAuthor().getUid())) {
                    ToastUtils.showToast(context, "不能回复自己的评论哦");
                } else {
                    showKeyboard(true);
                    inputEdit.setHint("回复" + referComment.getAuthor().getNickName() + ":");
                    inputEdit.requestFocus();
                    replyToId = referComment.getId();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(Event.LoginEvent event) {
        // The input is switched using the same bind-phone test as initViews, and the article is
        // reloaded, which redraws the praise and collect icons from the response.
        if (isActivityCreated()) {
            if ((UserManager.getInstance().getBindPhoneState() > 0) || VerifyMobileFragment.showing) {
                inputEdit.setVisibility(View.VISIBLE);
                inputHint.setVisibility(View.GONE);
                inputEdit.setHint("我来评论...");
            } else {
                inputHint.setVisibility(View.VISIBLE);
                inputEdit.setVisibility(View.GONE);
                inputHint.setHint("我来评论...");
            }
            loadArticle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneSuccess(Event.UserInfoChangeEvent event) {
        // This method and onModifyUserInfoSuccess both receive every UserInfoChangeEvent. Change
        // type 4 only enables the input field here; every other type reloads the article there.
        if (isActivityCreated()) {
            if (event.changeType == 4) {
                inputEdit.setVisibility(View.VISIBLE);
                inputHint.setVisibility(View.GONE);
                inputEdit.setHint("我来评论...");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyUserInfoSuccess(Event.UserInfoChangeEvent event) {
        if (isActivityCreated()) {
            if (event.changeType != 4) {
                loadArticle();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomBarStatusChanged(Event.BottomBarStatusChangeEvent event) {
        // Reacts only when isActivityResumed() is false and the id matches this article. This
        // activity posts the event from main-thread runnables while it is resumed, and EventBus
        // delivers MAIN-mode events synchronously on that thread, so its own posts do not reload
        // it.
        if (!isActivityResumed()) {
            String id = event.id;
            if (!TextUtils.isEmpty(articleId) && articleId.equals(id)) {
                loadArticle();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPraised(Event.ItemPraiseEvent event) {
        // Same rule as onBottomBarStatusChanged, applied to praise events for this article.
        if (!isActivityResumed()) {
            String id = event.id;
            if (!TextUtils.isEmpty(articleId) && articleId.equals(id)) {
                loadArticle();
            }
        }
    }

    /**
     * Validates and submits the text in inputEdit as a comment, or as a reply when replyToId is
     * set. Each early return re-enables the send button that the click listener disabled.
     */
    private void sendComment() {
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            sendView.setEnabled(true);
            return;
        }

        if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(context);
            sendView.setEnabled(true);
            return;
        }

        if ((UserManager.getInstance().getBindPhoneState() <= 0) && !VerifyMobileFragment.showing) {
            VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "verify_mobile");
            sendView.setEnabled(true);
            return;
        }

        // The length rules apply to the trimmed text: 2 to 400 characters. For example, '  a '
        // trims to 'a' and is rejected as too short.
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(context, "请输入评论内容！");
            sendView.setEnabled(true);
            return;
        }

        if (content.length() < 2) {
            ToastUtils.showToast(context, "评论字数不能少于两个字！");
            sendView.setEnabled(true);
            return;
        }

        if (content.length() > 400) {
            ToastUtils.showToast(context, "评论字数不能多于400个字");
            sendView.setEnabled(true);
            return;
        }

        // isSync is 1 only for a top-level comment with the share checkbox checked; replies always
        // send 0.
        int isSync = 0;
        if (TextUtils.isEmpty(replyToId)) {
            if (shareCircleCheck.isChecked()) {
                isSync = 1;
            } else {
                isSync = 0;
            }
        }

        // Each outcome posts its UI work to the main thread through Worker.postOnMainThread and
        // re-enables the send button there.
        HttpExecutor.submitComment(context, articleId, content, replyToId, 4, isSync, 1, new HttpRequestCallBack<CommentArticleResponse>() {
            @Override
            public void onSuccess(CommentArticleResponse baseData) {
                handleCommentResponse((CommentArticleResponse) baseData);
            }

            public void handleCommentResponse(CommentArticleResponse response) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        sendView.setEnabled(true);
                        // On success, the reply target, hint and text are reset and the keyboard
                        // is hidden before the list is updated.
                        if (response.getResult().getErrno() == 0) {
                            replyToId = null;
                            inputEdit.setHint(getResources().getString(R.string.comment_by_myself));
                            inputEdit.setText("");
                            showKeyboard(false);
                            ToastUtils.showToast(context, "评论成功");

                            NewComment newComment = response.getData();
                            // NewComment is converted to ReferComment by a JSON round trip. Fields
                            // are matched by their serialized names, and any field NewComment
                            // lacks keeps its default value.
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(newComment);
                            ReferComment comment = gson.fromJson(jsonString, ReferComment.class);
                            ListData d6 = new ListData();
                            d6.setType(6);
                            d6.setData(comment);
                            // The new comment goes to hotCommentEndIndex + 1, the top of the
                            // new-comment section. If a row already sits there, a type-10 row is
                            // removed and any other row is set to type 6. For example, with end
                            // index 5 and a type-10 row at 6, that row is dropped and the comment
                            // takes its place.
                            if ((listItems.size() - 1) >= (hotCommentEndIndex + 1)) {
                                ListData tempData = listItems.get(hotCommentEndIndex + 1);
                                if (tempData.getType() == 10) listItems.remove(tempData);
                                else tempData.setType(6);

                            }
                            // The new count is the adapter's count plus one, written to both the
                            // article and the adapter. The badge then shows hot plus new.
                            article.setNewCommentCount(adapter.getNewCommentCount() + 1);
                            adapter.setNewCommentCount(article.getNewCommentCount());
                            adapter.insertData(hotCommentEndIndex + 1, d6);
                            commentBadge.setNumber(article.getHotCommentCount() + article.getNewCommentCount());

                            //分享成功，评论成功等事件，通知更新列表页
                            Event.BottomBarStatusChangeEvent event = new Event.BottomBarStatusChangeEvent();
                            // The event carries this article's id with its updated totals and
                            // flags. Instances that are not resumed and show the same article
                            // reload on it.
                            event.id = articleId;
                            event.totalCommentCount = article.getHotCommentCount() + article.getNewCommentCount();
                            event.praiseCount = article.getPraiseCount();
                            event.praised = article.getPraised();
                            event.collected = article.getCollected();
                            EventBus.getDefault().post(event);
                        } else
                            ToastUtils.showToast(context, response.getResult().getErrmsg());
                    }
                });
            }

            @Override
            public void onError(IOException e) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        sendView.setEnabled(true);
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                    }
                });
            }
        });
    }

    /**
     * Praises the article once. An already-praised article only gets a toast, and a null articleId
     * sends nothing.
     */
    private void praiseArticle() {
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            return;
        }

        if (article.getPraised() == 1) {
            ToastUtils.showToastOnMainThread("已经点过赞了");
            return;
        }

        if (articleId != null) {
            HttpExecutor.praiseArticle(context, articleId, new HttpRequestCallBack<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse baseData) {
                    handlePraiseResponse((CommonResponse) baseData);
                }

                public void handlePraiseResponse(CommonResponse response) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success the count is raised locally by one and the praised flag
                            // set, without reloading the article.
                            if (response.getResult().getErrno() == 0) {
                                article.setPraiseCount(article.getPraiseCount() + 1);
                                article.setPraised(1);
                                refreshPraiseView();

                                //分享成功，评论成功等事件，通知更新列表页
                                Event.BottomBarStatusChangeEvent event = new Event.BottomBarStatusChangeEvent();
                                event.id = articleId;
                                event.totalCommentCount = article.getHotCommentCount() + article.getNewCommentCount();
                                event.praiseCount = article.getPraiseCount();
                                event.praised = article.getPraised();
                                event.collected = article.getCollected();
                                EventBus.getDefault().post(event);
                            } else
                                ToastUtils.showToast(context, response.getResult().getErrmsg());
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

    /**
     * Sends action 1 when the article is not collected and 2 when it is. On success, the local
     * flag becomes 1 or 0 to match and the icon is redrawn.
     */
    private void toggleCollect() {
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            collectView.setEnabled(true);
            return;
        }

        int uncollect;
        if (article.getCollected() == 0) { //收藏
            uncollect = 1;
        } else {
            uncollect = 2;
        }

        final int action = uncollect;
        HttpExecutor.submitCollect(context, articleId, 2, action, new HttpRequestCallBack<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse baseData) {
                handleCollectResponse((CommonResponse) baseData);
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
                            refreshCollectView();

                            //分享成功，评论成功等事件，通知更新列表页
                            Event.BottomBarStatusChangeEvent event = new Event.BottomBarStatusChangeEvent();
                            event.id = articleId;
                            event.totalCommentCount = article.getHotCommentCount() + article.getNewCommentCount();
                            event.praiseCount = article.getPraiseCount();
                            event.praised = article.getPraised();
                            event.collected = article.getCollected();
                            EventBus.getDefault().post(event);
                        } else
                            ToastUtils.showToast(context, response.getResult().getErrmsg());

                        // Re-enabled after both success and server failure, pairing with the
                        // disable in the click listener; the offline and IO-error paths do the
                        // same.
                        collectView.setEnabled(true);
                    }
                });
            }

            @Override
            public void onError(IOException e) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                        collectView.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Opens or closes the keyboard only when the state will change. When asked to hide an
     * already-hidden keyboard, it applies the same input reset that onHidden would
     * have done, since no callback will come.
     */
    private void showKeyboard(boolean show) {
        if (show) {
            if (!keyboardShown) softKeyboard.show();
        } else {
            if (keyboardShown) softKeyboard.hide();
            else {
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    inputEdit.setHint(getResources().getString(R.string.comment_by_myself));
                    replyToId = null;
                    setSendMode(false);
                } else {
                    setSendMode(true);
                }
            }
        }
    }

    /**
     * Swaps the comment/praise group for the send button. dispatchTouchEvent treats a visible send
     * button as send mode.
     */
    private void setSendMode(boolean mode) {
        if (mode) {
            commentPraiseLayout.setVisibility(View.GONE);
            sendView.setVisibility(View.VISIBLE);
        } else {
            commentPraiseLayout.setVisibility(View.VISIBLE);
            sendView.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the praise count and icon from the article's current fields.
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
     * Redraws only the collect icon, from the article's collected flag.
     */
    private void refreshCollectView() {
        if (article.getCollected() == 1) {
            collectView.setImageResource(R.drawable.icon_bottom_collect);
        } else {
            collectView.setImageResource(R.drawable.icon_bottom_not_collect);
        }
    }
}
