/*
 * Turns a list of typed entries into the rows of a RecyclerView: one header row built from a
 * NewUser with avatar, intro and follow button, and body rows for posted articles and questions,
 * answers, comments, replies and shares, plus two rows that bind nothing. Each ListData carries an
 * integer type that getItemViewType returns unchanged. onCreateViewHolder maps that number to a
 * layout and a holder class. onBindViewHolder casts the same entry's data to NewUser for type 0 or
 * to UserCenterListData for the others, and hands the needed parts to that holder's bind. Holders
 * look up their views once; on every bind they set text and images and attach click listeners that
 * start detail screens with ids taken from the bound objects. Only the header holder keeps state
 * between clicks, for its intro popup and its follow request.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.Thumbnail;
import com.ralrorex.model.distinct.WebArticleInfo;
import com.ralrorex.model.distinct.YsCommentInfo;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.model.domain.UserCenterListData;
import com.ralrorex.util.DateUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.k.activity.QmvActivity;
import com.evrovan.groupwenwen.ui.activity.AnswerDetailActivity;
import com.evrovan.groupwenwen.ui.activity.AnswerVideoListActivity;
import com.evrovan.groupwenwen.ui.activity.ArticleDetailActivity;
import com.evrovan.groupwenwen.ui.activity.ImageDetailActivity;
import com.evrovan.groupwenwen.ui.activity.QuestionDetailActivity;
import com.evrovan.groupwenwen.ui.activity.ShareDetailActivity;
import com.evrovan.groupwenwen.ui.activity.TextDetailActivity;
import com.evrovan.groupwenwen.ui.activity.VideoDetailActivity;
import com.evrovan.groupwenwen.ui.activity.WebViewDetailActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.Util;
import com.evrovan.groupwenwen.view.video.SGVideoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserCenterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read only in the constructor to build the inflater; holders take their Context from their
     * own views instead.
     */
    private Context context;
    /**
     * Created once from the adapter's Context and reused by onCreateViewHolder for every row
     * layout.
     */
    private LayoutInflater inflater;

    /**
     * Backing list: each entry's getType() is the view type and its getData() is the payload that
     * onBindViewHolder casts. It stays null until setItems runs, and getItemCount reports zero
     * rows while it is null.
     */
    private List<ListData> items;

    /**
     * Only stores the Context and derives the inflater from it; no rows exist until setItems is
     * called.
     */
    public UserCenterListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the given list by reference, so later appendItems calls add into the caller's list
     * object, and redraws every row. Passing null empties the adapter, because getItemCount treats
     * a null list as zero rows.
     */
    public void setItems(List<ListData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Adds to the end of the current list and notifies only the new range, so existing rows are
     * not rebound. It does nothing if setItems has not run yet or the batch is empty, and the
     * batch itself must not be null because size() is called on it. Example: 10 rows plus a batch
     * of 5 gives size 15, so the insert is reported at start 15 - 5 = 10 with count 5.
     */
    public void appendItems(List<ListData> items) {
        if (this.items != null && items.size() > 0) {
            this.items.addAll(items);
            notifyItemRangeInserted(this.items.size()-items.size(), items.size());
        }
    }

    /**
     * Maps the view type to a layout and holder. Several types share one holder: 5 and 16 both use
     * the answer row, whose bind receives the type again to choose the video label and click
     * targets; 12 to 15 all use the share row, which picks its content from a string type inside
     * the data. Types 2 and 8 inflate the same layout with different holders, and so do 3 and 9.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // A type with no case here leaves viewHolder null and null is returned, so every type
        // value placed in items has to be one of the cases below.
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.list_item_user_center_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.list_item_send_article, parent, false);
                viewHolder = new SendArticleViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.list_item_comment_article, parent, false);
                viewHolder = new CommentArticleViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.list_item_reply_article_comment, parent, false);
                viewHolder = new ReplyArticleCommentViewHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.list_item_send_question, parent, false);
                viewHolder = new SendQuestionViewHolder(view);
                break;
            case 5:
            case 16:
                view = inflater.inflate(R.layout.list_item_answer_question, parent, false);
                viewHolder = new AnswerQuestionViewHolder(view);
                break;
            case 6:
                view = inflater.inflate(R.layout.list_item_comment_answer, parent, false);
                viewHolder = new CommentAnswerViewHolder(view);
                break;
            case 7:
                view = inflater.inflate(R.layout.list_item_reply_answer_comment, parent, false);
                viewHolder = new ReplyAnswerCommentViewHolder(view);
                break;
            case 8:
                view = inflater.inflate(R.layout.list_item_comment_article, parent, false);
                viewHolder = new CommentQuoteArticleViewHolder(view);
                break;
            case 9:
                view = inflater.inflate(R.layout.list_item_reply_article_comment, parent, false);
                viewHolder = new ReplyQuoteArticleCommentViewHolder(view);
                break;
            // Types 10 and 11 get holders without a bind method, and onBindViewHolder has no case
            // for them, so these rows show only what their inflated layouts contain.
            case 10:
                view = inflater.inflate(R.layout.list_item_empty_user_center, parent, false);
                viewHolder = new EmptyViewHolder(view);
                break;
            case 11:
                view = inflater.inflate(R.layout.list_item_error_network, parent, false);
                viewHolder = new ErrorViewHolder(view);
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                view = inflater.inflate(R.layout.list_item_user_share, parent, false);
                viewHolder = new ShareViewHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Reads the type again from the entry so the holder cast matches the class created for that
     * type in onCreateViewHolder. Every case casts getData() to UserCenterListData except type 0,
     * which expects a NewUser; an entry whose data class does not match its type throws
     * ClassCastException here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 1:
                UserCenterListData articleData = (UserCenterListData) items.get(position).getData();
                SendArticleViewHolder articleHolder = (SendArticleViewHolder) holder;
                articleHolder.bind(articleData.getArticle());
                break;
            case 2:
                UserCenterListData commentArticleData = (UserCenterListData) items.get(position).getData();
                CommentArticleViewHolder commentArticleHolder = (CommentArticleViewHolder) holder;
                commentArticleHolder.bind(commentArticleData.getArticle(), commentArticleData.getComment());
                break;
            // Type 8 passes the quote-comment object, which holds both the comment and its
            // article, while type 9 below reuses the plain getArticle and getComment pair like
            // type 3.
            case 8:
                UserCenterListData quoteData = (UserCenterListData) items.get(position).getData();
                CommentQuoteArticleViewHolder quoteViewHolder = (CommentQuoteArticleViewHolder) holder;
                quoteViewHolder.bind(quoteData.getQuoteComment());
                break;
            case 3:
                UserCenterListData replyArticleCommentData = (UserCenterListData) items.get(position).getData();
                ReplyArticleCommentViewHolder replyArticleCommentHolder = (ReplyArticleCommentViewHolder) holder;
                replyArticleCommentHolder.bind(replyArticleCommentData.getArticle(), replyArticleCommentData.getComment());
                break;
            case 9:
                UserCenterListData replyQuoteArticleCommentData = (UserCenterListData) items.get(position).getData();
                ReplyQuoteArticleCommentViewHolder replyQuoteArticleCommentHolder = (ReplyQuoteArticleCommentViewHolder) holder;
                replyQuoteArticleCommentHolder.bind(replyQuoteArticleCommentData.getArticle(), replyQuoteArticleCommentData.getComment());
                break;
            case 4:
                UserCenterListData sendQuestionData = (UserCenterListData) items.get(position).getData();
                SendQuestionViewHolder sendQuestionHolder = (SendQuestionViewHolder) holder;
                sendQuestionHolder.bind(sendQuestionData.getQuestion());
                break;
            case 5:
            case 16:
                // Both 5 and 16 reach the same holder; the view type is forwarded so the holder
                // can choose whether to show the video label and which screens its two click
                // targets open.
                UserCenterListData answerQuestion = (UserCenterListData) items.get(position).getData();
                AnswerQuestionViewHolder answerQuestionHolder = (AnswerQuestionViewHolder) holder;
                answerQuestionHolder.bind(answerQuestion.getQuestion(), answerQuestion.getAnswer(), viewType);
                break;
            case 6:
                UserCenterListData commentAnswerData = (UserCenterListData) items.get(position).getData();
                CommentAnswerViewHolder commentAnswerHolder = (CommentAnswerViewHolder) holder;
                commentAnswerHolder.bind(commentAnswerData.getQuestion(), commentAnswerData.getAnswer(), commentAnswerData.getComment());
                break;
            case 7:
                UserCenterListData replyAnswerCommentData = (UserCenterListData) items.get(position).getData();
                ReplyAnswerCommentViewHolder replyAnswerCommentHolder = (ReplyAnswerCommentViewHolder) holder;
                replyAnswerCommentHolder.bind(replyAnswerCommentData.getQuestion(), replyAnswerCommentData.getAnswer(), replyAnswerCommentData.getComment());
                break;
            // The header entry's data is a NewUser rather than a UserCenterListData, so it is cast
            // differently from every other case.
            case 0:
                NewUser userSimpleInfo = (NewUser) items.get(position).getData();
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.bind(userSimpleInfo);
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                UserCenterListData userShare = (UserCenterListData) items.get(position).getData();
                ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
                shareViewHolder.bind(userShare);
                break;
        }
    }

    /**
     * Zero while no list is set, which keeps RecyclerView from calling getItemViewType on a null
     * list.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the entry's own type unchanged, so the numbering used in onCreateViewHolder and
     * onBindViewHolder is exactly the numbering carried by the data.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Binds the profile header. Besides the view references it keeps the open popup and two uptime
     * timestamps; these live across binds of the same holder and are read and written both by the
     * arrow's click listener and by the popup's dismiss listener.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatar;
        private TextView nickname;
        private ViewGroup introArea;
        private TextView intro;
        private ImageView arrow;
        private TextView followButton;
        /**
         * Non-null only while the intro popup is showing: set when the arrow opens it and cleared
         * by its dismiss listener, which lets the click handler refuse to open a second popup.
         */
        private PopupWindow popup;

        /**
         * Uptime of the latest arrow click, compared with lastDismissTime to drop clicks that
         * arrive right after the popup closed.
         */
        private long lastClickTime;
        /**
         * Uptime at which the popup last closed, written by the dismiss listener; it stays 0 until
         * the first dismissal.
         */
        private long lastDismissTime;

        /**
         * Looks up the header views once per holder; popup stays null until the arrow is first
         * tapped.
         */
        public HeaderViewHolder(View view) {
            super(view);

            avatar = (SoGoImageView) view.findViewById(R.id.sdv_avatar);

            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            introArea = (ViewGroup) view.findViewById(R.id.rlyt_intro);
            intro = (TextView) view.findViewById(R.id.tv_intro);
            arrow = (ImageView) view.findViewById(R.id.iv_arrow);
            followButton = (TextView) view.findViewById(R.id.tv_follow);
        }

        public void bind(final NewUser user) {
            if (user != null) {
                // An empty or null portrait URL falls back to the bundled default avatar rather
                // than leaving the image blank; the other rows follow the same rule.
                if (!TextUtils.isEmpty(user.getPortraitUrl())) {
                    avatar.loadUrl(user.getPortraitUrl());
                } else {
                    avatar.loadResource(R.drawable.ic_user_default);
                }

                nickname.setText(user.getNickName());

                // The intro is trimmed first, so an intro made only of spaces also counts as empty
                // and gets the placeholder text.
                String introText = user.getShortIntro().trim();
                if (TextUtils.isEmpty(introText)) {
                    // Placeholder shown when the user has no intro; it then goes through the same
                    // width check as a real intro.
                    introText = "TA还没有介绍自己";
                }
                // Whether the intro needs the expand arrow is decided by measuring the full text
                // width in pixels with the TextView's own paint and comparing it with a fixed
                // dimension resource. Example: if the dimension resolves to 630 px and the text
                // measures 700 px, 700 > 630 shows the arrow; text measuring 600 px hides it.
                float length = intro.getPaint().measureText(introText);
                // getDimensionPixelSize converts the dimension to whole pixels for the current
                // screen density, so both sides of the comparison are in pixels.
                int maxLength = intro.getContext().getResources().getDimensionPixelSize(R.dimen.length_210dp);
                intro.setText(introText);
                if (length > maxLength) {
                    arrow.setVisibility(View.VISIBLE);
                    arrow.setImageResource(R.drawable.icon_user_center_expand);
                    // Copied into a final local so the anonymous listener can put the same text
                    // into the popup.
                    final String pInstroText = introText;
                    arrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click time is stored before the check, so every click is timed
                            // even when it is ignored.
                            lastClickTime = SystemClock.uptimeMillis();
                            // Drops the click when a popup is already open, or when the popup
                            // closed less than 300 ms ago. The popup is outside-touchable, so a
                            // tap on the arrow while it is open first dismisses it through the
                            // outside touch, and the click that follows lands inside that window;
                            // without the check that tap would reopen the popup at once instead of
                            // closing it.
                            if (lastClickTime - lastDismissTime < 300 || popup != null) {
                                return;
                            }

                            // Shows the collapse icon while the popup is open; the dismiss
                            // listener restores the expand icon.
                            arrow.setImageResource(R.drawable.icon_user_center_close);
                            // Popup width is the screen width minus a length_16 margin on each
                            // side. Example: a 1080 px screen with a 48 px margin gives 1080 - 2 ×
                            // 48 = 984 px.
                            final int width = SGVideoUtil.getScreenWidth(arrow.getContext()) - arrow.getResources().getDimensionPixelSize(R.dimen.length_16) * 2;

                            // A new PopupWindow is built on each opening and the reference is
                            // dropped on dismissal, so no window object is reused between
                            // openings.
                            popup = new PopupWindow(arrow.getContext());
                            // Gives the window a transparent background, which PopupWindow needs
                            // on older platform versions before outside touches will dismiss it,
                            // while leaving the inflated layout's own look visible.
                            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // Inflated with a null parent because the popup window hosts the view
                            // directly.
                            View content = LayoutInflater.from(arrow.getContext()).inflate(R.layout.popup_topic_detail_intro, null);
                            TextView contentView = (TextView) content.findViewById(R.id.tv_topic_intro_pop);
                            contentView.setText(pInstroText);

                            // Dismissal resets all popup state together: the arrow icon, the popup
                            // reference that blocks reopening, and the dismiss time used by the
                            // 300 ms check.
                            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    arrow.setImageResource(R.drawable.icon_user_center_expand);
                                    popup = null;
                                    lastDismissTime = SystemClock.uptimeMillis();
                                }
                            });
                            popup.setContentView(content);
                            // Width is the fixed value computed above, while the height follows
                            // the content, so long intros make a taller popup.
                            popup.setWidth(width);
                            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                            // Lets a touch outside the popup close it, which is what fires the
                            // dismiss listener above.
                            popup.setOutsideTouchable(true);

                            // Anchored below the intro text rather than below the arrow, so the
                            // full intro appears directly under the shortened line.
                            popup.showAsDropDown(intro);
                        }
                    });
                } else {
                    // Short intros hide the arrow; visibility is set in both branches, so a
                    // recycled holder never keeps an arrow from a previously bound user.
                    arrow.setVisibility(View.GONE);
                }

                // A guest always sees the button and its label is not set on this path; tapping it
                // as a guest leads to login instead of a follow request.
                if (UserManager.getInstance().isGuest()) {
                    followButton.setVisibility(View.VISIBLE);
                } else {
                    // 判断用户是否是本人,如果是本人则不显示关注按钮
                    if (!user.getUid().equals(UserManager.getInstance().getUid())) {
                        // isCurUserFollow 1 means the viewer already follows this user; any other
                        // value is treated as not following.
                        if (user.getIsCurUserFollow() == 1) {
                            followButton.setText("已关注");
                        } else {
                            followButton.setText("+关注");
                        }
                        followButton.setVisibility(View.VISIBLE);
                    } else {
                        // The viewer's own header gets no follow button; the comparison needs the
                        // bound user's uid to be non-null.
                        followButton.setVisibility(View.GONE);
                    }
                }
                // The listener captures the bound user, so its follow state is read and updated on
                // that object; rebinding the holder to another user replaces the listener.
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guests are sent to the login dialog and no request is made, so the
                        // button stays enabled.
                        if (UserManager.getInstance().isGuest()) {
                            // 去登录
                            LoginDialogActivity.start(followButton.getContext());
                        } else {
                            // Disabled before the request so repeated taps cannot send overlapping
                            // requests; every outcome in both callbacks re-enables it.
                            followButton.setEnabled(false);
                            // Requests the opposite of the current state. Example: isCurUserFollow
                            // 1 gives followValue false, an unfollow; 0 or any other value gives
                            // true, a follow.
                            final boolean followValue = !(user.getIsCurUserFollow() == 1);
                            // Sends the bound user's uid and the wanted state; the result comes
                            // back only through the callback object below.
                            HttpExecutor.followUser(
                                    itemView.getContext(),
                                    user.getUid(),
                                    followValue,
                                    new HttpRequestCallBack<BaseData>() {
                                        @Override
                                        public void onSuccess(final BaseData data) {
                                            // Callback results are posted to the main thread
                                            // before any view or toast is touched, since the
                                            // thread the callback runs on is not set here.
                                            Worker.postOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    followButton.setEnabled(true);
                                                    // Only errno 0 counts as success: only then is the
                                                    // model flipped and the label redrawn from it.
                                                    // Otherwise the server's errmsg is shown and the
                                                    // follow state stays as it was. Example: a follow
                                                    // with followValue true succeeds, isCurUserFollow
                                                    // becomes 1, and the label switches to the followed
                                                    // text.
                                                    if (data.getResult().getErrno() == 0) {
                                                        user.setIsCurUserFollow(followValue ? 1 : 0);
                                                        if (user.getIsCurUserFollow() == 1) {
                                                            followButton.setText("已关注");
                                                        } else {
                                                            followButton.setText("+ 关注");
                                                        }
                                                    } else {
                                                        ToastUtils.showToast(itemView.getContext(), data.getResult().getErrmsg());
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(IOException e) {
                                            Worker.postOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    followButton.setEnabled(true);
                                                    ToastUtils.showToast(
                                                            itemView.getContext(),
                                                            itemView.getResources().getString(R.string.server_error_please_try_later)
                                                    );
                                                }
                                            });
                                        }
                                    }
                            );
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows an article the user posted: an author line, an optional title and a short content
     * preview; a tap anywhere on the row opens the article detail.
     */
    private static class SendArticleViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatar;
        private TextView nickname;
        private TextView time;
        private TextView articleTitle;
        private TextView articleContent;

        public SendArticleViewHolder(View view) {
            super(view);
            avatar = (SoGoImageView) view.findViewById(R.id.sdv_avatar);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            time = (TextView) view.findViewById(R.id.tv_time);
            articleTitle = (TextView) view.findViewById(R.id.tv_article_title);
            articleContent = (TextView) view.findViewById(R.id.tv_article_content);
        }

        public void bind(final NewArticle article) {
            if (article != null) {
                // Without author info the avatar, nickname and time are hidden together; with an
                // author the time is the article's creation time, shown relative to now by
                // DateUtil.
                NewUser user = article.getAuthorInfo();
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getPortraitUrl())) {
                        avatar.loadUrl(user.getPortraitUrl());
                    } else {
                        avatar.loadResource(R.drawable.ic_user_default);
                    }

                    nickname.setText(user.getNickName());
                    time.setText(DateUtil.getRelativeTime(article.getCreateTime()));
                } else {
                    avatar.setVisibility(View.GONE);
                    nickname.setVisibility(View.GONE);
                    time.setVisibility(View.GONE);
                }

                // With no title the content takes the title's place at 16 sp; with a title the
                // content drops to 14 sp beneath it. Both sizes are set on every bind, so a
                // recycled row does not keep the size from the other case.
                String title = article.getTitle();
                if (TextUtils.isEmpty(title)) {
                    articleTitle.setVisibility(View.GONE);
                    articleContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    articleTitle.setVisibility(View.VISIBLE);
                    articleTitle.setText(title);
                    articleContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                articleContent.setText(article.getSimpleContent());

                // Opens the detail by the article id as a string; the fourth argument is where
                // other rows pass a comment id, and null here targets none.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = ArticleDetailActivity.createIntent(
                                itemView.getContext(),
                                String.valueOf(article.getId()),
                                false,
                                null,
                                false
                        );
                        itemView.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Shows a comment written on an article: the comment's author, time and text over a preview
     * box of the article. The preview box and the rest of the row lead to the same article, but
     * only the row passes the comment id.
     */
    private static class CommentArticleViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatar;
        private TextView nickname;
        private TextView time;
        private TextView commentContent;

        private ViewGroup articleArea;
        private SoGoImageView articleAvatar;
        private TextView articleTitle;
        private ImageView videoPlay;

        public CommentArticleViewHolder(View view) {
            super(view);
            avatar = (SoGoImageView) view.findViewById(R.id.sdv_avatar);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            time = (TextView) view.findViewById(R.id.tv_time);
            commentContent = (TextView) view.findViewById(R.id.tv_comment_content);
            articleArea = (ViewGroup) view.findViewById(R.id.rlyt_article_area);
            articleAvatar = (SoGoImageView) view.findViewById(R.id.sdv_article_avatar);
            articleTitle = (TextView) view.findViewById(R.id.tv_article_title);
            videoPlay = (ImageView) view.findViewById(R.id.iv_video_play);
        }

        public void bind(final NewArticle article, final NewComment comment) {
            if (article != null && comment != null) {
                // The author line comes from the comment, not the article, and the time is the
                // comment's own timestamp.
                NewUser user = comment.getAuthorInfo();
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getPortraitUrl())) {
                        avatar.loadUrl(user.getPortraitUrl());
                    } else {
                        avatar.loadResource(R.drawable.ic_user_default);
                    }

                    nickname.setText(user.getNickName());
                    time.setText(DateUtil.getRelativeTime(comment.getTimestamp()));
                } else {
                    avatar.setVisibility(View.GONE);
                    nickname.setVisibility(View.GONE);
                    time.setVisibility(View.GONE);
                }

                commentContent.setText(comment.getContent());

                // Preview image choice: an article with hasVideo 1 uses its first video's frame
                // thumbnail and shows the play icon; otherwise the first picture thumbnail is
                // used, or the default topic image when there are none. The video path reads index
                // 0, so such an article is expected to carry at least one video.
                if (article.getHasVideo() == 1) {
                    NewVideo newVideo = article.getVideos().get(0);
                    Thumbnail thumbnail = newVideo.getYuntuVideoPic();
                    articleAvatar.loadUrl(thumbnail.getThumbnailUrl());
                    videoPlay.setVisibility(View.VISIBLE);
                } else {
                    List<Thumbnail> thumbnails = article.getYuntuPics();
                    if (thumbnails != null && thumbnails.size() > 0) {
                        articleAvatar.loadUrl(thumbnails.get(0).getThumbnailUrl());
                    } else {
                        articleAvatar.load(R.drawable.ic_topic_default);
                    }
                    videoPlay.setVisibility(View.GONE);
                }

                // An article without a title shows its content preview in the title slot instead.
                if (!TextUtils.isEmpty(article.getTitle())) {
                    articleTitle.setText(article.getTitle());
                } else {
                    articleTitle.setText(article.getSimpleContent());
                }

                // The preview box opens the article without a comment id; because the box has its
                // own listener, taps on it are handled there and do not reach the item listener
                // below.
                articleArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = ArticleDetailActivity.createIntent(
                                itemView.getContext(),
                                String.valueOf(article.getId()),
                                false,
                                null,
                                false
                        );
                        itemView.getContext().startActivity(intent);
                    }
                });

                // Taps elsewhere on the row open the same article and also pass this comment's id.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = ArticleDetailActivity.createIntent(
                                itemView.getContext(),
                                String.valueOf(article.getId()),
                                false,
                                String.valueOf(comment.getId()),
                                false
                        );
                        itemView.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Uses the same layout as the article comment row, but is bound from a YsCommentInfo holding
     * both the comment and its article, and routes clicks by the article's open type to one of
     * several detail screens instead of always the article screen.
     */
    private static class CommentQuoteArticleViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatar;
        private TextView nickname;
        private TextView time;
        private TextView commentContent;

        private ViewGroup articleArea;
        private SoGoImageView articleAvatar;
        private TextView articleTitle;
        private ImageView videoPlay;

        public CommentQuoteArticleViewHolder(View view) {
            super(view);
            avatar = (SoGoImageView) view.findViewById(R.id.sdv_avatar);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            time = (TextView) view.findViewById(R.id.tv_time);
            commentContent = (TextView) view.findViewById(R.id.tv_comment_content);
            articleArea = (ViewGroup) view.findViewById(R.id.rlyt_article_area);
            articleAvatar = (SoGoImageView) view.findViewById(R.id.sdv_article_avatar);
            articleTitle = (TextView) view.findViewById(R.id.tv_article_title);
            videoPlay = (ImageView) view.findViewById(R.id.iv_video_play);
        }

        public void bind(YsCommentInfo data) {
            // Requires the wrapper and its article; the comment is expected to be present as well,
            // as it is dereferenced right away.
            if (data != null && data.getArticleInfo() != null) {
                final NewComment comment = data.getCommentInfo();
                final NewArticle article = data.getArticleInfo();
                NewUser user = comment.getAuthorInfo();
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getPortraitUrl())) {
                        avatar.loadUrl(user.getPortraitUrl());
                    } else {
                        avatar.loadResource(R.drawable.ic_user_default);
                    }

                    nickname.setText(user.getNickName());
                    time.setText(DateUtil.getRelativeTime(comment.getTimestamp()));
                } else {
                    avatar.setVisibility(View.GONE);
                    nickname.setVisibility(View.GONE);
                    time.setVisibility(View.GONE);
                }

                commentContent.setText(comment.getContent());

                // The article is already non-null here because of the outer check, so only the
                // hasVideo flag decides the branch.
                if (article != null && article.getHasVideo() == 1) {
                    NewVideo newVideo = article.getVideos().get(0);
                    Thumbnail thumbnail = newVideo.getYuntuVideoPic();
                    articleAvatar.loadUrl(thumbnail.getThumbnailUrl());
                    videoPlay.setVisibility(View.VISIBLE);
                } else {
                    List<Thumbnail> thumbnails = article.getYuntuPics();
                    if (thumbnails != null && thumbnails.size() > 0) {
                        articleAvatar.loadUrl(thumbnails.get(0).getThumbnailUrl());
                    } else {
                        articleAvatar.load(R.drawable.ic_topic_default);
                    }
                    videoPlay.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(article.getTitle())) {
                    articleTitle.setText(article.getTitle());
                } else {
                    articleTitle.setText(article.getSimpleContent());
                }

                articleArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        // Open type picks the screen: 1 opens text detail, 2 the web view, 11
                        // video detail and 12 image detail. Any other value leaves intent null,
                        // and the check below then starts nothing.
                        switch (article.getOpenType()) {
                            case 1:
                                intent = TextDetailActivity.createIntent(
                                        itemView.getContext(),
                                        String.valueOf(article.getId()),
                                        false,
                                        null,
                                        false
                                );
                                break;
                            case 2:
                                // For open type 2 the web screen receives a WebArticleInfo filled
                                // from the article: id, source URL, comment and praise counts, and
                                // the viewer's praise and collect flags, with the open type fixed
                                // at 2. It goes under the extra key web_article_info, and unlike
                                // the other types no comment id is passed.
                                WebArticleInfo webInfo = new WebArticleInfo();
                                webInfo.setOpenType(2);
                                webInfo.setId(String.valueOf(article.getId()));
                                webInfo.setUrl(article.getSrcUrl());
                                webInfo.setCommentCount(article.getCommentNum());
                                webInfo.setPraiseCount(article.getPraisedNum());
                                webInfo.setPraised(article.getIsCurUserPraise());
                                webInfo.setCollected(article.getIsCurUserCollect());
                                intent = new Intent(itemView.getContext(), WebViewDetailActivity.class);
                                intent.putExtra("web_article_info", webInfo);
                                break;
                            case 11:
                                intent = VideoDetailActivity.newIntent(
                                        itemView.getContext(),
                                        String.valueOf(article.getId()),
                                        false,
                                        null,
                                        false
                                );
                                break;
                            case 12:
                                intent = ImageDetailActivity.createIntent(
                                        itemView.getContext(),
                                        String.valueOf(article.getId()),
                                        false,
                                        null,
                                        false
                                );
                                break;
                        }
                        if (intent != null) {
                            itemView.getContext().startActivity(intent);
                        }
                    }
                });

                // Same routing as the preview box, except that types 1, 11 and 12 also pass the
                // comment id; type 2 builds an identical web intent, so both click targets behave
                // alike for it.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        switch (article.getOpenType()) {
                            case 1:
                                intent = TextDetailActivity.createIntent(
                                        itemView.getContext(),
                                        String.valueOf(article.getId()),
                                        false,
                                        String.valueOf(comment.getId()),
                                        false
                                );
                                break;
                            case 2:
                                WebArticleInfo webInfo = new WebArticleInfo();
                                webInfo.setOpenType(2);
                                webInfo.setId(String.valueOf(article.getId()));
                                webInfo.setUrl(article.getSrcUrl());
                                webInfo.setCommentCount(article.getCommentNum());
                                webInfo.setPraiseCount(article.getPraisedNum());
                                webInfo.setPraised(article.getIsCurUserPraise());
                                webInfo.setCollected(article.getIsCurUserCollect());
                                intent = new Intent(itemView.getContext(), WebViewDetailActivity.class);
                                intent.putExtra("web_article_info", webInfo);
                                break;
                            case 11:
                                intent = VideoDetailActivity.newIntent(
                                        itemView.getContext(),
                                        String.valueOf(article.getId()),
                                        false,
                                        String.valueOf(comment.getId()),
                                        false
                                );
                                break;
                            case 12:
                                intent = ImageDetailActivity.createIntent(
                                        itemView.getContext(),
                                        String.valueOf(article.getId()),
                                        false,
                                        String.valueOf(comment.getId()),
                                        false
                                );
                                break;
                        }
                        if (intent != null) {
                            itemView.getContext().startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows a reply to a comment on an article: the replier, the name of the user being replied
     * to, the reply text and the article preview. Both click targets always open the article
     * detail screen.
     */
    private static class ReplyArticleCommentViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatar;
        private TextView nickname;
        private TextView replyNickname;
        private TextView time;
        private TextView replyContent;

        private ViewGroup articleArea;
        private SoGoImageView articleAvatar;
        private TextView articleTitle;
        private ImageView videoPlay;

        public ReplyArticleCommentViewHolder(View view) {
            super(view);
            avatar = (SoGoImageView) view.findViewById(R.id.sdv_avatar);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            replyNickname = (TextView) view.findViewById(R.id.tv_reply_nickname);
            time = (TextView) view.findViewById(R.id.tv_time);
            replyContent = (TextView) view.findViewById(R.id.tv_reply_content);
            articleArea = (ViewGroup) view.findViewById(R.id.rlyt_article_area);
            articleAvatar = (SoGoImageView) view.findViewById(R.id.sdv_article_avatar);
            articleTitle = (TextView) view.findViewById(R.id.tv_article_title);
            videoPlay = (ImageView) view.findViewById(R.id.iv_video_play);
        }

        public void bind(final NewArticle article, final NewComment comment) {
            if (article != null && comment != null) {
                NewUser user = comment.getAuthorInfo();
                // getReferCommentUinfo gives the author of the comment this one answers. The
                // header is filled only when both users are present; otherwise all four header
                // views are hidden, the replied-to name included.
                NewUser replyUser = comment.getReferCommentUinfo();
                if (user != null && replyUser != null) {
                    if (!TextUtils.isEmpty(user.getPortraitUrl())) {
                        avatar.loadUrl(user.getPortraitUrl());
                    } else {
                        avatar.loadResource(R.drawable.ic_user_default);
                    }

                    nickname.setText(user.getNickName());
                    replyNickname.setText(replyUser.getNickName());
                    time.setText(DateUtil.getRelativeTime(comment.getTimestamp()));
                } else {
                    avatar.setVisibility(View.GONE);
                    nickname.setVisibility(View.GONE);
                    replyNickname.setVisibility(View.GONE);
                    time.setVisibility(View.GONE);
                }

                replyContent.setText(comment.getContent());

                // Same preview rules as the other article rows: first video frame with play icon,
                // else first picture, else the default topic image.
                if (article.getHasVideo() == 1) {
                    NewVideo newVideo = article.getVideos().get(0);
                    Thumbnail thumbnail = newVideo.getYuntuVideoPic();
                    articleAvatar.loadUrl(thumbnail.getThumbnailUrl());
                    videoPlay.setVisibility(View.VISIBLE);
                } else {
                    List<Thumbnail> thumbnails = article.getYuntuPics();
                    if (thumbnails != null && thumbnails.size() > 0) {
                        articleAvatar.loadUrl(thumbnails.get(0).getThumbnailUrl());
                    } else {
                        articleAvatar.load(R.drawable.ic_topic_default);
                    }
                    videoPlay.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(article.getTitle())) {
                    articleTitle.setText(article.getTitle());
                } else {
                    articleTitle.setText(article.getSimpleContent());
                }

                articleArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = ArticleDetailActivity.createIntent(
                                itemView.getContext(),
                                String.valueOf(article.getId()),
                                false,
                                null,
                                false
                        );
                        itemView.getContext().startActivity(intent);
                    }
                });

                // Row taps pass the reply's own id, not the id of the comment it answers.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = ArticleDetailActivity.createIntent(
                                itemView.getContext(),
                                String.valueOf(article.getId()),
                                false,
                                String.valueOf(comment.getId()),
                                false
                        );
                        itemView.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Reply row built like the one for type 3, with both users required for the header, but its
     * clicks route through the article's open type as in the quote comment row.
     */
    private static class ReplyQuoteArticleCommentViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatar;
        private TextView nickname;
        private TextView replyNickname;
        private TextView time;
        private TextView replyContent;

        private ViewGroup articleArea;
        private SoGoImageView articleAvatar;
        private TextView articleTitle;
        private ImageView videoPlay;

        public ReplyQuoteArticleCommentViewHolder(View view) {
            super(view);
            avatar = (SoGoImageView) view.findViewById(R.id.sdv_avatar);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            replyNickname = (TextView) view.findViewById(R.id.tv_reply_nickname);
            time = (TextView) view.findViewById(R.id.tv_time);
            replyContent = (TextView) view.findViewById(R.id.tv_reply_content);
            articleArea = (ViewGroup) view.findViewById(R.id.rlyt_article_area);
            articleAvatar = (SoGoImageView) view.findViewById(R.id.sdv_article_avatar);
            articleTitle = (TextView) view.findViewById(R.id.tv_article_title);
            videoPlay = (ImageView) view.findViewById(R.id.iv_video_play);
        }

        public void bind(final NewArticle article, final NewComment comment) {
            if (article != null && comment != null) {
                NewUser user = comment.getAuthorInfo();
                NewUser replyUser = comment.getReferCommentUinfo();
                if (user != null && replyUser != null) {
                    if (!TextUtils.isEmpty(user.getPortraitUrl())) {
                        avatar.loadUrl(user.getPortraitUrl());
                    } else {
                        avatar.loadResource(R.drawable.ic_user_default);
                    }

                    nickname.setText(user.getNickName());
                    replyNickname.setText(replyUser.getNickName());
                    time.setText(DateUtil.getRelativeTime(comment.getTimestamp()));
                } else {
                    avatar.setVisibility(View.GONE);
                    nickname.setVisibility(View.GONE);
                    replyNickname.setVisibility(View.GONE);
                    time.setVisibility(View.GONE);
                }

                replyContent.setText(comment.getContent());

                if (article.getHasVideo() == 1) {
                    NewVideo newVideo = article.getVideos().get(0);
                    Thumbnail thumbnail = newVideo.getYuntuVideoPic();
                    articleAvatar.loadUrl(thumbnail.getThumbnailUrl());
                    videoPlay.setVisibility(View.VISIBLE);
                } else {
                    List<Thumbnail> thumbnails = article.getYuntuPics();
                    if (thumbnails != null && thumbnails.size() > 0) {
                        articleAvatar.loadUrl(thumbnails.get(0).getThumbnailUrl());
                    } else {
                        articleAvatar.load(R.drawable.ic_topic_default);
                    }
                    videoPlay.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(article.getTitle())) {
                    articleTitle.setText(article.getTitle());
                } else {
                    articleTitle.setText(article.getSimpleContent());
                }

                articleArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        // Routing mirrors the quote comment row: open types 1, 2, 11 and 12 map to
                        // the text, web, video and image screens, and any other value starts
                        // nothing.
                        switch (article.getOpenType()) {
                            case 1:
                                intent = TextDetailActivity.createIntent(
                                        itemView.getContext(),
                                        String.valueOf(article.getId()),
                                        false,
                                        null,
                                        false
                                );
                                break;
                            case 2:
                                WebArticleInfo webInfo = new WebArticleInfo();
                                webInfo.setOpenType(2);
                                webInfo.setId(String.valueOf(article.getId()));
                                webInfo.setUrl(article.getSrcUrl());
                                webInfo.setCommentCount(article.getCommentNum());
                                webInfo.setPraiseCount(article.getPraisedNum());
                                webInfo.setPraised(article.getIsCurUserPraise());
                                webInfo.setCollected(article.getIsCurUserCollect());
                                intent = new Intent(itemView.getContext(), WebViewDetailActivity.class);
                                intent.putExtra("web_article_info", webInfo);
                                break;
                            case 11:
                                intent = VideoDetailActivity.newIntent(
                                        itemView.getContext(),
                                        String.valueOf(article.getId()),
                                        false,
                                        null,
                                        false
                                );
                                break;
                            case 12:
                                intent = ImageDetailActivity.createIntent(
                                        itemView.getContext(),
                                        String.valueOf(article.getId()),
                                        false,
                                        null,
                                        false
                                );
                                break;
                        }
                        if (intent != null) {
                            itemView.getContext().startActivity(intent);
                        }
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        // Item taps route the same way but carry the reply's id for types 1, 11
                        // and 12; type 2 again passes only the WebArticleInfo.
                        switch (article.getOpenType()) {
                            case 1:
                                intent = TextDetailActivity.createIntent(
                                        itemView.getContext(),
                                        String.valueOf(article.getId()),
                                        false,
                                        String.valueOf(comment.getId()),
                                        false
                                );
                                break;
                            case 2:
                                WebArticleInfo webInfo = new WebArticleInfo();
                                webInfo.setOpenType(2);
                                webInfo.setId(String.valueOf(article.getId()));
                                webInfo.setUrl(article.getSrcUrl());
                                webInfo.setCommentCount(article.getCommentNum());
                                webInfo.setPraiseCount(article.getPraisedNum());
                                webInfo.setPraised(article.getIsCurUserPraise());
                                webInfo.setCollected(article.getIsCurUserCollect());
                                intent = new Intent(itemView.getContext(), WebViewDetailActivity.class);
                                intent.putExtra("web_article_info", webInfo);
                                break;
                            case 11:
                                intent = VideoDetailActivity.newIntent(
                                        itemView.getContext(),
                                        String.valueOf(article.getId()),
                                        false,
                                        String.valueOf(comment.getId()),
                                        false
                                );
                                break;
                            case 12:
                                intent = ImageDetailActivity.createIntent(
                                        itemView.getContext(),
                                        String.valueOf(article.getId()),
                                        false,
                                        String.valueOf(comment.getId()),
                                        false
                                );
                                break;
                        }
                        if (intent != null) {
                            itemView.getContext().startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows a question the user posted with its author line and title; a tap opens either the
     * video answer list or the question detail, depending on the question's type.
     */
    private static class SendQuestionViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatar;
        private TextView nickname;
        private TextView time;
        private TextView answerTitle;

        public SendQuestionViewHolder(View view) {
            super(view);
            avatar = (SoGoImageView) view.findViewById(R.id.sdv_avatar);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            time = (TextView) view.findViewById(R.id.tv_time);
            answerTitle = (TextView) view.findViewById(R.id.tv_answer_title);
        }

        public void bind(final NewQuestion question) {
            if (question != null) {
                NewUser user = question.getAuthorInfo();
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getPortraitUrl())) {
                        avatar.loadUrl(user.getPortraitUrl());
                    } else {
                        avatar.loadResource(R.drawable.ic_user_default);
                    }

                    nickname.setText(user.getNickName());
                    time.setText(DateUtil.getRelativeTime(question.getCreateTime()));
                } else {
                    avatar.setVisibility(View.GONE);
                    nickname.setVisibility(View.GONE);
                    time.setVisibility(View.GONE);
                }

                // The title is shown as given, with no fallback when it is empty.
                answerTitle.setText(question.getTitle());

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // type 10 is a short video question
                        if (question.getType() == 10) {
                            // The answer list is opened by question id alone and an event is
                            // reported; other question types open the detail screen without a
                            // comment id.
                            Intent videoIntent = AnswerVideoListActivity.createIntent(
                                    v.getContext(),
                                    String.valueOf(question.getId())
                            );
                            v.getContext().startActivity(videoIntent);
                            Util.reportEvent("personal_wdvideo_quesdetial_click");
                        } else {
                            Intent intent = QuestionDetailActivity.newIntent(
                                    itemView.getContext(),
                                    String.valueOf(question.getId()),
                                    false,
                                    null,
                                    false
                            );
                            itemView.getContext().startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows an answer the user gave: the answer's author, time and preview over a box holding the
     * question's first picture and title. The view type passed from the adapter, 5 or 16, decides
     * the video label and both click targets; no field of the data is consulted for this.
     */
    private static class AnswerQuestionViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatar;
        private TextView nickname;
        private TextView time;
        private TextView answerContent;

        private ViewGroup questionArea;
        private SoGoImageView questionAvatar;
        private TextView questionTitle;
        private ImageView videoLabel;

        public AnswerQuestionViewHolder(View view) {
            super(view);
            avatar = (SoGoImageView) view.findViewById(R.id.sdv_avatar);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            time = (TextView) view.findViewById(R.id.tv_time);
            answerContent = (TextView) view.findViewById(R.id.tv_answer_content);
            questionArea = (ViewGroup) view.findViewById(R.id.rlyt_question_area);
            questionAvatar = (SoGoImageView) view.findViewById(R.id.sdv_question_avatar);
            questionTitle = (TextView) view.findViewById(R.id.tv_question_title);
            videoLabel = (ImageView) view.findViewById(R.id.tv_video_label);
        }

        public void bind(final NewQuestion question, final NewAnswer answer, final int viewType) {
            if (question != null && answer != null) {
                NewUser user = answer.getAuthorInfo();
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getPortraitUrl())) {
                        avatar.loadUri(Uri.parse(user.getPortraitUrl()));
                    } else {
                        avatar.loadResource(R.drawable.ic_user_default);
                    }

                    nickname.setText(user.getNickName());
                    // The time is the answer's creation time, not the question's.
                    time.setText(DateUtil.getRelativeTime(answer.getCreateTime()));
                } else {
                    avatar.setVisibility(View.GONE);
                    nickname.setVisibility(View.GONE);
                    time.setVisibility(View.GONE);
                }

                answerContent.setText(answer.getSimpleContent());

                question.getPics();
                // The question box uses the first picture thumbnail, or the default topic image
                // when the question has none.
                List<Thumbnail> thumbnails = question.getYuntuPics();
                if (thumbnails != null && thumbnails.size() > 0) {
                    questionAvatar.loadUrl(thumbnails.get(0).getThumbnailUrl());
                } else {
                    questionAvatar.load(R.drawable.ic_topic_default);
                }

                questionTitle.setText(question.getTitle());

                // view type 16 is a video answer
                questionArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With 16 the question box opens the answer list for the question and
                        // reports an event; with 5 it opens the question detail screen.
                        if(viewType == 16){
                            Intent videoIntent = AnswerVideoListActivity.createIntent(v.getContext(),String.valueOf(question.getId()));
                            v.getContext().startActivity(videoIntent);
                            Util.reportEvent("personal_wdvideo_quesdetial_click");
                        }else {
                            Intent intent = QuestionDetailActivity.newIntent(
                                    itemView.getContext(),
                                    String.valueOf(question.getId()),
                                    false,
                                    null,
                                    false
                            );
                            itemView.getContext().startActivity(intent);
                        }
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(viewType == 16){
                            // The video screen gets the question and a one-element list holding
                            // only this answer, with the remaining arguments null, 0 and "single",
                            // and an event is reported; text answers open the answer detail by
                            // answer id without a comment id.
                            ArrayList<NewAnswer> answers = new ArrayList<>();
                            answers.add(answer);
                            QmvActivity.Companion.start(itemView.getContext(),question,answers,null,0,"single");
                            Util.reportEvent("personal_wdvideo_answer_click");
                        }else {
                            Intent intent = AnswerDetailActivity.createIntent(
                                    itemView.getContext(),
                                    String.valueOf(answer.getId()),
                                    false,
                                    null,
                                    false
                            );
                            itemView.getContext().startActivity(intent);
                        }
                    }
                });
                // Set in both branches, so a recycled holder that last showed a video answer does
                // not keep the label on a text answer.
                if(viewType == 16){
                    videoLabel.setVisibility(View.VISIBLE);
                }else {
                    videoLabel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows a comment on an answer: the comment's author, time and text, and a box with the
     * question's first picture and title. Unlike the answer row, video handling follows the
     * question's type 10, read from the bound question at click time.
     */
    private static class CommentAnswerViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatar;
        private TextView nickname;
        private TextView time;
        private TextView commentContent;

        private ViewGroup questionArea;
        private SoGoImageView questionAvatar;
        private TextView questionTitle;

        public CommentAnswerViewHolder(View view) {
            super(view);
            avatar = (SoGoImageView) view.findViewById(R.id.sdv_avatar);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            time = (TextView) view.findViewById(R.id.tv_time);
            commentContent = (TextView) view.findViewById(R.id.tv_comment_content);
            questionArea = (ViewGroup) view.findViewById(R.id.rlyt_question_area);
            questionAvatar = (SoGoImageView) view.findViewById(R.id.sdv_question_avatar);
            questionTitle = (TextView) view.findViewById(R.id.tv_question_title);
        }

        public void bind(final NewQuestion question, final NewAnswer answer, final NewComment comment) {
            // Nothing is bound unless question, answer and comment are all present.
            if (question != null && answer != null && comment != null) {
                NewUser user = comment.getAuthorInfo();
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getPortraitUrl())) {
                        avatar.loadUri(Uri.parse(user.getPortraitUrl()));
                    } else {
                        avatar.loadResource(R.drawable.ic_user_default);
                    }

                    nickname.setText(user.getNickName());
                    time.setText(DateUtil.getRelativeTime(comment.getTimestamp()));
                } else {
                    avatar.setVisibility(View.GONE);
                    nickname.setVisibility(View.GONE);
                    time.setVisibility(View.GONE);
                }

                commentContent.setText(comment.getContent());

                question.getPics();
                List<Thumbnail> thumbnails = question.getYuntuPics();
                if (thumbnails != null && thumbnails.size() > 0) {
                    questionAvatar.loadUrl(thumbnails.get(0).getThumbnailUrl());
                } else {
                    questionAvatar.load(R.drawable.ic_topic_default);
                }

                questionTitle.setText(question.getTitle());

                // Question box: video questions go to the answer list by question id and report an
                // event; others open the question detail without a comment id.
                questionArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(question.getType() == 10){
                            Intent videoIntent = AnswerVideoListActivity.createIntent(
                                    v.getContext(),
                                    String.valueOf(question.getId())
                            );
                            v.getContext().startActivity(videoIntent);
                            Util.reportEvent("personal_wdvideo_quesdetial_click");
                        }else {
                            Intent intent = QuestionDetailActivity.newIntent(
                                    itemView.getContext(),
                                    String.valueOf(question.getId()),
                                    false,
                                    null,
                                    false
                            );
                            itemView.getContext().startActivity(intent);
                        }
                    }
                });

                // Row tap: for a video question the video screen gets a list with just this
                // answer; otherwise the answer detail opens with the answer id and this comment's
                // id.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(question.getType() == 10){
                            ArrayList<NewAnswer> answers = new ArrayList<>();
                            answers.add(answer);
                            QmvActivity.Companion.start(itemView.getContext(),question,answers,null,0,"single");
                            Util.reportEvent("personal_wdvideo_answer_click");
                        }else {
                            Intent intent = AnswerDetailActivity.createIntent(
                                    itemView.getContext(),
                                    String.valueOf(answer.getId()),
                                    false,
                                    String.valueOf(comment.getId()),
                                    false
                            );
                            itemView.getContext().startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reply to a comment on an answer. The header needs both the replier and the replied-to user,
     * the box shows the question's first picture and title in the article-named fields, and clicks
     * follow the same question-type rules as the answer comment row.
     */
    private static class ReplyAnswerCommentViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatar;
        private TextView nickname;
        private TextView replyNickname;
        private TextView time;
        private TextView replyContent;

        private ViewGroup questionArea;
        private SoGoImageView articleAvatar;
        private TextView articleTitle;

        public ReplyAnswerCommentViewHolder(View view) {
            super(view);
            avatar = (SoGoImageView) view.findViewById(R.id.sdv_avatar);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            replyNickname = (TextView) view.findViewById(R.id.tv_reply_nickname);
            time = (TextView) view.findViewById(R.id.tv_time);
            replyContent = (TextView) view.findViewById(R.id.tv_reply_content);
            questionArea = (ViewGroup) view.findViewById(R.id.rlyt_question_area);
            articleAvatar = (SoGoImageView) view.findViewById(R.id.sdv_article_avatar);
            articleTitle = (TextView) view.findViewById(R.id.tv_article_title);
        }

        public void bind(final NewQuestion question, final NewAnswer answer, final NewComment comment) {
            if (question != null && answer != null && comment != null) {
                NewUser user = comment.getAuthorInfo();
                NewUser replyUser = comment.getReferCommentUinfo();

                // As in the article reply rows, the header is filled only with both users present;
                // otherwise the four header views are hidden.
                if (user != null && replyUser != null) {
                    if (!TextUtils.isEmpty(user.getPortraitUrl())) {
                        avatar.loadUrl(user.getPortraitUrl());
                    } else {
                        avatar.loadResource(R.drawable.ic_user_default);
                    }

                    nickname.setText(user.getNickName());
                    replyNickname.setText(replyUser.getNickName());
                    time.setText(DateUtil.getRelativeTime(comment.getTimestamp()));
                } else {
                    avatar.setVisibility(View.GONE);
                    nickname.setVisibility(View.GONE);
                    replyNickname.setVisibility(View.GONE);
                    time.setVisibility(View.GONE);
                }

                replyContent.setText(comment.getContent());

                List<String> pics = question.getPics();
                List<Thumbnail> thumbnails = question.getYuntuPics();
                if (thumbnails != null && thumbnails.size() > 0) {
                    articleAvatar.loadUrl(thumbnails.get(0).getThumbnailUrl());
                } else {
                    articleAvatar.load(R.drawable.ic_topic_default);
                }

                articleTitle.setText(question.getTitle());

                questionArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (question.getType() == 10) {
                            Intent videoIntent = AnswerVideoListActivity.createIntent(
                                    v.getContext(),
                                    String.valueOf(question.getId())
                            );
                            v.getContext().startActivity(videoIntent);
                            Util.reportEvent("personal_wdvideo_quesdetial_click");
                        } else {
                            Intent intent = QuestionDetailActivity.newIntent(
                                    itemView.getContext(),
                                    String.valueOf(question.getId()),
                                    false,
                                    null,
                                    false
                            );
                            itemView.getContext().startActivity(intent);
                        }
                    }
                });

                // Row taps pass this reply's own id to the answer detail; video questions instead
                // open the video screen with only this answer.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(question.getType() == 10){
                            ArrayList<NewAnswer> answers = new ArrayList<>();
                            answers.add(answer);
                            QmvActivity.Companion.start(itemView.getContext(),question,answers,null,0,"single");
                            Util.reportEvent("personal_wdvideo_answer_click");
                        }else {
                            Intent intent = AnswerDetailActivity.createIntent(
                                    itemView.getContext(),
                                    String.valueOf(answer.getId()),
                                    false,
                                    String.valueOf(comment.getId()),
                                    false
                            );
                            itemView.getContext().startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Holder for type 10; it binds nothing, so the row shows only its inflated layout.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for type 11, likewise without any binding.
     */
    private static class ErrorViewHolder extends RecyclerView.ViewHolder {
        public ErrorViewHolder(View view) {
            super(view);
        }
    }

    /**
     * One row for types 12 to 15. The box content comes from the string type in UserCenterListData
     * (answerShare, questionShare, articleShare, ysArticleShare), not from the integer view type.
     * The comment supplies author, time and text; tapping the text opens the share detail, and
     * tapping the box opens the shared question or article.
     */
    private static class ShareViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatar;
        private TextView nickname;
        private TextView time;
        private TextView replyContent;

        private RelativeLayout articleArea;
        private SoGoImageView articleAvatar;
        private TextView articleTitle;
        private ImageView videoPlay;

        public ShareViewHolder(View view) {
            super(view);
            avatar = (SoGoImageView) view.findViewById(R.id.sdv_avatar);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            time = (TextView) view.findViewById(R.id.tv_time);
            replyContent = (TextView) view.findViewById(R.id.tv_reply_content);
            articleAvatar = (SoGoImageView) view.findViewById(R.id.sdv_article_avatar);
            articleTitle = (TextView) view.findViewById(R.id.tv_article_title);
            videoPlay = (ImageView) view.findViewById(R.id.iv_video_play);
            articleArea = (RelativeLayout) view.findViewById(R.id.rlyt_article_area);
        }

        public void bind(final UserCenterListData data) {
            // Nothing is bound when the data or its comment is missing.
            if (data != null) {
                final NewComment comment = data.getComment();
                if (comment != null) {
                    NewUser user = comment.getAuthorInfo();
                    if (user != null) {
                        String url = user.getPortraitUrl();
                        if (!TextUtils.isEmpty(url)) {
                            avatar.loadUrl(url);
                        } else {
                            avatar.loadResource(R.drawable.ic_user_default);
                        }
                        nickname.setText(user.getNickName());
                    } else {
                        avatar.loadResource(R.drawable.ic_user_default);
                    }
                    // Time and text come from the comment whether or not the author is present.
                    time.setText(DateUtil.getRelativeTime(comment.getTimestamp()));

                    replyContent.setText(comment.getContent());

                    // Only the text opens the share detail, by the comment's id; the item view
                    // itself gets no listener in this row.
                    replyContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = ShareDetailActivity.createIntent(
                                    v.getContext(),
                                    String.valueOf(comment.getId())
                            );
                            v.getContext().startActivity(intent);
                        }
                    });

                    // Switching on a String throws NullPointerException for null, so the data's
                    // type must be set; a value outside the four cases leaves the box's title and
                    // image untouched.
                    final String type = data.getType();
                    switch (type) {
                        case "answerShare":
                        case "questionShare":
                            // Question-based shares show the question title and its first picture,
                            // or the default image, and never the play icon; the question is
                            // dereferenced directly, so it must be present for these types.
                            articleTitle.setText(data.getQuestion().getTitle());
                            List<Thumbnail> thumbnails = data.getQuestion().getYuntuPics();
                            if (thumbnails != null && thumbnails.size() > 0) {
                                articleAvatar.loadUrl(thumbnails.get(0).getThumbnailUrl());
                            } else {
                                articleAvatar.load(R.drawable.ic_topic_default);
                            }
                            videoPlay.setVisibility(View.GONE);
                            break;

                        case "articleShare":
                        case "ysArticleShare":
                            // An article share without an article stops here, leaving the box's
                            // title and image as they were.
                            if (data.getArticle() == null) {
                                break;
                            }
                            String title = data.getArticle().getTitle();
                            if (TextUtils.isEmpty(title)) {
                                title = data.getArticle().getSimpleContent();
                            }
                            articleTitle.setText(title);
                            // A video article uses the first video's frame thumbnail when it is
                            // present with a non-empty URL, else the default image; the play icon
                            // shows in both cases.
                            if (data.getArticle() != null && data.getArticle().getHasVideo() == 1) {
                                NewVideo video = data.getArticle().getVideos().get(0);
                                Thumbnail thumbnail = video.getYuntuVideoPic();
                                if (thumbnail != null && !TextUtils.isEmpty(thumbnail.getThumbnailUrl())) {
                                    articleAvatar.loadUrl(thumbnail.getThumbnailUrl());
                                } else {
                                    articleAvatar.load(R.drawable.ic_topic_default);
                                }
                                videoPlay.setVisibility(View.VISIBLE);
                            } else {
                                List<Thumbnail> thumbnails2 = data.getArticle().getYuntuPics();
                                if (thumbnails2 != null && thumbnails2.size() > 0) {
                                    articleAvatar.loadUrl(thumbnails2.get(0).getThumbnailUrl());
                                } else {
                                    articleAvatar.load(R.drawable.ic_topic_default);
                                }
                                videoPlay.setVisibility(View.GONE);
                            }
                            break;
                    }

                    // The box's target is chosen from the same type string captured when the row
                    // was bound.
                    articleArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (type) {
                                case "articleShare": {

                                    // Plain article shares open through ActivitySwitchUtil with
                                    // only the article id.
                                    ActivitySwitchUtil.openArticleDetail(v.getContext(), String.valueOf(data.getArticle().getId()));
                                    break;
                                }
                                case "ysArticleShare": {
                                    // For ysArticleShare the article's own open type is copied
                                    // into the WebArticleInfo and also passed as a string first
                                    // argument to openArticleByTypeWithInfo, along with the id,
                                    // false and null.
                                    NewArticle newArticle = data.getArticle();
                                    WebArticleInfo webInfo = new WebArticleInfo();
                                    webInfo.setCollected(newArticle.getIsCurUserCollect());
                                    webInfo.setId(String.valueOf(newArticle.getId()));
                                    webInfo.setUrl(newArticle.getSrcUrl());
                                    webInfo.setCommentCount(newArticle.getCommentNum());
                                    webInfo.setPraiseCount(newArticle.getPraisedNum());
                                    webInfo.setOpenType(newArticle.getOpenType());
                                    webInfo.setPraised(newArticle.getIsCurUserPraise());
                                    ActivitySwitchUtil.openArticleByTypeWithInfo(v.getContext(),
                                            String.valueOf(newArticle.getOpenType()), String.valueOf(newArticle.getId()), false, null,webInfo);
                                    break;
                                }
                                case "answerShare": {

                                    // Answer shares and question shares both open the question
                                    // detail by question id; the answer itself is never opened
                                    // from this row.
                                    ActivitySwitchUtil.openQuestionDetail(v.getContext(), String.valueOf(data.getQuestion().getId()));
                                    break;
                                }
                                case "questionShare": {
                                    ActivitySwitchUtil.openQuestionDetail(v.getContext(), String.valueOf(data.getQuestion().getId()));
                                    break;
                                }
                            }
                        }
                    });
                }
            }
        }
    }
}
