/*
 * Binds the answers to a question into RecyclerView rows showing the author's avatar and nickname,
 * the answer text, a three-column photo grid, the first video, and praise and comment counts. The
 * adapter holds the answer list and the section state (`recommendPosition`, `recommendCount`,
 * `totalCount`). `AnswerViewHolder.bind` reads that state to decide which row carries the "推荐回答"
 * or "最新回答" header and divider. A praise tap updates the answer model and the row at once, then
 * sends the request through `HttpExecutor`. Clicks on the row and its parts log Umeng events,
 * using the recommended variant when an answer's status is 6.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.DetailIntentData;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.DetailActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.view.VoteView;
import com.evrovan.groupwenwen.view.interest.InterestListItemUserRoleView;
import com.evrovan.groupwenwen.view.video.VideoCoverView;
import com.evrovan.groupwenwen.view.xrecyclerview.FullyGridLayoutManager;
import com.evrovan.groupwenwen.view.xrecyclerview.SearchVotePhotoDecoration;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DetailAnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * Compared against the ordinal of `DetailActivity.DetailType` in `onCreateViewHolder`, so it
     * must hold an ordinal of that enum.
     */
    private int detailType;

    /**
     * Row data for the whole adapter; click listeners read it again by the bound position at click
     * time instead of keeping the bound object.
     */
    private List<NewAnswer> answers = new ArrayList<>();
    /**
     * -1 means the list has no recommended section; otherwise it is the index of the row that
     * shows the recommended header.
     */
    private int recommendPosition = -1;
    /**
     * Number of recommended answers. `bind` treats rows 0 to `recommendCount - 1` as the
     * recommended block and subtracts this from `totalCount` for the latest-answers header.
     */
    private int recommendCount = 0;
    /**
     * Set by the title click to the answer index, and by the photo click to the photo's index
     * inside its grid.
     */
    private int clickedPosition = -1;
    private String questionTitle;
    /**
     * Kept as a string but parsed with `Long.parseLong` in `bind`, so it must hold a decimal
     * integer or binding throws `NumberFormatException`.
     */
    private String totalCount = "0";
    /**
     * 图组的宽高
     */
    private int picWidth;

    public DetailAnswerListAdapter(Context context, int detailType) {
        this.context = context;
        this.detailType = detailType;
        // Splits the screen width minus an 85dp margin into three grid cells, computed in float
        // and truncated. For example, a 1080-pixel display where 85dp comes to 255 pixels gives
        // (1080 - 255) / 3 = 275 pixels per cell.
        picWidth = (int) ((PhoneUtil.getDisplayWidth(context) - PhoneUtil.dpToPx(context, 85.0F)) / 3.0F);
    }

    public String getTotalCount() {
        return totalCount;
    }

    public int getRecommendPosition() {
        return recommendPosition;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    /**
     * Only stored and returned here; none of the binding code reads it.
     */
    private TextView headerView;

    public void setHeaderView(TextView headerView) {
        this.headerView = headerView;
    }

    public TextView getHeaderView() {
        return headerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A holder is inflated only for the question detail type, using the answer row layout.
        if (detailType == DetailActivity.DetailType.TYPE_QUESTION.ordinal()) {
            View v = inflater.inflate(R.layout.detail_list_item_answer, parent, false);
            holder = new AnswerViewHolder(v);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegating to the base adapter gives every position view type 0, so all rows share one
        // holder kind.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final NewAnswer answer = answers.get(position);
        // Tags the row view with its adapter position so code holding only the view can recover
        // the index.
        holder.itemView.setTag(position);
        if (holder instanceof AnswerViewHolder) {
            ((AnswerViewHolder) holder).bind(answer, position);
        }
    }

    /**
     * Holds one answer row. It also listens for clicks on the whole row, which are handled in
     * `onClick` at the bottom.
     */
    public class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nicknameView;
        private InterestListItemUserRoleView userRoleView;
        private TextView titleView;
        private RecyclerView picsView;
        private VideoCoverView videoView;
        private SoGoImageView headView;
        private TextView recommendTextView;
        private TextView replyView;
        private LinearLayout praiseLayout;
        private ImageView praiseIcon;
        private TextView praiseCountView;
        private LinearLayout moreLayout;
        private LinearLayout replyLayout;
        private View lineView;
        private View dividerView;
        private ImageView vipLabelView;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            nicknameView = itemView.findViewById(R.id.detail_list_item_answer_nickname);
            userRoleView = itemView.findViewById(R.id.user_role_view);
            titleView = itemView.findViewById(R.id.detail_list_item_answer_title);
            picsView = itemView.findViewById(R.id.detail_list_item_answer_pics);
            videoView = itemView.findViewById(R.id.detail_list_item_answer_videos);
            // The photo grid gets three columns and a 3dp gap between cells, which matches the
            // three-way split used for `picWidth`.
            picsView.setHasFixedSize(true);
            picsView.setLayoutManager(new FullyGridLayoutManager(context, 3));
            picsView.addItemDecoration(new SearchVotePhotoDecoration(
                    PhoneUtil.dpToPx(context, 3.0F)));

            headView = itemView.findViewById(R.id.detail_list_item_answer_head);
            recommendTextView = itemView.findViewById(R.id.detail_list_item_rec_answer_text);
            replyView = itemView.findViewById(R.id.tv_comment_reply);
            praiseLayout = itemView.findViewById(R.id.layout_comment_praise);
            praiseIcon = itemView.findViewById(R.id.icon_praise);
            praiseCountView = itemView.findViewById(R.id.tv_comment_praise);
            moreLayout = itemView.findViewById(R.id.detail_list_item_answer_more);
            replyLayout = itemView.findViewById(R.id.layout_comment_reply);
            lineView = itemView.findViewById(R.id.view_line);
            dividerView = itemView.findViewById(R.id.detail_list_item_answer_divider_line);
            itemView.setOnClickListener(this);
            vipLabelView = itemView.findViewById(R.id.iv_avatar_vip_label);
        }

        private void praise(final int position) {
            final NewAnswer answer = answers.get(position);
            // The answer author's uid is turned into a string to compare with the logged-in uid;
            // users get a toast instead of praising their own answer.
            if (String.valueOf(answer.getAuthorInfo().getUid()).equals(UserManager.getInstance().getUid()) && itemView != null) {
                ToastUtils.showToast(context, itemView.getResources().getString(R.string.not_praise_self));
                return;
            }
            // Optimistic update: the model and the row change before the request is sent.
            answer.setIsCurUserPraise(1);
            praiseIcon.setImageResource(R.drawable.icon_praised);
            // The text is built from the count plus one before the model is incremented on the
            // next line, so both end up with the same value; a count of 4 shows "赞 5" and stores
            // 5.
            praiseCountView.setText("赞 " + (answer.getPraisedNum() + 1));
            answer.setPraisedNum(answer.getPraisedNum() + 1);

            HttpExecutor.praiseAnswer(context, answers.get(position).getId() + "", new HttpRequestCallBack<BaseData>() {
                @Override
                public void onSuccess(final BaseData data) {
                    // Both callbacks only hop back to the main thread; the row already shows the
                    // praised state set above.
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data.getResult().getErrno() == 0) {
                            }
                        }
                    });
                }

                @Override
                public void onError(IOException e) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        }

        /**
         * Fills every part of a recycled row. Each view is set in both branches of its condition
         * so that state from an earlier answer does not leak into this one.
         */
        public void bind(final NewAnswer answer, final int position) {
            titleView.setText(answer.getSimpleContent().trim());
            if (answer.getPics() != null && answer.getPics().size() > 0) {
                picsView.setVisibility(View.VISIBLE);
                // A new photo adapter is built on each bind with the shared cell width.
                SearchVotePhotoAdapter answerPhotoAdapter = new SearchVotePhotoAdapter(answer.getPics(), picWidth);
                picsView.setAdapter(answerPhotoAdapter);

                answerPhotoAdapter.setItemClickListener(new VoteView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        clickedPosition = position;
                        DetailIntentData data = new DetailIntentData();
                        data.setDetail_id(String.valueOf(answer.getId()));
                        data.setQuestion_title(questionTitle);
                        data.setIs_from_question_detail_page(true);
                    }
                });

            } else {
                picsView.setVisibility(View.GONE);
            }
            // Only the first video is shown. setVideoCoverData sets the view back to VISIBLE, so a
            // recycled row hidden earlier shows the video again.
            if (answer.getVideos() != null && answer.getVideos().size() > 0) {
                videoView.setVideoCoverData(answer.getVideos().get(0));
            } else {
                videoView.setVisibility(View.GONE);
            }

            if (answer.getAuthorInfo().getPortraitUrl() != null) {
                headView.loadUrl(answer.getAuthorInfo().getPortraitUrl());
                int verifyType = answer.getAuthorInfo().getVerifyType();
                // Verify types 1 and 100 get the VIP badge; any other type hides it. The badge is
                // updated only when a portrait URL is present.
                if (verifyType == 1 || verifyType == 100) {
                    vipLabelView.setVisibility(View.VISIBLE);
                } else {
                    vipLabelView.setVisibility(View.GONE);
                }
            }
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the author's user centre using the answer looked up at click time.
                    // Status 6 marks a recommended answer and picks the recommended analytics
                    // event.
                    ActivitySwitchUtil.openUserCenter(context, answers.get(position).getAuthorInfo().getUid());
                    if (answers.get(position).getStatus() == 6) {
                        MobclickAgent.onEvent(context, "ques_recom_answ_head_click");
                    } else {
                        MobclickAgent.onEvent(context, "ques_answ_head_click");
                    }
                }
            });

            // Resets the section decorations on every bind before the branches below decide
            // whether to show them.
            lineView.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
            // Without a recommended section, only row 0 gets a header. For example, `totalCount`
            // "12" and `recommendCount` 0 give "最新回答 ( 12 )".
            if (recommendPosition == -1) {
                nicknameView.setText(answer.getAuthorInfo().getNickName());
                nicknameView.setVisibility(View.VISIBLE);
                if (position == 0) {
                    recommendTextView.setText("最新回答 ( " + (Long.parseLong(totalCount) - recommendCount) + " )");
                    recommendTextView.setVisibility(View.VISIBLE);
                } else {
                    recommendTextView.setVisibility(View.GONE);
                }
            } else if (answer.getStatus() == 6) {
                // Recommended answers (status 6) are expected at the top. With `recommendCount` 3,
                // the header sits at `recommendPosition`, and row 2 drops its divider to close the
                // block.
                nicknameView.setText(answer.getAuthorInfo().getNickName());
                if (position == recommendPosition) {
                    recommendTextView.setVisibility(View.VISIBLE);
                    recommendTextView.setText("推荐回答 ( " + recommendCount + " )");
                } else {
                    recommendTextView.setVisibility(View.GONE);
                }
                if (position == recommendCount - 1) {
                    dividerView.setVisibility(View.GONE);
                }
            } else {
                nicknameView.setText(answer.getAuthorInfo().getNickName());

                // The first non-recommended row, at index `recommendCount`, opens the latest
                // section with a header and separator line. For example, `totalCount` "10" and
                // `recommendCount` 3 show "最新回答 ( 7 )" on row 3.
                if (position == recommendCount) {
                    recommendTextView.setVisibility(View.VISIBLE);
                    recommendTextView.setText("最新回答 ( " + (Long.parseLong(totalCount) - recommendCount) + " )");
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    recommendTextView.setVisibility(View.GONE);
                }
            }
            // A value of 1 means the current user has already praised this answer.
            if (answer.getIsCurUserPraise() == 1) {
                praiseIcon.setImageResource(R.drawable.icon_praised);
            } else {
                praiseIcon.setImageResource(R.drawable.icon_praise);
            }
            // Zero or negative counts show the bare label without a number.
            if (answer.getPraisedNum() <= 0) {
                praiseCountView.setText("赞");
            } else {
                praiseCountView.setText("赞 " + answer.getPraisedNum());
            }

            praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guests are sent to the login dialog. Logged-in users praise only when the
                    // flag is 0; otherwise they get the already-praised toast. The analytics event
                    // below fires in every case.
                    if (UserManager.getInstance().isGuest()) {
                        LoginDialogActivity.start(context);
                    } else {
                        if (answers.get(position).getIsCurUserPraise() == 0) {
                            praise(position);
                        } else {
                            ToastUtils.showToast(context, "已经赞过这个回答了哦");
                        }
                    }
                    if (answers.get(position).getStatus() == 6) {
                        MobclickAgent.onEvent(context, "ques_recom_zan_click");
                    } else {
                        MobclickAgent.onEvent(context, "ques_zan_click");
                    }
                }
            });
            // Same rule as the praise label: the number is shown only when it is positive.
            if (answer.getCommentNum() <= 0) {
                replyView.setText("评论");
            } else {
                replyView.setText("评论 " + answer.getCommentNum());
            }

            replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guests go to login; the analytics event below is logged whether or not the
                    // user is a guest.
                    if (UserManager.getInstance().isGuest()) {
                        LoginDialogActivity.start(context);
                    } else {
                        DetailIntentData data = new DetailIntentData();
                        data.setDetail_id(answer.getId() + "");
                        data.setQuestion_title(questionTitle);
                        data.setIs_from_question_detail_page(true);
                        data.setIs_show_keyboard(true);
                    }
                    if (answers.get(position).getStatus() == 6) {
                        MobclickAgent.onEvent(context, "ques_recom_comment_click");
                    } else {
                        MobclickAgent.onEvent(context, "ques_comment_click");
                    }
                }
            });

            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the answer index that was opened from the text.
                    clickedPosition = position;
                    DetailIntentData data = new DetailIntentData();
                    data.setDetail_id(answer.getId() + "");
                    data.setQuestion_title(questionTitle);
                    data.setIs_from_question_detail_page(true);
                }
            });

            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMoreMenu(context, moreLayout, position);
                    // Logged after `showMoreMenu`, with the recommended or plain event chosen by
                    // status 6.
                    if (answers.get(position).getStatus() == 6) {
                        MobclickAgent.onEvent(context, "ques_recom_more_click");
                    } else {
                        MobclickAgent.onEvent(context, "ques_more_click");
                    }
                }
            });
        }

        public void showMoreMenu(Context context, View view, final int position) {
        }

        @Override
        public void onClick(View view) {

            // Layout position counts one row ahead of the answers, so one is subtracted; the
            // result is clamped into the list. For example, with 3 answers, layout position 0 maps
            // to index 0 and layout position 5 maps to index 2.
            int position = AnswerViewHolder.this.getLayoutPosition() - 1;
            if (position < 0) {
                position = 0;
            }
            if (position >= answers.size()) {
                position = answers.size() - 1;
            }
            DetailIntentData data = new DetailIntentData();
            data.setDetail_id(answers.get(position).getId() + "");
            data.setQuestion_title(questionTitle);
            data.setIs_from_question_detail_page(true);
            // Status 6 again selects the recommended variant of the row-click event.
            if (answers.get(position).getStatus() == 6) {
                MobclickAgent.onEvent(context, "ques_recom_answ_click");
            } else {
                MobclickAgent.onEvent(context, "ques_answ_click");
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per answer; the holder's `onClick` maps layout positions back to this range.
        return answers.size();
    }
}
