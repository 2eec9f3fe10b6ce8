/*
 * Shows a web article in a WebView with an optional bottom bar for comments, praise and collect.
 * The article data comes as a parcelable in the launching intent and is copied into fields.
 * onCreate then binds views, attaches listeners and loads the page, in that order, because
 * loadContent uses both the bound views and those fields. Praise and collect go through
 * HttpExecutor, update the fields and the bar on the main thread, and post a
 * BottomBarStatusChangeEvent on EventBus. The same event type, when received while this screen is
 * not resumed, refreshes the bar from changes made on other screens.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.WebArticleInfo;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.view.BadgeView;
import com.evrovan.groupwenwen.view.SuperWebView;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewDetailActivity extends BaseActivity {
    private SuperWebView webView;
    private ImageView backButton;
    private ViewGroup bottomInputLayout;
    private ViewGroup commentLayout;
    private BadgeView commentBadge;
    private ViewGroup praiseLayout;
    private BadgeView praiseBadge;
    private ViewGroup collectLayout;
    private ImageView collectIcon;

    private String articleId;
    private String articleUrl;

    /**
     * Defaults to 1, and initPresenter also maps an incoming 0 to 1, so the comment button still
     * has a target page when no type is set.
     */
    private int openType = 1;
    private boolean praised;
    private boolean collected;
    private int praiseCount;
    private int commentCount;
    /**
     * Together with an empty articleId, this decides whether the bottom bar is hidden; see
     * loadContent.
     */
    private boolean showBottomBar;

    private ViewGroup notFoundLayout;
    private ViewGroup errorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before bindViews, and bindViews before setListeners and
        // loadContent, because those two use the views it finds.
        setContentView(R.layout.activity_new_web_article);
        initPresenter();
        bindViews();
        setListeners();
        loadContent();
    }

    @Override
    protected void onDestroy() {
        // 防止内存泄露
        if (webView != null) {
            // The view is removed from its parent and its loading is stopped before destroy(), so
            // the layout no longer holds a destroyed view.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        // Registration happens in setListeners, and this check keeps unregister from being called
        // for a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first walks through the WebView history, and the activity closes only when there is
        // no page to go back to. The top back icon calls finish() directly and skips that history.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initPresenter() {
        Intent args = getIntent();
        // Without the extra, every field keeps its default: openType 1, a null id and URL, zero
        // counts and false flags. loadContent then shows the not-found page.
        if (args != null && args.hasExtra("web_article_info")) {
            WebArticleInfo info = args.getParcelableExtra("web_article_info");
            // For example, an incoming open type of 0 becomes 1, while 11 stays 11.
            openType = info.getOpenType() == 0 ? 1 : info.getOpenType();
            articleId = info.getId();
            articleUrl = info.getUrl();
            // The parcel stores these flags as ints, and any nonzero value counts as true.
            praised = info.getPraised() != 0;
            collected = info.getCollected() != 0;
            praiseCount = info.getPraiseCount();
            commentCount = info.getCommentCount();
            showBottomBar = info.isShowBottomBar();
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(com.evrovan.luedong.R.id.iv_back);
        webView = (SuperWebView) findViewById(R.id.wv_detail_web_article);
        bottomInputLayout = (ViewGroup) findViewById(R.id.include_detail_bottom_input);
        commentLayout = (ViewGroup) findViewById(R.id.rlyt_bottom_comment);
        commentBadge = (BadgeView) findViewById(R.id.bbv_bottom_comment);
        praiseLayout = (ViewGroup) findViewById(R.id.rlyt_bottom_praise);
        praiseBadge = (BadgeView) findViewById(R.id.bbv_bottom_praise);
        collectLayout = (ViewGroup) findViewById(R.id.rlyt_bottom_collect);
        collectIcon = (ImageView) findViewById(R.id.iv_bottom_collect);
        notFoundLayout = (ViewGroup) findViewById(R.id.llyt_not_found_page);
        errorLayout = (ViewGroup) findViewById(R.id.llyt_error_page);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 根据文章打开类型跳转到对应的详情页
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open type 1 opens TextDetailActivity, types 2 and 12 open ImageDetailActivity,
                // and type 11 opens VideoDetailActivity. Any other value makes the tap do nothing,
                // and every target gets the article id plus key_middle_page set to true.
                if(openType == 1) {
                    Intent intent = new Intent(context, TextDetailActivity.class);
                    intent.putExtra("key_article_id", articleId);
                    intent.putExtra("key_middle_page", true);
                    startActivity(intent);
                } else if(openType == 2) {
                    Intent intent = new Intent(context, ImageDetailActivity.class);
                    intent.putExtra("key_article_id", articleId);
                    intent.putExtra("key_middle_page", true);
                    startActivity(intent);
                } else if(openType == 11) {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("key_article_id", articleId);
                    intent.putExtra("key_middle_page", true);
                    startActivity(intent);
                }else if (openType == 12) {
                    Intent intent = new Intent(context, ImageDetailActivity.class);
                    intent.putExtra("key_article_id", articleId);
                    intent.putExtra("key_middle_page", true);
                    startActivity(intent);
                }
            }
        });

        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled while the request runs so repeated taps do not send
                // duplicate praise requests. onPraiseClick enables it again on its offline, guest
                // and response paths.
                praiseLayout.setEnabled(false);
                onPraiseClick();
            }
        });

        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectLayout.setEnabled(false);
                // Guests get the login dialog instead of a request, and the button is enabled
                // again at once.
                if (UserManager.getInstance().isGuest()) {
                    LoginDialogActivity.start(context);
                    collectLayout.setEnabled(true);
                } else {
                    onCollectClick();
                }
            }
        });

        webView.setOnErrorListener(new SuperWebView.OnErrorListener() {

            @Override
            public void onError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error hides the WebView and the comment button and shows the not-found
                // page, not the error page. The error page is shown only by loadContent when there
                // is no network.
                webView.stopLoading();
                webView.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });

        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reruns the URL and connectivity checks from the start, so a tap while still
                // offline just shows the error page again.
                loadContent();
            }
        });

        EventBus.getDefault().register(this);
    }

    private void loadContent() {
        // The bar is hidden only when showBottomBar is false and articleId is empty. For example,
        // a false flag with a non-empty id still shows the bar, redrawn from the current counts.
        if (!showBottomBar && TextUtils.isEmpty(articleId)) {
            bottomInputLayout.setVisibility(View.GONE);
        } else {
            updateBottomBar();
            bottomInputLayout.setVisibility(View.VISIBLE);
        }

        // The order of checks matters: an empty URL shows the not-found page even when offline,
        // and only a non-empty URL with no connection shows the error page.
        if (TextUtils.isEmpty(articleUrl)) {
            notFoundLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else if (!AppUtil.isNetworkConnected(context)) {
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.VISIBLE);
            notFoundLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(articleUrl) && articleUrl.contains("articles.example")) {
                // For URLs containing the matched host string, the WebView's user agent is
                // replaced, not extended, with a fixed prefix followed by the app version name.
                webView.getSettings().setUserAgentString("inldapp_Android" + AppUtil.getVersionName(this));
            }
            webView.loadUrl(articleUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomBarStatusChanged(Event.BottomBarStatusChangeEvent event) {
        // Events are applied only while this screen is not resumed and only for the same non-empty
        // article id. This screen posts its own events on the main thread while resumed, so they
        // are skipped here. Changes made on a detail page opened from the comment button are
        // picked up while that page covers this one.
        if (isActivityResumed() || TextUtils.isEmpty(articleId) || !articleId.equals(event.id)) {
            return;
        }
        commentCount = event.totalCommentCount;
        // Only exactly 1 counts as true here, unlike initPresenter, which treats any nonzero value
        // as true.
        praised = event.praised == 1;
        praiseCount = event.praiseCount;
        collected = event.collected == 1;
        updateBottomBar();
    }

    private void onPraiseClick() {
        // The checks run in order: connectivity, then article id, then guest. With an empty id the
        // method returns without any message.
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            praiseLayout.setEnabled(true);
            return;
        }
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(context);
            praiseLayout.setEnabled(true);
            return;
        }
        // Both result paths hand their work to Worker.postOnMainThread, so fields and views are
        // changed on the main thread.
        HttpExecutor.praiseArticle(context, articleId, new HttpRequestCallBack<CommonResponse>() {

            @Override
            public void onSuccess(CommonResponse response) {
                onPraiseResponse((CommonResponse) response);
            }

            @Override
            public void onError(final IOException exception) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the screen is not resumed, the error is dropped without a toast.
                        if (isActivityResumed()) {
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                            praiseLayout.setEnabled(true);
                        }
                    }
                });
            }

            public void onPraiseResponse(final CommonResponse response) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs the screen to be resumed, a non-null result and errno 0.
                        // The count is then raised locally by one rather than read again from the
                        // server, so 5 becomes 6, and the new state is broadcast for other screens
                        // showing the same article.
                        if (isActivityResumed() && response.getResult() != null && response.getResult().getErrno() == 0) {
                            praiseCount++;
                            praised = true;
                            updatePraiseView();
                            Event.BottomBarStatusChangeEvent event = new Event.BottomBarStatusChangeEvent();
                            event.id = articleId;
                            event.totalCommentCount = commentCount;
                            event.praiseCount = praiseCount;
                            event.praised = praised ? 1 : 0;
                            event.collected = collected ? 1 : 0;
                            EventBus.getDefault().post(event);
                        } else {
                            // Falls back to the generic server-error text when the response has no
                            // result object.
                            ToastUtils.showToast(context, response.getResult() != null ? response.getResult().getErrmsg() : getResources().getString(R.string.server_error_please_try_later));
                        }
                        praiseLayout.setEnabled(true);
                    }
                });
            }
        });
    }

    private void onCollectClick() {
        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            collectLayout.setEnabled(true);
            return;
        }
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        // 1 收藏，2 取消收藏
        final int action = collected ? 2 : 1;
        // The requested action is held in a final local, so the response handler derives the new
        // state from what was sent, not from the field at response time.
        HttpExecutor.submitCollect(context, articleId, 2, action, new HttpRequestCallBack<CommonResponse>() {

            @Override
            public void onSuccess(CommonResponse response) {
                onCollectResponse((CommonResponse) response);
            }

            @Override
            public void onError(final IOException exception) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityResumed()) {
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                            collectLayout.setEnabled(true);
                        }
                    }
                });
            }

            public void onCollectResponse(final CommonResponse response) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityResumed() && response.getResult() != null && response.getResult().getErrno() == 0) {
                            // Action 2 (cancel) leaves collected false and action 1 sets it true.
                            // The event also carries the praise and comment values unchanged.
                            collected = action == 1;
                            updateCollectView();
                            Event.BottomBarStatusChangeEvent event = new Event.BottomBarStatusChangeEvent();
                            event.id = articleId;
                            event.totalCommentCount = commentCount;
                            event.praiseCount = praiseCount;
                            event.praised = praised ? 1 : 0;
                            event.collected = collected ? 1 : 0;
                            EventBus.getDefault().post(event);
                        } else {
                            ToastUtils.showToast(context, response.getResult() != null ? response.getResult().getErrmsg() : getResources().getString(R.string.server_error_please_try_later));
                        }
                        collectLayout.setEnabled(true);
                    }
                });
            }

        });
    }

    private void updatePraiseView() {
        // The badge shows the count, and its icon switches with the praised flag.
        praiseBadge.setNumber(praiseCount);
        if (praised) {
            praiseBadge.setImageResource(R.drawable.icon_bottom_praised);
        } else {
            praiseBadge.setImageResource(R.drawable.icon_bottom_praise);
        }
    }

    private void updateCollectView() {
        if (collected) {
            collectIcon.setImageResource(R.drawable.icon_bottom_collect);
        } else {
            collectIcon.setImageResource(R.drawable.icon_bottom_not_collect);
        }
    }

    private void updateBottomBar() {
        // Redraws all three parts of the bottom bar from the fields. It runs when content loads
        // and after each accepted event.
        commentBadge.setNumber(commentCount);
        updatePraiseView();
        updateCollectView();
    }

}
