/*
 * Shows one answer as a list whose first row is the answer with its question, followed by comment
 * rows that are paged in with an anchor, and drives the bottom bar for commenting, replying,
 * praising and collecting. onCreate reads the extras that createIntent put in the intent, builds
 * the views and calls loadAnswer. loadAnswer's result goes through showAnswer, which rebuilds
 * items and hands them to the adapter; pulling up then calls loadMoreComments with the anchor from
 * the last response. isLoading stops a refresh or load-more from starting while a request is
 * running, and every network callback is posted to the main thread before it touches views.
 * Event-bus events for replies, edits, login and user-info changes come back in through the
 * @Subscribe methods.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrorex.model.distinct.CommentArticleResponse;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.domain.AnswerCommentListResult;
import com.ralrorex.model.domain.AnswerDetailData;
import com.ralrorex.model.domain.AnswerInfoResult;
import com.ralrorex.model.domain.CommentListData;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.adapter.AnswerListAdapter;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.fragment.VerifyMobileFragment;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.view.BadgeView;
import com.evrovan.groupwenwen.view.SGRefreshViewHolder;
import com.evrovan.groupwenwen.view.SoftKeyboard;
import com.evrovan.groupwenwen.view.StickyHeaderDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An answer with its question and its comments (AnswerListAdapter: 1 answer, 2 comment, 3 page not
 * found, 4 no comment yet, 5 network error); comment, reply, praise and collect from the bottom bar.
 */
public class AnswerDetailActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AnswerListAdapter adapter;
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
     * The next five fields are read from the intent extras in onCreate and are not changed after
     * that.
     */
    private String answerId;
    private boolean scrollToComments;
    private String commentId;
    private boolean fromPushMessage;
    private boolean openCommentInput;

    /**
     * Set only by a successful showAnswer and null until then, which makes praise and collect
     * return early.
     */
    private NewAnswer answer;
    /**
     * Rows handed to the adapter: index 0 is the answer header once the answer has loaded,
     * followed by comment rows, a no-comment row or a single placeholder row; the list is changed
     * in place and passed to setItems again after each change.
     */
    private List<ListData> items = new ArrayList<>();
    /**
     * Paging cursor from the last answer or comment-page response, sent back to getMoreComments to
     * fetch the following page.
     */
    private String anchor;
    /**
     * 1 means the server reported the last comment page; load-more then returns false and the
     * load-more view is hidden.
     */
    private int isFinalPage;
    private boolean isLoading;
    /**
     * Cleared by the first successful showAnswer, so the jump to a comment and the auto-opened
     * input happen once, and not again on pull-to-refresh or after login.
     */
    private boolean firstLoad = true;
    /**
     * Comment the next send replies to, or null for a top-level comment; set by onReplyComment and
     * cleared when the keyboard hides with empty input or when a send succeeds.
     */
    private String replyToCommentId;
    /**
     * Comment page size, sent with both the first load and each load-more.
     */
    private int pageSize = 10;

    /**
     * Short form with hideQuestionLink and openCommentInput both false.
     */
    public static Intent createIntent(Context context, String answerId, boolean scrollToComments, String commentId, boolean pushMessage) {
        return createIntent(context, answerId, scrollToComments, commentId, pushMessage, false);
    }

    /**
     * Short form with openCommentInput false.
     */
    public static Intent createIntent(Context context, String answerId, boolean scrollToComments, String commentId, boolean pushMessage, boolean hideQuestionLink) {
        return createIntent(context, answerId, scrollToComments, commentId, pushMessage, hideQuestionLink, false);
    }

    /**
     * hideQuestionLink is set when the answer is opened from its own question page; openCommentInput
     * opens the comment input as the page shows.
     */
    public static Intent createIntent(Context context, String answerId, boolean scrollToComments, String commentId, boolean pushMessage, boolean hideQuestionLink, boolean openCommentInput) {
        Intent intent = new Intent(context, AnswerDetailActivity.class);
        intent.putExtra("key_answer_id", answerId);
        intent.putExtra("key_comment_area", scrollToComments);
        // An empty comment id is not stored, so onCreate reads null and showAnswer skips the
        // search for a comment to scroll to.
        if (!TextUtils.isEmpty(commentId)) {
            intent.putExtra("key_comment_id", commentId);
        }
        intent.putExtra("key_push_message", pushMessage);
        intent.putExtra("key_hide_question_link", hideQuestionLink);
        intent.putExtra("key_open_comment", openCommentInput);
        return intent;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_common);
        Intent intent = getIntent();
        answerId = intent.getStringExtra("key_answer_id");
        scrollToComments = intent.getBooleanExtra("key_comment_area", false);
        commentId = intent.getStringExtra("key_comment_id");
        fromPushMessage = intent.getBooleanExtra("key_push_message", false);
        openCommentInput = intent.getBooleanExtra("key_open_comment", false);
        // initViews must run first: it creates the adapter that the next line sets up and the
        // views that setListeners attaches to.
        initViews();
        adapter.setHideQuestionLink(intent.getBooleanExtra("key_hide_question_link", false));
        setListeners();
        // The dialog stays up until endLoading runs, either from one of loadAnswer's callbacks or
        // at once when there is no network.
        showLoadingDialog();
        loadAnswer();
    }

    @Override
    protected void onDestroy() {
        if (softKeyboard != null) {
            softKeyboard.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from a push message, back also starts MainTabActivity;
        // finish() runs in both cases instead of the default back handling.
        if (fromPushMessage) {
            startActivity(new Intent(context, MainTabActivity.class));
        }
        finish();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(com.evrovan.luedong.R.id.iv_back);
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        titleView.setText("回答详情");
        refreshLayout = (BGARefreshLayout) findViewById(com.evrovan.luedong.R.id.layout_refresh);
        refreshLayout.setRefreshViewHolder(new SGRefreshViewHolder(context, true));
        recyclerView = (RecyclerView) findViewById(com.evrovan.luedong.R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AnswerListAdapter(context);
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
        recyclerView.setAdapter(adapter);

        bottomCommentBar = (ViewGroup) findViewById(R.id.include_bottom_comment);
        bottomInputHint = (TextView) findViewById(R.id.tv_bottom_input);
        commentInput = (EditText) findViewById(R.id.et_bottom_input);
        commentAndPraiseBar = (ViewGroup) findViewById(R.id.rlyt_comment_and_praise);
        commentBadge = (BadgeView) findViewById(R.id.bbv_bottom_comment);
        praiseBadge = (BadgeView) findViewById(R.id.bbv_bottom_praise);
        sendButton = (TextView) findViewById(R.id.tv_bottom_send);
        collectButton = (ImageView) findViewById(R.id.iv_bottom_collect);
        updateInputState();
        // The bar stays hidden until showAnswer has a valid answer, and the send button appears
        // only while the keyboard is up.
        bottomCommentBar.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
    }

    /**
     * A guest sees a login hint, a user with a bound phone the input, anyone else a hint that opens
     * phone verification.
     */
    private void updateInputState() {
        // A logged-in user without a bound phone still gets the input while
        // VerifyMobileFragment.showing is true.
        boolean canComment = !UserManager.getInstance().isGuest()
                && (UserManager.getInstance().getBindPhoneState() > 0 || VerifyMobileFragment.showing);
        commentInput.setVisibility(canComment ? View.VISIBLE : View.GONE);
        bottomInputHint.setVisibility(canComment ? View.GONE : View.VISIBLE);
        bottomInputHint.setHint(UserManager.getInstance().isGuest() ? "请登录后再评论" : "我来评论...");
        // Resets the input hint to the default comment text, which also replaces any reply hint
        // shown before.
        commentInput.setHint(getResources().getString(R.string.comment_by_myself));
    }

    /**
     * Guests get the login dialog and users without a bound phone the verification; returns true
     * when the current user may comment.
     */
    private boolean checkCanComment() {
        if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(context);
            return false;
        }
        // Same rule as updateInputState: a bound phone or an open verification screen both allow
        // commenting.
        if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
            VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "answer_detail");
            return false;
        }
        return true;
    }

    private void setListeners() {
        backButton.setOnClickListener(v -> onBackPressed());
        // The return value is ignored: tapping the hint only prompts login or phone verification
        // and never opens the keyboard.
        bottomInputHint.setOnClickListener(v -> checkCanComment());
        // Position 1 is the row just under the answer header, that is the first comment or the
        // no-comment row.
        commentBadge.setOnClickListener(v -> ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0));
        praiseBadge.setOnClickListener(v -> praiseAnswer());
        collectButton.setOnClickListener(v -> collectAnswer());
        sendButton.setOnClickListener(v -> {
            // Disabled until sendComment or its callback finishes, so a double tap can't post the
            // same comment twice; every exit of sendComment and onCommentSent enables it again.
            sendButton.setEnabled(false);
            sendComment();
        });
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
                // Pull-to-refresh reloads the answer and its first comment page from scratch; a
                // pull while a request is running starts nothing.
                if (!isLoading) {
                    loadAnswer();
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
                // Returning true keeps the load-more view until the running request ends it
                // through endLoading; false tells the layout there is nothing more to load.
                if (isLoading) {
                    return true;
                }
                if (isFinalPage == 1) {
                    return false;
                }
                loadMoreComments();
                return true;
            }
        });
        softKeyboard = new SoftKeyboard((ViewGroup) findViewById(R.id.rlyt_root),
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        softKeyboard.setChangedListener(new SoftKeyboard.SoftKeyboardChanged() {
            @Override
            public void onShown() {
                // Keyboard shown: the comment and praise badges give way to the send button.
                Worker.postOnMainThread(() -> switchBottomBar(true));
            }

            @Override
            public void onHidden() {
                Worker.postOnMainThread(() -> {
                    // Only an empty input drops the reply target and brings the badges back; typed
                    // text keeps the send button and the reply target, so hiding the keyboard does
                    // not lose the draft.
                    if (TextUtils.isEmpty(commentInput.getText().toString())) {
                        commentInput.setHint(getResources().getString(R.string.comment_by_myself));
                        replyToCommentId = null;
                        switchBottomBar(false);
                    }
                });
            }
        });
    }

    /**
     * true shows the send button in place of the comment and praise badges.
     */
    private void switchBottomBar(boolean send) {
        commentAndPraiseBar.setVisibility(send ? View.GONE : View.VISIBLE);
        sendButton.setVisibility(send ? View.VISIBLE : View.GONE);
    }

    private void openCommentInput() {
        // checkCanComment may open login or verification instead, and then the keyboard stays
        // down.
        if (checkCanComment()) {
            commentInput.requestFocus();
            switchBottomBar(true);
            softKeyboard.show();
        }
    }

    /**
     * Shows a single placeholder row (3 not found, 5 network error) when nothing is loaded yet.
     */
    private void showPlaceholder(int type) {
        // A placeholder never replaces loaded content: if a refresh fails after a good load, the
        // adapter still has rows and the old list stays. showAnswer clears the adapter first so
        // that its not-found row can show.
        if (adapter.getItemCount() == 0) {
            ListData listData = new ListData();
            listData.setType(type);
            items.clear();
            items.add(listData);
            adapter.setItems(items);
            // Marking the last page keeps load-more from asking for comments when no answer is
            // loaded.
            isFinalPage = 1;
            refreshLayout.setIsShowLoadingMoreView(false);
        }
    }

    /**
     * Called at the end of every request, success or failure, so isLoading, the dialog and both
     * refresh indicators are reset together.
     */
    private void endLoading() {
        isLoading = false;
        dismissLoading();
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
    }

    private void loadAnswer() {
        // Without network no request is sent; the error row shows only if nothing is loaded yet,
        // otherwise just the toast.
        if (!AppUtil.isNetworkConnected(context)) {
            endLoading();
            showPlaceholder(5);
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            return;
        }
        isLoading = true;
        // The first comment page comes with the answer itself; later pages use the anchor this
        // response returns.
        HttpExecutor.getAnswerInfo(context, answerId, commentId, pageSize, new HttpRequestCallBack<AnswerInfoResult>() {
            @Override
            public void onSuccess(AnswerInfoResult result) {
                Worker.postOnMainThread(() -> {
                    // The response can arrive after the activity is gone, so views are touched
                    // only while it still exists.
                    if (isActivityCreated()) {
                        showAnswer(result);
                    }
                });
            }

            @Override
            public void onError(IOException e) {
                Worker.postOnMainThread(() -> {
                    if (isActivityCreated()) {
                        endLoading();
                        showPlaceholder(5);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds items from scratch on every successful load, so a refresh drops comment pages
     * loaded earlier and resets the anchor to the first page's.
     */
    private void showAnswer(AnswerInfoResult result) {
        endLoading();
        AnswerDetailData data = result == null ? null : result.getData();
        // Missing data, answer or question, or an answer with status 4, shows the not-found row;
        // items are cleared first so showPlaceholder sees an empty adapter, and the bottom bar is
        // hidden.
        if (data == null || data.getAnswer() == null || data.getQuestion() == null
                || data.getAnswer().getStatus() == 4) {
            items.clear();
            adapter.setItems(items);
            showPlaceholder(3);
            bottomCommentBar.setVisibility(View.GONE);
            return;
        }
        answer = data.getAnswer();
        anchor = data.getAnchor();
        isFinalPage = data.getIsFinal();
        refreshLayout.setIsShowLoadingMoreView(isFinalPage != 1);

        items.clear();
        ListData header = new ListData();
        header.setType(1);
        header.setData(answer);
        header.setExtra(data.getQuestion());
        items.add(header);
        List<NewComment> comments = data.getCommentList();
        if (comments == null || comments.isEmpty()) {
            ListData empty = new ListData();
            empty.setType(4);
            items.add(empty);
        } else {
            items.addAll(toItems(comments));
        }
        // The adapter gets the answer's total comment count, which can be larger than the number
        // of rows loaded; onCommentSent adds one to it.
        adapter.setCommentCount((int) answer.getCommentNum());
        adapter.setItems(items);

        bottomCommentBar.setVisibility(View.VISIBLE);
        commentBadge.setNumber((int) answer.getCommentNum());
        praiseBadge.setNumber((int) answer.getPraisedNum());
        // Icons follow the current user's praise and collect flags, where 1 means set.
        praiseBadge.setImageResource(answer.getIsCurUserPraise() == 1 ? R.drawable.icon_bottom_praised : R.drawable.icon_bottom_praise);
        collectButton.setImageResource(answer.getIsCurUserCollect() == 1 ? R.drawable.icon_bottom_collect : R.drawable.icon_bottom_not_collect);

        if (firstLoad) {
            firstLoad = false;
            // Example: commentId "57" with items [header, comment 12, comment 57] gives position
            // 2; no commentId but scrollToComments gives position 1, the row under the header;
            // neither leaves the list at the top.
            int position = -1;
            if (!TextUtils.isEmpty(commentId)) {
                for (int i = 0; i < items.size(); ++i) {
                    Object object = items.get(i).getData();
                    // The extra is a string, so the comment's id is turned into a string with
                    // String.valueOf before comparing.
                    if (object instanceof NewComment && commentId.equals(String.valueOf(((NewComment) object).getId()))) {
                        position = i;
                        break;
                    }
                }
                // If the comment is not among the loaded rows and the server flags it as deleted,
                // a toast says so; otherwise the miss is silent and the list stays at the top.
                if (position == -1 && data.getIsCommentDeleted() == 1) {
                    ToastUtils.showToast(context, "评论已删除");
                }
            } else if (scrollToComments) {
                position = 1;
            }
            if (position != -1) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            }
            // Also part of the one-time first-load handling, run after the scroll.
            if (openCommentInput) {
                openCommentInput();
            }
        }
    }

    /**
     * Wraps each comment as a type-2 row, keeping the server's order.
     */
    private List<ListData> toItems(List<NewComment> comments) {
        List<ListData> list = new ArrayList<>();
        for (NewComment comment : comments) {
            ListData listData = new ListData();
            listData.setType(2);
            listData.setData(comment);
            list.add(listData);
        }
        return list;
    }

    private void loadMoreComments() {
        // Without network the spinner is stopped and nothing is appended.
        if (!AppUtil.isNetworkConnected(context)) {
            endLoading();
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            return;
        }
        isLoading = true;
        HttpExecutor.getMoreComments(context, anchor, pageSize, new HttpRequestCallBack<AnswerCommentListResult>() {
            @Override
            public void onSuccess(AnswerCommentListResult result) {
                Worker.postOnMainThread(() -> {
                    if (!isActivityCreated()) {
                        return;
                    }
                    endLoading();
                    // A non-zero errno or missing data leaves anchor and isFinalPage unchanged, so
                    // the next pull-up asks for the same page again.
                    if (result == null || result.getResult() == null || result.getResult().getErrno() != 0 || result.getData() == null) {
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                        return;
                    }
                    CommentListData data = result.getData();
                    anchor = data.getAnchor();
                    isFinalPage = data.getIsFinal();
                    // An empty page still updates the anchor and isFinalPage, and these decide
                    // whether the load-more view keeps showing.
                    if (data.getCommentList() != null && !data.getCommentList().isEmpty()) {
                        items.addAll(toItems(data.getCommentList()));
                        adapter.setItems(items);
                    }
                    refreshLayout.setIsShowLoadingMoreView(isFinalPage != 1);
                });
            }

            @Override
            public void onError(IOException e) {
                Worker.postOnMainThread(() -> {
                    if (isActivityCreated()) {
                        endLoading();
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyComment(Event.AnswerReplyCommentEvent event) {
        NewComment comment = event.comment;
        // Only the resumed activity reacts; a comment without author info is ignored, and
        // checkCanComment may prompt login or verification and stop here.
        if (!isActivityResumed() || comment == null || comment.getAuthorInfo() == null || !checkCanComment()) {
            return;
        }
        // The author's uid is turned into a string to compare with UserManager's uid; a user can't
        // reply to their own comment.
        if (String.valueOf(comment.getAuthorInfo().getUid()).equals(UserManager.getInstance().getUid())) {
            ToastUtils.showToast(context, "不能回复自己的评论哦");
            return;
        }
        // The reply target is kept until the next send succeeds or the keyboard hides with empty
        // input, and the hint shows the author's nickname.
        replyToCommentId = String.valueOf(comment.getId());
        commentInput.setHint("回复" + comment.getAuthorInfo().getNickName() + ":");
        openCommentInput();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyAnswer(Event.ModifyAnswerEvent event) {
        // Only the resumed instance opens the publish screen.
        if (isActivityResumed()) {
            ActivitySwitchUtil.openPublish(context, event.data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(Event.LoginEvent event) {
        // After login, the input state is recomputed and the answer reloaded, so the praise and
        // collect flags match the new user; firstLoad is already false, so no scroll or auto-open
        // repeats.
        updateInputState();
        loadAnswer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(Event.UserInfoChangeEvent event) {
        updateInputState();
    }

    /**
     * The trimmed comment must hold 2 to 400 chars; a new comment goes right under the answer.
     */
    private void sendComment() {
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            sendButton.setEnabled(true);
            return;
        }
        if (!checkCanComment()) {
            sendButton.setEnabled(true);
            return;
        }
        // Length checks use the trimmed text; for example " a " counts as one character and is
        // refused.
        String text = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(context, "请输入评论内容！");
        } else if (text.length() < 2) {
            ToastUtils.showToast(context, "评论字数不能少于两个字！");
        } else if (text.length() > 400) {
            ToastUtils.showToast(context, "评论字数不能多于400个字");
        } else {
            // A null replyToCommentId sends a top-level comment, otherwise a reply to that
            // comment.
            HttpExecutor.submitComment(context, answerId, text, replyToCommentId, 2, 0, 1, new HttpRequestCallBack<CommentArticleResponse>() {
                @Override
                public void onSuccess(CommentArticleResponse response) {
                    Worker.postOnMainThread(() -> onCommentSent(response));
                }

                @Override
                public void onError(IOException e) {
                    Worker.postOnMainThread(() -> {
                        sendButton.setEnabled(true);
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                    });
                }
            });
            // Returns without enabling the send button again; it stays disabled until one of the
            // callbacks runs.
            return;
        }
        // Every validation failure falls through to here and enables the button again.
        sendButton.setEnabled(true);
    }

    private void onCommentSent(CommentArticleResponse response) {
        sendButton.setEnabled(true);
        // A server error shows its errmsg, and a missing response or result shows the generic
        // error; the input and reply target are kept so the user can retry.
        if (response == null || response.getResult() == null || response.getResult().getErrno() != 0) {
            ToastUtils.showToast(context, response == null || response.getResult() == null
                    ? getResources().getString(R.string.server_error_please_try_later) : response.getResult().getErrmsg());
            return;
        }
        replyToCommentId = null;
        commentInput.setText("");
        commentInput.setHint(getResources().getString(R.string.comment_by_myself));
        softKeyboard.hide();
        switchBottomBar(false);
        ToastUtils.showToast(context, "评论成功");
        // The new comment goes at index 1, right under the header, after the no-comment row (type
        // 4) there is removed: [header, empty] becomes [header, new], and [header, c1, c2] becomes
        // [header, new, c1, c2].
        if (items.size() > 1 && items.get(1).getType() == 4) {
            items.remove(1);
        }
        ListData listData = new ListData();
        listData.setType(2);
        listData.setData(response.getData());
        items.add(1, listData);
        // The count is taken from the adapter and raised by one, and the comment badge is set from
        // the same value.
        int commentCount = adapter.getCommentCount() + 1;
        adapter.setCommentCount(commentCount);
        adapter.setItems(items);
        commentBadge.setNumber(commentCount);
    }

    private void praiseAnswer() {
        // Nothing to praise until the answer has loaded.
        if (answer == null) {
            return;
        }
        if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(context);
            return;
        }
        // Praise only goes one way: there is no request to take it back, so a second tap only
        // shows a toast.
        if (answer.getIsCurUserPraise() == 1) {
            ToastUtils.showToast(context, "已经赞过了");
            return;
        }
        if (answer.getAuthorInfo() != null && String.valueOf(answer.getAuthorInfo().getUid()).equals(UserManager.getInstance().getUid())) {
            ToastUtils.showToast(context, getResources().getString(R.string.not_praise_self));
            return;
        }
        // Disabled during the request so further taps can't send a second praise; both callbacks
        // enable it again.
        praiseBadge.setEnabled(false);
        HttpExecutor.praiseAnswer(context, answerId, new HttpRequestCallBack<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                Worker.postOnMainThread(() -> {
                    praiseBadge.setEnabled(true);
                    // The local flag and count change only on errno 0, for example praisedNum 7
                    // becomes 8; a failed response just enables the badge again, with no toast.
                    if (response != null && response.getResult() != null && response.getResult().getErrno() == 0) {
                        answer.setIsCurUserPraise(1);
                        answer.setPraisedNum(answer.getPraisedNum() + 1);
                        praiseBadge.setNumber((int) answer.getPraisedNum());
                        praiseBadge.setImageResource(R.drawable.icon_bottom_praised);
                    }
                });
            }

            @Override
            public void onError(IOException e) {
                Worker.postOnMainThread(() -> {
                    praiseBadge.setEnabled(true);
                    ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                });
            }
        });
    }

    /**
     * Collect type 1 is an answer; action 1 collects and 2 takes the collect back.
     */
    private void collectAnswer() {
        if (answer == null) {
            return;
        }
        if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(context);
            return;
        }
        // Example: isCurUserCollect 1 gives action 2, and on success the flag becomes 0 and the
        // not-collected icon shows; any other value gives action 1.
        final int action = answer.getIsCurUserCollect() == 1 ? 2 : 1;
        collectButton.setEnabled(false);
        HttpExecutor.submitCollect(context, answerId, 1, action, new HttpRequestCallBack<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                Worker.postOnMainThread(() -> {
                    collectButton.setEnabled(true);
                    // State and icon change only on errno 0; otherwise the button is just enabled
                    // again.
                    if (response != null && response.getResult() != null && response.getResult().getErrno() == 0) {
                        answer.setIsCurUserCollect(action == 1 ? 1 : 0);
                        collectButton.setImageResource(action == 1 ? R.drawable.icon_bottom_collect : R.drawable.icon_bottom_not_collect);
                        ToastUtils.showToast(context, action == 1 ? "收藏成功" : "取消收藏");
                    }
                });
            }

            @Override
            public void onError(IOException e) {
                Worker.postOnMainThread(() -> {
                    collectButton.setEnabled(true);
                    ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                });
            }
        });
    }
}
