/*
 * Shows one topic's detail page. The page has a blurred header built from the topic avatar,
 * controls to follow the topic, toggle its push messages and read the intro, and a tabbed pair of
 * feed fragments, each driven by its own presenter. onCreate reads the topic id and flags from the
 * launching intent, builds the fragments with their presenters, then finds and wires the views.
 * The presenters call back through the ITopicInfoView methods, and showTopicInfo fills the header
 * and picks the visible tabs and publish controls from the topic's type. Pull-to-refresh, a
 * successful publish and a verified invite code all lead into onRefresh.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.previewlibrary.GPreviewBuilder;
import com.ralrorex.exoplayer.PlayerManager;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.distinct.PublishData;
import com.ralrorex.model.distinct.ShareData;
import com.ralrorex.model.domain.FeedListResult;
import com.ralrorex.model.domain.TopicManager;
import com.ralrorex.model.pretty.Topic;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.LDSubscriber;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.mvp.presenter.IFeedListPresenter;
import com.evrovan.groupwenwen.mvp.presenter.TopicDetailFeedListPresenter;
import com.evrovan.groupwenwen.mvp.presenter.TopicForumIFeedListPresenter;
import com.evrovan.groupwenwen.mvp.view.ITopicInfoView;
import com.evrovan.groupwenwen.ui.dialog.InvitationCodeDialog;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.dialog.MultiShareDialog;
import com.evrovan.groupwenwen.ui.fragment.ListDataBaseFragment;
import com.evrovan.groupwenwen.ui.fragment.TopicDiscussionsFragment;
import com.evrovan.groupwenwen.ui.fragment.TopicInviteCodeFragment;
import com.evrovan.groupwenwen.ui.fragment.TopicsFragment;
import com.evrovan.groupwenwen.ui.fragment.VerifyMobileFragment;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.ImageUtils;
import com.evrovan.groupwenwen.util.RenderScriptGaussianBlur;
import com.evrovan.groupwenwen.util.UserFocusManager;
import com.evrovan.groupwenwen.util.Util;
import com.ralrorex.util.FormatUtil;
import com.evrovan.groupwenwen.view.AvatarLayout;
import com.evrovan.groupwenwen.view.LdScrollView;
import com.evrovan.groupwenwen.view.animation.SpringScaleInterpolator;
import com.evrovan.groupwenwen.view.topic.PullToRefreshCoorLayout;
import com.evrovan.groupwenwen.view.topic.SGCoordinatorLayout;
import com.evrovan.groupwenwen.view.topic.SGTopicTrackerLayout;
import com.evrovan.groupwenwen.view.video.SGVideoUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Serves as the view that both feed presenters report to, and as a scroll listener. Most handlers
 * read fields that are only filled once showTopicInfo has run at least once.
 */
public class NewTopicDetailActivity extends BaseActivity implements ITopicInfoView, LdScrollView.ScrollListener {


    private PullToRefreshCoorLayout pullRefreshLayout;
    private SGCoordinatorLayout coordinatorLayout;
    private SGTopicTrackerLayout trackerLayout;

    private ImageView headerBgIv;

    private ImageView headerBgShadeIv;
    private ImageView smallHeaderBgIv;
    private ImageView smallHeaderBgShadeIv;
    private ImageView topicAvatarIv;
    private TextView topicNameTv;

    private MultiShareDialog shareDialog;

    private LinearLayout topicAreaLayout;
    private TextView focusTopicTv;
    private TextView focusCountTv;
    private TextView topicIntroTv;
    private ImageView introArrowIv;
    private AvatarLayout userAvatarLayout;

    private TextView smallHeaderTitleTv;
    private TextView publishTipTv;
    private View grayHolder1;
    private View grayHolder2;
    private View grayHolder3;
    private View grayHolder4;
    private ImageView backIv;
    private ImageView searchIv;
    private ImageView shareIv;
    private ImageView publishIv;
    private View publishLayout;
    private View publishArticleLayout;
    private View publishQuestionLayout;
    private ImageView publishArticleIv;
    private ImageView publishQuestionIv;
    private ImageView shadeIv;
    private ImageView messagePushIv;
    private TextView messagePushTv;

    private View invitationCodeView;
    private View companyPart;
    private View tabsLayout;
    private View homeSplitIv;
    private View managerLayout;
    private TextView managerContentTv;



    /**
     * Set only when the intent carries the "topic_detail_key" extra; otherwise it stays null and
     * is still passed to the fragments, presenters, search and statistics.
     */
    private String topicId;
    /**
     * Taken from topicInfo.getFollowed() > 0, and only inside showTopicInfo; presenters read it
     * through isFollowed().
     */
    private boolean isFollowed = false;
    /**
     * When true, a back press starts MainTabActivity before finishing, so a main screen is opened
     * behind this one.
     */
    private boolean fromPush;
    /**
     * Read from the "to_discuss" extra; in this class it is only logged.
     */
    private boolean toDiscuss;

    private boolean privilegeChecked = false;

    /**
     * Both follow-debounce fields are static, so every instance of this activity shares them.
     * onFollowClicked sends a new request only when none is pending and more than 500 ms have
     * passed since the last one.
     */
    private static volatile boolean followInProgress = false;
    private static long lastFollowTime = 0;

    /**
     * Null until the first showTopicInfo call. Share, publish and push code check for null, while
     * the bind* methods run only after it has been assigned.
     */
    private Topic topicInfo;

    /**
     * This page's view of the topic push subscription. bindPushStatus sets it from the topic, and
     * a successful server reply in setPushEnabled updates it; it is not changed before the server
     * confirms.
     */
    private boolean pushEnabled = false;

    /**
     * Assigned this activity in onCreate and used as the Context for dialogs, toasts, intents and
     * image loading.
     */
    private Context context2 = null;

    /**
     * Presenter for the first tab. onRefresh always refreshes it; the second presenter is
     * refreshed only when its tab is current.
     */
    private IFeedListPresenter feedListPresenter;
    private IFeedListPresenter forumFeedListPresenter;

    private boolean initialLoadDone = true;
    private List<ListDataBaseFragment> fragments = new ArrayList<>();
    private TopicsFragment topicsFragment = null;

    /**
     * Both publish flags start true and are replaced on each accepted showTopicInfo call by
     * whether the result map holds the string "1" under "articlePublish" or "questionPublish".
     */
    private boolean canArticlePublish = true;
    private boolean canQuestionPublish = true;
    /**
     * Message shown by showPublishDenied; when it is null or empty a generic text is shown
     * instead.
     */
    private String noPublishReason = null;
    /**
     * Only ever moves from false to true, because showTopicInfo reads the "manager" result entry
     * only while this is false.
     */
    private boolean isManager = false;
    private int functionType;

    /**
     * Returns false, so this screen asks for no title bar; its own back, search and share icons
     * are found in initViews.
     */
    protected boolean needTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail_layout);
        // The root view comes from a different package's R class, while the other ids on this
        // screen come from this app's R.
        rootView = findViewById(com.evrovan.luedong.R.id.root);


        context2 = this;


        // coordinatorLayout must be found before initFragments runs, because initFragments hands
        // the tab data to it.
        coordinatorLayout = (SGCoordinatorLayout) rootView.findViewById(R.id.main_content);
        trackerLayout = (SGTopicTrackerLayout) rootView.findViewById(R.id.topic_tracker_layout);


        // The cast assumes the layout gives the app bar an AppBarLayout.Behavior. A drag callback
        // that always returns true lets the header be dragged by touch even when the content below
        // cannot scroll.
        CoordinatorLayout.LayoutParams appBarLayoutlp = (CoordinatorLayout.LayoutParams) rootView.findViewById(R.id.smooth_app_bar_layout).getLayoutParams();
        AppBarLayout.Behavior appBarlayoutBehavior = (AppBarLayout.Behavior) appBarLayoutlp.getBehavior();
        Log.d("NewTopicDetail", "onCreate: behavior:"+appBarlayoutBehavior);
        appBarlayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });


        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("topic_detail_key")) {
            topicId = getIntent().getStringExtra("topic_detail_key");
        }

        // Both boolean extras default to false when absent.
        fromPush = getIntent().getBooleanExtra("key_push_message", false);


        toDiscuss = getIntent().getBooleanExtra("to_discuss", false);

        Log.d("NewTopicDetail", "onCreate: mTopicId:"+topicId);
        Log.d("NewTopicDetail", "onCreate: mToDiscuss:"+toDiscuss);


        // Any Throwable from creating the blur helper is swallowed, leaving blurHelper null. The
        // helper is only used on the device-specific path in showTopicInfo.
        try {
            blurHelper = new RenderScriptGaussianBlur(this);
        } catch (Throwable e){
        }

        // Fragments and presenters are built first so the tabs exist before the views are wired;
        // the page-view event is reported last, once per creation.
        initFragments();
        initViews();

        reportPageView();
    }

    /**
     * Builds two fragments, each bound to a presenter that also receives this activity. Tab index
     * 0 holds the topics fragment and index 1 the discussion fragment; onArticlePublished relies
     * on index 1 being the discussion tab. showTopicInfo may later shrink the tabs to the topics
     * fragment alone.
     */
    private void initFragments(){
        topicsFragment = TopicsFragment.newInstance(topicId);
        feedListPresenter = new TopicDetailFeedListPresenter(this, topicId, this, topicsFragment);
        topicsFragment.setPresenter(feedListPresenter);

        TopicDiscussionsFragment discussionsFragment = TopicDiscussionsFragment.newInstance(topicId);
        forumFeedListPresenter = new TopicForumIFeedListPresenter(this, topicId, this, discussionsFragment);
        discussionsFragment.setPresenter(forumFeedListPresenter);

        fragments.add(topicsFragment);
        fragments.add(discussionsFragment);

        List<SGCoordinatorLayout.FragmentData> fragmentInfos = new ArrayList<>();
        fragmentInfos.add(new SGCoordinatorLayout.FragmentData(topicsFragment, "精彩"));
        fragmentInfos.add(new SGCoordinatorLayout.FragmentData(discussionsFragment, "讨论"));

        coordinatorLayout.setData(fragmentInfos);
    }


    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy, and every player held by
        // PlayerManager is released.
        dismissLoading();
        PlayerManager.getInstance().releaseAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open publish menu.
        if(isPublishMenuShown()){
            hidePublishMenu();
            return;
        }
        // While PlayerManager reports a held video, the press is consumed here without finishing
        // this screen.
        if(!PlayerManager.getInstance().hasHolderVideo()) {
            if (fromPush) {
                Intent intent = new Intent(context2, MainTabActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }


    /**
     * Looks up and wires the views. Header content stays hidden or default until showTopicInfo
     * calls showTopicHeader and the bind* methods.
     */
    private void initViews() {

        pullRefreshLayout = (PullToRefreshCoorLayout) findViewById(R.id.pull_refresh_scrollview);
        // Refresh is only allowed by pulling from the top, and every pull leads into this
        // activity's onRefresh.
        pullRefreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CoordinatorLayout>() {
            @Override
            public void onRefresh(PullToRefreshBase<CoordinatorLayout> refreshView) {
                NewTopicDetailActivity.this.onRefresh();
            }
        });
        topicDetailBlurIv = (ImageView) findViewById(R.id.topic_detail_blur);
        detailView = findViewById(R.id.detail_view);

        smallHeaderTitleTv = (TextView) findViewById(R.id.small_header_title_tv);
        publishTipTv = (TextView) findViewById(R.id.publish_tip_tv);

        headerBgIv = (ImageView) findViewById(R.id.bg_iv);
        headerBgShadeIv = (ImageView) findViewById(R.id.bg_shade_iv);
        smallHeaderBgIv = (ImageView) findViewById(R.id.small_header_bg_iv);
        smallHeaderBgShadeIv = (ImageView) findViewById(R.id.small_header_bg_shade_iv);
        topicAvatarIv = (ImageView) findViewById(R.id.sdv_detail_topic_avatar);
        topicNameTv = (TextView) findViewById(R.id.tv_detail_topic_name);

        topicAreaLayout = (LinearLayout) findViewById(R.id.ll_topic_area);
        focusTopicTv = (TextView) findViewById(R.id.tv_focus_topic);
        focusCountTv = (TextView) findViewById(R.id.tv_focus_count);
        topicIntroTv = (TextView) findViewById(R.id.tv_topic_intro);
        introArrowIv = (ImageView) findViewById(R.id.iv_intro_arrow);
        userAvatarLayout = (AvatarLayout) findViewById(R.id.layout_detail_topic_user);
        // The avatar row shows at most 7 users, however many bindUserAvatars passes in.
        userAvatarLayout.setMaxCount(7);

        grayHolder1 = findViewById(R.id.gray_holder_1);
        grayHolder2 = findViewById(R.id.gray_holder_2);
        grayHolder3 = findViewById(R.id.gray_holder_3);
        grayHolder4 = findViewById(R.id.gray_holder_4);

        messagePushIv = (ImageView) findViewById(R.id.message_push_iv);
        messagePushTv = (TextView) findViewById(R.id.message_push_tv);
        messagePushLayout = findViewById(R.id.message_push_layout);
        // The tap first toggles push, then reports the click event.
        messagePushLayout.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPushClicked();
                Util.reportEvent("topicdetail_pushbutton_click");
            }
        }));

        invitationCodeView = findViewById(R.id.iv_yaoqingma);
        invitationCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("NewTopicDetail", "onClick: ...");
                showInvitationCodeDialog();
            }
        });


        companyPart = findViewById(R.id.company_part);

        tabsLayout = findViewById(R.id.tabs_rl);
        homeSplitIv = findViewById(R.id.home_split_iv);

        backIv = (ImageView) findViewById(com.evrovan.luedong.R.id.iv_back);
        // The back, search and share icons start tinted with the default topic background colour;
        // showTopicHeader turns them white once data arrives.
        backIv.setColorFilter(getResources().getColor(R.color.topic_pic_default_bg));
        backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchIv = (ImageView) findViewById(R.id.iv_search);
        searchIv.setColorFilter(getResources().getColor(R.color.topic_pic_default_bg));
        searchIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Util.reportEvent("topicdetail_searchbutton_click");
                // Search is limited to this topic only for function topics; every other topic
                // opens a general search.
                if (isFunctionTopic()) {
                    ActivitySwitchUtil.openSearchWithWordAndTopic(context2, null, topicId);
                } else {
                    ActivitySwitchUtil.openSearchWithWord(context2, null);
                }
            }
        });

        shareIv = (ImageView) findViewById(R.id.iv_share);
        shareIv.setColorFilter(getResources().getColor(R.color.topic_pic_default_bg));
        shareIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onShareClicked();
            }
        });

        publishLayout = findViewById(R.id.publishTopicLayout);
        publishIv = (ImageView) findViewById(R.id.publishTopic);
        publishLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("NewTopicDetail", "onClick: ...mPublishIv");
                onPublishClicked();
            }
        });

        publishArticleIv = (ImageView) findViewById(R.id.publishArticleIv);
        publishQuestionIv = (ImageView) findViewById(R.id.publishQuestionIv);

        publishArticleLayout = findViewById(R.id.publishArticleLayout);
        publishQuestionLayout = findViewById(R.id.publishQuestionLayout);

        shadeIv = (ImageView) findViewById(R.id.topic_detail_shade);
        managerLayout = findViewById(R.id.manager_layout);
        managerContentTv = (TextView) findViewById(R.id.tv_manager_content);
    }


    /**
     * True only when the topic is loaded, its type is 1 and its function type is 2 or 3. For
     * example, type 1 with function type 3 gives true, while type 4 with function type 2 gives
     * false. Before any data arrives the answer is false.
     */
    private boolean isFunctionTopic() {
        if (topicInfo == null) return false;
        if (topicInfo.getType() != 1) return false;
        if (topicInfo.getFunctionType() == 2 || topicInfo.getFunctionType() == 3) {
            return true;
        }

        return false;
    }

    /**
     * Function topics only show a toast saying sharing is not supported. Otherwise, sharing needs
     * loaded topic data: each tap builds a new dialog from the topic's share URL, picture, name
     * and intro. With no data yet the tap does nothing.
     */
    private void onShareClicked() {
        if (isFunctionTopic()) {
            ToastUtils.showToast(context2, "此话题不支持分享");
        } else {
            Log.d("NewTopicDetail", "onTopicShareClicked: ...");
            if (topicInfo != null) {
                ShareData share = new ShareData();
                share.setDetail_id(topicId);
                share.setShareUrl(topicInfo.getShareUrl());
                share.setImageUri(topicInfo.getSharePic());
                share.setTitle(topicInfo.getName());
                share.setContent(topicInfo.getIntro());

                shareDialog = new MultiShareDialog(context2, R.style.shareDialogTheme);
                shareDialog.setShareType(1);
                shareDialog.share(2, share);
                shareDialog.show();
            }
        }
    }

    /**
     * The checks run in order. A guest is sent to login. A user whose bind-phone state is 0 or
     * less gets the mobile verification dialog, unless it is already showing. When both publish
     * kinds are denied, the reason is shown. Only then does the topic type decide: type 4 goes
     * straight to article publishing, and any other type toggles the two-button menu.
     */
    private void onPublishClicked() {
        if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(context2);
        } else if(UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing){
            VerifyMobileFragment.newInstance().show(getSupportFragmentManager(),"newtopicdetail");
        } else if(!canArticlePublish && !canQuestionPublish){
            showPublishDenied();
        } else {
            switch (topicInfo.getType()) {
                case 4:
                    onPublishArticleClicked();
                    break;
                default:
                    togglePublishMenu();
            }
        }
    }

    private void showPublishDenied() {
        String reason = noPublishReason;
        ToastUtils.showToastOnMainThread(TextUtils.isEmpty(reason) ? "当前用户无法发布" : reason);
    }

    /**
     * The shade's visibility serves as the menu's open state, matching isPublishMenuShown. The
     * three click listeners are set again each time the menu opens.
     */
    private void togglePublishMenu() {
        if (shadeIv.getVisibility() == View.VISIBLE) {
            hidePublishMenu();
        } else {
            showPublishMenu();

            shadeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePublishMenu();
                }
            });

            publishArticleIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.reportEvent("topicdetail_postclick_plus_article");
                    onPublishArticleClicked();
                }
            });


            publishQuestionIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.reportEvent("topicdetail_postclick_plus_ques");
                    onPublishQuestionClicked();
                }
            });
        }
    }

    /**
     * A type 4 topic never opens the menu, so hiding is skipped for it. Otherwise the two buttons
     * are hidden with any running animation cleared, the shade is removed, and the plus icon, its
     * background and its bottom padding are restored.
     */
    private void hidePublishMenu() {
        if(topicInfo != null && topicInfo.getType() == 4){
            return;
        }
        publishArticleLayout.setVisibility(View.INVISIBLE);
        publishArticleLayout.clearAnimation();
        publishArticleLayout.invalidate();
        publishQuestionLayout.setVisibility(View.INVISIBLE);
        publishQuestionLayout.clearAnimation();
        publishQuestionLayout.invalidate();
        shadeIv.setVisibility(View.INVISIBLE);

        publishLayout.setBackgroundResource(R.drawable.huatiye_fabu_bg);
        publishIv.setImageResource(R.drawable.huatiye_fabu_jiahao);
        publishIv.setPadding(publishIv.getPaddingLeft(),
                publishIv.getPaddingTop(),publishIv.getPaddingRight(),
                getResources().getDimensionPixelSize(R.dimen.publish_cycle_paddingbottom));

    }

    /**
     * Pops a menu button in. Its scale goes 0.1 to 1.1 over 200 ms with deceleration, then 1.1 to
     * 1.0 over 800 ms with a spring. At the same time its alpha fades 0 to 1 over 1000 ms, and the
     * whole group starts after the delay. For example, the question button with delay 100 appears
     * at 100 ms and settles at about 1100 ms.
     */
    private void playPublishButtonAnimation(View view, int delay) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1.1f);
        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(scaleX, scaleY);
        set1.setDuration(200);
        set1.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1.0f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1.0f);
        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(scaleX1, scaleY1);
        set2.setDuration(800);
        set2.setInterpolator(new SpringScaleInterpolator(0.4f));

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(set1, set2);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alpha.setDuration(1000);
        alpha.setInterpolator(new DecelerateInterpolator());
        AnimatorSet set3 = new AnimatorSet();
        set3.playTogether(set, alpha);
        set3.setStartDelay(delay);
        set3.start();
    }

    private void showPublishMenu() {
        // Alpha is set to 0 before each animation starts, so the button does not flash at full
        // opacity. The article button starts at once and the question button 100 ms later.
        publishArticleLayout.setVisibility(View.VISIBLE);
        publishArticleLayout.setAlpha(0);
        playPublishButtonAnimation(publishArticleLayout, 0);
        publishQuestionLayout.setVisibility(View.VISIBLE);

        publishQuestionLayout.setAlpha(0);
        playPublishButtonAnimation(publishQuestionLayout, 100);

        shadeIv.setVisibility(View.VISIBLE);


        // The publish button switches to its cancel look. It is squashed to 0.8 wide and 1.2 tall
        // and springs back to 1.0, while its icon turns from -40 to 0 degrees, all over 1100 ms.
        publishLayout.setBackgroundResource(R.drawable.pub_cancle_bg);
        publishIv.setImageResource(R.drawable.huatiye_fabu_quxiao);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(publishLayout, "scaleX", 0.8f, 1.0f);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(publishLayout, "scaleY", 1.2f, 1.0f);

        ObjectAnimator rotation = ObjectAnimator.ofFloat(publishIv, "rotation", -40f, 00f);

        AnimatorSet outerSet = new AnimatorSet();
        outerSet.setDuration(1100);
        outerSet.setInterpolator(new SpringScaleInterpolator(0.2f));
        outerSet.playTogether(scaleX, scaleY, rotation);
        outerSet.start();
    }

    /**
     * Permission is checked again here because the menu button can be tapped even when only one
     * publish kind is allowed. The stored tip flag and the hidden tip are applied even when
     * topicInfo is null. Only with loaded data does it start PublishActivity with type 1, the
     * topic id as category and the topic's interest tags, under request code 101.
     */
    private void onPublishQuestionClicked() {
        if(!canQuestionPublish){
            Log.d("NewTopicDetail", "user can not publish question.");
            showPublishDenied();
            return;
        }
        SharedPreferencesUtils.putBoolean(context2,
                "public_question_tip_show", true);
        publishTipTv.setVisibility(View.INVISIBLE);

        PublishData data = new PublishData();
        data.type = 1;
        data.isUpdate = 0;
        data.category_id = topicId;
        if(topicInfo != null) {
            data.tags = topicInfo.getInterestList();
            Intent intent = new Intent(context2, PublishActivity.class);
            intent.putExtra("publish_data", data);
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Same flow as question publishing, but with type 0, its own tip flag and the article
     * permission. Both use request code 101, so onActivityResult handles either result the same
     * way.
     */
    private void onPublishArticleClicked() {
        if(!canArticlePublish){
            Log.d("NewTopicDetail", "user can not publish article.");
            showPublishDenied();
            return;
        }
        SharedPreferencesUtils.putBoolean(context2,
                "public_article_tip_show", true);
        publishTipTv.setVisibility(View.INVISIBLE);

        PublishData data = new PublishData();
        data.type = 0;
        data.isUpdate = 0;
        data.category_id = topicId;
        if(topicInfo != null) {
            data.tags = topicInfo.getInterestList();
            Intent intent = new Intent(context2, PublishActivity.class);
            intent.putExtra("publish_data", data);
            startActivityForResult(intent, 101);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Closing the menu on pause means it is never left open when the user comes back.
        hidePublishMenu();
    }

    private boolean isPublishMenuShown() {
        return shadeIv.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("NewTopicDetail", "onActivityResult: ...requestCode:"+requestCode+", resultCode:"+resultCode);
        if(requestCode == 101){
            if(resultCode == Activity.RESULT_OK){
                String articleId = data.getStringExtra("articleId");
                Log.d("NewTopicDetail", "onActivityResult: ...articleId:"+articleId);
                onArticlePublished(articleId);
            }
        }
    }

    /**
     * Switches to tab index 1, the discussion tab. After 500 ms it shows the pull indicator and
     * runs onRefresh; with that tab current, this refreshes both presenters.
     */
    private void onArticlePublished(String articleId){

        coordinatorLayout.setCurrentItem(1);

        coordinatorLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshLayout.setRefreshing();
                NewTopicDetailActivity.this.onRefresh();
            }
        }, 500);
    }

    /**
     * Asks for the opposite of the current state. When enabling while the user's global push
     * setting has receive_push equal to 0, the global setting is first set to 1, so the topic
     * subscription can deliver.
     */
    private void onPushClicked(){
        Log.d("NewTopicDetail", "onPushClicked: ...mIsPushEnabled:"+ pushEnabled);
        boolean enableReq = !pushEnabled;
        if(enableReq && UserManager.getInstance().getMsgSetting() != null
                && UserManager.getInstance().getMsgSetting().getReceive_push() == 0){
            Log.d("NewTopicDetail", "onPushClicked startPushService...");
            UserManager.getInstance().setReceivePush(1);
        }

        setPushEnabled(topicId, enableReq);

    }



    /**
     * Sends "1" to enable or "-1" to disable. The request runs on the io scheduler and its reply
     * is observed on the main thread. Success stores the requested state and redraws the icon. An
     * error shows a toast and redraws the icon from the unchanged state, which undoes an icon set
     * ahead of time in updateFollowState.
     */
    private void setPushEnabled(final String topicId, final boolean enable){

        RetrofitClient.getInstance().getRequestService().pushTopic(topicId,
                enable ? "1" : "-1")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LDSubscriber<BaseData>(context2) {

                    @Override
                    public void onRequestSuccess(BaseData o) {
                        onPushSettingSuccess(o);

                    }

                    public void onPushSettingSuccess(BaseData o) {
                        Log.d("NewTopicDetail", "onSuccess: ...enableReq:"+enable);
                        NewTopicDetailActivity.this.pushEnabled = enable;
                        updatePushIcon();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w("NewTopicDetail", "onError: ...", e);
                        ToastUtils.showToastOnMainThread("设置推送状态失败");
                        updatePushIcon();
                    }
                });
    }



    /**
     * Also writes 0 or 1 into the topic's current push status, so a later bindPushStatus on the
     * same topic object matches the icon.
     */
    private void updatePushIcon(){
        if (!pushEnabled) {
            messagePushIv.setImageResource(R.drawable.push_disable);
            if (topicInfo != null) {
                topicInfo.setCurPushStatus(0);
            }
        } else {
            messagePushIv.setImageResource(R.drawable.push_enable);
            if (topicInfo != null) {
                topicInfo.setCurPushStatus(1);
            }
        }
    }


    /**
     * Removes the four placeholder blocks that cover the header until data first arrives.
     */
    private void hideGrayHolders() {
        grayHolder1.setVisibility(View.GONE);
        grayHolder2.setVisibility(View.GONE);
        grayHolder3.setVisibility(View.GONE);
        grayHolder4.setVisibility(View.GONE);
    }


    /**
     * The topics presenter is always refreshed. When another tab is current, that tab's presenter
     * is refreshed first. For example, on the discussion tab the forum presenter refreshes, then
     * the topics presenter.
     */
    private void onRefresh() {
        Log.d("NewTopicDetail", "onRefresh: ...");
        IFeedListPresenter curPresenter = getCurrentPresenter();
        if (curPresenter == feedListPresenter) {
            feedListPresenter.onRefresh();
        } else {
            curPresenter.onRefresh();
            feedListPresenter.onRefresh();
        }
    }

    //PageView埋点
    private void reportPageView() {
        SGStatisticManager.reportPage("LDTopicDetail", topicId);
    }

    /**
     * Marks privilege as checked. A guest is sent to login and this page finishes; a signed-in
     * user gets the invite-code dialog, and a verified code triggers a refresh.
     */
    @Override
    public void onNotPrivileged(String error) {
        Log.d("NewTopicDetail", "onNotPrivileged["+topicId+"]: ..."+error);
        privilegeChecked = true;
        if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(focusTopicTv.getContext());
            finish();
        } else {
            showInviteCodeDialog();
        }
    }

    private void showInviteCodeDialog() {
        dismissLoading();
        TopicInviteCodeFragment fragment = TopicInviteCodeFragment.newInstance(topicId);
        fragment.setListener(new TopicInviteCodeFragment.InviteCodeVerifySuccessListener() {
            @Override
            public void onVerifySuccess() {
                Log.d("NewTopicDetail", "onVerifySuccess: ....");
                privilegeChecked = true;
                onRefresh();
            }
        });

        fragment.show(getSupportFragmentManager(), "topic_detail");
    }

    /**
     * Managers open the dialog in display mode 2 and everyone else in mode 1; the loading dialog
     * is closed first.
     */
    private void showInvitationCodeDialog() {
        Log.d("NewTopicDetail", "showYaoQingMaDialog: mIsManager:"+ isManager);
        dismissLoading();
        InvitationCodeDialog dialog = new InvitationCodeDialog();
        dialog.setPageKey(topicId);
        dialog.setDisplayMode(isManager ? 2 : 1);
        dialog.show(getSupportFragmentManager(), "topic_detail");
    }

    @Override
    public void showTopicInfo(Topic topic, FeedListResult result, boolean replace) {

        // Data that arrives after the activity is finishing or destroyed is dropped before any
        // view is touched.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        Log.d("NewTopicDetail", "onDataReceived: ...mTopicInfo:"+topicInfo+", replace:"+replace);
        Log.d("NewTopicDetail", "onDataReceived: ...articlePublish:"+result.get("articlePublish"));

        // A null topic is ignored. Once a topic is loaded, later calls apply only when replace is
        // true, so the first load wins unless a caller asks to replace it.
        if(topic == null || (topicInfo != null && !replace)){
            return;
        }

        // Only the exact string "1" counts as allowed; a missing key or any other value denies
        // that kind of publishing.
        if("1".equals(result.get("articlePublish"))){
            canArticlePublish = true;
        }else{
            canArticlePublish = false;
        }

        if("1".equals(result.get("questionPublish"))){
            canQuestionPublish = true;
        } else {
            canQuestionPublish = false;
        }

        noPublishReason = (String) result.get("noPublishReason");
        if(!isManager){
            isManager = (Boolean) result.get("manager");
        }

        Log.d("NewTopicDetail", "onDataReceived: ...fuctiontype:"+topic.getFunctionType());
        Log.d("NewTopicDetail", "onDataReceived: ... mCanArticlePublish:"+ canArticlePublish);
        Log.d("NewTopicDetail", "onDataReceived: ... mCanQustionPublish:" +
                        "" + canQuestionPublish);
        Log.d("NewTopicDetail", "onDataReceived: ... mArticleNoPublishReason:"+noPublishReason);
        Log.d("NewTopicDetail", "onDataReceived: ... mIsManager:"+ isManager);

        // Given the return above, topic is non-null here, and either no topic was held or replace
        // is true, so topicInfo always takes the new topic.
        if (topicInfo == null && topic != null) {
            topicInfo = topic;
        } else if (replace && topic != null) {
            topicInfo = topic;
        }

        if (topicInfo == null || isFinishing() || isDestroyed())
            return;


        if (topicInfo != null) {
            isFollowed = topicInfo.getFollowed() > 0;
        }
        // The placeholders are hidden and the header is revealed before the type-specific steps
        // below, which may hide tabs again.
        hideGrayHolders();

        showTopicHeader();

        functionType = topicInfo.getFunctionType();
        Log.d("NewTopicDetail", "onDataReceived: ...getType:"+topicInfo.getType()+", mFuctionType:"+functionType);



        List<TopicManager> managers = topicInfo.getManagers();

        int managerCount = managers != null ? managers.size() : 0;

       // Only type 1 topics with at least one manager show the manager row. Names are joined with
       // an HTML bold dot and prefixed by the count. For example, managers A and B give "2:  A
       // <strong>·</strong> B", which Html.fromHtml renders with the dot in bold. The header
       // images then take the taller height; otherwise they take the no-manager height.
       if (topicInfo.getType() == 1 && managers != null && managerCount > 0) {
            managerLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams managerLayoutLp = managerLayout.getLayoutParams();
            managerLayoutLp.height = context2.getResources().getDimensionPixelSize(R.dimen.topic_manager_height);
            managerLayout.setLayoutParams(managerLayoutLp);

            StringBuilder sb = new StringBuilder();
            String space = " <strong>·</strong> ";
            for (int i = 0; i < managerCount; i++) {
                String nickName = managers.get(i).getNickName();
                sb.append(nickName + (i < managerCount - 1 ? space : ""));
            }

            String managerText = managerCount +":  "+sb.toString();
            Log.d("NewTopicDetail", "onDataReceived: managerText:["+managerText+"]");
            managerContentTv.setText(Html.fromHtml(managerText));

            setViewHeight(headerBgIv, R.dimen.topic_detail_header_image_height);
            setViewHeight(headerBgShadeIv, R.dimen.topic_detail_header_image_height);
        } else {
            setViewHeight(headerBgIv, R.dimen.topic_detail_header_image_height_nomanager);
            setViewHeight(headerBgShadeIv, R.dimen.topic_detail_header_image_height_nomanager);
        }

        // The invitation-code button appears only for function topics, as defined by
        // isFunctionTopic.
        if (isFunctionTopic()) {
            invitationCodeView.setVisibility(View.VISIBLE);
        } else {
            invitationCodeView.setVisibility(View.GONE);
        }

        // Event tracks are shown only when the result holds a non-empty List under "eventTracks";
        // anything else leaves the tracker untouched.
        Object eventTracks = result.get("eventTracks");
        if(eventTracks != null && eventTracks instanceof List){
            List events = (List) eventTracks;
            if(events.size() > 0){
                trackerLayout.showBottomSplit();
                trackerLayout.setEvents(events);
            }

        }


        // The type decides the layout. Types 1 and 4 keep both tabs, label tab 1 "讨论" and show the
        // publish button. Type 4 also disables question publishing and uses the write-article
        // icon, which matches onPublishClicked going straight to articles. Type 2 and any other
        // value drop to the topics tab alone and hide the tabs, the divider and the publish
        // button.
        int type = topicInfo.getType();
        if(type == 2){
            List<SGCoordinatorLayout.FragmentData> fragmentInfos = new ArrayList<>();
            fragmentInfos.add(new SGCoordinatorLayout.FragmentData(topicsFragment, "精彩"));
            coordinatorLayout.setData(fragmentInfos);
            tabsLayout.setVisibility(View.GONE);
            homeSplitIv.setVisibility(View.GONE);
            publishLayout.setVisibility(View.INVISIBLE);
        }else if(type == 1){
            coordinatorLayout.updateTitle(1, "讨论");
            tabsLayout.setVisibility(View.VISIBLE);
            homeSplitIv.setVisibility(View.VISIBLE);
            publishLayout.setVisibility(View.VISIBLE);
            publishIv.setImageResource(R.drawable.huatiye_fabu_jiahao);
        }else if(type == 4){
            canQuestionPublish = false;
            coordinatorLayout.updateTitle(1, "讨论");
            tabsLayout.setVisibility(View.VISIBLE);
            homeSplitIv.setVisibility(View.VISIBLE);
            publishLayout.setVisibility(View.VISIBLE);
            publishIv.setImageResource(R.drawable.huatiye_xiewenzhang);
        } else{
            List<SGCoordinatorLayout.FragmentData> fragmentInfos = new ArrayList<>();
            fragmentInfos.add(new SGCoordinatorLayout.FragmentData(topicsFragment, "精彩"));
            coordinatorLayout.setData(fragmentInfos);
            tabsLayout.setVisibility(View.GONE);
            homeSplitIv.setVisibility(View.GONE);
            publishLayout.setVisibility(View.INVISIBLE);

        }

        // With an empty avatar, neither the avatar nor the blurred header images are loaded.
        String getAvatar = topicInfo.getAvatar();
        Log.d("NewTopicDetail", "onDataReceived: ...getAvatar:"+getAvatar);
        if (!TextUtils.isEmpty(getAvatar)) {
            ImageUtils.loadImage(context2, topicAvatarIv, topicInfo.getAvatar());


            // Below API 21, on one brand and board pair, the avatar is loaded as a bitmap and
            // blurred with radius 25 by the RenderScript helper. Every other device uses Glide's
            // BlurTransformation with radius 25 and sampling 8, loaded separately into both header
            // images.
            if (Build.VERSION.SDK_INT < 21 && isMeizuMx4Pro()) {
                Glide.with(context2)
                        .asBitmap()
                        .load(topicInfo.getAvatar())
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {

                                applyBlur((Bitmap) resource, transition);
                            }

                            public void applyBlur(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                Bitmap blurredBitmap = blurHelper.blur(25, bitmap);
                                headerBgIv.setImageBitmap(blurredBitmap);
                                smallHeaderBgIv.setImageBitmap(blurredBitmap);
                            }
                        });

            } else {
                BlurTransformation blurTransformation = new BlurTransformation(25, 8);
                Glide.with(context2).load(topicInfo.getAvatar()).apply(new RequestOptions().transform(blurTransformation)).into(headerBgIv);
                Glide.with(context2).load(topicInfo.getAvatar()).apply(new RequestOptions().transform(blurTransformation)).into(smallHeaderBgIv);
            }

        }

        // Tapping the topic avatar opens the image previewer, starting from this view, with the
        // current avatar URL.
        topicAvatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GPreviewBuilder.from(v.getContext())
                        .setData(topicAvatarIv, topicInfo.getAvatar())
                        .start();
            }
        });


        // The title, intro, user avatars, push status and follow state are bound from the topic
        // just stored.
        bindTitle();

        bindIntro();
        bindUserAvatars();
        bindPushStatus();
        bindFollowState();


    }

    /**
     * Sets the view's layout height to the dimension resource converted to pixels.
     */
    private void setViewHeight(View view, int id) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = context2.getResources().getDimensionPixelSize(id);
        view.setLayoutParams(lp);
    }

    /**
     * Brand and board come from system properties. The brand is compared ignoring case and the
     * board exactly, and both must match.
     */
    private boolean isMeizuMx4Pro() {
        String brand = AppUtil.getSystemProperty(this, "ro.product.brand");
        String model = AppUtil.getSystemProperty(this, "ro.product.board");
        boolean isMeizu = "Meizu".equalsIgnoreCase(brand);
        boolean isMx4Pro = "mx4pro".equals(model);
        return isMeizu && isMx4Pro;
    }

    /**
     * The name's line count is only known after layout, so a one-shot global layout listener
     * checks it. When the name wraps to more than one line, the intro and its arrow get a larger
     * top margin. Each bind adds a new listener, and each one removes itself after its first run.
     */
    private void bindTitle() {

        String topicName = topicInfo.getName();
        topicNameTv.setText(topicName);
        topicNameTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topicNameTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int lineCount = topicNameTv.getLineCount();
                Log.d("NewTopicDetail", "onGlobalLayout: lineCount:" + lineCount);
                if (lineCount > 1) {
                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) topicIntroTv.getLayoutParams();
                    lp1.topMargin = getResources().getDimensionPixelSize(R.dimen.topic_intro_margintop2);
                    topicIntroTv.setLayoutParams(lp1);

                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) introArrowIv.getLayoutParams();
                    lp2.topMargin = getResources().getDimensionPixelSize(R.dimen.topic_intro_margintop2);
                    introArrowIv.setLayoutParams(lp2);
                }

            }
        });

        String smallname = topicInfo.getName();
        smallHeaderTitleTv.setText(smallname);
        // The small header title shrinks with length: more than 15 characters gives 14sp, and 11
        // to 15 characters gives 17sp. For example, a 12-character name becomes 17sp, while 10 or
        // fewer keep the layout's size.
        if(smallname.length() > 15){
            smallHeaderTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if(smallname.length() > 10){
            smallHeaderTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

    }

    /**
     * A current push status of exactly 1 means enabled; any other value shows the disabled icon
     * and clears pushEnabled.
     */
    private void bindPushStatus(){
        Log.d("NewTopicDetail", "showPushStatus: ..."+topicInfo.getCurPushStatus());
        if (topicInfo.getCurPushStatus() == 1) {
            messagePushIv.setImageResource(R.drawable.push_enable);
            pushEnabled = true;
        } else {
            messagePushIv.setImageResource(R.drawable.push_disable);
            pushEnabled = false;
        }
    }

    /**
     * Followed is checked against exactly 1. A followed topic shows "已关注" and the push toggle;
     * otherwise the button reads "+ 关注" and the push toggle is hidden but keeps its space. The
     * click listener is replaced on every bind, and guests are sent to login instead of following.
     */
    private void bindFollowState() {
        topicAreaLayout.setVisibility(View.VISIBLE);

        if (topicInfo.getFollowed() == 1) {
            focusTopicTv.setText("已关注");
            topicAreaLayout.setBackgroundResource(R.drawable.bg_topicdetail_focused);
            messagePushLayout.setVisibility(View.VISIBLE);
        } else {
            focusTopicTv.setText("+ 关注");
            messagePushLayout.setVisibility(View.INVISIBLE);
            topicAreaLayout.setBackgroundResource(R.drawable.bg_topicdetail_focus);
        }
        focusTopicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.reportEvent("topicdetail_folowtopic_click");
                if (UserManager.getInstance().isGuest()) {
                    LoginDialogActivity.start(focusTopicTv.getContext());
                } else {
                    onFollowClicked();
                }

            }
        });

    }

    /**
     * The follow count is formatted and suffixed with "人"; updateFollowState later parses this
     * text back. The expand arrow is shown only when the intro's measured width in pixels exceeds
     * the topicdetail_intro_limit dimension. Tapping it opens the full intro in a popup.
     */
    private void bindIntro(){
        String followCount = FormatUtil.formatCount(topicInfo.getFollowCount());
        focusCountTv.setText(followCount +"人");

        String intro = topicInfo.getIntro();
        topicIntroTv.setText(intro);

        float introWidth = topicIntroTv.getPaint().measureText(intro);
        Log.d("NewTopicDetail", "onDataReceived: ...intro:"+intro);
        Log.d("NewTopicDetail", "onDataReceived: ...width:"+introWidth);

        int maxIntroLength = topicIntroTv.getResources().getDimensionPixelSize(R.dimen.topicdetail_intro_limit);
        Log.d("NewTopicDetail", "onDataReceived: ...maxIntroLength:"+maxIntroLength);
        if(introWidth > maxIntroLength){
            Log.d("NewTopicDetail", "onDataReceived: ... show mIntroArrowView");
            introArrowIv.setVisibility(View.VISIBLE);
            introArrowIv.setImageResource(R.drawable.ic_topic_detail_intro_down);
            introArrowIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIntroPopup(topicInfo.getIntro(), topicIntroTv, introArrowIv, Gravity.LEFT);
                }
            });
        } else {
            introArrowIv.setVisibility(View.GONE);
        }
    }

    /**
     * These hold the open popup, if any, and the times of the last open attempt and dismissal,
     * used by the 300 ms guard.
     */
    private PopupWindow introPopup;
    private long introClickTime;
    private long introPopupDismissTime;
    private void showIntroPopup(String text, TextView contentView, final ImageView arrowView, int gravity) {
        introClickTime = SystemClock.uptimeMillis();
        // ignore clicks shortly after the popup was dismissed
        if (introClickTime - introPopupDismissTime < 300) {
            // Because the popup is outside-touchable, a tap on the arrow first dismisses it. This
            // guard stops that same tap from reopening it at once.
            return;
        }

        // Any existing popup is dismissed and cleared, so the block below always builds a fresh
        // one.
        if (introPopup != null) {
            try {
                introPopup.dismiss();
            } catch (Exception e) {

            }
            introPopup = null;
        }
        if (introPopup == null) {
            arrowView.setImageResource(R.drawable.ic_topic_detail_intro_up);
            // The popup is as wide as the screen minus the margin dimension.
            int screenWidth = SGVideoUtil.getScreenWidth(arrowView.getContext());
            int margin = getResources().getDimensionPixelSize(R.dimen.topicdetail_intro_popup_margin);

            int popupWidth = screenWidth - margin;
            introPopup = new PopupWindow(arrowView.getContext());
            // A transparent background drawable is set, which PopupWindow needs on older platform
            // versions for outside touches to dismiss it.
            introPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            View viewCache = LayoutInflater.from(arrowView.getContext()).inflate(
                    R.layout.popup_topic_detail_intro, null);
            TextView popcontent = (TextView) viewCache.findViewById(R.id.tv_topic_intro_pop);
            popcontent.setText(text);
            popcontent.setGravity(gravity);
            // On dismiss, the arrow points down again, the popup reference is cleared and the time
            // is recorded for the 300 ms guard.
            introPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    arrowView.setImageResource(R.drawable.ic_topic_detail_intro_down);
                    introPopup = null;
                    introPopupDismissTime = SystemClock.uptimeMillis();
                }
            });
            introPopup.setContentView(viewCache);
            introPopup.setWidth(popupWidth);
            introPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            introPopup.setOutsideTouchable(true);
            // The popup's top edge is placed 6 pixels below the bottom of the intro text on
            // screen.
            int[] location = new int[2];
            contentView.getLocationOnScreen(location);
            int viewHeight = contentView.getHeight();
            int userInfoY = location[1] + viewHeight + 6;

            introPopup.showAtLocation(contentView, Gravity.TOP, 0, userInfoY);
        }
    }

    /**
     * Collects portrait URLs, casting each user entry to NewUser. The click that opens the
     * joined-users screen is attached only when the list is non-empty. setData always runs, so an
     * empty list clears the row.
     */
    private void bindUserAvatars() {
        List<String> users = new ArrayList<>();
        if(topicInfo.getUserList() != null && topicInfo.getUserList().size() > 0){
            for (int i = 0; i < topicInfo.getUserList().size(); i++) {
                users.add(((NewUser) topicInfo.getUserList().get(i)).getPortraitUrl());

            }

            userAvatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(userAvatarLayout.getContext(), UserJoinTopicActivity.class);
                    intent.putExtra("topic_id_key", topicInfo.getId());
                    userAvatarLayout.getContext().startActivity(intent);
                }
            });

        }
        userAvatarLayout.setData(users);
    }



    /**
     * Null when the RenderScript helper could not be created in onCreate.
     */
    private RenderScriptGaussianBlur blurHelper;
    private View rootView;
    private ImageView topicDetailBlurIv;
    private View detailView;
    private View messagePushLayout;



    /**
     * Reveals the header parts hidden while loading and turns the back, search and share icons
     * white to stand out against the blurred image.
     */
    private void showTopicHeader() {

        topicAreaLayout.setVisibility(View.VISIBLE);
        messagePushIv.setVisibility(View.VISIBLE);
        messagePushTv.setVisibility(View.VISIBLE);
        companyPart.setVisibility(View.VISIBLE);
        tabsLayout.setVisibility(View.VISIBLE);
        homeSplitIv.setVisibility(View.VISIBLE);
        headerBgShadeIv.setVisibility(View.VISIBLE);
        backIv.setColorFilter(getResources().getColor(R.color.white));
        searchIv.setColorFilter(getResources().getColor(R.color.white));
        shareIv.setColorFilter(getResources().getColor(R.color.white));

    }

    /**
     * These pass through to the base activity's loading dialog, making it available to the
     * presenters through ITopicInfoView.
     */
    @Override
    public void showLoadingDialog() {
        super.showLoadingDialog();
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    public void onRefreshComplete() {
        pullRefreshLayout.onRefreshComplete();
    }

    @Override
    public boolean isFollowed() {
        return isFollowed;
    }

    @Override
    public boolean isManager() {
        return isManager;
    }

    /**
     * Requests the opposite of the topic's current follow flag, using the id held by topicInfo.
     * The static fields debounce requests. For example, a tap at 0 ms and another at 300 ms send
     * only one request, even if the first has already returned. On failure a toast appears and no
     * state changes.
     */
    private void onFollowClicked() {
        boolean wantFollow = topicInfo.getFollowed() > 0 ? false : true;
        String topicId = topicInfo.getId();
        // debounce repeated follow requests
        if (!followInProgress && System.currentTimeMillis() - lastFollowTime > 500) {
            lastFollowTime = System.currentTimeMillis();
            followInProgress = true;
            UserFocusManager.followTopic(context2, topicId, wantFollow, new UserFocusManager.CallBack() {
                @Override
                public void onFollowTopicSucess(BaseData task, String topicId) {
                    followInProgress = false;
                    updateFollowState(task, topicId);
                }

                @Override
                public void onFollowTopicFail(BaseData task, String topicId) {
                    followInProgress = false;
                    ToastUtils.showToast(context2,
                            getResources().getString(R.string.server_error_please_try_later));
                }
            });
        }

    }

    /**
     * Flips the local follow flag without reading the reply. The count is parsed from the text
     * before "人" and moved by one, and the new count is also passed to UserFocusManager. If that
     * text does not parse as a plain integer, the exception is swallowed and the count stays as
     * shown.
     */
    private void updateFollowState(BaseData task, String topicId) {
        boolean val = topicInfo.getFollowed() == 0 ? true : false;
        topicInfo.setFollowed((val ? 1 : 0));
        if (topicInfo.getFollowed() > 0) {
            focusTopicTv.setTextColor(context2.getResources().getColor(R.color.white));
            topicAreaLayout.setBackgroundResource(R.drawable.bg_topicdetail_focused);
            focusTopicTv.setText("已关注");
            try {
                String count = focusCountTv.getText().toString();
                int countNow = Integer.parseInt(count.substring(0, count.indexOf("人")));
                focusCountTv.setText(FormatUtil.formatCount(countNow + 1) + "人");
                UserFocusManager.updateFollowCount(topicId, countNow+1);
            } catch (Exception e) {
            }
            // When the topic is newly followed and its system push status is 1, the push toggle
            // appears. If push is off, its icon shows enabled at once and an enable request is
            // sent; an error redraws it as disabled. That request uses the intent's topic id, not
            // the callback's.
            if (topicInfo.getSysPushStatus() == 1) {
                messagePushLayout.setVisibility(View.VISIBLE);
                if (!pushEnabled) {
                    messagePushIv.setImageResource(R.drawable.push_enable);
                    setPushEnabled(this.topicId, true);
                }
            }
        } else {
            focusTopicTv.setText("+ 关注");
            topicAreaLayout.setBackgroundResource(R.drawable.bg_topicdetail_focus);
            messagePushLayout.setVisibility(View.INVISIBLE);
            try {
                String count = focusCountTv.getText().toString();
                int countNow = Integer.parseInt(count.substring(0, count.indexOf("人")));
                focusCountTv.setText(FormatUtil.formatCount(countNow - 1) + "人");
                UserFocusManager.updateFollowCount(topicId, countNow-1);
            } catch (Exception e) {
            }
        }
    }




    /**
     * Returns the presenter5 field of the fragment now shown by the coordinator layout, or null
     * when that fragment is not a ListDataBaseFragment.
     */
    private IFeedListPresenter getCurrentPresenter(){
        Fragment currentFragment = coordinatorLayout.getCurrentFragment();
        if(currentFragment instanceof ListDataBaseFragment){
            return ((ListDataBaseFragment) currentFragment).presenter5;
        } else{
            return null;
        }

    }

    @Override
    public void onScrollProgress(ScrollView scrollView, float percent) {
        float alpha =  1 - percent;
        float detailAlpha = alpha * alpha;


    }


}
