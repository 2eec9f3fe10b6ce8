/*
 * Shows an answer detail page as one list: an answer header row, then comment rows or a
 * placeholder row for no comments, network error or page not found. Each ListData's getType picks
 * the holder and layout, and getHeaderId groups the comment rows and the empty-comment row under
 * sticky title rows. The header holder binds the answer, its author and the question title with an
 * expand toggle, and for a rejected answer lets the user post a ModifyAnswerEvent on EventBus. The
 * comment holder binds a comment and any quoted comment, posts an AnswerReplyCommentEvent when its
 * text is tapped, and sends praise requests through Retrofit and RxJava. Callers must call
 * setItems before addItems, and must call setCommentCount before the sticky title is bound.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.PublishData;
import com.ralrorex.model.distinct.VideoFormData;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.DateUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.QuestionDetailActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.fragment.VerifyMobileFragment;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.view.AuditView;
import com.evrovan.groupwenwen.view.CollapseTextView;
import com.evrovan.groupwenwen.view.SGRichTextView;
import com.evrovan.groupwenwen.view.SquareLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter {

    /**
     * Used to inflate layouts, show toasts and open screens; the rejected-answer action casts it
     * to FragmentActivity, so that path needs an activity context.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list reference as given; null until setItems, in which case getItemCount
     * reports 0.
     */
    private List<ListData> items;
    /**
     * Passed to each answer header bind as hidePush; true hides the link that opens the question
     * page.
     */
    private boolean hideQuestionLink;
    /**
     * Only read when a sticky title is bound, so a new value shows on the next title bind, since
     * the setter does not notify the list.
     */
    private int commentCount = 0;

    public AnswerListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces the whole list reference and redraws every row.
     */
    public void setItems(List<ListData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list stored by setItems, so that list must be non-null and mutable, then
     * redraws every row rather than only the new range.
     */
    public void addItems(List<ListData> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setHideQuestionLink(boolean hideQuestionLink) {
        this.hideQuestionLink = hideQuestionLink;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Maps type codes from ListData.getType to layouts: 1 answer header, 2 comment, 3 page not
     * found, 4 empty comment, 5 network error; any other code leaves the holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;

        switch (viewType) {
            // 回答
            case 1:
                itemView = inflater.inflate(R.layout.list_item_answer_header, parent, false);
                viewHolder = new HeaderViewHolder(itemView);
                break;
            // 评论
            case 2:
                itemView = inflater.inflate(R.layout.layout_detail_comment, parent, false);
                viewHolder = new CommentViewHolder(itemView);
                break;
            // 网络错误
            case 5:
                itemView = inflater.inflate(R.layout.list_item_error_network, parent, false);
                viewHolder = new ErrorNetworkViewHolder(itemView);
                break;
            // 页面无法找到
            case 3:
                itemView = inflater.inflate(R.layout.list_item_page_not_found, parent, false);
                viewHolder = new PageNotFoundViewHolder(itemView);
                break;
            case 4:
                itemView = inflater.inflate(R.layout.layout_detail_empty_comment, parent, false);
                viewHolder = new EmptyCommentViewHolder(itemView);
                break;
        }

        return viewHolder;
    }

    /**
     * Only types 1 and 2 carry data; types 3, 4 and 5 are static layouts with nothing to bind.
     * Type 1 expects a NewAnswer as data and a NewQuestion as extra, and type 2 a NewComment, or
     * the casts fail.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                ((HeaderViewHolder) holder).bindAnswer((NewAnswer) items.get(position).getData(), (NewQuestion) items.get(position).getExtra(), hideQuestionLink);
                break;
            case 2:
                ((CommentViewHolder) holder).bindComment((NewComment) items.get(position).getData());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The type code comes straight from the list entry, so whoever builds the list decides which
     * holder each row gets.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Rows sharing an id share one sticky title. Example: types [1, 2, 2] give ids [-1, 1, 1], so
     * both comments sit under one title; an empty-comment row (type 4) gets id 2. Every other type
     * gets -1.
     */
    @Override
    public int getHeaderId(int position) {
        int viewType = this.getItemViewType(position);
        switch (viewType) {
            case 2:
                return 1;
            case 4:
                return 2;
        }

        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int position) {
        return createTitleViewHolder(parent, position);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTitleViewHolder((ItemTitleViewHolder) holder, position);
    }

    /**
     * The position is not used; every sticky title uses the same layout.
     */
    public ItemTitleViewHolder createTitleViewHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.layout_detail_suspend_title, parent, false);
        return new ItemTitleViewHolder(view);
    }

    /**
     * Picks the title text from the type at the given position. Example: with commentCount 12, a
     * comment row gives "最新评论(12)"; an empty-comment row gives "评论"; any other type leaves the
     * text empty.
     */
    public void bindTitleViewHolder(ItemTitleViewHolder holder, int position) {
        String desc = "";
        switch (getItemViewType(position)) {
            case 2:
                desc = "最新评论(" + commentCount + ")";
                break;
            case 4:
                desc = "评论";
                break;
        }

        holder.setDescText(desc);
    }

    /**
     * Public and static, but its constructor is private, so only this adapter creates it.
     */
    public static class ItemTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView descView;

        private ItemTitleViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.tv_detail_suspend_desc);
        }

        private void setDescText(String text) {
            descView.setText(text);
        }
    }

    /**
     * 答案Header
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup questionLayout;
        private TextView openQuestionView;
        private TextView questionTitleView;
        private SquareLayout squareLayout;
        private ImageView expandIcon;

        private AuditView auditView;
        private SoGoImageView avatarView;
        private TextView nicknameView;
        private TextView createTimeView;
        private SGRichTextView contentView;

        private View separatorView;

        /**
         * Kept on the holder so the posted title task and the click handlers read the question
         * from the latest bind.
         */
        private NewAnswer answer;
        private NewQuestion question;

        private HeaderViewHolder(View itemView) {
            super(itemView);

            questionLayout = itemView.findViewById(R.id.rlyt_question);
            openQuestionView = itemView.findViewById(R.id.tv_open_question_page);
            questionTitleView = itemView.findViewById(R.id.tv_question_title);
            squareLayout = itemView.findViewById(R.id.layout_square);
            expandIcon = itemView.findViewById(R.id.iv_expand_question_title);
            auditView = itemView.findViewById(R.id.view_answer_audit);
            avatarView = itemView.findViewById(R.id.sdv_avatar);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            createTimeView = itemView.findViewById(R.id.tv_create_time);

            contentView = itemView.findViewById(R.id.tv_answer_content);

            separatorView = itemView.findViewById(R.id.view_header_separator);
        }

        /**
         * Returns without touching any view when the answer or question is null or has an id of
         * zero or below, so a reused holder keeps whatever it showed before.
         */
        public void bindAnswer(NewAnswer answer, NewQuestion question, boolean hidePush) {
            if (answer == null || answer.getId() <= 0) {
                return;
            }
            if (question == null || question.getId() <= 0) {
                return;
            }

            this.answer = answer;
            this.question = question;
            // The tag stores the expanded state as a Boolean (false means collapsed); the expand
            // click handler unboxes it, so it must be set before any click.
            expandIcon.setTag(false);

            // Gives the content view the answer id, as a string, and type 2 before the content is
            // set.
            VideoFormData videoFormData = new VideoFormData();
            videoFormData.setId(String.valueOf(answer.getId()));
            videoFormData.setType(2);
            contentView.setVideoFormData(videoFormData);

            // Rich content is preferred; the simple content is used when the rich content is null
            // or empty.
            if (!TextUtils.isEmpty(answer.getRichContent())) {
                contentView.setContent(answer.getRichContent(), answer.getVideos());
            } else {
                contentView.setContent(answer.getSimpleContent(), answer.getVideos());
            }

            if (!hidePush) {
                openQuestionView.setVisibility(View.VISIBLE);
            } else {
                openQuestionView.setVisibility(View.GONE);
            }
            questionLayout.setVisibility(View.VISIBLE);

            // The avatar is loaded only when a portrait URL exists, so a reused holder keeps the
            // previous image otherwise; the nickname is cleared when there is no author.
            if (answer.getAuthorInfo() != null) {
                if (!TextUtils.isEmpty(answer.getAuthorInfo().getPortraitUrl())) {
                    avatarView.loadUri(Uri.parse(answer.getAuthorInfo().getPortraitUrl()));
                }
                nicknameView.setText(answer.getAuthorInfo().getNickName());
            } else {
                nicknameView.setText("");
            }
            createTimeView.setText(DateUtil.getRelativeTime(answer.getCreateTime()));

            // Runs on a later main-thread pass so the title's Layout may exist. If it is still
            // null, the icon's visibility stays as it was. Example: a title cut with an ellipsis
            // on its last line (index line - 1) shows the icon; an uncut title shows it only if
            // the question has pictures.
            Worker.postOnMainThread(() -> {
                questionTitleView.setText(this.question.getTitle());
                expandIcon.setImageResource(R.drawable.selector_icon_qtitle_expand);

                final Layout layout = questionTitleView.getLayout();
                if (layout != null) {
                    final int line = layout.getLineCount();
                    if (line <= 0) return;

                    if (layout.getEllipsisCount(line - 1) > 0) {
                        expandIcon.setVisibility(View.VISIBLE);
                    } else {
                        if (this.question == null || this.question.getPics() == null || this.question.getPics().size() <= 0) {
                            expandIcon.setVisibility(View.GONE);
                        } else {
                            expandIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Both the avatar and the nickname open the author's user center, and only when author
            // info exists.
            avatarView.setOnClickListener((View v) -> {
                if (answer.getAuthorInfo() != null) {
                    ActivitySwitchUtil.openUserCenter(itemView.getContext(), answer.getAuthorInfo().getUid());
                }
            });
            nicknameView.setOnClickListener((View v) -> {
                if (answer.getAuthorInfo() != null) {
                    ActivitySwitchUtil.openUserCenter(itemView.getContext(), answer.getAuthorInfo().getUid());
                }
            });

            // 没有通过的审核需展示审核View
            if (answer.getStatus() == 3) {
                auditView.setAuditState(AuditView.AuditType.TYPE_ANSWER.ordinal(), AuditView.AuditStatus.STATUS_UNPASS.ordinal());
                auditView.getActionView().setOnClickListener(v -> {

                    // Users with no bound phone (state 0 or below) get the verification dialog,
                    // and the event is not posted. If that dialog is already showing, the check
                    // fails and the code goes on to post the event.
                    if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {// 未绑定手机
                        VerifyMobileFragment.newInstance().show(((FragmentActivity) context).getSupportFragmentManager(), "DetailAnswerHeaderView");
                        return;
                    }

                    // Fills a PublishData with update flag 1, type 3, the answer and question ids,
                    // the question title, the rich content, images from the content view and the
                    // videos. Subscribers of ModifyAnswerEvent receive it through EventBus.
                    Event.ModifyAnswerEvent event = new Event.ModifyAnswerEvent();
                    PublishData publishData = new PublishData();
                    publishData.isUpdate = 1;
                    publishData.type = 3;
                    publishData.answer_id = String.valueOf(answer.getId());
                    publishData.question_id = String.valueOf(this.question.getId());
                    publishData.title = "修改回答";
                    publishData.publish_title = this.question.getTitle();
                    publishData.publish_content = answer.getRichContent();
                    publishData.filePath = contentView.getImageList();
                    publishData.select_keyword = this.question.getTitle();
                    // Only the first tag's name is used, and only when the tag list has entries.
                    if (question.getTagList() != null && question.getTagList().size() > 0) {
                        publishData.show_keyword = ((NewTagInfo) question.getTagList().get(0)).getTag_name();
                    }
                    publishData.isVideo = answer.getHasVideo() == 1;
                    publishData.videos = answer.getVideos();
                    event.data = publishData;
                    EventBus.getDefault().post(event);
                });
            } else {
                auditView.setVisibility(View.GONE);
            }

            // Loads the question's yuntu pictures into the grid when there are any; the grid is
            // then hidden, and the expand toggle shows it.
            if (this.question != null && this.question.getYuntuPics() != null && this.question.getYuntuPics().size() > 0) {
                squareLayout.setVisibility(View.VISIBLE);
                squareLayout.setData(this.question.getYuntuPics());
            } else {
                squareLayout.setVisibility(View.GONE);
            }
            squareLayout.setVisibility(View.GONE);

            separatorView.setVisibility(View.VISIBLE);

            avatarView.setOnClickListener((v) -> {
                if (answer.getAuthorInfo() != null) {
                    ActivitySwitchUtil.openUserCenter(context, String.valueOf(answer.getAuthorInfo().getUid()));
                }
            });

            // Opens the question page for this question's id, passed as a string.
            openQuestionView.setOnClickListener((View v) -> {
                Intent intent = QuestionDetailActivity.newIntent(itemView.getContext(), String.valueOf(question.getId()), false, null, false);
                itemView.getContext().startActivity(intent);
            });

            // Flips between collapsed and expanded. Collapsed to expanded shows the picture grid,
            // lifts the line limit and shows the collapse icon. Expanded to collapsed hides the
            // grid, limits the title to 2 lines and shows the expand icon. The tag is then set to
            // the new state.
            expandIcon.setOnClickListener((View v) -> {
                Boolean isExpand = (Boolean) v.getTag();
                if (!isExpand) {
                    squareLayout.setVisibility(View.VISIBLE);
                    questionTitleView.setMaxLines(Integer.MAX_VALUE);
                    expandIcon.setImageResource(R.drawable.selector_icon_qtitle_collapse);
                } else {
                    squareLayout.setVisibility(View.GONE);
                    questionTitleView.setMaxLines(2);
                    expandIcon.setImageResource(R.drawable.selector_icon_qtitle_expand);
                }
                expandIcon.setTag(!isExpand);
            });
        }
    }

    /**
     * 评论
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {

        private SoGoImageView avatarView;
        private TextView nicknameView;
        private TextView replyMarkView;
        private TextView replyNicknameView;
        private TextView timeView;
        private TextView contentView;

        private ViewGroup referLayout;
        private CollapseTextView referContentView;

        private TextView replyView;
        private TextView praiseView;

        private View dividerItem;
        private ViewGroup moreLayout;
        private View dividerModule;

        private CommentViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_avatar);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            replyMarkView = itemView.findViewById(R.id.tv_reply_mark);
            replyNicknameView = itemView.findViewById(R.id.tv_reply_nickname);
            timeView = itemView.findViewById(R.id.tv_time);
            contentView = itemView.findViewById(R.id.tv_content);

            referLayout = itemView.findViewById(R.id.layout_refer_comment);
            referContentView = itemView.findViewById(R.id.tv_refer_content);

            replyView = itemView.findViewById(R.id.tv_comment_reply);
            praiseView = itemView.findViewById(R.id.tv_comment_praise);

            dividerItem = itemView.findViewById(R.id.view_divider_item);
            moreLayout = itemView.findViewById(R.id.layout_more);
            dividerModule = itemView.findViewById(R.id.view_divider_module);
        }

        /**
         * Views are reset on every bind because holders are reused: the item divider is shown and
         * the "more" block and module divider are hidden.
         */
        public void bindComment(NewComment comment) {
            dividerItem.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            dividerModule.setVisibility(View.GONE);

            if (comment.getAuthorInfo() != null) {// 当前是评论发布者
                if (!TextUtils.isEmpty(comment.getAuthorInfo().getPortraitUrl())) {
                    avatarView.loadUri(Uri.parse(comment.getAuthorInfo().getPortraitUrl()));
                }
                nicknameView.setText(comment.getAuthorInfo().getNickName());
            } else {
                nicknameView.setText("");
            }

            contentView.setText(comment.getContent());
            timeView.setText(DateUtil.getRelativeTime(comment.getTimestamp()));

            avatarView.setOnClickListener((View v) -> {
                if (comment.getAuthorInfo() != null) {// 当前是评论发布者
                    ActivitySwitchUtil.openUserCenter(context, comment.getAuthorInfo().getUid());
                }
            });

            nicknameView.setOnClickListener((View v) -> {
                if (comment.getAuthorInfo() != null) {// 当前是评论发布者
                    ActivitySwitchUtil.openUserCenter(context, comment.getAuthorInfo().getUid());
                }
            });

            // 判断当前评论是否是对另一个评论的回复
            if (!TextUtils.isEmpty(comment.getReferCommentContent())) {
                replyMarkView.setVisibility(View.VISIBLE);
                replyNicknameView.setVisibility(View.VISIBLE);
                referLayout.setVisibility(View.VISIBLE);

                String tempNickname = "";
                String contentStr = null;

                if (comment.getReferCommentUinfo() != null) {//当前是被回复的人
                    tempNickname = comment.getReferCommentUinfo().getNickName();
                    contentStr = "<font color='#597CBB'>" + tempNickname + ":</font>" + comment.getReferCommentContent();
                } else {
                    contentStr = comment.getReferCommentContent();
                }
                if (!TextUtils.isEmpty(tempNickname)) {
                    replyNicknameView.setText(tempNickname);
                } else {
                    replyNicknameView.setVisibility(View.GONE);
                }
                referContentView.setText(Html.fromHtml(contentStr));

            } else {
                replyMarkView.setVisibility(View.GONE);
                replyNicknameView.setVisibility(View.GONE);
                referLayout.setVisibility(View.GONE);
            }

            // The reply and praise controls are hidden on every bind in this list.
            replyView.setVisibility(View.GONE);
            praiseView.setVisibility(View.GONE);

            // Compares against the outer adapter's item count, so only the last row hides its
            // divider; INVISIBLE keeps the space it takes up.
            if (getAdapterPosition() == getItemCount() - 1) {
                dividerItem.setVisibility(View.INVISIBLE);
            }

            // Tapping the text hands this comment to EventBus subscribers as a reply target.
            contentView.setOnClickListener((View v) -> {
                Event.AnswerReplyCommentEvent event = new Event.AnswerReplyCommentEvent();
                event.comment = comment;
                EventBus.getDefault().post(event);
            });

            // A comment the user has already praised (flag 1) only shows a toast; any other flag
            // value sends a request.
            praiseView.setOnClickListener((View v) -> {
                if (comment.getIsCurUserPraise() == 1) {
                    ToastUtils.showToast(context, "已经赞过了");
                } else {
                    praiseComment(comment);
                }
            });
        }

        // 给评论点赞
        private void praiseComment(NewComment comment) {
            // With no network, a toast is shown and nothing is sent. Guests go to login. A comment
            // with no author info sends nothing. Praising one's own comment is refused by
            // comparing uids. Otherwise the request runs on the io scheduler and its result is
            // handled on the main thread.
            boolean netWordReachable = AppUtil.isNetworkConnected(context);
            if (!netWordReachable && this.itemView != null) {
                ToastUtils.showToast(context, this.itemView.getResources().getString(R.string.server_error_please_try_later));
                return;
            }

            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
            } else if (comment.getAuthorInfo() != null) {
                if (UserManager.getInstance().getUid().equals(comment.getAuthorInfo().getUid())) {
                    ToastUtils.showToast(context, "不能赞自己哦");
                    return;
                }

                RetrofitClient.getInstance().getRequestService().praiseComment(String.valueOf(comment.getId()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RequestSubscriber(context) {

                            @Override
                            public void onRequestSuccess(Object data) {
                                // The success payload is cast to CommonResponse.
                                handlePraiseResult((CommonResponse) data);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showToast(context, CommentViewHolder.this.itemView.getResources().getString(R.string.server_error_please_try_later));
                            }

                            @Override
                            public void onRequestError(int errno, String errmsg) {
                                ToastUtils.showToast(context, errmsg);
                            }

                            public void handlePraiseResult(CommonResponse result) {
                                // Only a non-null result whose errno is 0 counts as success;
                                // otherwise the local counter stays unchanged.
                                if (result == null || result.getResult() == null || result.getResult().getErrno() != 0)
                                    return;

                                // The count is updated on the local object, not fetched again.
                                // Example: praisedNum 4 becomes 5, the flag is set to 1 and the
                                // label reads "赞5".
                                int praiseNum = comment.getPraisedNum() + 1;
                                comment.setIsCurUserPraise(1);
                                comment.setPraisedNum(praiseNum);

                                praiseView.setText("赞" + praiseNum);

                                // When the praise flag is above 0, the praised icon and color are
                                // shown; otherwise the normal icon and color are shown.
                                if (comment.getIsCurUserPraise() > 0) {
                                    praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bottom_praised, 0, 0, 0);
                                    praiseView.setTextColor(Color.parseColor("#FF6E2F"));
                                } else {
                                    praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bottom_praise, 0, 0, 0);
                                    praiseView.setTextColor(Color.parseColor("#4F4F4F"));
                                }
                            }
                        });
            }
        }
    }

    /**
     * 评论为空
     */
    private final static class EmptyCommentViewHolder extends RecyclerView.ViewHolder {

        /**
         * The empty-comment layout is static; onBindViewHolder binds nothing for type 4.
         */
        private EmptyCommentViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 网络错误
     */
    private class ErrorNetworkViewHolder extends RecyclerView.ViewHolder {

        /**
         * The network error layout is static; onBindViewHolder binds nothing for type 5.
         */
        private ErrorNetworkViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 页面无法找到
     */
    private class PageNotFoundViewHolder extends RecyclerView.ViewHolder {

        /**
         * The page-not-found layout is static; onBindViewHolder binds nothing for type 3.
         */
        private PageNotFoundViewHolder(View itemView) {
            super(itemView);
        }
    }
}
