/*
 * Feeds a RecyclerView of mixed topic entries (questions, answers, articles, PK and vote polls,
 * rank, tag, recommendation and sharp cards) from a list of TopicDataItem. getItemViewType maps
 * each item's type string, and for questions its question type and vote type, to an ITEM_TYPE
 * ordinal. onCreateViewHolder inflates the layout and holder for that ordinal, and
 * onBindViewHolder picks the holder's bind by its class. onBindViewHolder stores the adapter
 * position as the row view's tag; onClick and the photo-vote grid read it back to call
 * handleItemClick. The inner holders are non-static, so they read the adapter's context, items,
 * cid, fromType and sourceFragment fields directly.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.DetailIntentData;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.PublishData;
import com.ralrorex.model.distinct.Sharp;
import com.ralrorex.model.distinct.TopicDataItem;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.DetailActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.view.ImageTextView;
import com.evrovan.groupwenwen.view.SGPictureLayout;
import com.evrovan.groupwenwen.view.VoteView;
import com.evrovan.groupwenwen.view.WCLinearLayoutManager;
import com.evrovan.groupwenwen.view.interest.HotSubInterestRecView;
import com.evrovan.groupwenwen.view.interest.InterestListItemJoinUsersView;
import com.evrovan.groupwenwen.view.interest.InterestListItemTagView;
import com.evrovan.groupwenwen.view.interest.InterestListItemUserRoleView;
import com.evrovan.groupwenwen.view.interest.InterestWeekRankView;
import com.evrovan.groupwenwen.view.video.VideoCoverView;
import com.evrovan.groupwenwen.view.xrecyclerview.FullyGridLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @描述: 兴趣详情 相关话题适配器
 */
@Deprecated
public class InterestRelatedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Used for inflating layouts, dp conversion, analytics events and opening other screens; set
     * once in the constructor.
     */
    protected Context context;
    /**
     * The backing list, held by reference rather than copied. getItemCount, getItemViewType,
     * onBindViewHolder and ArticleViewHolder all index into it directly.
     */
    private List<TopicDataItem> items;
    /**
     * Passed to the rank and tag views on every bind, and used as the prefix of the PK analytics
     * event name.
     */
    protected String cid;
    /**
     * Forwarded unchanged as the second argument of every bindTags call; it stays 0 unless
     * assigned elsewhere.
     */
    protected int fromType;
    /**
     * Compared with "InterestRecommendFragment" when the question reply area is tapped; null or
     * any other value leads to the publish screen for logged-in users.
     */
    private String sourceFragment;

    /**
     * The ordinals are the view type ints handed to RecyclerView, and handleItemClick also stores
     * them as a detail type. Reordering the constants changes every one of those values.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_QUESTION, ITEM_TYPE_ANSWER, ITEM_TYPE_ARTICLE, ITEM_TYPE_PK, ITEM_TYPE_VOTE_TEXT,
        ITEM_TYPE_VOTE_PHOTO, ITEM_TYPE_RANK, ITEM_TYPE_TAG, ITEM_TYPE_INDEX_REC, ITEM_TYPE_SHARP;
    }

    /**
     * Keeps the caller's list as is; the caller must notify the adapter after changing it, as
     * RecyclerView requires.
     */
    public InterestRelatedListAdapter(Context context, List<TopicDataItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns the live list, so changes made through it affect what the adapter shows.
     */
    public List<TopicDataItem> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view;
        if (viewType == ITEM_TYPE.ITEM_TYPE_ARTICLE.ordinal()) {
            view = mInflater.inflate(R.layout.interest_related_item_post, parent, false);
            // Routes row taps to onClick, which depends on the position tag that onBindViewHolder
            // sets before binding.
            view.setOnClickListener(this);
            holder = new ArticleViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_ANSWER.ordinal()) {
            view = mInflater.inflate(R.layout.interest_related_item_answer, parent, false);
            view.setOnClickListener(this);
            holder = new AnswerViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_QUESTION.ordinal()) {
            view = mInflater.inflate(R.layout.interest_related_item_question, parent, false);
            view.setOnClickListener(this);
            holder = new QuestionViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_PK.ordinal()) {
            view = mInflater.inflate(R.layout.interest_related_item_pk, parent, false);
            view.setOnClickListener(this);
            holder = new PKViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_VOTE_TEXT.ordinal()) {
            view = mInflater.inflate(R.layout.interest_related_item_vote_text, parent, false);
            view.setOnClickListener(this);
            holder = new VoteTextViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_VOTE_PHOTO.ordinal()) {
            view = mInflater.inflate(R.layout.interest_related_item_vote_photo, parent, false);
            view.setOnClickListener(this);
            holder = new VotePhotoViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RANK.ordinal()) {
            // Rank rows get no row listener, so a tap on them never reaches handleItemClick.
            view = mInflater.inflate(R.layout.interest_related_item_rank, parent, false);
            holder = new RankViewHolder(view);
        }  else if (viewType == ITEM_TYPE.ITEM_TYPE_TAG.ordinal()) {
            view = mInflater.inflate(R.layout.interest_related_item_tag, parent, false);
            holder = new TagViewHolder(view);
        }else if(viewType == ITEM_TYPE.ITEM_TYPE_INDEX_REC.ordinal()){
            view = mInflater.inflate(R.layout.index_list_rec_item, parent, false);
            holder = new IndexRecViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_SHARP.ordinal()) {
            view = mInflater.inflate(R.layout.interest_related_item_sharp, parent, false);
            holder = new SharpViewHolder(view);
        }
        return holder;
    }

    /**
     * Resolves the tapped item's content id by view type and wraps it in a DetailIntentData.
     * Question, PK and both vote types use the question id, articles use the article id, and
     * answers use the answer id. Rank, tag, recommendation and sharp types leave the id null.
     */
    public void handleItemClick(View v, int position) {
        int itemViewType = getItemViewType(position);
        String contentId = null;
        List<TopicDataItem> items = getItems();
        // Stops when the list is null or empty, or when the tag holds a position past the end of
        // the list.
        if (items == null || items.size() == 0 || position >= items.size()) {
            return;
        }
        TopicDataItem item = items.get(position);
        if (itemViewType == ITEM_TYPE.ITEM_TYPE_QUESTION.ordinal()) {
            contentId = String.valueOf(item.getQuestionInfo().getId());
        } else if (itemViewType == ITEM_TYPE.ITEM_TYPE_ARTICLE.ordinal()) {
            contentId = String.valueOf(item.getArticleInfo().getId());
        } else if (itemViewType == ITEM_TYPE.ITEM_TYPE_PK.ordinal()) {
            contentId = String.valueOf(item.getQuestionInfo().getId());
        } else if (itemViewType == ITEM_TYPE.ITEM_TYPE_VOTE_TEXT.ordinal()) {
            contentId = String.valueOf(item.getQuestionInfo().getId());
        } else if (itemViewType == ITEM_TYPE.ITEM_TYPE_VOTE_PHOTO.ordinal()) {
            contentId = String.valueOf(item.getQuestionInfo().getId());
        }
        DetailIntentData data;
        // Answers carry the answer id plus the question title. For example, an answer with id 42
        // gives detail_id "42" and the title of its question.
        if (itemViewType == ITEM_TYPE.ITEM_TYPE_ANSWER.ordinal()) {
            contentId = String.valueOf(item.getAnswerInfo().getId());
            data = new DetailIntentData();
            data.setDetail_id(contentId);
            data.setQuestion_title(item.getQuestionInfo().getTitle());
        } else if (itemViewType == ITEM_TYPE.ITEM_TYPE_VOTE_TEXT.ordinal() || itemViewType == ITEM_TYPE.ITEM_TYPE_VOTE_PHOTO.ordinal()) {
            data = new DetailIntentData();
            data.setDetail_id(contentId);
        } else {
            data = new DetailIntentData();
            data.setDetail_type(itemViewType);
            data.setDetail_id(contentId);
        }
    }

    @Override
    public void onClick(View v) {
        int pos = (int) v.getTag();
        handleItemClick(v, pos);
    }

    /**
     * Shows the weekly rank card built from the item's user list.
     */
    public class RankViewHolder extends RecyclerView.ViewHolder {

        private InterestWeekRankView rankView;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankView = (InterestWeekRankView) itemView.findViewById(R.id.weekrank);
        }

        /**
         * Hands over the user list and the adapter's cid again on every bind, because recycled
         * holders may show a different item.
         */
        public void bind(TopicDataItem item, int i) {
            rankView.setData(item.getUserList());
            rankView.setCid(cid);
        }
    }

    /**
     * Shows the recommended-tags card.
     */
    public class TagViewHolder extends RecyclerView.ViewHolder {

        private HotSubInterestRecView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagView = (HotSubInterestRecView)itemView.findViewById(R.id.hot_tags);
        }

        /**
         * Passes the shared cid, null for the middle argument, and the item's tag list.
         */
        public void bind(TopicDataItem item, int i) {
            tagView.setRecommendTags(cid,null,item.getTagList());
        }
    }

    /**
     * Renders a vote whose options are pictures, shown in a grid of up to three columns, with
     * tags, title, participant avatars and the vote button state.
     */
    public class VotePhotoViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView votesRecycler;
        private InterestListItemTagView tagsView;
        private TextView titleView;
        private TextView voteButton;
        private InterestListItemJoinUsersView joinUsersView;
        private ImageView voteIcon;

        public VotePhotoViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.interest_item_vote_photo_text);
            votesRecycler = (RecyclerView) itemView.findViewById(R.id.interest_item_vote_photo_votes);
            joinUsersView = (InterestListItemJoinUsersView) itemView.findViewById(R.id.interest_item_join_users);
            tagsView = (InterestListItemTagView) itemView.findViewById(R.id.interest_item_vote_photo_tags);
            voteButton = (TextView) itemView.findViewById(R.id.interest_item_vote);
            voteIcon = (ImageView) itemView.findViewById(R.id.interest_item_vote_icon);
        }

        public void bind(TopicDataItem item, int i) {
            // Tags get the first argument 4 and the question's hot value; the title has its line
            // breaks removed so it renders as one run of text.
            tagsView.bindTags(4, fromType, item.getQuestionInfo().getTagList(), item.getQuestionInfo().getHot());
            titleView.setText(item.getQuestionInfo().getTitle().replaceAll("\n", ""));
            joinUsersView.setJoinUsers(item.getQuestionInfo().getUserList(), String.valueOf(item.getQuestionInfo().getAllUserNum()));
            // Viewpoints are keyed from 1, so the loop reads keys 1..size in order. For example,
            // {1:a, 2:b, 3:c, 4:d} becomes [a, b, c, d]; a missing key puts null in the list,
            // since Map.get returns null for it.
            Map<Integer, String> votesmap1 = item.getQuestionInfo().getViewpoints();
            int size = votesmap1.size();
            List<String> votes1  = new ArrayList<>();
            for (int j = 0; j < size; j++){
                votes1.add(votesmap1.get(j + 1));
            }
            // A new layout manager and a new adapter are installed on every bind, so the grid
            // always matches the current item's option count.
            votesRecycler.setHasFixedSize(true);
            // The column count is the option count capped at 3. For example, 2 options give 2
            // columns, and 5 options give 3 columns over two rows.
            int grid = 3;
            if (size < 3) {
                grid = size;
            }
            votesRecycler.setLayoutManager(new FullyGridLayoutManager(context, grid));
            // Each picture's width is the screen width minus (3 × columns + 30) dp, divided by the
            // column count. For example, with 3 columns and a 1080 px screen where 39 dp is 117
            // px, each picture is (1080 − 117) / 3 = 321 px.
            int pictureW = (PhoneUtil.getDisplayWidth(context) - PhoneUtil.dpToPx(context, 3 * grid + 30)) / grid;
            InterestRelatedItemVotePhotoAdapter photoAdapter = new InterestRelatedItemVotePhotoAdapter(votes1, pictureW);
            votesRecycler.setAdapter(photoAdapter);

            // Tapping any option picture acts like tapping the whole row. It reads the row's
            // position tag and calls handleItemClick rather than voting for that option.
            photoAdapter.setOnItemClickListener(new VoteView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    handleItemClick(itemView, (int) itemView.getTag());
                }

            });

            // A positive isCurUserVote shows the grey "already voted" label with the replied icon;
            // zero or less shows the orange prompt to vote.
            if (item.getQuestionInfo().getIsCurUserVote() > 0) {
                voteButton.setTextColor(Color.parseColor("#A3A3A3"));
                voteButton.setText("已投票");
                voteIcon.setImageResource(R.drawable.icon_replyed);
            } else {
                voteButton.setTextColor(Color.parseColor("#FF6E2F"));
                voteButton.setText("去投票");
            }
        }
    }

    /**
     * Renders a text vote with pictures, up to three option rows, tags, participant avatars and
     * the vote button state.
     */
    public class VoteTextViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private SGPictureLayout picsLayout;
        private LinearLayout votesLayout;
        private InterestListItemTagView tagsView;
        private TextView voteButton;
        private InterestListItemJoinUsersView joinUsersView;
        private ImageView voteIcon;

        public VoteTextViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.interest_item_vote_text);
            picsLayout = (SGPictureLayout) itemView.findViewById(R.id.interest_item_vote_text_pics);
            // The picture strip is not clickable itself.
            picsLayout.setClickable(false);
            votesLayout = (LinearLayout) itemView.findViewById(R.id.interest_item_vote_text_votes);
            tagsView = (InterestListItemTagView) itemView.findViewById(R.id.interest_item_vote_text_tags);
            joinUsersView = (InterestListItemJoinUsersView) itemView.findViewById(R.id.interest_item_join_users);
            voteButton = (TextView) itemView.findViewById(R.id.interest_item_vote);
            voteIcon = (ImageView) itemView.findViewById(R.id.interest_item_vote_icon);
        }

        public void bind(TopicDataItem item, int i) {
            tagsView.bindTags(4, fromType, item.getQuestionInfo().getTagList(), item.getQuestionInfo().getHot());
            titleView.setText(item.getQuestionInfo().getTitle().replaceAll("\n", ""));
            picsLayout.setData(item.getQuestionInfo().getPics());
            joinUsersView.setJoinUsers(item.getQuestionInfo().getUserList(), String.valueOf(item.getQuestionInfo().getAllUserNum()));
            // At most three option rows are drawn, whatever the option count.
            int count = item.getQuestionInfo().getViewpoints().size();
            if (count >= 3) {
                count = 3;
            }
            // Clears the option rows from the holder's previous bind; without this, rows would
            // pile up each time the holder is recycled.
            votesLayout.removeAllViews();
            for (int j = 0; j < count; j++) {
                // Inflating with a null root drops the layout_ attributes of the XML root, so
                // addView gives the row LinearLayout's default params.
                View mItem = LayoutInflater.from(context).inflate(R.layout.layout_vote_text_item, null);
                TextView voteTextView = (TextView)mItem.findViewById(R.id.vote_text);
                votesLayout.addView(mItem);
                // The third row shows an ellipsis when there are more than three options. For
                // example, 5 options show options 1, 2 and "…", while exactly 3 show options 1, 2
                // and 3.
                if (j == 2) {
                    if (item.getQuestionInfo().getViewpoints().size() > 3) {
                        voteTextView.setText("…");
                    } else {
                        voteTextView.setText(item.getQuestionInfo().getViewpoints().get(j + 1));
                    }
                } else {
                    // Option n is read from viewpoint key n + 1, matching the 1-based keys.
                    voteTextView.setText(item.getQuestionInfo().getViewpoints().get(j + 1));
                }

                // Only the last drawn row turns its vote_line visible; the other rows are newly
                // inflated and keep the layout's default.
                if (j ==  count - 1){
                    mItem.findViewById(R.id.vote_line).setVisibility(View.VISIBLE);
                }
            }
            // The same voted/unvoted button styling rule as the photo vote.
            if (item.getQuestionInfo().getIsCurUserVote() > 0) {
                voteButton.setTextColor(Color.parseColor("#A3A3A3"));
                voteButton.setText("已投票");
                voteIcon.setImageResource(R.drawable.icon_replyed);
            } else {
                voteButton.setTextColor(Color.parseColor("#FF6E2F"));
                voteButton.setText("去投票");
            }
        }
    }

    /**
     * Renders a two-sided PK question with its title, tags, participant count, optional pictures
     * and the PK button state.
     */
    public class PKViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private SGPictureLayout picsLayout;
        private InterestListItemTagView tagsView;
        private TextView pkButton;
        private InterestListItemJoinUsersView joinUsersView;
        private ImageView pkIcon;

        public PKViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.interest_item_pk_title);
            picsLayout = (SGPictureLayout) itemView.findViewById(R.id.interest_item_pk_pics);
            tagsView = (InterestListItemTagView) itemView.findViewById(R.id.interest_item_pk_tags);
            joinUsersView = (InterestListItemJoinUsersView) itemView.findViewById(R.id.interest_item_join_users);
            pkButton = (TextView) itemView.findViewById(R.id.interest_item_pk);
            pkIcon = (ImageView) itemView.findViewById(R.id.interest_item_pk_icon);
        }

        public void bind(final TopicDataItem item) {
            titleView.setText(item.getQuestionInfo().getTitle().replaceAll("\n", ""));
            // PK tags use 5 as the first bindTags argument.
            tagsView.bindTags(5, fromType, item.getQuestionInfo().getTagList(), item.getQuestionInfo().getHot());
            joinUsersView.setJoinUsers(item.getQuestionInfo().getUserList(), item.getQuestionInfo().getAllUserNum() + "");

            // The two sides are read from viewpoint keys 1 and 2; a missing key leaves that side
            // null.
            Map<Integer, String> votesmap = item.getQuestionInfo().getViewpoints();
            String[] votes = new String[2];
            votes[0] = votesmap.get(1);
            votes[1] = votesmap.get(2);
            // The PK counts map is keyed by Byte, so the lookups cast to byte. An int literal
            // would autobox to Integer and never equal a Byte key.
            Map<Byte, Integer> pkStat = item.getQuestionInfo().getPkStat();
            int[] votesNum = new int[2];
            votesNum[0] = 0;
            votesNum[1] = 0;
            // Counts default to 0 and are replaced only when the map exists and holds a key. For
            // example, {1:7} gives [7, 0].
            if (pkStat != null && pkStat.size() > 0) {
                if (pkStat.get((byte) 1) != null) {
                    votesNum[0] = pkStat.get((byte) 1);
                }
                if (pkStat.get((byte) 2) != null) {
                    votesNum[1] = pkStat.get((byte) 2);
                }
            }
            // The picture layout is hidden when there are no pictures and shown again otherwise.
            if (item.getQuestionInfo().getPics() != null && item.getQuestionInfo().getPics().size() > 0) {
                picsLayout.setVisibility(View.VISIBLE);
                picsLayout.setData(item.getQuestionInfo().getPics());
                // A picture tap builds detail data keyed by the question id.
                picsLayout.setOnItemClickListener(new SGPictureLayout.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        DetailIntentData data = new DetailIntentData();
                        data.setDetail_id(String.valueOf(item.getQuestionInfo().getId()));
                            }
                });
            } else {
                picsLayout.setVisibility(View.GONE);
            }
            // Only a value of exactly 1 counts as answered and gets the grey "already PK'd" label
            // with the replied icon.
            if (item.getQuestionInfo().getIsCurUserAnswer() == 1) {
                pkButton.setTextColor(Color.parseColor("#A3A3A3"));
                pkButton.setText("已PK");
                pkIcon.setImageResource(R.drawable.icon_replyed);
            } else {
                pkButton.setTextColor(Color.parseColor("#FF6E2F"));
                pkButton.setText("去PK");
            }
            // The event name is the cid followed by a fixed suffix. It fires on every bind,
            // including rebinds while scrolling, so it counts binds rather than distinct items.
            MobclickAgent.onEvent(context, cid + "_like_stan_pk_pv");
        }
    }

    /**
     * Renders an answer card with its question title, answer text, author, verification label,
     * counts, pictures, first video and author/question links.
     */
    public class AnswerViewHolder extends RecyclerView.ViewHolder {

        private TextView questionView;
        private TextView answerView;
        private SoGoImageView authorIcon;
        private TextView authorName;
        private TextView commentView;
        private TextView praiseView;
        private SGPictureLayout picsLayout;
        private VideoCoverView videosView;
        private InterestListItemTagView tagsView;
        private InterestListItemUserRoleView userRoleView;
        private ImageView vipLabel;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            questionView = (TextView) itemView.findViewById(R.id.interest_item_question);
            answerView = (TextView) itemView.findViewById(R.id.interest_item_answer);
            authorIcon = (SoGoImageView) itemView.findViewById(R.id.interest_item_author_icon);
            authorName = (TextView) itemView.findViewById(R.id.interest_item_author_name);
            commentView = (TextView) itemView.findViewById(R.id.interest_item_comment);
            praiseView = (TextView) itemView.findViewById(R.id.interest_item_praise);
            picsLayout = (SGPictureLayout) itemView.findViewById(R.id.interest_item_answer_pics);
            videosView = (VideoCoverView) itemView.findViewById(R.id.interest_item_answer_videos);
            tagsView = (InterestListItemTagView) itemView.findViewById(R.id.interest_item_answer_tags);
            userRoleView = (InterestListItemUserRoleView) itemView.findViewById(R.id.user_role_view);
            vipLabel = (ImageView) itemView.findViewById(R.id.iv_avatar_vip_label);
        }

        /**
         * The position argument is unused; every value comes from the passed item.
         */
        public void bind(final TopicDataItem item, int i) {
            questionView.setText(item.getQuestionInfo().getTitle().replaceAll("\n", ""));
            // 无简要内容时显示富文本内容
            if (!TextUtils.isEmpty(item.getAnswerInfo().getSimpleContent())) {
                answerView.setText(item.getAnswerInfo().getSimpleContent().replaceAll("\n", ""));
            } else if (!TextUtils.isEmpty(item.getAnswerInfo().getRichContent())) {
                answerView.setText(item.getAnswerInfo().getRichContent().replaceAll("\n", ""));
            }
            // Author avatar and name come from the answer's author.
            authorIcon.loadUrl(item.getAnswerInfo().getAuthorInfo().getPortraitUrl());
            authorName.setText(item.getAnswerInfo().getAuthorInfo().getNickName());
            int vtype = item.getAnswerInfo().getAuthorInfo().getVerifyType();
            // 检查是否是vip用户
            if(vtype == 1 || vtype == 100){
                vipLabel.setVisibility(View.VISIBLE);
            } else {
                vipLabel.setVisibility(View.GONE);
            }
            // The comment and praise counts are appended directly after their labels.
            commentView.setText("评论" + item.getAnswerInfo().getCommentNum());
            praiseView.setText("赞" + item.getAnswerInfo().getPraisedNum());
            // Answer tags pass 0 in place of the hot value.
            tagsView.bindTags(2, fromType, item.getQuestionInfo().getTagList(), 0);
            ArrayList<String> pics = item.getAnswerInfo().getPics();
            // Pictures are bound only when the list is non-null; an empty list is still handed to
            // the layout.
            if (pics != null) {
                picsLayout.setData(pics);
                picsLayout.setOnItemClickListener(new SGPictureLayout.OnItemClickListener() {
                    @Override
                    public void onClick(final int position) {
                        DetailIntentData data = new DetailIntentData();
                        data.setDetail_id(String.valueOf(item.getAnswerInfo().getId()));
                        data.setQuestion_title(item.getQuestionInfo().getTitle());
                    }

                });
            }
            List<NewVideo> videos = item.getAnswerInfo().getVideos();
            // Only the first video is shown as a cover. The view is hidden when there are no
            // videos, and setVideoCoverData makes it visible again on rebind.
            if (videos != null && videos.size() > 0) {
                // Sets the cover's size argument to 3 dp and white before handing over the first
                // video.
                videosView.setCoverSize(PhoneUtil.dpToPx(context, 3), ColorUtil.getColor(context, R.color.white));
                videosView.setVideoCoverData(videos.get(0));
            } else {
                videosView.setVisibility(View.GONE);
            }

            // A tap on the question title builds detail data keyed by the answer's question id.
            questionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailIntentData data = new DetailIntentData();
                    data.setDetail_id(String.valueOf(item.getAnswerInfo().getQuestionId()));
                }
            });
            // The author uid is converted once and captured by both the avatar and name listeners.
            final String s = String.valueOf(item.getAnswerInfo().getAuthorInfo().getUid());

            authorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySwitchUtil.openUserCenter(context, s);
                }
            });
            authorName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySwitchUtil.openUserCenter(context, s);
                }
            });
        }
    }

    /**
     * Renders a question with its title, answer count, tags, pictures, up to two answer previews
     * and a reply area that depends on login and answer state.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private SGPictureLayout picsLayout;
        private InterestListItemTagView tagsView;
        private TextView replyView;
        private LinearLayout replyLayout;
        private InterestListItemJoinUsersView joinUsersView;
        private ImageTextView answer1View;
        private ImageTextView answer2View;
        private View answerListView;
        private ImageView replyIcon;
        private ImageView dividerView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.interest_item_question);
            dividerView = (ImageView) itemView.findViewById(R.id.interest_item_divider);
            replyView = (TextView) itemView.findViewById(R.id.interest_item_reply);
            replyIcon = (ImageView) itemView.findViewById(R.id.interest_item_reply_icon);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.interest_item_reply_layout);
            picsLayout = (SGPictureLayout) itemView.findViewById(R.id.interest_item_question_pics);
            tagsView = (InterestListItemTagView) itemView.findViewById(R.id.interest_item_question_tags);
            joinUsersView = (InterestListItemJoinUsersView) itemView.findViewById(R.id.interest_item_join_users);
            answerListView = itemView.findViewById(R.id.interest_item_answerlist);
            answer1View = (ImageTextView) itemView.findViewById(R.id.interest_item_answer1);
            answer2View = (ImageTextView) itemView.findViewById(R.id.interest_item_answer2);
        }

        public void bind(final TopicDataItem item) {
            titleView.setText(item.getQuestionInfo().getTitle().replaceAll("\n", ""));
            // The join count shown here is the total number of answers, while the vote holders
            // show the total number of users.
            joinUsersView.setJoinUsers(item.getQuestionInfo().getUserList(), String.valueOf(item.getQuestionInfo().getAllAnswerNum()));

            // Question tags use 1 as the first argument, plus the hot value.
            tagsView.bindTags(1, fromType, item.getQuestionInfo().getTagList(), item.getQuestionInfo().getHot());
            ArrayList<String> pics = item.getQuestionInfo().getPics();
            if (pics != null) {
                picsLayout.setData(pics);
                picsLayout.setOnItemClickListener(new SGPictureLayout.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // A picture tap builds detail data marked as a question detail and
                        // carrying the question id.
                        DetailIntentData data1 = new DetailIntentData();
                        data1.setDetail_type(DetailActivity.DetailType.TYPE_QUESTION.ordinal());
                        data1.setDetail_id(String.valueOf(item.getQuestionInfo().getId()));
                            }
                });
            }
            // Only the first two answers are previewed. The second appears when the list has at
            // least 2 answers, and answer2View is hidden otherwise.
            if (item.getAnswerList() != null && item.getAnswerList().size() > 0) {
                final int cnt = item.getAnswerList().size();
                answerListView.setVisibility(View.VISIBLE);
                answer1View.setVisibility(View.VISIBLE);
                // Each preview shows the answerer's portrait and the simple content, prefixed with
                // a full-width colon.
                answer1View.setContent(item.getAnswerList().get(0).getAuthorInfo().getPortraitUrl(), "：" + item.getAnswerList().get(0).getSimpleContent());
                // One DetailIntentData object is shared by both preview listeners; each tap
                // overwrites detail_id with its own answer's id. It is final so the anonymous
                // listeners can capture it.
                final DetailIntentData data = new DetailIntentData();
                if (cnt >= 2) {
                    answer2View.setVisibility(View.VISIBLE);
                    answer2View.setContent((item.getAnswerList().get(1).getAuthorInfo().getPortraitUrl()), "：" + item.getAnswerList().get(1).getSimpleContent());
                    answer2View.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            data.setDetail_id(String.valueOf(item.getAnswerList().get(1).getId()));
                        }
                    });
                } else {
                    answer2View.setVisibility(View.GONE);
                }
                answer1View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.setDetail_id(String.valueOf(item.getAnswerList().get(0).getId()));
                    }
                });
            } else {
                answerListView.setVisibility(View.GONE);
            }

            // Exactly 1 means the current user has answered: grey label and replied icon;
            // otherwise the orange label and the go-to-reply icon.
            if (item.getQuestionInfo().getIsCurUserAnswer() == 1) {
                replyView.setTextColor(Color.parseColor("#A3A3A3"));
                replyView.setText("已回答");
                replyIcon.setImageResource(R.drawable.icon_replyed);
            } else {
                replyView.setTextColor(Color.parseColor("#FF6E2F"));
                replyView.setText("去回答");
                replyIcon.setImageResource(R.drawable.icon_goto_reply);
            }

            // A status of 1 hides the whole reply area; any other status shows it.
            if (item.getQuestionInfo().getStatus() == 1) {
                replyLayout.setVisibility(View.GONE);
            } else {
                replyLayout.setVisibility(View.VISIBLE);
            }
            // For answered questions the area is made non-clickable, so a listener left over from
            // an earlier bind of this recycled holder no longer fires on taps.
            if (item.getQuestionInfo().getIsCurUserAnswer() == 1) {
                replyLayout.setClickable(false);
            } else {
                // Tapping follows one of three paths: guests get the login dialog; when the source
                // fragment is the recommend list, detail data is built for the question; otherwise
                // the publish screen opens, prefilled to answer this question.
                replyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //普通用户 未登陆状态
                        if (UserManager.getInstance().isGuest()) {
                            LoginDialogActivity.start(context);
                        } else if (sourceFragment != null && sourceFragment.equals("InterestRecommendFragment")) {
                            String contentId = String.valueOf(item.getQuestionInfo().getId());
                            DetailIntentData data = new DetailIntentData();
                            data.setDetail_type(ITEM_TYPE.ITEM_TYPE_QUESTION.ordinal());
                            data.setDetail_id(contentId);
                        } else {
                            // The publish payload carries the question's title and id, with the
                            // title also used as the selected keyword.
                            PublishData publishData = new PublishData();
                            publishData.type = 3;
                            publishData.title = "回答";
                            publishData.publish_title = item.getQuestionInfo().getTitle();
                            publishData.question_id = String.valueOf(item.getQuestionInfo().getId());
                            publishData.select_keyword = item.getQuestionInfo().getTitle();
                            ArrayList<NewTagInfo> showkeywords = item.getQuestionInfo().getTagList();
                            // The shown keyword is the first tag's name, or an empty string when
                            // the tag list is null or empty.
                            if (showkeywords != null && showkeywords.size() > 0)
                                publishData.show_keyword = item.getQuestionInfo().getTagList().get(0).getTag_name();
                            else
                                publishData.show_keyword = "";
                            ActivitySwitchUtil.openPublish(context, publishData);
                        }
                    }
                });
            }
        }
    }

    /**
     * Renders an article card with title, optional summary, author, verification label, counts, at
     * most one picture or one video, and author links.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private SoGoImageView authorIcon;
        private TextView authorName;
        private TextView contentView;
        private TextView commentView;
        private TextView praiseView;
        private ImageView dividerView;
        private SGPictureLayout picsLayout;
        private InterestListItemTagView tagsView;
        private VideoCoverView videosView;
        private InterestListItemUserRoleView userRoleView;
        private ImageView vipLabel;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.interest_item_post_title);
            contentView = (TextView) itemView.findViewById(R.id.interest_item_post_content);
            authorIcon = (SoGoImageView) itemView.findViewById(R.id.interest_item_post_author_icon);
            authorName = (TextView) itemView.findViewById(R.id.interest_item_post_author_name);
            dividerView = (ImageView) itemView.findViewById(R.id.interest_item_divider);
            picsLayout = (SGPictureLayout) itemView.findViewById(R.id.interest_item_post_pics);
            videosView = (VideoCoverView) itemView.findViewById(R.id.interest_item_post_videos);
            tagsView = (InterestListItemTagView) itemView.findViewById(R.id.interest_item_post_tags);
            commentView = (TextView) itemView.findViewById(R.id.interest_item_comment);
            praiseView = (TextView) itemView.findViewById(R.id.interest_item_praise);
            userRoleView = (InterestListItemUserRoleView) itemView.findViewById(R.id.user_role_view);
            vipLabel = (ImageView) itemView.findViewById(R.id.iv_avatar_vip_label);
        }

        public void bind(final TopicDataItem item, int i) {
            // With a null item or null article info nothing is rebound, so a recycled holder keeps
            // the previous item's content.
            if (item != null && item.getArticleInfo() != null) {
                // Article tags use 3 as the first argument and 0 for the hot value.
                tagsView.bindTags(3, fromType, item.getArticleInfo().getTagList(), 0);
                titleView.setText(item.getArticleInfo().getTitle().replaceAll("\n", ""));
                // Null or empty simple content hides the content view; otherwise it is shown again
                // on rebind.
                if (TextUtils.isEmpty(item.getArticleInfo().getSimpleContent())) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(item.getArticleInfo().getSimpleContent().replaceAll("\n", ""));
                }
                authorIcon.loadUrl(item.getArticleInfo().getAuthorInfo().getPortraitUrl());
                int vtype = item.getArticleInfo().getAuthorInfo().getVerifyType();
                // 检查是否是vip用户
                if(vtype == 1 || vtype == 100){
                    vipLabel.setVisibility(View.VISIBLE);
                } else {
                    vipLabel.setVisibility(View.GONE);
                }
                authorName.setText(item.getArticleInfo().getAuthorInfo().getNickName());
                commentView.setText("评论" + item.getArticleInfo().getCommentNum());
                praiseView.setText("赞" + item.getArticleInfo().getPraisedNum());
                // Reads the list at the bound position; onBindViewHolder passes the same item it
                // took from that position. subList(0, 1) passes a view of only the first picture.
                List<String> pic = items.get(i).getArticleInfo().getPics();
                if (pic != null && pic.size() > 0) {
                    picsLayout.setVisibility(View.VISIBLE);
                    picsLayout.setData(pic.subList(0, 1));
                    picsLayout.setOnItemClickListener(new SGPictureLayout.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            DetailIntentData data = new DetailIntentData();
                            data.setDetail_id(String.valueOf(item.getArticleInfo().getId()));
                                }
                    });
                } else {
                    picsLayout.setVisibility(View.GONE);
                }

                // This runs after the picture step on purpose: when a video exists, the picture
                // layout shown just above is hidden again, so the video cover wins.
                List<NewVideo> videos = item.getArticleInfo().getVideos();
                if (videos != null && videos.size() > 0) {
                    videosView.setVideoCoverData(videos.get(0));
                    picsLayout.setVisibility(View.GONE);
                } else {
                    videosView.setVisibility(View.GONE);
                }
                // Avatar and name both open the author's user center, with the uid read at tap
                // time.
                authorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivitySwitchUtil.openUserCenter(context, String.valueOf(item.getArticleInfo().getAuthorInfo().getUid()));
                    }
                });
                authorName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivitySwitchUtil.openUserCenter(context, String.valueOf(item.getArticleInfo().getAuthorInfo().getUid()));
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TopicDataItem item = items.get(position);
        holder.itemView.setTag(position);
        if (holder instanceof AnswerViewHolder) {
            AnswerViewHolder ansHolder = (AnswerViewHolder) holder;
            ansHolder.bind(item, position);
        } else if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder queHolder = (QuestionViewHolder) holder;
            queHolder.bind(item);
        } else if (holder instanceof PKViewHolder) {
            PKViewHolder pkHolder = (PKViewHolder) holder;
            pkHolder.bind(item);
        } else if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder artHolder = (ArticleViewHolder) holder;
            artHolder.bind(item, position);
        } else if (holder instanceof VoteTextViewHolder) {
            VoteTextViewHolder voteTextHolder = (VoteTextViewHolder) holder;
            voteTextHolder.bind(item, position);
        } else if (holder instanceof VotePhotoViewHolder) {
            VotePhotoViewHolder votePhotoHolder = (VotePhotoViewHolder) holder;
            votePhotoHolder.bind(item, position);
        } else if (holder instanceof RankViewHolder) {
            RankViewHolder rankHolder = (RankViewHolder) holder;
            rankHolder.bind(item,position);
        } else if (holder instanceof TagViewHolder) {
            TagViewHolder tagHolder = (TagViewHolder) holder;
            tagHolder.bind(item,position);
        } else if (holder instanceof IndexRecViewHolder) {
            IndexRecViewHolder irHolder = (IndexRecViewHolder) holder;
            irHolder.bind(item,position);
        } else if (holder instanceof SharpViewHolder) {
            SharpViewHolder sharpHolder = (SharpViewHolder) holder;
            sharpHolder.bind(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        TopicDataItem item = items.get(position);
        String type = item.getType();
        int resType = ITEM_TYPE.ITEM_TYPE_ARTICLE.ordinal();

        if (type.equals("answer")) {
            resType = ITEM_TYPE.ITEM_TYPE_ANSWER.ordinal();
        } else if (type.equals("question")) {
            if (item.getQuestionInfo().getType() == 1) {
                resType = ITEM_TYPE.ITEM_TYPE_QUESTION.ordinal();
            } else if (item.getQuestionInfo().getType() == 2) {
                resType = ITEM_TYPE.ITEM_TYPE_PK.ordinal();
            } else if (item.getQuestionInfo().getType() == 3) {
                if (item.getQuestionInfo().getVoteType() == 1) {
                    // Returning here is the same as assigning resType, since no later step changes
                    // it.
                    return ITEM_TYPE.ITEM_TYPE_VOTE_TEXT.ordinal();
                } else if (item.getQuestionInfo().getVoteType() == 2) {
                    return ITEM_TYPE.ITEM_TYPE_VOTE_PHOTO.ordinal();
                } else {
                    resType = ITEM_TYPE.ITEM_TYPE_QUESTION.ordinal();
                }
            } else {
                resType = ITEM_TYPE.ITEM_TYPE_QUESTION.ordinal();
            }
        } else if (type.equals("rank")) {
            resType = ITEM_TYPE.ITEM_TYPE_RANK.ordinal();
        } else if (type.equals("tag")) {
            resType = ITEM_TYPE.ITEM_TYPE_TAG.ordinal();
        } else if (type.equals("index_rec")) {
            resType = ITEM_TYPE.ITEM_TYPE_INDEX_REC.ordinal();
        } else if (type.equals("sharp")) {
            resType = ITEM_TYPE.ITEM_TYPE_SHARP.ordinal();
        }
        return resType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Hosts a horizontal recommendation list. Its adapter, layout manager and margin decoration
     * are created once per holder in the constructor.
     */
    public class IndexRecViewHolder extends RecyclerView.ViewHolder{

        private RecyclerView recommendRecycler;
        InterestRecommandAdapter recommendAdapter;

        public IndexRecViewHolder(View itemView) {
            super(itemView);
            // 横向推荐列表
            recommendRecycler = (RecyclerView) itemView.findViewById(R.id.index_recommend_scorllview);
            recommendAdapter = new InterestRecommandAdapter(context);
            recommendRecycler.setAdapter(recommendAdapter);
            recommendRecycler.setLayoutManager(new WCLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The decoration is added only here; adding it in bind would stack another set of
            // offsets on every rebind.
            recommendRecycler.addItemDecoration(new MarginItemDecoration(PhoneUtil.dpToPx(context,15),PhoneUtil.dpToPx(context,12)));
        }
        public void bind(final TopicDataItem item, int position) {

        }
    }


    /**
     * Gives the first and third children horizontal margins and leaves every other child with zero
     * offsets. For example, with start 15 dp and end 12 dp, child 0 gets 15 dp left and 12 dp
     * right, and child 2 gets 12 dp left and 15 dp right.
     */
    class MarginItemDecoration extends RecyclerView.ItemDecoration {
        int startMargin, endMargin;

        public MarginItemDecoration(int startMargin, int endMargin) {
            this.startMargin = startMargin;
            this.endMargin = endMargin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The default implementation zeroes outRect, so any position not matched below keeps
            // no offset.
            super.getItemOffsets(outRect, view, parent, state);
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            if (childAdapterPosition == 0) {
                outRect.set(startMargin, 0, endMargin, 0);
            } else if (childAdapterPosition == 2) {
                outRect.set(endMargin, 0, startMargin, 0);
            }
        }
    }
    /**
     * Renders a sharp card with a picture, topic text and participant avatars. The views share one
     * click listener.
     */
    private class SharpViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout moreArea;
        private ImageView closeView;
        private ImageView photoView;
        private TextView contentView;
        private InterestListItemJoinUsersView joinUsersView;
        private Sharp sharpInfo;

        public SharpViewHolder(View itemView) {
            super(itemView);
            moreArea = (RelativeLayout) itemView.findViewById(R.id.rl_more_area);
            closeView = (ImageView) itemView.findViewById(R.id.iv_close);
            photoView = (ImageView) itemView.findViewById(R.id.sdv_understand_photo);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            joinUsersView = (InterestListItemJoinUsersView) itemView.findViewById(R.id.join_user_list);
        }

        public void bind(TopicDataItem item) {
            Sharp sharp = item.getSharpInfo();
            // When the item has no sharp info nothing is bound, so a recycled holder keeps its
            // earlier content.
            if (sharp != null) {
                // Keeps the bound card data on the holder.
                sharpInfo = sharp;
                moreArea.setOnClickListener(clickListener);
                closeView.setOnClickListener(clickListener);
                // The picture is loaded through Glide from the sharp's picture URL.
                GlideImageLoader.with(photoView).load(sharp.getPicurl());
                photoView.setOnClickListener(clickListener);
                contentView.setText(sharp.getTopic());
                contentView.setOnClickListener(clickListener);
                // The participant count is the sharp's user number, converted to text.
                joinUsersView.setJoinUsers(sharp.getUserList(), String.valueOf(sharp.getUserNum()));
            }
        }

        /**
         * One listener instance per holder is attached to the more area, close button, photo and
         * text. It receives the tapped view, so it can tell them apart by view id.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        };
    }
}
