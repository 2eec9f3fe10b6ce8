/*
 * Shows one detail page for a question, article, PK debate or vote. The kind arrives as a
 * DetailType ordinal inside the "detail_data" intent extra, and it decides which header view, list
 * adapter and comment input get built. onCreate reads the intent, binds views for that kind and
 * calls initPresenter to attach listeners. After that, onClick routes taps on the top bar, reply
 * button, PK layer, input box and send button to the follow, collect, share, delete and comment
 * methods. Follow and collect change the icon and the shared isFollowed flag before the server
 * answers, then change them back after a one-second delay if the request fails or returns a
 * non-zero errno. EventBus registration in onCreate is paired with unregistration in onDestroy,
 * and onResume and onStop bracket timing statistics under one key.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.distinct.ArticleCommentList;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommentAnswerResponse;
import com.ralrorex.model.distinct.CommentPkResponse;
import com.ralrorex.model.distinct.DeleteDetailResponse;
import com.ralrorex.model.distinct.DetailIntentData;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.distinct.ShareData;
import com.ralrorex.model.distinct.StatisticData;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticsHelper;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.core.statistics.SGPerformanceHelper;
import com.evrovan.groupwenwen.event.DiscoverListItemEvent;
import com.evrovan.groupwenwen.ui.adapter.DetailAnswerListAdapter;
import com.evrovan.groupwenwen.ui.adapter.DetailCommentListAdapter;
import com.evrovan.groupwenwen.ui.adapter.DetailViewPointListAdapter;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.dialog.ShareDialog;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.view.SoftKeyboard;
import com.evrovan.groupwenwen.view.detailpage.DetailHeadViewFactory;
import com.evrovan.groupwenwen.view.detailpage.DetailHeaderView;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity whose fields serve only the page kind chosen in onCreate. The question kind uses
 * answerAdapter and the floating reply button, the article kind uses articleCommentAdapter with an
 * input row, the PK kind uses viewPointAdapter and pkCommentLayer, and the vote kind uses
 * voteCommentAdapter. Fields belonging to the other kinds stay null, which is why the code below
 * tests detailType before touching them.
 */
@Deprecated
public class DetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 详情类型，取 DetailType 的序号
     */
    private int detailType = DetailType.TYPE_QUESTION.ordinal();
    /**
     * 问题、文章或PK的id
     */
    private String detailId;
    /**
     * 用于标识是否为某个回答定位查看
     */
    private String locateId;

    /**
     * 关注问题or收藏文章
     */
    private ImageView followButton;
    /**
     * 分享
     */
    private ImageView shareButton;
    /**
     * 删除
     */
    private ImageView deleteButton;
    /**
     * 点击回答问题
     */
    private TextView replyButton;
    /**
     * 是否收藏或关注
     */
    private boolean isFollowed = false;
    /**
     * 为1时把新发表的评论加入列表
     */
    private int publishStatus = 0;
    /**
     * Read only in onDestroy, where a question page whose detail reports getIsCurUserAnswer() == 1
     * posts a list refresh event.
     */
    private NewQuestion questionDetail;
    /**
     * Created in onCreate over the root view and the input method manager, and released in onStop.
     * It is hidden on back, after send results and on outside touches, and its callbacks keep
     * isKeyboardShown current.
     */
    private SoftKeyboard softKeyboard;
    /**
     * 输入框整体
     */
    private ViewGroup inputContainer;
    /**
     * Bound only for the article, PK and vote kinds and null for questions. Every use therefore
     * sits behind a detailType check or inside a listener installed only for those kinds.
     */
    private EditText inputBox;
    /**
     * Bound together with inputBox. For article and vote pages onResume disables it for guests,
     * and article and PK sends disable it while a request is out.
     */
    private TextView sendButton;
    /**
     * Reply target passed with the content for article and vote comments. It is set back to null
     * when the keyboard hides on those pages, on a touch outside while the keyboard shows, and in
     * both result callbacks of each send.
     */
    private String replyCommentId;
    private boolean showKeyboard = false;
    /**
     * Article list; getMoreArticleHotComment inserts extra hot comments into it, and a successful
     * send may add the user's own comment.
     */
    private DetailCommentListAdapter articleCommentAdapter;
    /**
     * Pull-to-refresh wrapper; the empty-data listener sets the loading footer state on this
     * wrapper, not on the inner list.
     */
    private PullToRefreshRecyclerView refreshRecyclerView;
    /**
     * Inner list taken from the wrapper. The header view, the keyboard listener, the empty-data
     * listener and the scroll listener are all attached here.
     */
    private XRecyclerView recyclerView;
    /**
     * Question list. It also holds the sticky title TextView whose text the scroll listener
     * switches between recommended and latest answer counts.
     */
    private DetailAnswerListAdapter answerAdapter;
    /**
     * Built by DetailHeadViewFactory for the page kind and added as the list header. It therefore
     * sits at position 0, and the sticky list title is shown only once position 1 or later is
     * first visible.
     */
    private DetailHeaderView headerView;
    /**
     * 软键盘是否显示
     */
    private boolean isKeyboardShown = false;
    /**
     * 顶部栏
     */
    private View topBar;


    /**
     * The ordinal of each constant is the type code compared against intentData.getDetail_type(),
     * so the constant order must match the codes the intent carries. Statistics add one to it,
     * giving question 1, answer 2, article 3, PK 4 and vote 5.
     */
    public static enum DetailType {
        TYPE_QUESTION, TYPE_ANSWER, TYPE_ARTICLE, TYPE_PK, TYPE_VOTE
    }


    /**
     * 是否需要定位到某个回答
     */
    private boolean needLocate = false;
    private int scrollPosition = 0;
    /**
     * 用于标识点开问题是从用户的关注列表进来的
     */
    private boolean isFromFollowQuestion = false;
    private final String fromFollowQuestionTag = "FormFollowQuestion";

    private boolean isFavoriteJump = false;
    /**
     * 用于判断是否是收藏跳转到详情页
     */
    private boolean isFromFavorite = false;
    private final String fromFavoriteTag = "FromFavorite";

    /**
     * 从收藏进入后取消了收藏
     */
    private boolean favoriteChanged = false;

    private boolean viewpointPublished = false;

    /**
     * 列表标题栏，显示回答个数
     */
    private View listTitleLayout;

    /**
     * While this is null, the share button only logs its analytics event and opens no dialog.
     */
    private ShareData shareData;
    /**
     * Copied into the StatisticData that onStop saves.
     */
    private int isGood = 1;

    private TextView commentCountView;

    /**
     * PK正方、反方 父容器
     */
    private ViewGroup pkCommentLayer;

    /**
     * Read before a PK viewpoint is sent and again after it succeeds. getIsCurUserAnswer() == 1
     * stops a send, and a successful send sets it to 1 when the object is present.
     */
    private NewQuestion pkQuestion;
    private DetailViewPointListAdapter viewPointAdapter;
    /**
     * Kept after onCreate because the article comment result and onDestroy read the list position
     * from it through getPos().
     */
    private DetailIntentData intentData;

    private boolean stateFlag = false;
    /**
     * Paging anchor for hot article comments. It starts null and is replaced by the anchor in each
     * successful response, so the following request passes the newest one.
     */
    private String slipupAnchor;
    private String source = null;

    /**
     * When present and reporting getIsCurUserAnswer() == 1, sendVoteComment refuses with a toast
     * instead of sending.
     */
    private NewQuestion voteQuestion;
    private DetailCommentListAdapter voteCommentAdapter;
    private String typeQuestion = "question";
    private String typeArticle = "article";
    private String typePk = "pk";
    private String typeVote = "vote";


    /**
     * The order here follows the data flow. The intent is parsed first because detailType selects
     * every branch below. The input views are bound before initPresenter attaches listeners to
     * them, and headerView must exist before addHeaderView runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The launching intent must carry a DetailIntentData under "detail_data"; the following
        // lines read it without a null check.
        intentData = getIntent().getParcelableExtra("detail_data");
        detailType = intentData.getDetail_type();
        detailId = intentData.getDetail_id();
        SGLog.logMessage("detail id=" + detailId);
        locateId = intentData.getLocate_id();
        showKeyboard = intentData.is_show_keyboard();
        isFromFavorite = intentData.isFromFavorite();
        isFromFollowQuestion = intentData.isFromFollowQuestion();
        source = intentData.get_src();

        showLoadingDialog();
        topBar = findViewById(R.id.detail_top_bar);

        followButton = (ImageView) findViewById(R.id.detail_topbar_follow);

        shareButton = (ImageView) findViewById(R.id.detail_topbar_share);
        deleteButton = (ImageView) findViewById(R.id.detail_topbar_delete);

        replyButton = (TextView) findViewById(R.id.btn_reply_question);
        inputContainer = (ViewGroup) findViewById(R.id.input_container);

        refreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_recyclerview_detail_page);
        // Keeps the pull header's text invisible, so a pull shows only the loading view.
        refreshRecyclerView.getHeaderLoadingView().getHeaderText().setVisibility(View.INVISIBLE);
        recyclerView = (XRecyclerView) refreshRecyclerView.getRefreshableView();

        // A plain manager: WCLinearLayoutManager measures every position through the recycler, and
        // at the position of the list's header it asked for a new holder around the header view
        // while that view was attached to the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        listTitleLayout = findViewById(R.id.lay_detail_list_items_title);

        // Each branch creates the header through DetailHeadViewFactory, builds an adapter with the
        // same detailType and links it to the shared detail_list_items_title view. Article and
        // vote pages show the input row at once. PK binds the input views but leaves the container
        // as the layout sets it. Question pages bind no input box and rely on the floating reply
        // button.
        if (detailType == DetailType.TYPE_QUESTION.ordinal()) {
            headerView = DetailHeadViewFactory.createQuestionHeadView(context);
            answerAdapter = new DetailAnswerListAdapter(context, detailType);
            answerAdapter.setHeaderView((TextView) findViewById(R.id.detail_list_items_title));
            recyclerView.setAdapter(answerAdapter);
        } else if (detailType == DetailType.TYPE_ARTICLE.ordinal()) {
            // Articles also get a header from the factory, so position 0 is a header here too and
            // the scroll listener's first >= 1 test works the same way.
            headerView = DetailHeadViewFactory.createEmptyHeaderView(context);
            articleCommentAdapter = new DetailCommentListAdapter(context, detailType);
            commentCountView = (TextView) findViewById(R.id.detail_list_items_title);//文章评论数目
            articleCommentAdapter.setCountView(commentCountView);
            recyclerView.setAdapter(articleCommentAdapter);
            inputContainer.setVisibility(View.VISIBLE);
            inputBox = (EditText) findViewById(R.id.input_box);
            sendButton = (TextView) findViewById(R.id.btn_send);

            // Articles take comments through the input row only, so the floating reply button is
            // hidden and pull-to-refresh is turned off.
            replyButton.setVisibility(View.GONE);
            refreshRecyclerView.setPullToRefreshEnabled(false);
        } else if (detailType == DetailType.TYPE_PK.ordinal()) {
            headerView = DetailHeadViewFactory.createPkHeadView(context);
            headerView.setActivity(this);
            viewPointAdapter = new DetailViewPointListAdapter(context, detailType);
            viewPointAdapter.setCountView((TextView) findViewById(R.id.detail_list_items_title));
            recyclerView.setAdapter(viewPointAdapter);
            inputBox = (EditText) findViewById(R.id.input_box);
            sendButton = (TextView) findViewById(R.id.btn_send);

            // A tap on this layer goes through onClick to hideCommentInput, which hides the layer
            // together with the input row.
            pkCommentLayer = (ViewGroup) findViewById(R.id.pk_comment_layer);
        } else if (detailType == DetailType.TYPE_VOTE.ordinal()) {
            headerView = DetailHeadViewFactory.createVoteHeaderView(context);
            headerView.setActivity(this);
            voteCommentAdapter = new DetailCommentListAdapter(context, detailType);
            voteCommentAdapter.setCountView((TextView) findViewById(R.id.detail_list_items_title));
            recyclerView.setAdapter(voteCommentAdapter);
            inputBox = (EditText) findViewById(R.id.input_box);
            sendButton = (TextView) findViewById(R.id.btn_send);

            inputContainer.setVisibility(View.VISIBLE);
        }
        // Added for every kind, after the branch above has chosen the header.
        recyclerView.addHeaderView((View) headerView);
        recyclerView.setBackgroundColor(Color.WHITE);
        initPresenter();
        // Its listener records keyboard visibility in isKeyboardShown, which the touch-outside
        // handler in initPresenter reads before acting.
        softKeyboard = new SoftKeyboard((ViewGroup) findViewById(com.evrovan.luedong.R.id.root), (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE));
        softKeyboard.setChangedListener(new SoftKeyboard.SoftKeyboardChanged() {

            @Override
            public void onHidden() {
                isKeyboardShown = false;
                //隐藏键盘的时候 inputbox hint恢复成回复评论
                if (detailType == DetailType.TYPE_ARTICLE.ordinal()
                        || detailType == DetailType.TYPE_VOTE.ordinal()) {
                    Worker.postOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            inputBox.setHint(getResources().getString(R.string.comment_by_myself));
                            replyCommentId = null;
                        }
                    });
                }
            }

            @Override
            public void onShown() {
                isKeyboardShown = true;
            }
        });

        // A locate id from the intent sets needLocate, and the list is then scrolled to its header
        // view straight away.
        if (locateId != null) {
            needLocate = true;
        }

        if (needLocate) {
            recyclerView.scrollToHeader((View) headerView);
        }

        // Binds one performance tag per page kind; onDestroy unbinds it.
        if (detailType == DetailType.TYPE_QUESTION.ordinal()) {
            SGPerformanceHelper.bindTag(this, "LDQuestionDetail");
        } else if (detailType == DetailType.TYPE_ARTICLE.ordinal()) {
            SGPerformanceHelper.bindTag(this, "LDArticleDetail");
        } else if (detailType == DetailType.TYPE_PK.ordinal()) {
            SGPerformanceHelper.bindTag(this, "LDPKDetail");
        } else if (detailType == DetailType.TYPE_VOTE.ordinal()) {
            SGPerformanceHelper.bindTag(this, "LDVoteDetail");
        }

        // Registers the @Subscribe methods of this class. onDestroy unregisters, so the two calls
        // must stay paired.
        EventBus.getDefault().register(this);

    }

    /**
     * Guest status is checked on every resume, not only at creation. The article and vote input
     * therefore reflect a login that happened while this page was in the background. Guests see
     * the login prompt hint with send disabled, and logged-in users see the normal hint with send
     * enabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //评论前先检查是否登录
        if (detailType == DetailType.TYPE_ARTICLE.ordinal()) {
            if (UserManager.getInstance().isGuest()) {
                inputBox.setHint(getResources().getString(R.string.comment_after_login_please));
                sendButton.setEnabled(false);
            } else {
                inputBox.setHint(getResources().getString(R.string.comment_by_myself));
                sendButton.setEnabled(true);
            }
        }
        if (detailType == DetailType.TYPE_VOTE.ordinal()) {
            if (UserManager.getInstance().isGuest()) {
                inputBox.setHint(getResources().getString(R.string.comment_after_login_please));
                sendButton.setEnabled(false);
            } else {
                inputBox.setHint(getResources().getString(R.string.comment_by_myself));
                sendButton.setEnabled(true);
            }
        }
        // PK, vote and answer pages all fall to the else branch and log "pk_pv".
        if (detailType == DetailType.TYPE_QUESTION.ordinal()) {
            MobclickAgent.onEvent(context, "ques_pv");
        } else if (detailType == DetailType.TYPE_ARTICLE.ordinal()) {
            MobclickAgent.onEvent(context, "tiezi_pv");
        } else {
            MobclickAgent.onEvent(context, "pk_pv");
        }

        // The statistics key is the class name plus detailType + 1, so an article page (ordinal 2)
        // uses "DetailActivity3". onStop saves its data under the same key, which pairs the start
        // time with the saved record.
        SGStatisticsHelper.putStartTime(this.getClass().getSimpleName() + (detailType + 1));
    }

    /**
     * Releases the soft keyboard watcher and saves page statistics. The type code is shifted by
     * one again to match the key built in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        softKeyboard.release();
        StatisticData data = new StatisticData();
        data.setType(detailType + 1);
        data.setIsGood(isGood);
        SGStatisticsHelper.saveStatisticData(this.getClass().getSimpleName() + (detailType + 1), data);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleItemClicked(Event.DetailArticleItemClickEvent event) {

    }

    /**
     * Attaches listeners to views bound in onCreate, so it must run after the per-kind branch
     * there. It touches inputBox, sendButton, pkCommentLayer and voteCommentAdapter only for the
     * kinds that bound them.
     */
    private void initPresenter() {

        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(this);
        followButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        replyButton.setOnClickListener(this);
        if (detailType == DetailType.TYPE_ARTICLE.ordinal()) {
            // Guests are sent to the login dialog on any touch. Returning false leaves the touch
            // unconsumed, so the EditText still handles it normally.
            inputBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (UserManager.getInstance().isGuest()) {
                        LoginDialogActivity.start(context);
                    }
                    return false;
                }
            });
            inputBox.setOnClickListener(this);
            sendButton.setOnClickListener(this);
        }
        if (detailType == DetailType.TYPE_PK.ordinal()) {
            sendButton.setOnClickListener(this);
            // On PK pages a tap on the side-choice layer closes the input; the send button and the
            // box use the shared click handler.
            pkCommentLayer.setOnClickListener(this);
            inputBox.setOnClickListener(this);
            inputBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (UserManager.getInstance().isGuest()) {
                        LoginDialogActivity.start(context);
                    }
                    return false;
                }
            });
        }

        if (detailType == DetailType.TYPE_VOTE.ordinal()) {
            inputBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (UserManager.getInstance().isGuest()) {
                        LoginDialogActivity.start(context);
                    }
                    return false;
                }
            });
            inputBox.setOnClickListener(this);
            sendButton.setOnClickListener(this);
            voteCommentAdapter.setOnItemClickListener(new DetailCommentListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                }
            });
        }

        // Kinds with an input row close the keyboard on a touch outside it, clear the reply target
        // and restore the plain hint. Nothing happens while the keyboard is already hidden.
        if (detailType == DetailType.TYPE_ARTICLE.ordinal()
                || detailType == DetailType.TYPE_PK.ordinal() || detailType == DetailType.TYPE_VOTE.ordinal()) {
            recyclerView.setOnkeyBoardListener(new XRecyclerView.OnKeyboardListener() {

                @Override
                public void onTouchOutside() {
                    if (isKeyboardShown) {
                        replyCommentId = null;
                        softKeyboard.hide();
                        Worker.postOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                inputBox.setHint(getResources().getString(R.string.comment_by_myself));
                            }
                        });
                    }
                }
            });
        }

        // Switches the footer between its empty-data and normal states as the list reports whether
        // it holds items.
        recyclerView.setOnEmptyDataListener(new XRecyclerView.OnEmptyDataListener() {

            @Override
            public void onEmptyData(boolean isEmpty) {
                if (isEmpty) {
                    refreshRecyclerView.getFooterLoadingView().setState(LoadingFooter.State.EmptyData);
                } else {
                    refreshRecyclerView.getFooterLoadingView().setState(LoadingFooter.State.Normal);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // The header sits at position 0, so a first visible position of 1 or more means it
                // has scrolled away and the sticky list title appears. When position 0 is first
                // visible again, the title hides.
                if (detailType == DetailType.TYPE_ARTICLE.ordinal() || detailType == DetailType.TYPE_PK.ordinal()
                        || detailType == DetailType.TYPE_VOTE.ordinal()) {
                    int first = recyclerView.getFirstVisibleItemPosition();
                    if (first >= 1 && listTitleLayout.getVisibility() != View.VISIBLE) {
                        listTitleLayout.setVisibility(View.VISIBLE);
                    } else if (first <= 0) {
                        listTitleLayout.setVisibility(View.GONE);
                    }
                } else if (detailType == DetailType.TYPE_QUESTION.ordinal()) {
                    // Slides the floating reply button away when one scroll step moves down by
                    // more than dpToPx(context, 10), shifting it by its own height plus the 20 dp
                    // value over 200 ms. An upward step of the same size brings it back. The
                    // translationY tests start a hide only from rest and a show only from a moved
                    // position. If dpToPx(context, 10) returns 20, then dy = 25 hides a resting
                    // button and dy = -25 returns it.
                    if ((replyButton.getTranslationY() == 0) && (dy > PhoneUtil.dpToPx(context, 10))) {
                        ObjectAnimator.ofFloat(replyButton, "translationY", replyButton.getHeight() + PhoneUtil.dpToPx(context, 20)).setDuration(200).start();
                    } else if ((replyButton.getTranslationY() != 0) && (dy < -PhoneUtil.dpToPx(context, 10))) {
                        ObjectAnimator.ofFloat(replyButton, "translationY", 0).setDuration(200).start();
                    }

                    // Rewrites the sticky title for the block at the top of the list. With
                    // getRecommendPosition() == -1 it shows the total. Otherwise positions 1
                    // through getRecommendCount() count as recommended and later ones as latest,
                    // whose count is the total minus the recommended count. Example: total "12", 3
                    // recommended, first visible 5 gives "最新回答 ( 9 )". getTotalCount() must hold a
                    // decimal number, or Long.parseLong throws.
                    int first = recyclerView.getFirstVisibleItemPosition();
                    if (first >= 1) {
                        listTitleLayout.setVisibility(View.VISIBLE);
                        if (answerAdapter.getRecommendPosition() == -1) {
                            answerAdapter.getHeaderView().setText("最新回答 ( " + answerAdapter.getTotalCount() + " )");
                        } else {
                            if (first <= answerAdapter.getRecommendCount()) {
                                answerAdapter.getHeaderView().setText("推荐回答 ( " + answerAdapter.getRecommendCount() + " )");
                            } else if (first > answerAdapter.getRecommendCount()) {
                                long timeLine = Long.parseLong(answerAdapter.getTotalCount()) - answerAdapter.getRecommendCount();
                                answerAdapter.getHeaderView().setText("最新回答 ( " + timeLine + " )");
                            }
                        }
                    } else if (first <= 0) {
                        listTitleLayout.setVisibility(View.GONE);
                    }
                }

            }
        });


    }

    /**
     * One handler for every view that was given this activity as its click listener. Each case
     * checks detailType itself because the same ids serve several page kinds.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Before finishing, a page opened from the follow or favorite list returns RESULT_OK
            // with a flag that is true when the item is no longer followed or collected. The
            // origin flag is then cleared so the result is set only once.
            case com.evrovan.luedong.R.id.iv_back:
                softKeyboard.hide();
                //从关注或者收藏进来通知上一个页面改变
                if (isFromFollowQuestion) {
                    isFromFollowQuestion = false;
                    Intent intent = new Intent(DetailActivity.this, FollowActivity.class);
                    intent.putExtra("isCancelFollow", isFollowed ? false : true);
                    setResult(RESULT_OK, intent);
                } else if (isFromFavorite) {
                    isFromFavorite = false;
                    Intent intent = new Intent(this, FavoriteDetailActivity.class);
                    intent.putExtra("isCancelFavorite", isFollowed ? false : true);
                    setResult(RESULT_OK, intent);
                }

                finish();
                if (detailType == DetailType.TYPE_QUESTION.ordinal()) {
                    MobclickAgent.onEvent(context, "ques_back_click");
                } else if (detailType == DetailType.TYPE_ARTICLE.ordinal()) {
                    MobclickAgent.onEvent(context, "tiezi_back_click");
                } else if (detailType == DetailType.TYPE_VOTE.ordinal()) {
                    MobclickAgent.onEvent(context, "vote_back_click");
                } else {
                    MobclickAgent.onEvent(context, "pk_back_click");
                }
                break;
            // Deletion runs only from the confirmation dialog's positive button, whose label is
            // set on the returned dialog.
            case R.id.detail_topbar_delete:
                DialogUtils.createSimpleDialog(context, null, "确定要删除吗？", new DialogUtils.OnPositiveClickListenerInterface() {

                    @Override
                    public void onClick() {
                        deleteDetail();
                    }
                }, null).positiveButton.setText("确定");
                break;
            // The share dialog receives the page kind together with shareData. The analytics event
            // is logged even when shareData is still null.
            case R.id.detail_topbar_share:
                if (shareData != null) {
                    ShareDialog dialog = new ShareDialog(context, R.style.shareDialogTheme);
                    dialog.setShareData(detailType, shareData);
                    dialog.show();
                }
                if (detailType == DetailType.TYPE_QUESTION.ordinal()) {
                    MobclickAgent.onEvent(context, "ques_share_click");
                } else if (detailType == DetailType.TYPE_ARTICLE.ordinal()) {
                    MobclickAgent.onEvent(context, "tiezi_share_click");
                } else if (detailType == DetailType.TYPE_PK.ordinal()) {
                    MobclickAgent.onEvent(context, "pk_share_click");
                } else if (detailType == DetailType.TYPE_VOTE.ordinal()) {
                    MobclickAgent.onEvent(context, "vote_share_click");
                }
                break;
            // Guests go to login. Questions, votes and PK toggle following, and articles toggle
            // collecting. Both calls receive the negation of isFollowed, so the requested state is
            // always the opposite of the current one.
            case R.id.detail_topbar_follow:
                if (UserManager.getInstance().isGuest()) {
                    LoginDialogActivity.start(context);
                } else {
                    if (detailType == DetailType.TYPE_QUESTION.ordinal()
                            || detailType == DetailType.TYPE_VOTE.ordinal()
                            || detailType == DetailType.TYPE_PK.ordinal()) {
                        toggleFollowQuestion(!isFollowed);
                    }
                    if (detailType == DetailType.TYPE_ARTICLE.ordinal()) {
                        toggleCollect(isFollowed ? false : true);
                    }
                }
                break;
            // Only guests get a reaction here, the login dialog; the analytics event is logged for
            // every user.
            case R.id.btn_reply_question:
                if (UserManager.getInstance().isGuest()) {
                    LoginDialogActivity.start(context);
                }
                MobclickAgent.onEvent(context, "ques_answbutt_click");
                break;
            case R.id.pk_comment_layer:
                hideCommentInput(v);
                break;
            // One send button serves three kinds. For PK the side comes from the button's view
            // tag, which must hold a String for the cast.
            case R.id.btn_send:
                //发送评论或观点
                if (detailType == DetailType.TYPE_ARTICLE.ordinal()) {
                    sendArticleComment();
                }
                if (detailType == DetailType.TYPE_PK.ordinal()) {
                    sendPkComment((String) v.getTag());
                }

                if (detailType == DetailType.TYPE_VOTE.ordinal()) {
                    sendVoteComment();
                }
                break;
            case R.id.input_box:
                if (detailType == DetailType.TYPE_ARTICLE.ordinal()) {
                    MobclickAgent.onEvent(context, "tiezi_comment_shuru");
                }
                break;
        }
    }

    /**
     * Mirrors the result logic of the top-bar back button, so a system back press reports the same
     * follow or favorite change. Unlike that path, it neither hides the keyboard nor logs an
     * event.
     */
    @Override
    public void onBackPressed() {
        if (isFromFollowQuestion) {
            isFromFollowQuestion = false;
            Intent intent = new Intent(DetailActivity.this, FollowActivity.class);
            intent.putExtra("isCancelFollow", isFollowed ? false : true);
            setResult(RESULT_OK, intent);
        } else if (isFromFavorite) {
            isFromFavorite = false;
            Intent intent = new Intent(this, FavoriteDetailActivity.class);
            intent.putExtra("isCancelFavorite", isFollowed ? false : true);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * 隐藏评论输入框以及 输入框父容器
     *
     * @param v
     */
    private void hideCommentInput(View v) {
        softKeyboard.hide();
        inputContainer.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
    }


    /**
     * Shared by both delete requests in deleteDetail. Errno 0 shows a success toast and closes the
     * page. Any other errno, or an IOException, shows the generic server error toast and leaves
     * the page open.
     */
    HttpRequestCallBack deleteCallBack = new HttpRequestCallBack<DeleteDetailResponse>() {
        @Override
        public void onSuccess(DeleteDetailResponse data) {
            handleDeleteResponse((DeleteDetailResponse) data);
        }

        public void handleDeleteResponse(final DeleteDetailResponse response) {
            Worker.postOnMainThread(new Runnable() {

                @Override
                public void run() {
                    if (response.getResult().getErrno() == 0) {
                        ToastUtils.showToast(context.getApplicationContext(), "删除成功");
                        finish();
                    } else {
                        ToastUtils.showToast(context.getApplicationContext(), getResources().getString(R.string.server_error_please_try_later));
                    }
                }
            });
        }

        @Override
        public void onError(IOException e) {
            Worker.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context.getApplicationContext(), getResources().getString(R.string.server_error_please_try_later));
                }
            });
        }
    };

    /**
     * Questions and votes go through deleteQuestion and articles through deleteArticle; a PK page
     * sends no request.
     */
    private void deleteDetail() {
        if (detailType == DetailType.TYPE_QUESTION.ordinal() || detailType == DetailType.TYPE_VOTE.ordinal()) {
            HttpExecutor.deleteQuestion(context, detailId, deleteCallBack);
        } else if (detailType == DetailType.TYPE_ARTICLE.ordinal()) {
            HttpExecutor.deleteArticle(context, detailId, deleteCallBack);
        }
    }

    /**
     * Updates the icon, toast and isFollowed before the request, then reverses them after a 1000
     * ms delay if the server returns a non-zero errno or the call fails. Example: not followed,
     * tap. The icon shows followed and isFollowed becomes true. If errno 3 comes back, one second
     * later the icon returns to follow, isFollowed returns to false and the server message is
     * toasted. The follow argument is what the server is asked for, and it matches the new
     * isFollowed because onClick passes !isFollowed.
     */
    private void toggleFollowQuestion(final boolean follow) {
        if (!isFollowed) {
            followButton.setImageResource(R.drawable.icon_question_followed);
            ToastUtils.showToast(context, "关注成功");
            MobclickAgent.onEvent(context, "ques_atten_click");
        } else {
            followButton.setImageResource(R.drawable.icon_question_follow);
            ToastUtils.showToast(context, "取消关注");
            MobclickAgent.onEvent(context, "ques_cancel_atten_click");
        }
        // Flipped before the request is sent, so a second tap reads the new state and asks for the
        // opposite one.
        isFollowed = !isFollowed;
        HttpExecutor.setQuestionFollow(context, detailId, follow, new HttpRequestCallBack<BaseData>() {
            @Override
            public void onSuccess(final BaseData response) {
                Worker.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Errno 0 leaves the early state in place. Any other value reverses it
                        // with the same flip and shows the server's own message.
                        if (response.getResult().getErrno() != 0) {
                            if (!isFollowed) {
                                followButton.setImageResource(R.drawable.icon_question_followed);
                            } else {
                                followButton.setImageResource(R.drawable.icon_question_follow);
                            }
                            isFollowed = !isFollowed;
                            ToastUtils.showToast(context, response.getResult().getErrmsg());
                        }
                    }
                }, 1 * 1000);
            }

            @Override
            public void onError(IOException e) {
                Worker.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // A network failure always reverses the early change, and shows the
                        // generic server error text instead of a server message.
                        if (!isFollowed) {
                            followButton.setImageResource(R.drawable.icon_question_followed);
                        } else {
                            followButton.setImageResource(R.drawable.icon_question_follow);
                        }
                        isFollowed = !isFollowed;
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                    }
                }, 1 * 1000);
            }
        });
    }


    /**
     * 发布观点
     *
     * @param side 正反方
     */
    private void sendPkComment(String side) {

        String content = inputBox.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(context, "请输入观点内容！");
        } else if (content.length() < 2) {
            ToastUtils.showToast(context, " 观点最少两个字哦！");
        } else {
            if (pkQuestion != null && pkQuestion.getIsCurUserAnswer() == 1) {
            } else {
                sendButton.setEnabled(false);
                hideCommentInput(pkCommentLayer);
                HttpExecutor.publishAnswer(context, detailId, content, side,
                        new HttpRequestCallBack<CommentPkResponse>() {

                            @Override
                            public void onSuccess(CommentPkResponse data) {
                                handlePkCommentResponse((CommentPkResponse) data);
                            }

                            @Override
                            public void onResponse(final BaseData response) {
                                // A raw response whose errno equals 1001000 has its server message
                                // toasted from this hook.
                                if (response.getResult().getErrno() == 1001000) {
                                    Worker.postOnMainThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(context,
                                                    response.getResult().getErrmsg());
                                        }
                                    });
                                }
                            }

                            public void handlePkCommentResponse(
                                    final CommentPkResponse response) {
                                Worker.postOnMainThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        sendButton.setEnabled(true);
                                        inputBox.setText("");
                                        if (response.getResult().getErrno() == 0) {
                                            // Adds the returned viewpoint only when pkQuestion is
                                            // absent or still reports no answer, marking it
                                            // answered first when it exists. Any other errno shows
                                            // the server message instead.
                                            if (pkQuestion == null || pkQuestion.getIsCurUserAnswer() == 0) {
                                                if (pkQuestion != null) {
                                                    pkQuestion.setIsCurUserAnswer(1);
                                                }
                                                ToastUtils.showToast(context, "观点发表成功");
                                                viewPointAdapter.addAnswer(response.getData());
                                            }
                                        } else {
                                            ToastUtils.showToast(context,
                                                    response.getResult().getErrmsg());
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
        }
    }

    /**
     * Same early-update pattern as toggleFollowQuestion, but with the collect icons. Un-collecting
     * on a page opened from favorites also sets favoriteChanged. After 1000 ms, a non-zero errno
     * or an IOException restores the previous icon and flag.
     */
    private void toggleCollect(boolean collect) {
        if (!isFollowed) {
            followButton.setImageResource(R.drawable.selector_icon_detail_collected);
            ToastUtils.showToast(context, "收藏成功");
            MobclickAgent.onEvent(context, "tiezi_collect_click");
        } else {
            if (isFromFavorite) {
                favoriteChanged = true;
            }
            followButton.setImageResource(R.drawable.selector_icon_detail_collect);
            ToastUtils.showToast(context, "取消收藏");
            MobclickAgent.onEvent(context, "tiezi_cancel_collect_click");
        }
        // Same effect as isFollowed = !isFollowed.
        isFollowed = !isFollowed ? true : false;
        HttpExecutor.setArticleCollected(context, detailId, collect, new HttpRequestCallBack<BaseData>() {
            @Override
            public void onSuccess(final BaseData response) {
                Worker.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (response.getResult().getErrno() != 0) {
                            if (!isFollowed) {
                                followButton.setImageResource(R.drawable.selector_icon_detail_collected);
                            } else {
                                followButton.setImageResource(R.drawable.selector_icon_detail_collect);
                            }
                            isFollowed = !isFollowed;
                            ToastUtils.showToast(context, response.getResult().getErrmsg());
                        }
                    }
                }, 1 * 1000);
            }

            @Override
            public void onError(IOException e) {
                Worker.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!isFollowed) {
                            followButton.setImageResource(R.drawable.selector_icon_detail_collected);
                        } else {
                            followButton.setImageResource(R.drawable.selector_icon_detail_collect);
                        }
                        isFollowed = !isFollowed;
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                    }
                }, 1 * 1000);

            }
        });
    }

    /**
     * Stops a second hot-comment request from starting while one is pending; both callbacks clear
     * it.
     */
    private boolean isLoadingHotComment = false;

    /**
     * Answers the hot-comment event by asking for the next batch after slipupAnchor. The
     * response's comments go into the article adapter together with its final-list flag, and its
     * anchor is stored for the next event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMoreArticleHotComment(Event.DetailArticleMoreHotCommentEvent event) {

        if (!isLoadingHotComment) {
            isLoadingHotComment = true;
            HttpExecutor.getHotArticleComments(context, "5", detailId, slipupAnchor, 1, new HttpRequestCallBack<ArticleCommentList>() {

                @Override
                public void onSuccess(ArticleCommentList data) {
                    handleArticleCommentList((ArticleCommentList) data);
                }

                public void handleArticleCommentList(final ArticleCommentList articleCommentList) {
                    isLoadingHotComment = false;
                    Worker.postOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            // The anchor is replaced before the comments are inserted, so the next
                            // event sends this response's anchor.
                            slipupAnchor = articleCommentList.getData().getSlipupAnchor();
                            articleCommentAdapter.addCommentsAt(articleCommentList.getData().getCommentList(), articleCommentList.getData().getIsCommentListFinal());
                        }
                    });
                }

                @Override
                public void onError(IOException e) {
                    isLoadingHotComment = false;
                }
            });
        }
    }

    /**
     * Validation matches the other send methods, and the button stays disabled until a callback
     * runs. On errno 0 the new comment is added only when publishStatus is 1, and a
     * DiscoverListItemEvent carrying the page's list position from intentData is posted. Both
     * success and error clear replyCommentId and re-enable the button. The success path also
     * empties the box, resets the hint and hides the keyboard.
     */
    private void sendArticleComment() {
        String content = inputBox.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(context, "请输入评论内容！");
        } else if (content.length() < 2) {
            ToastUtils.showToast(context, " 评论字数不能少于两个字！");
        } else {
            sendButton.setEnabled(false);
            HttpExecutor.addArticleComment(context, detailId, replyCommentId, content, new HttpRequestCallBack<CommentAnswerResponse>() {

                @Override
                public void onSuccess(CommentAnswerResponse data) {
                    handleCommentResponse((CommentAnswerResponse) data);
                }

                @Override
                public void onResponse(final BaseData response) {
                    if (response.getResult().getErrno() == 1001000) {
                        Worker.postOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtils.showToast(context, response.getResult().getErrmsg());
                            }
                        });
                    }
                }

                public void handleCommentResponse(final CommentAnswerResponse response) {
                    Worker.postOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            sendButton.setEnabled(true);
                            replyCommentId = null;
                            inputBox.setHint(getResources().getString(R.string.comment_by_myself));
                            inputBox.setText("");
                            softKeyboard.hide();
                            if (response.getResult().getErrno() == 0) {
                                ToastUtils.showToast(context, "评论成功");
                                if (publishStatus == 1) {
                                    articleCommentAdapter.addComment(response.getData());
                                }

                                EventBus.getDefault().post(new DiscoverListItemEvent(2,
                                        intentData.getPos(), false, true));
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
                            replyCommentId = null;
                            inputBox.setHint("");
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                        }
                    });
                }
            });
        }
    }


    /**
     * Same validation and result handling as the article comment, with three differences. A second
     * comment is refused when voteQuestion reports the user has answered. A new comment goes in
     * through addLatestComment when publishStatus is 1. No list event is posted.
     */
    private void sendVoteComment() {
        String content = inputBox.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(context, "请输入评论内容！");
        } else if (content.length() < 2) {
            ToastUtils.showToast(context, " 评论字数不能少于两个字！");
        } else {


            if (voteQuestion != null && voteQuestion.getIsCurUserAnswer() == 1) {
                ToastUtils.showToast(context, "已经评论过了");
            } else {
                // Here the content comes before replyCommentId, the reverse of the argument order
                // in addArticleComment.
                HttpExecutor.voteQuestionComment(context, detailId, content, replyCommentId, new HttpRequestCallBack<CommentAnswerResponse>() {
                    @Override
                    public void onSuccess(CommentAnswerResponse data) {
                        handleCommentResponse((CommentAnswerResponse) data);
                    }

                    @Override
                    public void onResponse(final BaseData response) {
                        if (response.getResult().getErrno() == 1001000) {
                            Worker.postOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(context, response.getResult().getErrmsg());
                                }
                            });
                        }
                    }

                    public void handleCommentResponse(final CommentAnswerResponse response) {
                        Worker.postOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                sendButton.setEnabled(true);
                                replyCommentId = null;
                                inputBox.setHint(getResources().getString(R.string.comment_by_myself));
                                inputBox.setText("");
                                softKeyboard.hide();
                                if (response.getResult().getErrno() == 0) {
                                    ToastUtils.showToast(context, "评论成功");
                                    if (publishStatus == 1) {
                                        voteCommentAdapter.addLatestComment(response.getData());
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
                                sendButton.setEnabled(true);
                                replyCommentId = null;
                                inputBox.setHint("");
                                ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                            }
                        });
                    }
                });
            }

        }
    }


    /**
     * For a question page whose questionDetail shows the user has answered, posts a
     * DiscoverListItemEvent with the page's list position. It then unbinds the performance tag and
     * unregisters from EventBus before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        // 如果添加一个回答, 则刷新列表
        if (detailType == DetailType.TYPE_QUESTION.ordinal() && questionDetail != null && questionDetail.getIsCurUserAnswer() == 1) {
            EventBus.getDefault().post(new DiscoverListItemEvent(
                    0, intentData.getPos(), false, true));
        }
        SGPerformanceHelper.unbindTag(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
