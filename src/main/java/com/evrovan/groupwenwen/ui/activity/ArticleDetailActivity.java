/*
 * Shows one article as a single RecyclerView list and lets the user comment or reply, praise,
 * collect, share and, as a manager, recommend or delete it. setupHeader starts loadArticle, whose
 * response rebuilds items; loadHotComments inserts pages after the hot section and loadNewComments
 * appends pages at the end, each continuing from the anchor of the previous response. The typed
 * entries in items, videoCount and hotEndIndex are the shared state that every loader and
 * submitComment use to find section borders. Keyboard callbacks and setCommentInputActive switch
 * the bottom bar between counts and send button, and EventBus events registered in setListeners
 * drive replies, reloads and input changes.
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
import com.google.gson.reflect.TypeToken;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommentArticleResponse;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.ShareData;
import com.ralrorex.model.domain.AnalysisUriData;
import com.ralrorex.model.domain.AnswerCommentListResult;
import com.ralrorex.model.domain.ArticleData;
import com.ralrorex.model.domain.ArticleInfoResult;
import com.ralrorex.model.domain.CommentListData;
import com.ralrorex.model.domain.ListData;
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
import com.evrovan.groupwenwen.ui.adapter.ArticleListAdapter;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.dialog.MultiShareDialog;
import com.evrovan.groupwenwen.ui.fragment.VerifyMobileFragment;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.view.BadgeView;
import com.evrovan.groupwenwen.view.SGRefreshViewHolder;
import com.evrovan.groupwenwen.view.SoftKeyboard;
import com.evrovan.groupwenwen.view.StickyHeaderDecoration;
import com.trello.rxlifecycle2.android.ActivityEvent;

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
 * Relies on members inherited from BaseActivity: the context field, showLoadingDialog and
 * dismissLoading, the isActivityCreated and isActivityResumed checks, and bindUntilEvent, which
 * ties each Retrofit request to the activity lifecycle.
 */
public class ArticleDetailActivity extends BaseActivity
{
    private TextView titleView;
    private ImageView shareCircleView;
    private ImageView navListView;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ArticleListAdapter adapter;
    private ViewGroup bottomCommentLayout;
    private ViewGroup commentAndPraiseLayout;
    private BadgeView commentBadge;
    private BadgeView praiseBadge;
    private TextView sendView;
    private ImageView collectView;
    private SoftKeyboard softKeyboard;
    /**
     * Written only by the SoftKeyboard callbacks set up in setListeners. setCommentInputActive and
     * dispatchTouchEvent read it to decide whether closing the input must go through the
     * keyboard's hide callback or be done directly.
     */
    private boolean keyboardVisible;
    private TextView inputHint;
    private EditText inputEdit;
    private CheckBox shareCheckBox;
    /**
     * Both stay null until the first successful loadArticle response, and each later reload
     * replaces them; the share, navigation and checkbox handlers test them before use.
     */
    private ArticleData articleData;
    private NewArticle article;
    /**
     * Built only in handleArticleInfo, when the navigation icon is visible and the article has a
     * share URL; otherwise it keeps whatever an earlier load stored, which starts as null.
     */
    private ShareData shareData;
    /**
     * A new dialog is made on every navigation tap; onActivityResult and onDestroy dismiss it if
     * it is showing and drop the reference.
     */
    private MultiShareDialog shareDialog;
    /**
     * Set only when the current user is the author of an article in the under-check state; once
     * set, onClickReply ignores every reply event for the rest of this activity's life.
     */
    private boolean commentClosed;
    /**
     * True between onStart and onStop. The load-more and reply handlers check it, so an instance
     * that is still registered with EventBus but not visible does not act on those events.
     */
    private boolean started;

    //路由参数
    private String articleId;
    /**
     * Read from the intent in initPresenter. scrollToComments and commentId steer a one-time
     * scroll after the first successful load, and scrollToComments takes precedence when both are
     * set.
     */
    private boolean scrollToComments;
    private String commentId;
    /**
     * When true, both the back button and onBackPressed start MainTabActivity before finishing, so
     * leaving a screen opened from a push lands on the main tabs instead of closing the task.
     */
    private boolean pushMessage; //推送过来的消息,返回首页

    //热门评论一次加载数量
    private int hotPageSize = 5;
    //最新评论一次加载数量
    private int pageSize = 10;

    //页面初始化时定位(滚动至评论区或某条评论)
    private boolean initialScroll = true;
    /**
     * Shared by pull-down refresh and load-more so that only one of them runs at a time; every
     * outcome of loadArticle and loadNewComments sets it back to false.
     */
    private boolean loading;
    /**
     * Set by onModifyArticleClicked just before the editor opens; onResume then reloads once and
     * clears it, so edits made there show up on return.
     */
    private boolean reloadOnResume;
    /**
     * Rebuilt by loadArticle and extended by the comment loaders; its indices are also used as
     * adapter positions, so it must stay in step with what the adapter shows. Index 0 is the
     * header, videos fill 1..videoCount, and hotEndIndex = videoCount + hot comment count marks
     * the last hot entry, so newest comments start at hotEndIndex + 1. Example: 2 videos and 3 hot
     * comments put the hot comments at 3, 4 and 5 and give hotEndIndex 5.
     */
    private List<ListData> items = new ArrayList<>();
    //视频数量
    private int videoCount = -1;
    //最后一条热门评论在列表中的位置
    private int hotEndIndex = -1;
    //最新评论数量
    private int commentNum = 0;
    //热门评论数量
    private int hotCommentNum = 0;
    //点赞总数
    private int praisedNum = 0;
    //评论回复的评论ID
    private String replyCommentId;

    //热门评论下次请求参数
    private String hotAnchor;
    /**
     * Paging flag for hot comments from the last response. loadHotComments requests more only
     * while it is 0, and the value 1 makes addHotComments and loadHotComments type the last hot
     * entry 4 instead of 5.
     */
    private int hotIsFinal;
    //最新评论下次请求参数
    private String newAnchor;
    /**
     * Paging flag for newest comments; the load-more delegate requests more only while it is not
     * 1. Placeholder screens set it to 1 themselves so that pulling up cannot start a request.
     */
    private int newIsFinal;

    private ImageView backButton;

    /**
     *   获得intent
     */
    public static Intent createIntent(Context context, String articleId, boolean scrollToComments, String commentId, boolean pushMessage) {
        Intent intent = null;
        if (context != null) {
            intent = new Intent(context, ArticleDetailActivity.class);
            intent.putExtra("key_article_id", articleId);
            intent.putExtra("key_comment_area", scrollToComments);
            if (!TextUtils.isEmpty(commentId)) {
                intent.putExtra("key_comment_id", commentId);
            }
            intent.putExtra("key_push_message", pushMessage);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_common);
        Log.i("ArticleDetail","老文章详情页");
        // Order matters: initPresenter fills articleId before setupHeader triggers the first
        // loadArticle, and initViews must find the views before setListeners attaches handlers and
        // registers with EventBus.
        initPresenter();
        initViews();
        setListeners();
        setupHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared once the reload has started, so later resumes do not reload again unless the
        // editor is opened again.
        if (reloadOnResume) {
            loadArticle();
            reloadOnResume = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        started = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call at the end of setListeners; without it the bus would keep
        // this destroyed activity as a subscriber and keep delivering events to it.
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
        // Mirrors the back button listener in setListeners, so both ways out behave the same for a
        // screen opened from a push.
        if (pushMessage) {
            startActivity(new Intent(context, MainTabActivity.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one the share-circle handler uses to start ShareReasonActivity;
        // only a RESULT_OK return closes any open share dialog and shows the success toast.
        if(resultCode == RESULT_OK && requestCode == 100){
            if (shareDialog != null) {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareDialog = null;
            }
            ToastUtils.showToastOnMainThread("分享成功");
        }
    }

    /**
     * 处理点击事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN while an EditText holds focus is examined here; every other event goes
        // straight to the normal dispatch at the end.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                // findTouchedView walks the content view by screen coordinates; a tap on any
                // EditText, including the focused one, keeps the input open and is dispatched
                // normally.
                View touchedView = findTouchedView((ViewGroup) findViewById(android.R.id.content), ev);
                if (touchedView != null && touchedView instanceof EditText) {
                    return super.dispatchTouchEvent(ev);
                }
                // A visible send button means the bar is in input mode. Taps inside the bottom
                // comment layout pass through unchanged so its controls still receive them.
                if (sendView != null && sendView.getVisibility() == View.VISIBLE) {
                    Rect rect = new Rect();
                    bottomCommentLayout.getGlobalVisibleRect(rect);
                    if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        return super.dispatchTouchEvent(ev);
                    }
                    Rect curViewRect = new Rect();
                    view.getGlobalVisibleRect(curViewRect);
                    // A tap outside the focused field closes the input, and only while the
                    // keyboard is up is the event swallowed by returning false, so the tap does
                    // not also reach the view under it; with the keyboard already down the tap
                    // falls through to normal dispatch.
                    if (!curViewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        if (keyboardVisible) {
                            setCommentInputActive(false);
                            // Focus is handed to the content root before clearFocus, so clearing
                            // it leaves focus on a non-input view rather than letting it move to
                            // another focusable field.
                            findViewById(android.R.id.content).requestFocus();
                            view.clearFocus();
                            //对非EditText控件屏蔽其事件
                            return false;
                        }
                    }
                } else {
                    // Without the send button, any tap outside the focused field closes the input
                    // and clears focus, but the tap is still dispatched normally afterwards.
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        setCommentInputActive(false);
                        findViewById(android.R.id.content).requestFocus();
                        view.clearFocus();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获得对应的view
     */
    private View findTouchedView(ViewGroup parentLayout, MotionEvent ev) {
        int childCount = parentLayout.getChildCount();
        View result = null;
        for (int i = 0; i < childCount; i++) {
            result = parentLayout.getChildAt(i);
            Rect rect = new Rect();
            result.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                if (result instanceof ViewGroup) {
                    result = findTouchedView((ViewGroup) result, ev);
                }
                return result;
            }
            // Reset so that a loop ending without a hit returns null instead of the last child
            // checked.
            result = null;
        }
        return result;
    }

    /**
     * 点击更多热门评论
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickLoadMore(Event.CommentLoadMoreEvent event){
        // loadHotComments itself checks the network and whether more hot comments remain, so this
        // handler only filters on visibility.
        if (started) {
            loadHotComments();
        }
    }

    /**
     * 点击回复某人
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickReply(Event.NewCommentReplyEvent event){
        // Replies are checked in order: logged in, phone bound, not the user's own comment. Only
        // then does the input open with a reply hint and replyCommentId record the target, which
        // makes submitComment send a reply and ignore the share checkbox.
        if (started && !commentClosed) {
            NewComment comment = event.comment;
            // A comment without an author uid is ignored, because the self-reply test below
            // compares that uid with the current user's.
            if (comment == null || comment.getAuthorInfo().getUid() == null) {
                return;
            }

            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
            } else if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
                VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "verify_mobile");
            } else {
                if (UserManager.getInstance().getUid().equals(comment.getAuthorInfo().getUid())) {
                    ToastUtils.showToast(context, "不能回复自己的评论哦");
                } else {
                    setCommentInputActive(true);
                    inputEdit.setHint("回复" + comment.getAuthorInfo().getNickName() + ":");
                    inputEdit.requestFocus();
                    replyCommentId = String.valueOf(comment.getId());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyArticleClicked(Event.ModifyArticleEvent event){
        // Only an event for this same article arms the reload; the editor is opened from here, so
        // onResume picks up the edits when the user comes back.
        if (isActivityCreated()) {
            if (articleId.equals(event.data.article_id)) {
                reloadOnResume = true;
                ActivitySwitchUtil.openPublish(context, event.data);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicStatusChanged(Event.TopicStatusChangedEvent event){
        // Applies the new follow status to the adapter only while this activity is not resumed;
        // while it is resumed the event is ignored here.
        if (!isActivityResumed()) {
            String topicId = event.mTopicId;
            int status = event.mTopicStatus;
            adapter.updateFollowStatus(topicId, status);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(Event.LoginEvent event){
        // After login the input state is recomputed for the new user (hint label until the phone
        // is bound, editable field otherwise) and the article is reloaded, so per-user values such
        // as the praise and collect state come from the server again.
        if (isActivityCreated()) {
            if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
                inputHint.setVisibility(View.VISIBLE);
                inputEdit.setVisibility(View.GONE);
                inputHint.setHint("我来评论...");
            } else {
                inputEdit.setVisibility(View.VISIBLE);
                inputHint.setVisibility(View.GONE);
                inputEdit.setHint("我来评论...");
            }
            loadArticle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneSuccess(Event.UserInfoChangeEvent event) {
        if (isActivityCreated()) {
            // Both this handler and onModifyUserInfoSuccess receive every UserInfoChangeEvent and
            // split on changeType: 4 only makes the input editable here, and any other value
            // reloads the article there.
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
            // Every change type other than 4 reloads the whole article, so updated user details
            // shown in the header and comments are fetched again.
            if (event.changeType != 4) {
                loadArticle();
            }
        }
    }

    private void initPresenter() {
        // When the intent has no article id, every routing field keeps its default of null or
        // false.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("key_article_id")) {
            articleId = intent.getStringExtra("key_article_id");
            scrollToComments = intent.getBooleanExtra("key_comment_area", false);
            commentId = intent.getStringExtra("key_comment_id");
            pushMessage = intent.getBooleanExtra("key_push_message", false);
        }
    }

    private void initViews()
    {
        backButton = (ImageView) findViewById(com.evrovan.luedong.R.id.iv_back);
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        shareCircleView = (ImageView) findViewById(R.id.iv_bottom_share_circle);
        navListView = (ImageView) findViewById(R.id.iv_nav_list);
        refreshLayout = (BGARefreshLayout) findViewById(com.evrovan.luedong.R.id.layout_refresh);
        SGRefreshViewHolder refreshViewHolder = new SGRefreshViewHolder(context, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        recyclerView = (RecyclerView) findViewById(com.evrovan.luedong.R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ArticleListAdapter(context);
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        bottomCommentLayout = (ViewGroup) findViewById(R.id.include_bottom_comment);
        inputHint = (TextView) findViewById(R.id.tv_bottom_input);
        inputEdit = (EditText) findViewById(R.id.et_bottom_input);
        shareCheckBox = (CheckBox) findViewById(R.id.cb_share_circle);
        //当前用户为游客时提示登录后评论
        if (UserManager.getInstance().isGuest()) {
            inputHint.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            inputHint.setHint("请登录后再评论");
        } else if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
            // Users whose phone is not bound get a tappable label instead of the field; its click
            // listener opens the verify dialog. The VerifyMobileFragment.showing test keeps the
            // editable field when that dialog is already up.
            inputHint.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            inputHint.setHint("我来评论...");
        } else {
            inputEdit.setVisibility(View.VISIBLE);
            inputHint.setVisibility(View.GONE);
            inputEdit.setHint("我来评论...");
        }
        commentAndPraiseLayout = (ViewGroup) findViewById(R.id.rlyt_comment_and_praise);
        commentBadge = (BadgeView) findViewById(R.id.bbv_bottom_comment);
        praiseBadge = (BadgeView) findViewById(R.id.bbv_bottom_praise);
        sendView = (TextView) findViewById(R.id.tv_bottom_send);
        collectView = (ImageView) findViewById(R.id.iv_bottom_collect);
        //评论输入控件
        bottomCommentLayout.setVisibility(View.GONE);
    }

    private void setListeners(){
        //后退按钮
        backButton.setOnClickListener(view -> {
            if (pushMessage) {
                startActivity(new Intent(context, MainTabActivity.class));
            }
            finish();
        });
        //分享原有观点
        shareCircleView.setOnClickListener(view -> {
            // Articles whose first topic has function type 2 or 3 cannot be shared; the same test
            // recurs in the navigation, collect, checkbox and load handlers. After that the user
            // must be logged in and have a bound phone.
            if(article!=null && article.getTopicList()!=null && article.getTopicList().size()!=0&&(article.getTopicList().get(0).getFunctionType()==2 ||article.getTopicList().get(0).getFunctionType()==3)){
                ToastUtils.showToast(getContext(),"此内容不支持分享");
            } else if(UserManager.getInstance().isGuest())
            {
                LoginDialogActivity.start(context);
            }else if(UserManager.getInstance().getBindPhoneState()<=0 && !VerifyMobileFragment.showing)
            {
                //强制用户绑定手机号
                VerifyMobileFragment.newInstance().show(getSupportFragmentManager(),"verify_mobile");
            }
            else if (shareData != null) {
                Intent intent = new Intent(context, ShareReasonActivity.class);
                // shareData is set only in handleArticleInfo when the article has a share URL, so
                // the tap does nothing until then.
                intent.putExtra("subject_id", shareData.getSubjectId());
                intent.putExtra("subject_type",shareData.getSubjectType());
                intent.putExtra("data",shareData.getData());
                // Request code 100 is matched in onActivityResult, which closes the share dialog
                // on a RESULT_OK return.
                startActivityForResult(intent,100);
            }

        });
        //右侧导航栏
        navListView.setOnClickListener(view -> {
            // The dialog needs the share data and the article details, so taps before a successful
            // load that produced share data do nothing.
            if (shareData == null || articleData == null || article == null) {
                return;
            }
            shareDialog = new MultiShareDialog(context, R.style.shareDialogTheme);

            shareDialog.share(2, shareData);

            // For a restricted topic only managers get a dialog, with share type 6 when the
            // article status is 6 and 5 otherwise; non-managers see a toast and the dialog
            // reference is dropped, so the show call at the end is skipped.
            if (article.getTopicList()!=null && article.getTopicList().size()!=0&&(article.getTopicList().get(0).getFunctionType()==2 ||article.getTopicList().get(0).getFunctionType()==3)) {
                    if (articleData.getIsManager() == 1) {
                        if (article.getStatus() == 6) {
                            shareDialog.setShareType(6);
                        } else {
                            shareDialog.setShareType(5);
                        }
                        // The three actions call manageContent with a second argument of 1, 2 or
                        // 3; each success also sets the local article status to 6, 2 or 4, so the
                        // next dialog built from this article picks its share type from the new
                        // status.
                        shareDialog.setItemClickListener(new MultiShareDialog.OnItemClickListener() {
                            @Override
                            public void onRecommend() {
                                if(article.getTopicList()!=null&&article.getTopicList().size()>0) {
                                    String topicId = String.valueOf(article.getTopicList().get(0).getTag_id());
                                    // The request runs on the io scheduler, delivers on the main
                                    // thread and is bound to the DESTROY event, so its callbacks
                                    // no longer run once the activity is destroyed. The topic id
                                    // always comes from the first topic in the list.
                                    RetrofitClient.getInstance().getRequestService().manageContent(1, 1, articleId, topicId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new RequestSubscriber(context) {
                                        @Override
                                        public void onRequestSuccess(Object data) {
                                            handleCommonResponse((CommonResponse) data);
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            ToastUtils.showToast(context, "推荐失败");
                                        }

                                        public void handleCommonResponse(CommonResponse response) {
                                            ToastUtils.showToast(context, "已推荐");
                                            article.setStatus(6);
                                            shareDialog.dismiss();

                                        }

                                        @Override
                                        public void onRequestError(int code, String msg) {
                                            ToastUtils.showToast(context, msg);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancelRecommend() {
                                if(article.getTopicList()!=null&&article.getTopicList().size()>0) {
                                    String topicId = String.valueOf(article.getTopicList().get(0).getTag_id());
                                    RetrofitClient.getInstance().getRequestService().manageContent(1, 2, articleId, topicId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new RequestSubscriber(context) {
                                        @Override
                                        public void onRequestSuccess(Object data) {
                                            handleCommonResponse((CommonResponse) data);
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            ToastUtils.showToast(context, "取消推荐失败");
                                        }

                                        public void handleCommonResponse(CommonResponse response) {
                                            ToastUtils.showToast(context, "已取消");
                                            article.setStatus(2);
                                            shareDialog.dismiss();
                                        }

                                        @Override
                                        public void onRequestError(int code, String msg) {
                                            ToastUtils.showToast(context, msg);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onDelete() {
                                // The manage dialog closes before the confirmation appears; the
                                // delete request runs only from the confirmation listener, and its
                                // success finishes this activity.
                                if(article.getTopicList()!=null&&article.getTopicList().size()>0) {
                                    shareDialog.dismiss();
                                    DialogUtils.createContentDialog(context, "您确定删除该文章吗？", "取消", "确定", null, new DialogUtils.OnNegativeClickListenerInterface() {
                                        @Override
                                        public void onClick() {
                                            String topicId = String.valueOf(article.getTopicList().get(0).getTag_id());
                                            RetrofitClient.getInstance().getRequestService().manageContent(1, 3, articleId, topicId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new RequestSubscriber(context) {
                                                @Override
                                                public void onRequestSuccess(Object data) {
                                                    handleCommonResponse((CommonResponse) data);
                                                }

                                                @Override
                                                public void onError(Throwable error) {
                                                    ToastUtils.showToast(context, "删除文章失败");
                                                }

                                                public void handleCommonResponse(CommonResponse response) {
                                                    ToastUtils.showToast(context, "删除文章成功");
                                                    article.setStatus(4);
                                                    finish();
                                                }

                                                @Override
                                                public void onRequestError(int code, String msg) {
                                                    ToastUtils.showToast(context, msg);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });

                    } else {
                        shareDialog = null;
                        ToastUtils.showToast(getContext(),"此内容不支持分享");
                    }
             } else {
                // For all other articles managers get share type 3 or 2 by the same status test,
                // plus the recommend, cancel and delete actions; everyone else gets type 1 with no
                // item listener.
                if (articleData.getIsManager() == 1) {

                    if (article.getStatus() == 6) {
                        shareDialog.setShareType(3);
                    } else {
                        shareDialog.setShareType(2);
                    }
                    // These manager actions repeat the restricted-topic ones exactly; only the
                    // share types chosen above differ, so a change to one set usually belongs in
                    // both.
                    shareDialog.setItemClickListener(new MultiShareDialog.OnItemClickListener() {
                        @Override
                        public void onRecommend() {
                            if(article.getTopicList()!=null&&article.getTopicList().size()>0) {
                                String topicId = String.valueOf(article.getTopicList().get(0).getTag_id());
                                RetrofitClient.getInstance().getRequestService().manageContent(1, 1, articleId, topicId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new RequestSubscriber(context) {
                                    @Override
                                    public void onRequestSuccess(Object data) {
                                        handleCommonResponse((CommonResponse) data);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        ToastUtils.showToast(context, "推荐失败");
                                    }

                                    public void handleCommonResponse(CommonResponse response) {
                                        ToastUtils.showToast(context, "已推荐");
                                        article.setStatus(6);
                                        shareDialog.dismiss();
                                    }

                                    @Override
                                    public void onRequestError(int code, String msg) {
                                        ToastUtils.showToast(context, msg);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelRecommend() {
                            if(article.getTopicList()!=null&&article.getTopicList().size()>0) {
                                String topicId = String.valueOf(article.getTopicList().get(0).getTag_id());
                                RetrofitClient.getInstance().getRequestService().manageContent(1, 2, articleId, topicId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new RequestSubscriber(context) {
                                    @Override
                                    public void onRequestSuccess(Object data) {
                                        handleCommonResponse((CommonResponse) data);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        ToastUtils.showToast(context, "取消推荐失败");
                                    }

                                    public void handleCommonResponse(CommonResponse response) {
                                        ToastUtils.showToast(context, "已取消");
                                        article.setStatus(2);
                                        shareDialog.dismiss();
                                    }

                                    @Override
                                    public void onRequestError(int code, String msg) {
                                        ToastUtils.showToast(context, msg);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onDelete() {
                            if(article.getTopicList()!=null&&article.getTopicList().size()>0) {
                                shareDialog.dismiss();
                                DialogUtils.createContentDialog(context, "您确定删除该文章吗？", "取消", "确定", null, new DialogUtils.OnNegativeClickListenerInterface() {
                                    @Override
                                    public void onClick() {
                                        String topicId = String.valueOf(article.getTopicList().get(0).getTag_id());
                                        RetrofitClient.getInstance().getRequestService().manageContent(1, 3, articleId, topicId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new RequestSubscriber(context) {
                                            @Override
                                            public void onRequestSuccess(Object data) {
                                                handleCommonResponse((CommonResponse) data);
                                            }

                                            @Override
                                            public void onError(Throwable error) {
                                                ToastUtils.showToast(context, "删除文章失败");
                                            }

                                            public void handleCommonResponse(CommonResponse response) {
                                                ToastUtils.showToast(context, "删除文章成功");
                                                article.setStatus(4);
                                                finish();
                                            }

                                            @Override
                                            public void onRequestError(int code, String msg) {
                                                ToastUtils.showToast(context, msg);
                                            }
                                        });
                                    }
                                });
                            }

                        }
                    });
                }
                else {
                    shareDialog.setShareType(1);
                    shareDialog.setItemClickListener(null);
                }
            }
            // shareDialog is null here only when the restricted, non-manager branch dropped it.
            if (shareDialog != null) {
                shareDialog.show();
            }
        });
        // The label is shown only to guests and to users without a bound phone, so its tap starts
        // login or phone verification; when the verify dialog is already showing the tap does
        // nothing.
        inputHint.setOnClickListener(view -> {
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
            } else if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
                VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "verify_mobile");
            }
        });
        commentBadge.setOnClickListener(view -> {
            // Scrolls to the first entry after the videos, the start of the comment area. Example:
            // with 2 videos, position 3 is put at the top; before the first load videoCount is -1,
            // so position 0 is used.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(videoCount + 1, 0);
        });
        praiseBadge.setOnClickListener(view -> {
            // The badge stays disabled until the guest branch or one of praiseArticle's outcomes
            // enables it again, which blocks repeated taps while a request is pending.
            praiseBadge.setEnabled(false);
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
                praiseBadge.setEnabled(true);
            } else {
                praiseArticle();
            }
        });
        sendView.setOnClickListener(view -> {
            // Disabled to block double sends; every branch of submitComment, and both callbacks of
            // its request, turn it back on.
            sendView.setEnabled(false);
            submitComment();
        });
        collectView.setOnClickListener(view -> {
            // As with praise, the view stays disabled until the guest branch or one of
            // toggleCollect's callbacks enables it again.
            collectView.setEnabled(false);
            if(article!=null && article.getTopicList()!=null && article.getTopicList().size()!=0&&(article.getTopicList().get(0).getFunctionType()==2 ||article.getTopicList().get(0).getFunctionType()==3)){
                ToastUtils.showToast(getContext(),"此内容不支持收藏");
            }else if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
                collectView.setEnabled(true);
            } else {
                toggleCollect();
            }
        });
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // A refresh starts only when neither a refresh nor a load-more is running;
                // loadArticle clears the flag in each of its outcomes.
                if (!loading) {
                    loading = true;
                    loadArticle();
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // The return value tells the layout whether to keep showing the loading-more
                // footer. It returns true without a request when something is already loading,
                // starts loadNewComments while newIsFinal is not 1, and otherwise returns false;
                // the no-more toast appears only when the adapter holds more than one item, so a
                // lone placeholder stays quiet.
                boolean more = true;
                if (!loading) {
                    if (newIsFinal != 1) {
                        loading = true;
                        loadNewComments();
                    } else {
                        int total = adapter.getItemCount();
                        if (total > 1) {
                            ToastUtils.showToastOnMainThread("已无更多评论");
                        }
                        more = false;
                    }
                }
                return more;
            }
        });
        // The keyboard watcher on the root layout reports show and hide; both handlers post their
        // UI changes to the main thread.
        softKeyboard = new SoftKeyboard((ViewGroup) findViewById(R.id.rlyt_root), (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        softKeyboard.setChangedListener(new SoftKeyboard.SoftKeyboardChanged() {
            @Override
            public void onHidden() {
                // When the keyboard hides with an empty input, the reply target is dropped and the
                // counts bar returns; typed text keeps the send button visible so it can still be
                // sent.
                keyboardVisible = false;
                Worker.postOnMainThread(() -> {
                    shareCheckBox.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                        inputEdit.setHint(getResources().getString(R.string.comment_by_myself));
                        replyCommentId = null;
                        setBottomBarVisible(false);
                    } else {
                        setBottomBarVisible(true);
                    }
                });
            }

            @Override
            public void onShown() {
                keyboardVisible = true;
                Worker.postOnMainThread(() -> {
                    // The share checkbox is offered only for top-level comments, matching
                    // submitComment, which always sends replies with type 0.
                    if (TextUtils.isEmpty(replyCommentId)) {
                        shareCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        shareCheckBox.setVisibility(View.GONE);
                    }
                    setBottomBarVisible(true);
                });
            }

        });
        shareCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 保存勾选状态
            if(article==null || article.getTopicList()==null || article.getTopicList().size()==0 || !(article.getTopicList().get(0).getFunctionType()==2 ||article.getTopicList().get(0).getFunctionType()==3)) {
                // The choice is saved only outside restricted topics. For those, handleArticleInfo
                // unchecks the box, which fires this listener, and skipping the save keeps that
                // forced change from overwriting the stored preference.
                SharedPreferencesUtils.putBoolean(getContext(), "isCheckShared", isChecked);
            }
        });
        // Registered last, after every view and listener that the @Subscribe handlers use is
        // ready.
        EventBus.getDefault().register(this);
        SGStatisticManager.reportPage("LDArticleDetail",null);
    }

    private void setupHeader() {
        titleView.setText("文章详情页");
        titleView.setVisibility(View.VISIBLE);
        shareCircleView.setVisibility(View.VISIBLE);
        // The stored checkbox state is restored before the first load; this setChecked also fires
        // the listener while article is still null, which writes the same value back.
        boolean isshared = SharedPreferencesUtils.getBoolean(ArticleDetailActivity.this,"isCheckShared",false);
        shareCheckBox.setChecked(isshared);
        // Every outcome of loadArticle dismisses this dialog again.
        showLoadingDialog();
        loadArticle();
    }

    /**
     * 加载文章详情页信息
     */
    private void loadArticle() {
        // Without network, the refresh and loading state are reset; an empty list gets a single
        // type 8 entry and newIsFinal 1 so load-more stops, and the error toast is shown in both
        // cases.
        if (!AppUtil.isNetworkConnected(this)) {
            loading = false;
            dismissLoading();
            refreshLayout.endRefreshing();
            if (adapter.getItemCount() == 0) {
                items.clear();
                ListData<NewArticle> d = new ListData<>();
                d.setType(8);
                items.add(d);
                adapter.setItems(items);
                newIsFinal = 1;
                refreshLayout.setIsShowLoadingMoreView(false);
            }
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
        } else {
            // commentId is sent as read from the intent and may be null; the response carries the
            // article together with its videos and first comment pages.
            RetrofitClient.getInstance().getRequestService().getArticleInfo(articleId, commentId, 10)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RequestSubscriber(context) {
                        @Override
                        public void onRequestSuccess(Object data) {
                            handleArticleInfo((ArticleInfoResult) data);
                        }

                        @Override
                        public void onError(Throwable error) {
                            // On a transport error an empty list gets the same type 8 placeholder
                            // as the offline case, while a filled list keeps its content and only
                            // shows a toast.
                            loading = false;
                            dismissLoading();
                            refreshLayout.endRefreshing();
                            if (adapter.getItemCount() == 0) {
                                items.clear();
                                ListData<NewArticle> d = new ListData<>();
                                d.setType(8);
                                items.add(d);
                                adapter.setItems(items);
                                newIsFinal = 1;
                                refreshLayout.setIsShowLoadingMoreView(false);
                            } else {
                                ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                            }
                        }

                        public void handleArticleInfo(ArticleInfoResult response) {
                            // Loading state, dialog and refresh header are reset first, before any
                            // of the early returns below.
                            loading = false;
                            dismissLoading();
                            refreshLayout.endRefreshing();
                            articleData = response.getData();
                            // A null article takes the last branch: a type 2 placeholder on an
                            // empty list, the server message otherwise.
                            article = articleData.getArticle();
                            if (article != null) {
                                // The author check compares uids. The author keeps access to an
                                // under-check article, while other users get a single type 2 entry
                                // for both status 3 and status 4.
                                boolean isAuthor = article.getAuthorInfo() != null && article.getAuthorInfo().getUid().equals(UserManager.getInstance().getUid());
                                boolean deleted = article.getStatus() == 4;
                                boolean underCheck = article.getStatus() == 3;
                                // 文章待审核或已删除时，非作者只能看到删除提示
                                boolean hidden = deleted || underCheck;
                                if (isAuthor) {
                                    // An under-check article is still drawn for its author, but
                                    // replies, the navigation icon and the bottom bar are turned
                                    // off.
                                    if (underCheck) {
                                        commentClosed = true;
                                        navListView.setVisibility(View.GONE);
                                        bottomCommentLayout.setVisibility(View.GONE);
                                    } else if (deleted) {
                                        // A deleted article shows only a type 2 entry; pull-down
                                        // and load-more are switched off and the method returns
                                        // before any list or badge update.
                                        items.clear();
                                        ListData<NewArticle> d = new ListData<>();
                                        d.setType(2);
                                        items.add(d);
                                        adapter.setItems(items);
                                        refreshLayout.setIsShowLoadingMoreView(false);
                                        refreshLayout.setPullDownRefreshEnable(false);
                                        newIsFinal = 1;
                                        navListView.setVisibility(View.GONE);
                                        bottomCommentLayout.setVisibility(View.GONE);
                                        return;
                                    } else {
                                        // Managers get the list icon on the navigation button and
                                        // others the share icon; the same choice is made for
                                        // non-authors below.
                                        if(articleData.getIsManager()!=1)
                                        {
                                            navListView.setImageResource(R.drawable.selector_title_share);
                                        }
                                        else
                                        {
                                            navListView.setImageResource(R.drawable.selector_top_bar_list);
                                        }
                                        navListView.setVisibility(View.VISIBLE);
                                        bottomCommentLayout.setVisibility(View.VISIBLE);
                                    }
                                } else if (hidden) {
                                    items.clear();
                                    ListData<NewArticle> d = new ListData<>();
                                    d.setType(2);
                                    items.add(d);
                                    adapter.setItems(items);
                                    refreshLayout.setIsShowLoadingMoreView(false);
                                    refreshLayout.setPullDownRefreshEnable(false);
                                    newIsFinal = 1;
                                    navListView.setVisibility(View.GONE);
                                    bottomCommentLayout.setVisibility(View.GONE);
                                    return;
                                } else {
                                    if(articleData.getIsManager()!=1)
                                    {
                                        navListView.setImageResource(R.drawable.selector_title_share);
                                    }
                                    else
                                    {
                                        navListView.setImageResource(R.drawable.selector_top_bar_list);
                                    }
                                    navListView.setVisibility(View.VISIBLE);
                                    bottomCommentLayout.setVisibility(View.VISIBLE);
                                }

                                // Share data is built only while the navigation icon is visible;
                                // without a share URL the icon is hidden instead.
                                if (navListView != null && navListView.getVisibility() == View.VISIBLE) {
                                    if (article != null && !TextUtils.isEmpty(article.getShareUrl())) {
                                        //分享数据
                                        shareData = new ShareData();
                                        shareData.setDetail_id(articleId);
                                        shareData.setShareUrl(article.getShareUrl());
                                        shareData.setImageUri(article.getSharePic());
                                        //分享来源
                                        shareData.setFrom(AppUtil.getAppName(context));
                                        //设置标题和内容
                                        if (!TextUtils.isEmpty(article.getTitle())) {
                                            // With a title, the summary becomes the content;
                                            // without one, the summary becomes the title and a
                                            // fixed phrase the content. Summaries over 100
                                            // characters are cut to their first 100, so a
                                            // 150-character summary keeps characters 0 to 99.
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
                                        shareData.setSubjectId(articleId);
                                        shareData.setSubjectType(4);
                                        AnalysisUriData analysisUriData = new AnalysisUriData();
                                        analysisUriData.setTitle(article.getTitle());
                                        analysisUriData.setSimpleContent(article.getSimpleContent());
                                        analysisUriData.setHasVideo(article.getHasVideo());
                                        analysisUriData.setOriginImageList(article.getPics());
                                        analysisUriData.setThumbnailImageList(article.getYuntuPics());
                                        ArrayList<NewVideo> originVideos = article.getVideos();
                                        // Gson serialises the NewVideo list and parses it back as
                                        // Video, so fields carry over by matching JSON names and
                                        // any Video field without a counterpart keeps its default;
                                        // a null list becomes JSON null and yields null.
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<ArrayList<Video>>() {
                                        }.getType();
                                        // 通过JSON把NewVideo列表转换为Video列表
                                        ArrayList<Video> destVideo = gson.fromJson(gson.toJson(originVideos), type);
                                        analysisUriData.setVideoList(destVideo);
                                        shareData.setData(analysisUriData);
                                        navListView.setVisibility(View.VISIBLE);
                                    } else {
                                        navListView.setVisibility(View.GONE);
                                    }
                                }
                                CommentListData hot = articleData.getHotCommentData();
                                CommentListData newData = articleData.getNewCommentData();
                                List<NewVideo> videoList = articleData.getVideoList();
                                // Missing sections or lists count as 0, so none of the three
                                // counts below is negative.
                                List<NewComment> hcl = hot == null ? null : hot.getCommentList();
                                List<NewComment> ncl = newData == null ? null : newData.getCommentList();
                                int vc = videoList == null ? 0 : videoList.size();
                                int hc = hcl == null ? 0 : hcl.size();
                                int fc = ncl == null ? 0 : ncl.size();
                                praisedNum = article.getPraisedNum();
                                commentNum = article.getCommentNum();
                                hotCommentNum = article.getHotCommentNum();
                                // Anchors and final flags are replaced only when the section is
                                // present; otherwise the values from an earlier load remain.
                                if (hot != null) {
                                    hotAnchor = hot.getAnchor();
                                    hotIsFinal = hot.getIsFinal();
                                }
                                if (newData != null) {
                                    newAnchor = newData.getAnchor();
                                    newIsFinal = newData.getIsFinal();
                                }
                                // The list is rebuilt from scratch on every successful load, with
                                // the article header always first.
                                items.clear();
                                ListData<NewArticle> header = new ListData<>();
                                header.setType(1);
                                header.setData(article);
                                items.add(header);
                                videoCount = vc;
                                // Example: 2 videos and 3 hot comments give videoCount 2 and
                                // hotEndIndex 5; with no videos and no hot comments hotEndIndex is
                                // 0, the header.
                                hotEndIndex = videoCount + hc;
                                // The eight branches add videos, hot comments and newest comments
                                // in that order for whichever counts are non-zero, and add one
                                // type 7 entry exactly when there are neither hot nor newest
                                // comments. That entry lands at hotEndIndex + 1, where
                                // submitComment looks for it.
                                if (vc == 0 && hc == 0 && fc == 0) {
                                    ListData<NewComment> ec = new ListData<>();
                                    ec.setType(7);
                                    items.add(ec);
                                } else if (vc > 0 && hc == 0 && fc == 0) {
                                    addVideoItems(videoList, vc);
                                    ListData<NewComment> ec = new ListData<>();
                                    ec.setType(7);
                                    items.add(ec);
                                } else if (vc == 0 && hc > 0 && fc == 0) {
                                    // addHotComments reads hotIsFinal, which was set from this
                                    // same response above, to type the last hot entry.
                                    addHotComments(hcl, hc);
                                } else if (vc == 0 && hc == 0 && fc > 0) {
                                    addNewComments(ncl, fc);
                                } else if (vc > 0 && hc > 0 && fc == 0) {
                                    addVideoItems(videoList, vc);
                                    addHotComments(hcl, hc);
                                } else if (vc == 0 && hc > 0 && fc > 0) {
                                    addHotComments(hcl, hc);
                                    addNewComments(ncl, fc);
                                } else if (vc > 0 && hc == 0 && fc > 0) {
                                    addVideoItems(videoList, vc);
                                    addNewComments(ncl, fc);
                                } else {
                                    addVideoItems(videoList, vc);
                                    addHotComments(hcl, hc);
                                    addNewComments(ncl, fc);
                                }
                                // The section totals are handed to the adapter before the items,
                                // so the list is bound with the new counts.
                                adapter.setHotCommentCount(hotCommentNum);
                                adapter.setNewCommentCount(commentNum);
                                adapter.setItems(items);
                                if (article.getIsCurUserPraise() == 1) {
                                    praiseBadge.setImageResource(R.drawable.icon_bottom_praised);
                                } else {
                                    praiseBadge.setImageResource(R.drawable.icon_bottom_praise);
                                }
                                praiseBadge.setNumber(praisedNum);
                                // The comment badge shows hot and newest totals together;
                                // submitComment keeps the same sum.
                                commentBadge.setNumber(commentNum + hotCommentNum);
                                if (article.getIsCurUserCollect() == 1) {//文章已收藏
                                    collectView.setImageResource(R.drawable.icon_bottom_collect);
                                } else {
                                    collectView.setImageResource(R.drawable.icon_bottom_not_collect);
                                }
                                // 该类话题下的文章不能同步分享
                                if(article!=null && article.getTopicList()!=null && article.getTopicList().size()!=0&&(article.getTopicList().get(0).getFunctionType()==2 ||article.getTopicList().get(0).getFunctionType()==3)){
                                    // Restricted topics force the box off and disable it; the
                                    // checkbox listener skips saving in this case.
                                    shareCheckBox.setChecked(false);
                                    shareCheckBox.setEnabled(false);
                                }
                                // The scroll runs only after the first load that gets this far, so
                                // later refreshes keep the user's position.
                                if (initialScroll) {
                                    if (scrollToComments) {
                                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                        // Same position the comment badge uses: the first entry
                                        // after the videos.
                                        layoutManager.scrollToPositionWithOffset(videoCount + 1, 0);
                                    } else if (commentId != null) {
                                        // A non-zero getCommentDeleted value only shows a toast;
                                        // otherwise the comment is looked up in the list.
                                        if (articleData.getCommentDeleted() == 0) {
                                            int pos = -1;
                                            // Linear search for the first entry holding a
                                            // NewComment whose id, as a string, equals commentId;
                                            // other entries are skipped. A match is scrolled to 43
                                            // dp from the top, and no match leaves the list where
                                            // it is.
                                            for (int i = 0; i < items.size(); i++) {
                                                ListData data = items.get(i);
                                                Object o = data.getData();
                                                if (o instanceof NewComment) {
                                                    if (commentId.equals(String.valueOf(((NewComment) o).getId()))) {
                                                        pos = i;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (pos != -1) {
                                                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                                layoutManager.scrollToPositionWithOffset(pos, PhoneUtil.dpToPx(ArticleDetailActivity.this, 43.0F));
                                            }
                                        } else {
                                            ToastUtils.showToast(context, "评论已删除");
                                        }
                                    }
                                    initialScroll = false;
                                }
                            } else {
                                if (adapter.getItemCount() == 0) {
                                    items.clear();
                                    ListData<NewArticle> d = new ListData<>();
                                    d.setType(2);
                                    items.add(d);
                                    adapter.setItems(items);
                                    newIsFinal = 1;
                                    refreshLayout.setPullDownRefreshEnable(false);
                                    refreshLayout.setIsShowLoadingMoreView(false);
                                } else {
                                    // A null article on a filled list keeps the current content
                                    // and only shows the server message.
                                    ToastUtils.showToast(context, response.getResult().getErrmsg());
                                }
                            }
                        }

                        @Override
                        public void onRequestError(int code, String msg) {
                            loading = false;
                            dismissLoading();
                            refreshLayout.endRefreshing();
                            // A filled list keeps its content and shows the message, and an empty
                            // one gets the type 8 placeholder with load-more stopped.
                            if (adapter == null || adapter.getItemCount() != 0) {
                                ToastUtils.showToast(context, msg);
                            } else {
                                items.clear();
                                ListData<NewArticle> d = new ListData<>();
                                d.setType(8);
                                items.add(d);
                                adapter.setItems(items);
                                newIsFinal = 1;
                                refreshLayout.setIsShowLoadingMoreView(false);
                            }
                        }
                    });
        }
    }

    /**
     * 加载更多热门评论
     */
    private void loadHotComments() {
        // Hot comments come in pages of hotPageSize (5) after hotAnchor. Without network only the
        // dialog is dismissed and a toast shown; once hotIsFinal is non-zero no request is made.
        if (!AppUtil.isNetworkConnected(context)) {
            dismissLoading();
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
        } else if (hotIsFinal == 0) {
            showLoadingDialog();
            HttpExecutor.getMoreHotComments(context, hotAnchor, hotPageSize, new HttpRequestCallBack<AnswerCommentListResult>() {
                @Override
                public void onSuccess(AnswerCommentListResult data) {
                    handleAnswerComments((AnswerCommentListResult) data);
                }

                public void handleAnswerComments(AnswerCommentListResult response) {
                    // HttpExecutor callbacks are posted to the main thread before they touch views
                    // or items.
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            // Errno 0 means success; any other value shows the server message and
                            // leaves anchor, flags and list unchanged.
                            if (response.getResult().getErrno() == 0) {
                                CommentListData data = response.getData();
                                hotAnchor = data.getAnchor();
                                hotIsFinal = data.getIsFinal();
                                int size = data.getCommentList() == null ? 0 : data.getCommentList().size();
                                List<NewComment> cl = data.getCommentList();
                                List<ListData> comments = new ArrayList<>();
                                // New entries are typed 3, except the last, which is 4 when this
                                // response's final flag is 1 and 5 otherwise.
                                for (int i = 0; i < size; i++) {
                                    ListData<NewComment> type = new ListData<>();
                                    type.setData(cl.get(i));
                                    if (i == size - 1) {
                                        if (hotIsFinal == 1) {
                                            type.setType(4);
                                        } else {
                                            type.setType(5);
                                        }
                                    } else {
                                        type.setType(3);
                                    }
                                    comments.add(type);
                                }
                                // The previous last hot entry is retyped 3 because it is no longer
                                // last, then the page is inserted directly after it and
                                // hotEndIndex moves to the new last entry. Example: hotEndIndex 5
                                // and 3 new comments insert at 6, 7 and 8 and give 8, and the
                                // newest comments shift down by three.
                                ListData<NewComment> first = items.get(hotEndIndex);
                                first.setType(3);
                                adapter.insertItems(hotEndIndex + 1, comments);
                                hotEndIndex = hotEndIndex + comments.size();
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
                            dismissLoading();
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                        }
                    });
                }
            });
        } else {
            ToastUtils.showToast(context, "已无更多热门评论");
        }
    }

    /**
     * 加载更多最新评论
     */
    private void loadNewComments() {
        // Newest comments load in pages of pageSize (10) after newAnchor and are appended as type
        // 6 entries at the end, since that section is last. Every outcome clears loading and ends
        // the load-more footer.
        if (!AppUtil.isNetworkConnected(context)) {
            loading = false;
            refreshLayout.endLoadingMore();
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
        } else {
            HttpExecutor.getMoreNewComments(context, newAnchor, pageSize, new HttpRequestCallBack<AnswerCommentListResult>() {
                @Override
                public void onSuccess(AnswerCommentListResult data) {
                    handleAnswerComments((AnswerCommentListResult) data);
                }

                public void handleAnswerComments(AnswerCommentListResult response) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            refreshLayout.endLoadingMore();
                            if (response.getResult().getErrno() == 0) {
                                CommentListData data = response.getData();
                                newAnchor = data.getAnchor();
                                newIsFinal = data.getIsFinal();
                                int size = data.getCommentList() == null ? 0 : data.getCommentList().size();
                                List<NewComment> cl = data.getCommentList();
                                List<ListData> comments = new ArrayList<>();
                                for (int i = 0; i < size; i++) {
                                    ListData<NewComment> type = new ListData<>();
                                    type.setData(cl.get(i));
                                    type.setType(6);
                                    comments.add(type);
                                }
                                adapter.addItems(comments);
                                // Reaching the final page hides the load-more view, and the
                                // delegate then stops requesting.
                                if (newIsFinal == 1) {
                                    refreshLayout.setIsShowLoadingMoreView(false);
                                }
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
                            loading = false;
                            refreshLayout.endLoadingMore();
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                        }
                    });
                }
            });
        }
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // Checks run in order: network, login, phone binding, then the trimmed text. Length must
        // be 2 to 400 characters after trimming, so "  a  " trims to one character and is rejected
        // as too short.
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            sendView.setEnabled(true);
        } else if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(context);
            sendView.setEnabled(true);
        } else if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
            VerifyMobileFragment.newInstance().show(getSupportFragmentManager(), "verify_mobile");
            sendView.setEnabled(true);
        } else {
            String content = inputEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(context, "请输入评论内容！");
                sendView.setEnabled(true);
            } else if (content.length() < 2) {
                ToastUtils.showToast(context, "评论字数不能少于两个字！");
                sendView.setEnabled(true);
            } else if (content.length() > 400) {
                ToastUtils.showToast(context, "评论字数不能多于400个字");
                sendView.setEnabled(true);
            } else {
                // Replies always use type 0; top-level comments use 1 when the share checkbox is
                // ticked and 0 otherwise.
                int type = 0;
                if (!TextUtils.isEmpty(replyCommentId)) {
                    type = 0;
                } else {
                    boolean isChecked = shareCheckBox.isChecked();
                    type = isChecked ? 1 : 0;
                }
                // The reply target is null for a top-level comment; the other arguments come from
                // the route and the input.
                HttpExecutor.submitComment(context, articleId, content, replyCommentId, 4, type, 1, new HttpRequestCallBack<CommentArticleResponse>() {
                    @Override
                    public void onSuccess(CommentArticleResponse data) {
                        handleCommentResponse((CommentArticleResponse) data);
                    }

                    public void handleCommentResponse(CommentArticleResponse response) {
                        Worker.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                sendView.setEnabled(true);
                                if (response.getResult().getErrno() == 0) {
                                    replyCommentId = null;
                                    inputEdit.setHint(getResources().getString(R.string.comment_by_myself));
                                    inputEdit.setText("");
                                    setCommentInputActive(false);
                                    ToastUtils.showToast(context, "评论成功");
                                    NewComment newComment = response.getData();
                                    ListData<NewComment> d = new ListData<>();
                                    d.setType(6);
                                    d.setData(newComment);
                                    // The new comment goes to the top of the newest section at
                                    // hotEndIndex + 1. If an entry already sits there, a type 7
                                    // entry is removed and anything else is retyped 6. Example:
                                    // with only the header and the type 7 entry, hotEndIndex is 0,
                                    // the entry at 1 is removed and the comment takes position 1.
                                    if (items.size() - 1 >= hotEndIndex + 1) {
                                        ListData<NewComment> first = items.get(hotEndIndex + 1);
                                        if (first.getType() == 7) {
                                            items.remove(first);
                                        } else {
                                            first.setType(6);
                                        }
                                    }
                                    // The count comes from the adapter plus one, and the badge
                                    // adds the hot total as handleArticleInfo does.
                                    commentNum = adapter.getNewCommentCount() + 1;
                                    adapter.setNewCommentCount(commentNum);
                                    commentBadge.setNumber(commentNum + hotCommentNum);
                                    adapter.insertItem(hotEndIndex + 1, d);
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
                                sendView.setEnabled(true);
                                ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 点赞
     */
    private void praiseArticle() {
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            praiseBadge.setEnabled(true);
        } else {
            if (articleId != null) {
                // Without an article id no request is made. Praise only counts up: success adds
                // one to praisedNum and shows the praised icon, and a server error shows its
                // message.
                HttpExecutor.praiseArticle(context, articleId, new HttpRequestCallBack<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse data) {
                        handleCommonResponse((CommonResponse) data);
                    }

                    public void handleCommonResponse(CommonResponse response) {
                        Worker.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null result shows no message and only re-enables the badge.
                                if (response.getResult() != null && response.getResult().getErrno() == 0) {
                                    praisedNum++;
                                    praiseBadge.setNumber(praisedNum);
                                    praiseBadge.setImageResource(R.drawable.icon_bottom_praised);
                                } else if (response.getResult() != null) {
                                    ToastUtils.showToast(context, response.getResult().getErrmsg());
                                }
                                praiseBadge.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onError(IOException e) {
                        Worker.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                                praiseBadge.setEnabled(true);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 收藏/取消收藏
     */
    private void toggleCollect() {
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            collectView.setEnabled(true);
        } else {
            // The action follows the local flag: 0 sends 1, anything else sends 2. On success the
            // icon and the flag are updated, so the next tap sends the opposite action; a failed
            // request leaves the flag as it was.
            int action = article.getIsCurUserCollect() == 0 ? 1 : 2;
            HttpExecutor.submitCollect(context, articleId, 2, action, new HttpRequestCallBack<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse data) {
                    handleCommonResponse((CommonResponse) data);
                }

                public void handleCommonResponse(CommonResponse response) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response.getResult().getErrno() == 0) {
                                if (action == 1) {
                                    collectView.setImageResource(R.drawable.icon_bottom_collect);
                                    article.setIsCurUserCollect(1);
                                } else {
                                    collectView.setImageResource(R.drawable.icon_bottom_not_collect);
                                    article.setIsCurUserCollect(0);
                                }
                            } else {
                                ToastUtils.showToast(context, response.getResult().getErrmsg());
                            }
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
    }

    /**
     * Closing while the keyboard is open leaves the bar reset to onHidden. Otherwise the
     * same reset is done directly, because no hide callback will come.
     */
    private void setCommentInputActive(boolean active) {
        if (active) {
            // Opening only asks the keyboard to show; the onShown callback then switches the bar
            // to the send button and sets the checkbox.
            if (!keyboardVisible) {
                softKeyboard.show();
            }
        } else {
            if (keyboardVisible) {
                softKeyboard.hide();
            } else {
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    inputEdit.setHint(getResources().getString(R.string.comment_by_myself));
                    replyCommentId = null;
                    setBottomBarVisible(false);
                } else {
                    setBottomBarVisible(true);
                }
            }
        }
    }

    /**
     * Every video but the last is typed 9 and the last 10, and a single video is also 10. Example:
     * 3 videos become 9, 9, 10. size must not exceed the list's size.
     */
    private void addVideoItems(List<NewVideo> list, int size) {
        for (int i = 0; i < size; i++) {
            ListData<NewVideo> data = new ListData<>();
            data.setData(list.get(i));
            if (size == 1) {
                data.setType(10);
            } else {
                if (i == size - 1) {
                    data.setType(10);
                } else {
                    data.setType(9);
                }
            }
            items.add(data);
        }
    }

    /**
     * A single hot comment is always type 4, whatever hotIsFinal says; with more, the last is 4
     * when hotIsFinal is 1 and 5 otherwise, and the rest are 3. Example: 3 comments with
     * hotIsFinal 0 become 3, 3, 5.
     */
    private void addHotComments(List<NewComment> list, int size) {
        for (int i = 0; i < size; i++) {
            ListData<NewComment> data = new ListData<>();
            data.setData(list.get(i));
            if (size == 1) {
                data.setType(4);
            } else {
                if (i == size - 1) {
                    if (hotIsFinal == 1) {
                        data.setType(4);
                    } else {
                        data.setType(5);
                    }
                } else {
                    data.setType(3);
                }
            }
            items.add(data);
        }
    }

    /**
     * Every newest comment is type 6, the same type loadNewComments and submitComment use.
     */
    private void addNewComments(List<NewComment> list, int size) {
        for (int i = 0; i < size; i++) {
            ListData<NewComment> data = new ListData<>();
            data.setData(list.get(i));
            data.setType(6);
            items.add(data);
        }
    }

    /**
     * true puts the send button in place of the comment and praise counts, false restores the
     * counts; called from the keyboard callbacks and setCommentInputActive.
     */
    private void setBottomBarVisible(boolean b) {
        if (b) {
            commentAndPraiseLayout.setVisibility(View.GONE);
            sendView.setVisibility(View.VISIBLE);
        } else {
            commentAndPraiseLayout.setVisibility(View.VISIBLE);
            sendView.setVisibility(View.GONE);
        }
    }
}
