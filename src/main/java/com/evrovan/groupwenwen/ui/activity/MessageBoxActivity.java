/*
 * Shows the users related to one message, which arrives through the static newMessage field rather
 * than through the intent. onCreate reads the message key, binds a header that shows the message's
 * new count and the content it refers to, and then loads the first page. loadData fetches pages of
 * 10 over HTTP: the first page replaces the adapter's items, and later pages, requested with the
 * server's location anchor, are appended. Pull-to-refresh starts again from the first page, and
 * load-more stops once a page comes back empty. The loading flag allows one request at a time, and
 * the callbacks post all view work to the main thread.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.distinct.MessageBoxItem;
import com.ralrorex.model.distinct.NewMessage;
import com.ralrorex.model.distinct.RelatedData;
import com.ralrorex.model.distinct.RelatedResult;
import com.ralrorex.model.distinct.SimpleUser;
import com.ralrorex.model.distinct.WebArticleInfo;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.k.activity.QmvActivity;
import com.evrovan.groupwenwen.ui.adapter.MessageBoxAdapter;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

public class MessageBoxActivity extends BaseActivity {
    /**
     * Static handoff slot. It is set before launch and cleared in onDestroy of a finishing screen,
     * so a second instance would share and then clear the same value.
     */
    public static NewMessage newMessage;
    protected XRecyclerView recyclerView;
    private PullToRefreshRecyclerView pullToRefreshView;
    private MessageBoxAdapter adapter;

    private View headerView;
    private TextView titleView;
    /**
     * Key of the message whose related users are fetched; it stays null when no newMessage was
     * handed over.
     */
    private String msgKey;
    /**
     * Set after each successful page, true when that page converted to no items. While true,
     * load-more shows the end state without sending a request.
     */
    private boolean reachedEnd;
    /**
     * True from the moment a request is sent until its callback runs; loadData returns at once
     * while it is set.
     */
    private boolean loading;
    /**
     * Anchor returned with the last successful page. The next load-more passes it so the server
     * continues after that page, and each response overwrites it, including a refresh.
     */
    private String locationAnchor;
    private int pageIndex = 0;

    private ImageView headerIcon;
    private TextView nicknameView;
    private TextView unitTextView;
    private TextView unitNumView;
    private TextView unitView;
    private TextView contentView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_box);
        initPresenter();
        setListeners();
        showLoadingDialog();
        loadData(null);
    }

    private void initPresenter() {
        // The key is read only when a message was handed over; without one, requests go out with a
        // null key.
        if (getIntent() != null && newMessage != null) {
            msgKey = newMessage.getMsgKey();
        }
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        titleView.setText("赞盒子");
        pullToRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_message_box);
        pullToRefreshView.getFooterLoadingView().setState(LoadingFooter.State.Normal);
        recyclerView = (XRecyclerView) pullToRefreshView.getRefreshableView();
        // Inflated against the list so that layout parameters resolve, but not attached there,
        // because addHeaderView adds it as a header instead.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_message_box_header, recyclerView, false);
        headerIcon = (ImageView) headerView.findViewById(R.id.message_box_header_icon);
        nicknameView = (TextView) headerView.findViewById(R.id.message_box_header_nickname);
        unitTextView = (TextView) headerView.findViewById(R.id.message_box_header_unit_text);
        unitNumView = (TextView) headerView.findViewById(R.id.message_box_header_unit_num);
        unitView = (TextView) headerView.findViewById(R.id.message_box_header_unit);
        contentView = (TextView) headerView.findViewById(R.id.message_box_header_content);
        recyclerView.addHeaderView(headerView);
        adapter = new MessageBoxAdapter(context);
        recyclerView.setAdapter(adapter);
        // The adapter learns the message type before any items arrive. Without a message the
        // header is never bound and keeps its layout defaults.
        if (newMessage != null) {
            adapter.setMessageType(newMessage.getType());
            bindHeader(newMessage);

        }
    }

    private void setListeners() {
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pullToRefreshView.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                // A refresh passes a null anchor, which the result handler treats as a first page.
                loadData(null);
            }

            @Override
            public void onLoadMore(LoadingFooter loadingFooter) {
                // Once the end is reached, load-more only shows the end footer, so scrolling never
                // triggers a request for a page known to be empty.
                if (reachedEnd) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData(locationAnchor);
                }
            }
        });
    }

    private void loadData(final String anchor) {
        // A second call while a request is in flight is dropped entirely, including a refresh,
        // whose pull indicator is then closed by the running request only if that request was
        // itself a first page.
        if (loading) {
            return;
        }
        loading = true;
        // The page size goes as the string "10"; a null anchor asks for the first page.
        HttpExecutor.getRelatedMessages(context, msgKey, "10", anchor, new HttpRequestCallBack<RelatedResult>() {
            @Override
            public void onSuccess(RelatedResult result) {
                handleResult(result);
            }

            @Override
            public void onError(IOException exception) {
                // The flag is cleared on the callback's thread before the view work is posted, so
                // a new request may start before this UI update runs.
                loading = false;
                Worker.postOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoading();
                        pullToRefreshView.getFooterLoadingView().setState(LoadingFooter.State.Normal);
                        // Only a first-page load (null or empty anchor) came from the pull gesture
                        // or onCreate, so only then is the pull indicator closed; a failed
                        // load-more just resets the footer.
                        if (TextUtils.isEmpty(anchor)) {
                            pullToRefreshView.onRefreshComplete();
                        }
                        ToastUtils.showResourceToastSafely(MessageBoxActivity.this, R.string.passport_string_content_net_no_conn);
                    }
                });
            }

            private void handleResult(final RelatedResult result) {
                loading = false;
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // The footer leaves its loading state; an empty page sets it to the end below.
                        pullToRefreshView.getFooterLoadingView().setState(LoadingFooter.State.Normal);
                        if (TextUtils.isEmpty(anchor)) {
                            pullToRefreshView.onRefreshComplete();
                        }
                        // Any non-zero errno shows the no-connection toast and leaves items and
                        // anchor unchanged. A zero errno with null data changes nothing either.
                        if (result.getResult().getErrno() == 0) {
                            RelatedData data = result.getData();
                            if (data != null) {
                                locationAnchor = data.getLocationAnchor();
                                ArrayList<MessageBoxItem> items = convertUsers(data.getRelatedList());
                                // For example, a page of 3 users gives 3 items and leaves
                                // reachedEnd false; a page of 0 gives an empty list, sets
                                // reachedEnd and leaves the adapter's current items in place.
                                reachedEnd = items == null || items.size() == 0;
                                if (reachedEnd) {
                                    pullToRefreshView.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
                                } else {
                                    // An empty anchor means this was the first page, so it
                                    // replaces the list; a page fetched with an anchor is appended
                                    // after the items already shown.
                                    if (TextUtils.isEmpty(anchor)) {
                                        adapter.setItems(items);
                                    } else {
                                        adapter.addItems(items);
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showResourceToastSafely(MessageBoxActivity.this, R.string.passport_string_content_net_no_conn);
                        }
                    }
                });
            }
        });
    }

    private ArrayList<MessageBoxItem> convertUsers(ArrayList<SimpleUser> simpleUsers) {
        // Builds one item per SimpleUser in the same order, returning an empty list for null
        // input. Each item copies the read flag of newMessage, so every item in a page gets the
        // same read state.
        ArrayList<MessageBoxItem> items = new ArrayList<MessageBoxItem>();
        if (simpleUsers != null) {
            for (int i = 0; i < simpleUsers.size(); i++) {
                MessageBoxItem item = new MessageBoxItem();
                item.setUserInfo(simpleUsers.get(i));
                if (newMessage != null) {
                    item.setRead(newMessage.isRead());
                }
                items.add(item);
            }
        }
        return items;
    }

    private void bindHeader(final NewMessage message) {
        // Fills the header from the message: a fixed nickname and icon, the new count, and a label
        // and content text chosen by message type.
        if (message != null) {
            headerView.setVisibility(View.VISIBLE);
            nicknameView.setText("略懂赞赞君");
            headerIcon.setImageResource(R.drawable.ic_message_praise);
            unitView.setText("个赞");
            unitNumView.setText(String.valueOf(message.getNewNumber()));
            // Each type branch sets the label and the content text. A type matching none of them
            // keeps the layout's default label and content.
            if (message.getType() == 10047) { // 回答
                unitTextView.setText("你的回答新增");
                contentView.setText(message.getAnswerInfo().getSimpleContent());
            } else if (message.getType() == 10078
                    || message.getType() == 10081
                    || message.getType() == 10083) { // 评论或分享
                // Comment info is checked before share comment info; when both are null, the label
                // and content stay unset for this type.
                if (message.getCommentInfo() != null) {
                    contentView.setText(message.getCommentInfo().getContent());
                    unitTextView.setText("你的评论新增");
                } else if (message.getShareCommentInfo() != null) {
                    contentView.setText(message.getShareCommentInfo().getContent());
                    unitTextView.setText("你的分享新增");
                }
            } else if (message.getType() == 10049) { // 文章
                unitTextView.setText("你的文章新增");
                String title = message.getArticleInfo().getTitle();
                // An article with an empty or null title shows its simple content instead.
                if (TextUtils.isEmpty(title)) {
                    contentView.setText(message.getArticleInfo().getSimpleContent());
                } else {
                    contentView.setText(title);
                }
            }
            // Runs after the type branches, so for a read message it overrides the chosen label
            // and blanks the count and unit, showing grey text in their place. Unread messages get
            // the darker label and content colours.
            if (message.isRead()) {
                unitView.setText("");
                unitNumView.setText("");
                unitTextView.setText("正在奋力为你统计赞数");
                unitTextView.setTextColor(Color.parseColor("#b2b2b2"));
                contentView.setTextColor(Color.parseColor("#b2b2b2"));
            } else {
                unitTextView.setTextColor(Color.parseColor("#626262"));
                contentView.setTextColor(
                        ColorUtil.getColor(context, R.color.color_black2));
            }

            // Clicking the content navigates by the same type codes, but only 10047, 10078, 10081,
            // 10049 and 10083 lead anywhere, each under its own null checks.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (message.getType() == 10047) { // 回答
                        // When the question's type is 10, the answer is wrapped in a one-element
                        // list and opened in QmvActivity; any other question, including a missing
                        // one, opens the answer detail by id.
                        if (message.getQuestionInfo() != null && message.getQuestionInfo().getType() == 10) {
                            ArrayList list = new ArrayList<>();
                            list.add(message.getAnswerInfo());
                            QmvActivity.Companion.start(MessageBoxActivity.this, message.getQuestionInfo(), list, null, 0, "single");
                        } else {
                            ActivitySwitchUtil.openAnswerDetail(view.getContext(), String.valueOf(message.getAnswerInfo().getId()));
                        }
                    } else if (message.getType() == 10078) {
                        if (message.getCommentInfo() != null) {
                            // The article screen is given the current praise, collect, count,
                            // address and id values from ysArticleInfo, together with the comment
                            // id, so it can open at that comment with this state already filled
                            // in.
                            WebArticleInfo articleInfo = new WebArticleInfo();
                            articleInfo.setPraised(message.getYsArticleInfo().getIsCurUserPraise());
                            articleInfo.setCollected(message.getYsArticleInfo().getIsCurUserCollect());
                            articleInfo.setOpenType(message.getYsArticleInfo().getOpenType());
                            articleInfo.setPraiseCount(message.getYsArticleInfo().getPraisedNum());
                            articleInfo.setCommentCount(message.getYsArticleInfo().getCommentNum());
                            articleInfo.setUrl(message.getYsArticleInfo().getSrcUrl());
                            articleInfo.setId(String.valueOf(message.getYsArticleInfo().getId()));
                            ActivitySwitchUtil.openArticleByTypeWithInfo(view.getContext(), String.valueOf(message.getYsArticleInfo().getOpenType()), String.valueOf(message.getYsArticleInfo().getId()), false, String.valueOf(message.getCommentInfo().getId()), articleInfo);
                        } else if (message.getShareCommentInfo() != null) {
                            Intent intent = ShareDetailActivity.createIntent(view.getContext(), String.valueOf(message.getShareCommentInfo().getId()));
                            view.getContext().startActivity(intent);
                        }
                    } else if (message.getType() == 10081) {
                        // For this type a click leads somewhere only with comment info. Article
                        // info is preferred, and ysArticleInfo is the fallback that opens
                        // TextDetailActivity.
                        if (message.getCommentInfo() != null) {
                            if (message.getArticleInfo() != null) {
                                String articleId = String.valueOf(message.getArticleInfo().getId());
                                if (!TextUtils.isEmpty(articleId)) {
                                    Intent intent = ArticleDetailActivity.createIntent(view.getContext(), articleId, false,
                                            String.valueOf(message.getCommentInfo().getId()), false);
                                    view.getContext().startActivity(intent);
                                }
                            } else if (message.getYsArticleInfo() != null
                                    && !TextUtils.isEmpty(String.valueOf(message.getYsArticleInfo().getId()))) {
                                Intent intent = TextDetailActivity.createIntent(view.getContext(),
                                        String.valueOf(message.getYsArticleInfo().getId()), false,
                                        String.valueOf(message.getCommentInfo().getId()), false);
                                view.getContext().startActivity(intent);
                            }
                        }
                    } else if (message.getType() == 10049) { // 文章
                        ActivitySwitchUtil.openArticleDetail(view.getContext(), String.valueOf(message.getArticleInfo().getId()));
                    } else if (message.getType() == 10083 && message.getQuestionInfo() != null
                            && message.getQuestionInfo().getType() == 10) {
                        ArrayList list = new ArrayList<>();
                        list.add(message.getAnswerInfo());
                        QmvActivity.Companion.start(MessageBoxActivity.this, message.getQuestionInfo(), list, null, 0, "single");
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static handoff once the screen is left for good, so that a stale message is
        // not reused by the next launch; an instance recreated for a configuration change reads it
        // again.
        if (isFinishing()) {
            newMessage = null;
        }
        super.onDestroy();
    }
}
