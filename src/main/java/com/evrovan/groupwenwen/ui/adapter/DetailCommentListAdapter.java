/*
 * Feeds a RecyclerView of comments on a detail page, keeping a comment list and a parallel list of
 * expanded flags that every insert method grows in step. Comments can be prepended, inserted right
 * after the leading hot block whose size is hotCount, or appended at the end with a running total.
 * onBindViewHolder picks one of two bind paths by detailType. The article path draws section
 * headers for the hot and latest blocks, praise and reply controls and a footer for more hot
 * comments. The other path draws a single count header. Row taps reach the registered listener
 * unless the current user is a guest, who is sent to the login dialog instead.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.Comment;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.DateUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.DetailActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.view.detailpage.SGTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DetailCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    protected Context context;
    private int detailType;
    /**
     * Comments in display order; when hotCount is positive, indices 0 to hotCount - 1 form the hot
     * block and later indices hold latest comments.
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * Expanded flag per comment, kept at the same index as comments; each insert method adds false
     * entries at matching positions so the two lists stay aligned.
     */
    private List<Boolean> expanded = new ArrayList<>();
    /**
     * Label outside the list that getItemCount refreshes with the comment total for non-article
     * details.
     */
    private TextView countView;
    public OnItemClickListener listener;
    /**
     * Comment total kept as a decimal string; addLatestComment parses it with Long.parseLong and
     * adds one, so it must stay a valid number.
     */
    private String commentCount = "0";

    /**
     * Read only by bindArticleItem when hotCount is positive, where a value above zero hides the
     * footer for more hot comments.
     */
    private byte sortFlag = 0;//0表示热门，1表示最新评论

    /**
     * Number of leading entries in comments that belong to the hot block; zero means no hot block,
     * and the insert methods then prepend instead of inserting after it.
     */
    private int hotCount = 0;
    /**
     * Totals written into the article section headers for the hot and latest blocks.
     */
    private int hotTotal;
    private int latestTotal;

    /**
     * detailType is compared against DetailActivity.DetailType ordinals, so it must be such an
     * ordinal, e.g. TYPE_ARTICLE.ordinal().
     */
    public DetailCommentListAdapter(Context context, int detailType) {
        this.context = context;
        this.detailType = detailType;
    }

    public void setCountView(TextView countView) {
        this.countView = countView;
    }


    /**
     * Prepends the batch at index 0 with the same number of false flags, so the batch keeps its
     * own order ahead of existing items: [A, B] plus [X, Y] gives [X, Y, A, B]. The full rebind
     * then refreshes headers that depend on position.
     */
    public void addComments(List<Comment> comments) {
        this.comments.addAll(0, comments);

        List<Boolean> tmpExpanded = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            tmpExpanded.add(false);
        }
        this.expanded.addAll(0, tmpExpanded);
        notifyDataSetChanged();

    }

    /**
     * With a hot block present, a non-empty batch goes right after it and hotCount grows by the
     * batch size, so the new comments join the hot block; an empty or null batch changes nothing,
     * sortFlag included. Example: hotCount 3 and a batch of 2 land at indices 3 and 4, and
     * hotCount becomes 5.
     */
    public void addCommentsAt(List<Comment> comments, byte sortFlag) {
        if (hotCount > 0) {
            if (comments != null && comments.size() > 0) {
                this.comments.addAll(hotCount, comments);

                List<Boolean> tmpExpanded = new ArrayList<>();
                for (int i = 0; i < comments.size(); i++) {
                    tmpExpanded.add(false);
                }
                this.expanded.addAll(hotCount, tmpExpanded);
                this.hotCount += comments.size();
                this.sortFlag = sortFlag;
                notifyDataSetChanged();
            }
        } else {
            // With no hot block yet, the batch is prepended and then becomes the whole hot block.
            addComments(comments);
            this.hotCount = comments.size();
            this.sortFlag = sortFlag;
        }
    }

    /**
     * Inserts one comment at index hotCount, after the hot block and ahead of any latest comments,
     * without changing hotCount; with no hot block it is prepended instead. A null comment is
     * ignored.
     */
    public void addComment(Comment comment) {
        if (comment != null) {
            if (hotCount > 0) {
                comments.add(hotCount, comment);
                expanded.add(hotCount, false);
            } else {
                addComments(Arrays.asList(comment));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Appends at the end and bumps the displayed total by one, e.g. "12" becomes "13"; the row-0
     * header and countView read the new string on the next rebind.
     */
    public void addLatestComment(Comment comment) {
        commentCount = String.valueOf(Long.parseLong(commentCount) + 1);
        comments.add(comment);
        expanded.add(false);
        notifyDataSetChanged();
    }

    /**
     * Receives row taps together with the position stored as the row's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CommentViewHolder commentViewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.detail_list_item_comment, viewGroup, false);
        v.setOnClickListener(this);
        commentViewHolder = new CommentViewHolder(v);
        return commentViewHolder;
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing; guests get the login dialog instead of the
        // callback.
        if (listener != null) {
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
            } else {
                // The tag holds the position from the latest bind of this row.
                int position = (Integer) v.getTag();
                listener.onItemClick(v, position);
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Tagging before the type check lets onClick recover the position for every row.
        viewHolder.itemView.setTag(position);
        if (viewHolder instanceof CommentViewHolder) {
            // The article type takes the richer bind path with hot and latest sections; every
            // other type shows plain comments.
            if (detailType == DetailActivity.DetailType.TYPE_ARTICLE.ordinal()) {
                ((CommentViewHolder) viewHolder).bindArticleItem(position);
            } else {
                final Comment comment = comments.get(position);
                ((CommentViewHolder) viewHolder).bindComment(comment, position);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Keeps the default single view type, matching the single layout inflated in
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        int count = 0;
        if (detailType == DetailActivity.DetailType.TYPE_ARTICLE.ordinal()) {
            count = comments.size();
        } else {
            if (countView != null) {
                countView.setVisibility(View.VISIBLE);
                countView.setText("评论 ( " + commentCount + " )");
            }
            count = comments.size();
        }
        return count;
    }


    /**
     * Inner class, so its bind methods and click handlers read the adapter's comments, expanded,
     * hotCount and sortFlag directly.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatar;
        private TextView nickname;
        private TextView createTime;
        private TextView content;
        private RelativeLayout moreLayout;
        private TextView countHint;

        private View referLayout;
        private SGTextView referContent;
        private ImageView referArrow;
        private View referOverlay;

        private ImageView vipLabel;

        private RelativeLayout replyPraiseLayout;
        private TextView praiseText;
        private TextView replyText;
        private View itemDivider;
        private TextView checkMoreText;
        private View bottomDivider;


        /**
         * Looks up every child view once per holder; the bind methods reuse these references on
         * each recycle.
         */
        public CommentViewHolder(View view) {
            super(view);
            avatar = (SoGoImageView) view.findViewById(R.id.iv_comment_avatar);
            nickname = (TextView) view.findViewById(R.id.tv_comment_nickname);
            content = (TextView) view.findViewById(R.id.tv_comment_content);
            createTime = (TextView) view.findViewById(R.id.tv_comment_create_time);
            countHint = (TextView) view.findViewById(R.id.detail_list_item_comment_text);

            referLayout = view.findViewById(R.id.layout_refer_comment);
            referContent = (SGTextView) view.findViewById(R.id.tv_refer_comment_content);
            referArrow = (ImageView) view.findViewById(R.id.iv_refer_comment_open_more_arrow);
            referOverlay = view.findViewById(R.id.iv_refer_comment_overlay);

            vipLabel = (ImageView) view.findViewById(R.id.iv_avatar_vip_label);

            replyPraiseLayout = (RelativeLayout) view.findViewById(R.id.layout_reply_and_praise);
            praiseText = (TextView) view.findViewById(R.id.tv_comment_praise);
            replyText = (TextView) view.findViewById(R.id.tv_comment_reply);
            itemDivider = view.findViewById(R.id.item_divider);
            checkMoreText = (TextView) view.findViewById(R.id.tv_comment_check_more);

            moreLayout = (RelativeLayout) view.findViewById(R.id.layout_comment_more);
            bottomDivider = view.findViewById(R.id.view_comment_item_divider);
        }

        /**
         * Draws an article comment. A section header shows at position 0, labelled hot when a hot
         * block exists and latest otherwise, and again at position hotCount where the latest
         * comments begin; every other row hides it. Example: hotCount 3 gives headers at rows 0
         * (hot) and 3 (latest).
         */
        public void bindArticleItem(final int position) {
            final Comment comment = comments.get(position);
            if (position == 0) {
                countHint.setVisibility(View.VISIBLE);
                if (hotCount > 0) {
                    countHint.setText("热门评论(" + hotTotal + ")");
                } else {
                    countHint.setText("最新评论(" + latestTotal + ")");
                }

            } else {
                if (hotCount > 0) {
                    if (position == hotCount) {
                        countHint.setVisibility(View.VISIBLE);
                        countHint.setText("最新评论(" + latestTotal + ")");
                    } else {
                        countHint.setVisibility(View.GONE);
                    }
                } else {
                    countHint.setVisibility(View.GONE);
                }
            }
            avatar.loadUrl(comment.getAuthorInfo().getPortraitUrl());
            // verifyType is compared as text, so values 1 and 100 show the VIP badge and any other
            // value hides it.
            String verifyType = String.valueOf(comment.getAuthorInfo().getVerifyType());
            if ("1".equals(verifyType) || "100".equals(verifyType)) {
                vipLabel.setVisibility(View.VISIBLE);
            } else {
                vipLabel.setVisibility(View.GONE);
            }

            nickname.setText(comment.getAuthorInfo().getNickName());
            content.setText(comment.getContent());
            // The timestamp arrives as a string and is parsed as a long before it becomes relative
            // time.
            createTime.setText(DateUtil.getRelativeTime(Long.parseLong(comment.getTimestamp())));
            // The handler captures this bind's position and looks the author up in comments again
            // at tap time.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = position;
                    String uid = (comments.get(pos).getAuthorInfo().getUid());
                    ActivitySwitchUtil.openUserCenter(context, uid);
                    if (detailType == DetailActivity.DetailType.TYPE_ARTICLE.ordinal()) {
                        MobclickAgent.onEvent(context, "tiezi_comment_head_click");
                    } else {
                        MobclickAgent.onEvent(context, "answ_comment_head_click");
                    }

                }
            });


            // The quote block needs the quoted author, its uid, the quoted content and its text
            // all non-null; otherwise it is hidden.
            if (comment.getReferCommentUinfo() != null && comment.getReferCommentContent() != null
                    && comment.getReferCommentUinfo().getUid() != null
                    && comment.getReferCommentContent().getContent() != null) {
                referLayout.setVisibility(View.VISIBLE);
                String uName = comment.getReferCommentUinfo().getNickName();
                // Builds "nickname: content" and colours only the nickname orange, from index 0 to
                // its length; e.g. nickname "ab" with content "ok" gives "ab: ok" with indices 0
                // to 2 coloured.
                String referContentString = uName + ": " + comment.getReferCommentContent().getContent();
                SpannableString spannableReferContent = new SpannableString(referContentString);
                spannableReferContent.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, R.color.color_orange)), 0, uName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                referContent.setText(spannableReferContent);
                // The expand arrow and its overlay show only when referContent reports the quote
                // as ellipsized; otherwise they are hidden but still take up space.
                if (referContent.isEllipsized()) {
                    referArrow.setVisibility(View.VISIBLE);
                    referOverlay.setVisibility(View.VISIBLE);
                    SGLog.logMessage("SGTextView is ellipse pos=" + position);
                } else {
                    referArrow.setVisibility(View.INVISIBLE);
                    referOverlay.setVisibility(View.INVISIBLE);
                    SGLog.logMessage("SGTextView is not ellipse pos=" + position);
                }
                // Tapping the arrow marks this row expanded and, if the quote is cut at its end,
                // removes the ellipsis and line limit so the full quote shows, then hides the
                // arrow and overlay.
                referArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = position;
                        expanded.set(pos, true);
                        if (referContent.getEllipsize() == TextUtils.TruncateAt.END) {
                            referContent.setEllipsize(null);
                            referContent.setMaxLines(Integer.MAX_VALUE);
                            referOverlay.setVisibility(View.INVISIBLE);
                            referArrow.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } else {
                referLayout.setVisibility(View.GONE);
                referContent.setOnTextChangedListener(null);
            }

            // onBindViewHolder calls this method only for the article type, so from there the
            // reply and praise bar is the branch taken.
            if (detailType == DetailActivity.DetailType.TYPE_ARTICLE.ordinal()) {
                replyPraiseLayout.setVisibility(View.VISIBLE);
                String praisedNum = comment.getPraisedNum();
                // An empty or "0" praise count shows the bare label; any other value follows it,
                // e.g. "赞 5".
                if (TextUtils.isEmpty(praisedNum) || "0".equals(praisedNum)) {
                    praiseText.setText("赞");
                } else {
                    praiseText.setText("赞 " + praisedNum);
                }
                // A positive praise flag means the current user already praised, so the filled
                // icon shows and a tap only shows a toast.
                if (comment.getIsCurUserPraise() > 0) {
                    praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praised, 0, 0, 0);
                    praiseText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showToast(context, "已经赞过了");
                        }
                    });
                } else {
                    praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praise, 0, 0, 0);
                    praiseText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Authors cannot praise their own comment; the current uid is compared
                            // with the comment's author uid.
                            if (UserManager.getInstance().getUid().equals(comment.getAuthorUid())) {
                                ToastUtils.showToast(context, "不能赞自己哦");
                                return;
                            }

                            // The success result is posted to the main thread before any view or
                            // comment state is touched.
                            HttpExecutor.praiseComment(context, comment.getId(), new HttpRequestCallBack<BaseData>() {
                                @Override
                                public void onSuccess(final BaseData data) {
                                    Worker.postOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only errno 0 counts as success: the icon fills, the
                                            // stored count goes up by one (e.g. "4" becomes 5),
                                            // the flag is set and the tap handler is removed so
                                            // the row cannot send again.
                                            if (data.getResult().getErrno() == 0) {
                                                praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praised, 0, 0, 0);
                                                int praised = Integer.parseInt(comment.getPraisedNum()) + 1;
                                                comment.setIsCurUserPraise(1);
                                                comment.setPraisedNum(String.valueOf(praised));
                                                praiseText.setText("赞" + praised);
                                                praiseText.setOnClickListener(null);
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onError(IOException e) {

                                }
                            });
                        }
                    });

                }

                // Replying needs a logged-in user; otherwise the comment is handed to
                // EventManager.
                replyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserManager.getInstance().isGuest()) {
                            LoginDialogActivity.start(context);
                        } else {
                            EventManager.getInstance().sendDetailArticleItemClickEvent(comment);
                        }

                    }
                });
            } else {
                replyPraiseLayout.setVisibility(View.GONE);
            }

            // The footer for more hot comments shows only under hot sorting and only on the last
            // hot row, position hotCount - 1, where it also swaps the item divider for the bottom
            // divider; e.g. hotCount 3 puts it on row 2. Every other row hides it and clears
            // checkMoreText's handler, so a recycled view keeps no handler from an earlier row.
            if (hotCount > 0) {
                if (sortFlag > 0) {//最新评论排序
                    moreLayout.setVisibility(View.GONE);
                    bottomDivider.setVisibility(View.GONE);
                    itemDivider.setVisibility(View.VISIBLE);
                    checkMoreText.setOnClickListener(null);
                } else {//热门评论排序
                    if (position == hotCount - 1) {
                        moreLayout.setVisibility(View.VISIBLE);
                        bottomDivider.setVisibility(View.VISIBLE);
                        itemDivider.setVisibility(View.GONE);

                        checkMoreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventManager.getInstance().sendDetailArticleMoreHotCommentEvent();//查看更多热门评论事件
                            }
                        });
                    } else {
                        moreLayout.setVisibility(View.GONE);
                        bottomDivider.setVisibility(View.GONE);
                        itemDivider.setVisibility(View.VISIBLE);
                        checkMoreText.setOnClickListener(null);
                    }
                }
            } else {
                moreLayout.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
                itemDivider.setVisibility(View.VISIBLE);
                checkMoreText.setOnClickListener(null);
            }

        }


        /**
         * Non-article binding: author, badge, text and time as in bindArticleItem, with a single
         * header on row 0 that shows commentCount.
         */
        public void bindComment(final Comment comment, final int position) {
            avatar.loadUrl(comment.getAuthorInfo().getPortraitUrl());

            String verifyType = String.valueOf(comment.getAuthorInfo().getVerifyType());
            if ("1".equals(verifyType) || "100".equals(verifyType)) {
                vipLabel.setVisibility(View.VISIBLE);
            } else {
                vipLabel.setVisibility(View.GONE);
            }

            nickname.setText(comment.getAuthorInfo().getNickName());
            content.setText(comment.getContent());
            createTime.setText(DateUtil.getRelativeTime(Long.parseLong(comment.getTimestamp())));

            if (position == 0) {
                countHint.setVisibility(View.VISIBLE);
                countHint.setText("评论 ( " + commentCount + " )");
            } else {
                countHint.setVisibility(View.GONE);
            }

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = position;
                    String uid = (comments.get(pos).getAuthorInfo().getUid());
                    ActivitySwitchUtil.openUserCenter(context, uid);
                    if (detailType == DetailActivity.DetailType.TYPE_ARTICLE.ordinal()) {
                        MobclickAgent.onEvent(context, "tiezi_comment_head_click");
                    } else {
                        MobclickAgent.onEvent(context, "answ_comment_head_click");
                    }

                }
            });

            if (comment.getReferCommentUinfo() != null && comment.getReferCommentContent() != null
                    && comment.getReferCommentUinfo().getUid() != null
                    && comment.getReferCommentContent().getContent() != null) {
                referLayout.setVisibility(View.VISIBLE);

                // Unlike bindArticleItem, the quote text and the ellipsis check go through
                // Worker.postOnMainThread instead of running inline.
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String uName = comment.getReferCommentUinfo().getNickName();
                        String referContentString = uName + ": " + comment.getReferCommentContent().getContent();
                        SpannableString spannableReferContent = new SpannableString(referContentString);
                        spannableReferContent.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, R.color.color_orange)), 0, uName.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        referContent.setText(spannableReferContent);
                        if (referContent.isEllipsized()) {
                            referArrow.setVisibility(View.VISIBLE);
                            referOverlay.setVisibility(View.VISIBLE);
                            SGLog.logMessage("SGTextView is ellipse pos=" + position);
                        } else {
                            referArrow.setVisibility(View.INVISIBLE);
                            referOverlay.setVisibility(View.INVISIBLE);
                            SGLog.logMessage("SGTextView is not ellipse pos=" + position);
                        }

                    }
                });
                // Same arrow handler as in bindArticleItem: flags the row expanded and lifts the
                // truncation.
                referArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = position;
                        expanded.set(pos, true);
                        if (referContent.getEllipsize() == TextUtils.TruncateAt.END) {
                            referContent.setEllipsize(null);
                            referContent.setMaxLines(Integer.MAX_VALUE);
                            referOverlay.setVisibility(View.INVISIBLE);
                            referArrow.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } else {
                referLayout.setVisibility(View.GONE);
                referContent.setOnTextChangedListener(null);
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


}
