/*
 * Adapter for a RecyclerView that shows a mixed feed of TopicDataItem entries: questions, answers,
 * articles, PKs, text and photo votes, a weekly rank, a tag strip, a horizontal recommendation
 * strip and video posts. getItemViewType maps each item's type string, and for questions and votes
 * a nested type code, to an ITEM_TYPE ordinal. onCreateViewHolder uses that ordinal to inflate a
 * layout and its holder. onBindViewHolder writes the row position into the item view's tag and
 * hands the item to the holder's bind. Clicks on content rows come back through onClick, which
 * reads that tag and calls onItemClicked. updateItemUI is an event-bus subscriber that changes
 * counters inside the shared items list and then rebinds the affected row.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.DetailIntentData;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.PublishData;
import com.ralrorex.model.distinct.TopicDataItem;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.StringUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticsHelper;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.event.DiscoverListItemEvent;
import com.evrovan.groupwenwen.ui.activity.DetailActivity;
import com.evrovan.groupwenwen.ui.activity.PlayerActivity;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * One adapter instance is the View.OnClickListener for the question, answer, article, PK and vote
 * rows it inflates. It tells those rows apart only by the position tag written during binding.
 */
public class InterestRelatedListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Inner holder classes read this field directly to inflate views, convert dp values, resolve
     * colours and start activities.
     */
    protected Context context;

    /**
     * Stored by reference, not copied. getItems returns this same list, and updateItemUI and
     * onItemClicked change objects inside it in place, so the caller and the adapter always see
     * the same data.
     */
    private List<TopicDataItem> items;
    /**
     * Passed as the second argument to every InterestListItemTagView.bindTags call made by the
     * holders below.
     */
    protected int sourceType;
    /**
     * Forms the prefix of the PK analytics event name and is handed to the rank and tag rows.
     */
    protected String categoryId;
    /**
     * Read only by the question reply click. A value other than "InterestRecommendFragment",
     * including null, takes the branch that opens the publish screen.
     */
    private String fromPage;

    /**
     * Keeps both arguments as given; nothing is inflated or registered here.
     */
    public InterestRelatedListAdapter2(Context context, List<TopicDataItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns the live backing list, not a snapshot; onItemClicked reads rows through this
     * accessor.
     */
    public List<TopicDataItem> getItems() {
        return items;
    }

    /**
     * Ordinals double as RecyclerView view-type ints. onItemClicked and the question reply click
     * also write them into DetailIntentData as a detail type, so reordering the constants changes
     * values that leave this adapter.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_QUESTION,
        ITEM_TYPE_ANSWER,
        ITEM_TYPE_ARTICLE,
        ITEM_TYPE_PK,
        ITEM_TYPE_VOTE_TEXT,
        ITEM_TYPE_VOTE_PHOTO,
        ITEM_TYPE_RANK,
        ITEM_TYPE_TAG,
        ITEM_TYPE_INDEX_REC,
        ITEM_TYPE_VIDEO
    }

    /**
     * Builds a holder for the ordinal chosen by getItemViewType. Each layout is inflated against
     * the parent with attachToRoot false, so the parent's layout params apply but the RecyclerView
     * attaches the view itself. Only the article, answer, question, PK and both vote layouts get
     * this adapter as their row click listener. Rank, tag, recommendation and video rows handle
     * touches inside their own child views.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE.ITEM_TYPE_ARTICLE.ordinal()) {
            View view = inflater.inflate(R.layout.interest_related_item_post_2, parent, false);
            view.setOnClickListener(this);
            holder = new ArticleViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_ANSWER.ordinal()) {
            View view = inflater.inflate(R.layout.interest_related_item_answer, parent, false);
            view.setOnClickListener(this);
            holder = new AnswerViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_QUESTION.ordinal()) {
            View view = inflater.inflate(R.layout.interest_related_item_question, parent, false);
            view.setOnClickListener(this);
            holder = new QuestionViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_PK.ordinal()) {
            View view = inflater.inflate(R.layout.interest_related_item_pk, parent, false);
            view.setOnClickListener(this);
            holder = new PKViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_VOTE_TEXT.ordinal()) {
            View view = inflater.inflate(R.layout.interest_related_item_vote_text, parent, false);
            view.setOnClickListener(this);
            holder = new VoteTextViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_VOTE_PHOTO.ordinal()) {
            View view = inflater.inflate(R.layout.interest_related_item_vote_photo, parent, false);
            view.setOnClickListener(this);
            holder = new VotePhotoViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RANK.ordinal()) {
            View view = inflater.inflate(R.layout.interest_related_item_rank, parent, false);
            holder = new RankViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_TAG.ordinal()) {
            View view = inflater.inflate(R.layout.interest_related_item_tag, parent, false);
            holder = new TagViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_INDEX_REC.ordinal()) {
            View view = inflater.inflate(R.layout.index_list_rec_item, parent, false);
            holder = new IndexRecViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_VIDEO.ordinal()) {
            View view = inflater.inflate(R.layout.interest_related_item_video, parent, false);
            holder = new VideoViewHolder(view);
        }
        return holder;
    }

    /**
     * Finds the clicked row's view type and the id of its nested object. A missing question,
     * article, PK or vote object makes it return before anything changes. For an article it also
     * adds one to the in-memory view count and rebinds the row, so a pvNum of 41 shows as 42
     * straight after the click.
     */
    public void onItemClicked(View view, int position) {
        int type = getItemViewType(position);
        String id = null;
        TopicDataItem item = getItems().get(position);
        if (type == ITEM_TYPE.ITEM_TYPE_QUESTION.ordinal()) {
            if (item.getQuestionInfo() == null) {
                return;
            }
            // Appending "" turns the numeric id into a String; the other branches below do the
            // same.
            id = item.getQuestionInfo().getId() + "";
        } else if (type == ITEM_TYPE.ITEM_TYPE_ARTICLE.ordinal()) {
            if (item.getArticleInfo() == null) {
                return;
            }
            id = item.getArticleInfo().getId() + "";

            // Same object as item.getArticleInfo() above. The increment stays in the local model
            // and does not touch the server count.
            NewArticle articleInfo = items.get(position).getArticleInfo();
            articleInfo.setPvNum(articleInfo.getPvNum() + 1);
            // Without this rebind the row would keep its old "浏览" text until it scrolled off and
            // back.
            notifyItemChanged(position);
        } else if (type == ITEM_TYPE.ITEM_TYPE_PK.ordinal()) {
            if (item.getPkInfo() == null) {
                return;
            }
            id = item.getPkInfo().getId() + "";
        } else if (type == ITEM_TYPE.ITEM_TYPE_VOTE_TEXT.ordinal()) {
            if (item.getVoteInfo() == null) {
                return;
            }
            id = item.getVoteInfo().getId() + "";
        } else if (type == ITEM_TYPE.ITEM_TYPE_VOTE_PHOTO.ordinal()) {
            if (item.getVoteInfo() == null) {
                return;
            }
            id = item.getVoteInfo().getId() + "";
        }


        // Answer rows do not match any branch of the first chain, so their id is read here from
        // the answer object and paired with the question title. Vote rows get an id and position
        // but no detail type. Every other row also records its view-type ordinal as the detail
        // type.
        if (type == ITEM_TYPE.ITEM_TYPE_ANSWER.ordinal()) {
            String id1 = item.getAnswerInfo().getId() + "";
            DetailIntentData data = new DetailIntentData();
            data.setDetail_id(id1);
            data.setQuestion_title(item.getQuestionInfo().getTitle());
            data.setPos(position);
        } else if (type == ITEM_TYPE.ITEM_TYPE_VOTE_TEXT.ordinal() || type == ITEM_TYPE.ITEM_TYPE_VOTE_PHOTO.ordinal()) {
            DetailIntentData data = new DetailIntentData();
            data.setDetail_id(id);
            data.setPos(position);
        } else {
            DetailIntentData data = new DetailIntentData();
            data.setDetail_type(type);
            data.setDetail_id(id);
            data.setPos(position);
        }
    }

    /**
     * The tag is the Integer written by onBindViewHolder and is unboxed here. A click therefore
     * reports the index from the row's most recent bind.
     */
    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        onItemClicked(view, position);
    }

    /**
     * Dispatches on the holder's class instead of the view type. Holders take different arguments:
     * some need the position or the context, some only the item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParam, final int position) {
        final TopicDataItem item = items.get(position);
        // Has to be rewritten on every bind, because a recycled view still carries the previous
        // row's position. onClick and the photo-vote click both depend on it.
        holderParam.itemView.setTag(position);

        if (holderParam instanceof AnswerViewHolder) {
            ((AnswerViewHolder) holderParam).bind(item, position);
        } else if (holderParam instanceof QuestionViewHolder) {
            ((QuestionViewHolder) holderParam).bind(item);
        } else if (holderParam instanceof PKViewHolder) {
            ((PKViewHolder) holderParam).bind(item);
        } else if (holderParam instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holderParam).bind(item, position, context);
        } else if (holderParam instanceof VoteTextViewHolder) {
            ((VoteTextViewHolder) holderParam).bind(item, position);
        } else if (holderParam instanceof VotePhotoViewHolder) {
            ((VotePhotoViewHolder) holderParam).bind(item, position);
        } else if (holderParam instanceof RankViewHolder) {
            ((RankViewHolder) holderParam).bind(item, position);
        } else if (holderParam instanceof TagViewHolder) {
            ((TagViewHolder) holderParam).bind(item, position);
        } else if (holderParam instanceof IndexRecViewHolder) {
            ((IndexRecViewHolder) holderParam).bind(item, position);
        } else if (holderParam instanceof VideoViewHolder) {
            ((VideoViewHolder) holderParam).bind(item, context);
        }
    }

    /*
     * question         : 问题
     * answer           : 回答
     * pk               : PK
     * vote             : 图文/文字投票
     * rank / tag / index_rec / video* : 排行、标签、推荐、视频
     * 其他              : 文章
     */
    @Override
    public int getItemViewType(int position) {
        // The existing comment gives the top-level mapping; the nested codes work like this. For
        // "question", question type 1 gives a question, 2 a PK, and 3 a vote whose voteType 1 or 2
        // picks text or photo. Example: type "question" with question type 3 and voteType 2
        // returns ITEM_TYPE_VOTE_PHOTO. An unmatched question code, or a "vote" with any other
        // voteType, falls back to ITEM_TYPE_QUESTION. Any string that starts with "video" gives a
        // video row.
        TopicDataItem item = items.get(position);
        String type = item.getType();
        if (type.equals("answer")) {
            return ITEM_TYPE.ITEM_TYPE_ANSWER.ordinal();
        } else if (type.equals("question")) {
            if (item.getQuestionInfo().getType() == 1) {
                return ITEM_TYPE.ITEM_TYPE_QUESTION.ordinal();
            } else if (item.getQuestionInfo().getType() == 2) {
                return ITEM_TYPE.ITEM_TYPE_PK.ordinal();
            } else if (item.getQuestionInfo().getType() == 3) {
                if (item.getQuestionInfo().getVoteType() == 1) {
                    return ITEM_TYPE.ITEM_TYPE_VOTE_TEXT.ordinal();
                } else if (item.getQuestionInfo().getVoteType() == 2) {
                    return ITEM_TYPE.ITEM_TYPE_VOTE_PHOTO.ordinal();
                }
            }
            return ITEM_TYPE.ITEM_TYPE_QUESTION.ordinal();
        } else if (type.equals("pk")) {
            return ITEM_TYPE.ITEM_TYPE_PK.ordinal();
        } else if (type.equals("vote")) {
            if (item.getVoteInfo().getVoteType() == 1) {
                return ITEM_TYPE.ITEM_TYPE_VOTE_TEXT.ordinal();
            } else if (item.getVoteInfo().getVoteType() == 2) {
                return ITEM_TYPE.ITEM_TYPE_VOTE_PHOTO.ordinal();
            }
            return ITEM_TYPE.ITEM_TYPE_QUESTION.ordinal();
        } else if (type.equals("rank")) {
            return ITEM_TYPE.ITEM_TYPE_RANK.ordinal();
        } else if (type.equals("tag")) {
            return ITEM_TYPE.ITEM_TYPE_TAG.ordinal();
        } else if (type.equals("index_rec")) {
            return ITEM_TYPE.ITEM_TYPE_INDEX_REC.ordinal();
        } else if (type.startsWith("video")) {
            return ITEM_TYPE.ITEM_TYPE_VIDEO.ordinal();
        }

        return ITEM_TYPE.ITEM_TYPE_ARTICLE.ordinal();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //---------------------start 点赞、回答、投票监听---------------------//
    @Subscribe
    public void updateItemUI(DiscoverListItemEvent event) {
        // Applies a change reported for a single row, with event.position indexing the current
        // items list. For itemType 2 (article), the praise and comment flags each add one to their
        // own counter, and both can apply in one event. For itemType 0 (question), the row is
        // marked as answered, a user holding only the current uid is appended, and the answer
        // count goes up by one, for example from 7 to 8. Types 3 and 4 do the same with the vote
        // fields.
        SGLog.logMessage("DiscoverListItemEvent");
        if (event.itemType == 2) {//article
            if (event.isPraise) {
                NewArticle articleInfo = items.get(event.position).getArticleInfo();
                articleInfo.setPraisedNum(articleInfo.getPraisedNum() + 1);
            }
            if (event.isComment) {
                NewArticle articleInfo = items.get(event.position).getArticleInfo();
                articleInfo.setCommentNum(articleInfo.getCommentNum() + 1);
            }

        } else if (event.itemType == 0) {//question
            NewQuestion questionInfo = items.get(event.position).getQuestionInfo();
            // The isCurUserAnswer guard stops a repeated event from appending the user twice or
            // counting the answer twice; the vote branch has the same guard.
            if (questionInfo.getIsCurUserAnswer() != 1) {
                questionInfo.setIsCurUserAnswer(1);
                NewUser user = new NewUser();
                user.setUid(UserManager.getInstance().getUid());
                items.get(event.position).getQuestionInfo().getUserList().add(user);
                int allAnswerNum = items.get(event.position).getQuestionInfo().getAllAnswerNum();
                items.get(event.position).getQuestionInfo().setAllAnswerNum(allAnswerNum + 1);
            }
        } else if (event.itemType == 3 || event.itemType == 4) {
            NewQuestion voteInfo = items.get(event.position).getVoteInfo();
            if (voteInfo.getIsCurUserVote() != 1) {
                voteInfo.setIsCurUserVote(1);
                NewUser user = new NewUser();
                user.setUid(UserManager.getInstance().getUid());
                items.get(event.position).getVoteInfo().getUserList().add(user);
                int allUserNum = items.get(event.position).getVoteInfo().getAllUserNum();
                items.get(event.position).getVoteInfo().setAllUserNum(allUserNum + 1);
            }
        }
        // Runs for every itemType, including unknown ones. The row is rebound from the changed
        // model, so its holder shows the new counts and labels.
        notifyItemChanged(event.position);
    }

    //---------------------end 点赞、回答监听---------------------//
    /**
     * article
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per inflated row and reused on every rebind, so each bind must
         * reset any property it changes.
         */
        private FrameLayout imageArea;
        private ImageView coverImage;
        private ImageView playIcon;
        private TextView titleView;
        private TextView labelView;
        private TextView lookCountView;
        private TextView praiseCountView;
        private View commonArea;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            imageArea = itemView.findViewById(R.id.fl_image_area);
            coverImage = itemView.findViewById(R.id.iv_cover);
            playIcon = itemView.findViewById(R.id.iv_video_play);
            titleView = itemView.findViewById(com.evrovan.luedong.R.id.tv_title);
            labelView = itemView.findViewById(R.id.tv_label);
            lookCountView = itemView.findViewById(R.id.tv_look_count);
            praiseCountView = itemView.findViewById(R.id.tv_praise_count);

            commonArea = itemView.findViewById(R.id.common_area);
        }

        /**
         * Shows a cover when the article has a video (the first video's picture plus a play icon)
         * or, failing that, its first picture. With neither, the image area is collapsed to zero
         * width. The text block's right margin is 10dp only when a cover is shown, so text without
         * a cover runs to the edge. Title, label, view count and praise count follow.
         */
        public void bind(TopicDataItem item, int position, Context context) {
            if (item != null) {
                if (item.getArticleInfo() != null) {
                    NewArticle articleInfo = item.getArticleInfo();
                    boolean isHaveCoverImage = false;

                    // One LayoutParams object is edited and reassigned in each branch. Every
                    // branch sets both width and height because a recycled row still holds the
                    // previous article's values.
                    ViewGroup.LayoutParams params = imageArea.getLayoutParams();

                    if (articleInfo.getHasVideo() > 0) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        imageArea.setLayoutParams(params);

                        playIcon.setVisibility(View.VISIBLE);
                        // Only the first entry of getVideos() is read. "/500" is appended to the
                        // picture URL as it stands before loading.
                        GlideImageLoader.with(coverImage).load(articleInfo.getVideos().get(0).getVideoPic() + "/500");
                        isHaveCoverImage = true;

                    } else {
                        playIcon.setVisibility(View.GONE);

                        String pics = null;
                        // A null or empty pics list leaves pics null, and TextUtils.isEmpty then
                        // takes the no-cover branch.
                        ArrayList<String> dataList = articleInfo.getPics();
                        if (dataList != null && dataList.size() > 0) {
                            pics = dataList.get(0);
                        }
                        if (TextUtils.isEmpty(pics)) {
                            // Width 0 hides the cover while the view stays VISIBLE. The next bind
                            // restores WRAP_CONTENT when a picture exists.
                            params.width = 0;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            imageArea.setLayoutParams(params);
                            isHaveCoverImage = false;

                        } else {
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            imageArea.setLayoutParams(params);

                            GlideImageLoader.with(coverImage).load(pics + "/500");
                            isHaveCoverImage = true;
                        }
                    }

                    // The cast requires commonArea's parent to supply margin-capable layout
                    // params.
                    ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) commonArea.getLayoutParams();
                    if (isHaveCoverImage) {
                        params1.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.length_10dp);
                    } else {
                        params1.rightMargin = 0;
                    }
                    commonArea.setLayoutParams(params1);

                    titleView.setText(articleInfo.getTitle());

                    {// 获取label
                        // With several tags, the label is the one with the largest numeric tag_id.
                        // For ids "3", "12" and "7" it shows the name of "12". A single tag is
                        // shown directly. Each tag_id must parse as an int, or parseInt throws
                        // NumberFormatException.
                        ArrayList<NewTagInfo> tagList = articleInfo.getTagList();
                        if (tagList.size() > 1) {
                            int id = 0;
                            NewTagInfo info = null;
                            for (NewTagInfo tag : tagList) {
                                if (Integer.parseInt(tag.getTag_id()) > id) {
                                    id = Integer.parseInt(tag.getTag_id());
                                    info = tag;
                                }
                            }
                            labelView.setText(info.getTag_name());
                        } else {
                            labelView.setText(tagList.get(0).getTag_name());
                        }
                    }

                    // These texts read the live model, so the increments from onItemClicked and
                    // updateItemUI appear once those methods call notifyItemChanged.
                    lookCountView.setText("浏览 " + articleInfo.getPvNum());
                    praiseCountView.setText("赞 " + articleInfo.getPraisedNum());
                }
            }
        }
    }

    /**
     * question
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views for a question row. The reply area's click state and listener are rewritten on
         * every bind, depending on whether the current user has answered.
         */
        private TextView questionTitle;
        private ImageView divider;
        private TextView replyButton;
        private ImageView replyIcon;
        private LinearLayout replyLayout;

        private SGPictureLayout pictureLayout;

        private InterestListItemTagView tagView;
        private InterestListItemJoinUsersView joinUsersView;
        private View answerListLayout;
        private ImageTextView firstAnswer;
        private ImageTextView secondAnswer;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            questionTitle = itemView.findViewById(R.id.interest_item_question);
            divider = itemView.findViewById(R.id.interest_item_divider);
            replyButton = itemView.findViewById(R.id.interest_item_reply);
            replyIcon = itemView.findViewById(R.id.interest_item_reply_icon);
            replyLayout = itemView.findViewById(R.id.interest_item_reply_layout);
            pictureLayout = itemView.findViewById(R.id.interest_item_question_pics);

            tagView = itemView.findViewById(R.id.interest_item_question_tags);
            joinUsersView = itemView.findViewById(R.id.interest_item_join_users);
            answerListLayout = itemView.findViewById(R.id.interest_item_answerlist);
            firstAnswer = itemView.findViewById(R.id.interest_item_answer1);
            secondAnswer = itemView.findViewById(R.id.interest_item_answer2);
        }

        /**
         * Strips line breaks from the title, then fills the participant strip with the user list
         * and answer count. Tags are bound with kind code 1 and the question's hot value. Pictures
         * are set only when the list is non-null.
         */
        public void bind(final TopicDataItem item) {
            questionTitle.setText(item.getQuestionInfo().getTitle().replaceAll("\n", ""));
            joinUsersView.setJoinUsers(item.getQuestionInfo().getUserList(), item.getQuestionInfo().getAllAnswerNum() + "");
            tagView.bindTags(1, sourceType, item.getQuestionInfo().getTagList(), item.getQuestionInfo().getHot());

            ArrayList<String> pics = item.getQuestionInfo().getPics();
            if (pics != null) {
                pictureLayout.setData(pics);
                // A new listener is created on each bind, capturing this bind's item, so a
                // recycled layout does not act for an older question.
                pictureLayout.setOnItemClickListener(new SGPictureLayout.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        DetailIntentData data = new DetailIntentData();
                        data.setDetail_type(DetailActivity.DetailType.TYPE_QUESTION.ordinal());
                        data.setDetail_id(item.getQuestionInfo().getId() + "");
                    }
                });
            }

            // At most two answer previews are shown. The second is filled when the list has at
            // least two entries. The first answer needs author info for its portrait.
            if (item.getAnswerList() != null && item.getAnswerList().size() > 0) {
                int size = item.getAnswerList().size();
                answerListLayout.setVisibility(View.VISIBLE);
                firstAnswer.setVisibility(View.VISIBLE);
                firstAnswer.setContent(item.getAnswerList().get(0).getAuthorInfo().getPortraitUrl(), "：" + item.getAnswerList().get(0).getSimpleContent());
                // One DetailIntentData is shared by both answer-preview listeners. Whichever
                // preview is clicked last decides its detail id.
                final DetailIntentData data = new DetailIntentData();
                if (size >= 2) {
                    secondAnswer.setVisibility(View.VISIBLE);
                    secondAnswer.setContent(item.getAnswerList().get(1).getAuthorInfo().getPortraitUrl(), "：" + item.getAnswerList().get(1).getSimpleContent());
                    secondAnswer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            data.setDetail_id(item.getAnswerList().get(1).getId() + "");
                        }
                    });
                } else {
                    secondAnswer.setVisibility(View.GONE);
                }
                firstAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.setDetail_id(item.getAnswerList().get(0).getId() + "");
                    }
                });
            } else {
                answerListLayout.setVisibility(View.GONE);
            }

            // isCurUserAnswer 1, which updateItemUI also sets, switches the label and icon to the
            // answered state. Any other value shows the prompt to answer.
            if (item.getQuestionInfo().getIsCurUserAnswer() == 1) {
                replyButton.setTextColor(Color.parseColor("#A3A3A3"));
                replyButton.setText("已回答");
                replyIcon.setImageResource(R.drawable.icon_replyed);
            } else {
                replyButton.setTextColor(Color.parseColor("#FF6E2F"));
                replyButton.setText("去回答");
                replyIcon.setImageResource(R.drawable.icon_goto_reply);
            }
            // Status 1 hides the whole reply area, whatever the answered state.
            if (item.getQuestionInfo().getStatus() == 1) {
                replyLayout.setVisibility(View.GONE);
            } else {
                replyLayout.setVisibility(View.VISIBLE);
            }

            // An answered question only has clickability switched off. The listener from an
            // earlier bind stays attached, but setClickable(false) blocks it, and a later
            // setOnClickListener would switch clicks back on.
            if (item.getQuestionInfo().getIsCurUserAnswer() == 1) {
                replyLayout.setClickable(false);
            } else {
                replyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guests see the login dialog, and neither branch below runs.
                        if (UserManager.getInstance().isGuest()) {
                            LoginDialogActivity.start(context);
                            return;
                        }
                        if (fromPage != null && fromPage.equals("InterestRecommendFragment")) {
                            String id1 = item.getQuestionInfo().getId() + "";
                            DetailIntentData data = new DetailIntentData();
                            data.setDetail_type(ITEM_TYPE.ITEM_TYPE_QUESTION.ordinal());
                            data.setDetail_id(id1);
                        } else {
                            // Sends publish type 3 with the question id and title, and uses the
                            // title as the selected keyword. The shown keyword is the first tag's
                            // name, so the tag list must have at least one entry. posIndex is read
                            // at click time, so it reflects any move since binding and is -1
                            // (NO_POSITION) while the row is being removed.
                            PublishData data = new PublishData();
                            data.type = 3;
                            data.title = "回答";
                            data.publish_title = item.getQuestionInfo().getTitle();
                            data.question_id = item.getQuestionInfo().getId() + "";
                            data.select_keyword = item.getQuestionInfo().getTitle();
                            data.show_keyword = item.getQuestionInfo().getTagList().get(0).getTag_name();
                            data.posIndex = getAdapterPosition();
                            ActivitySwitchUtil.openPublish(context, data);
                        }
                    }
                });
            }

        }
    }

    /**
     * answer
     */
    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        private TextView questionTitle;
        private TextView answerContent;
        private SoGoImageView authorIcon;
        private ImageView vipLabel;
        private TextView authorName;
        private InterestListItemUserRoleView userRoleView;
        private TextView commentCount;
        private TextView praiseCount;
        private SGPictureLayout pictureLayout;
        private VideoCoverView videoCover;
        private InterestListItemTagView tagView;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            questionTitle = itemView.findViewById(R.id.interest_item_question);
            answerContent = itemView.findViewById(R.id.interest_item_answer);
            authorIcon = itemView.findViewById(R.id.interest_item_author_icon);
            authorName = itemView.findViewById(R.id.interest_item_author_name);
            commentCount = itemView.findViewById(R.id.interest_item_comment);
            praiseCount = itemView.findViewById(R.id.interest_item_praise);
            pictureLayout = itemView.findViewById(R.id.interest_item_answer_pics);
            videoCover = itemView.findViewById(R.id.interest_item_answer_videos);
            tagView = itemView.findViewById(R.id.interest_item_answer_tags);
            userRoleView = itemView.findViewById(R.id.user_role_view);
            vipLabel = itemView.findViewById(R.id.iv_avatar_vip_label);
        }

        /**
         * Fills question title, answer text, author portrait and name, VIP label, comment and
         * praise counts, tags, pictures and an optional video cover. It then attaches clicks to
         * the title and the author views.
         */
        public void bind(final TopicDataItem item, int position) {
            questionTitle.setText(item.getQuestionInfo().getTitle().replaceAll("\n", ""));
            // Uses the plain excerpt when it exists and falls back to the rich content when the
            // excerpt is null or empty. Line breaks are removed in both cases so the row text
            // stays on fewer lines.
            if (!TextUtils.isEmpty(item.getAnswerInfo().getSimpleContent())) {
                answerContent.setText(item.getAnswerInfo().getSimpleContent().replaceAll("\n", ""));
            } else {
                answerContent.setText(item.getAnswerInfo().getRichContent().replaceAll("\n", ""));
            }
            authorIcon.loadUrl(item.getAnswerInfo().getAuthorInfo().getPortraitUrl());
            authorName.setText(item.getAnswerInfo().getAuthorInfo().getNickName());
            int verifyType = item.getAnswerInfo().getAuthorInfo().getVerifyType();

            // Verify codes 1 and 100 show the VIP badge; the video rows use the same two codes.
            if (verifyType == 1 || verifyType == 100) {
                vipLabel.setVisibility(View.VISIBLE);
            } else {
                vipLabel.setVisibility(View.GONE);
            }


            commentCount.setText("评论" + item.getAnswerInfo().getCommentNum());
            praiseCount.setText("赞" + item.getAnswerInfo().getPraisedNum());
            // Kind code 2 with a hot value of 0. The tags come from the question, not from the
            // answer.
            tagView.bindTags(2, sourceType, item.getQuestionInfo().getTagList(), 0);

            ArrayList<String> pics = item.getAnswerInfo().getPics();
            if (pics != null) {
                pictureLayout.setData(pics);
                pictureLayout.setOnItemClickListener(new SGPictureLayout.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        DetailIntentData data = new DetailIntentData();
                        data.setDetail_id(item.getAnswerInfo().getId() + "");
                        data.setQuestion_title(item.getQuestionInfo().getTitle());
                    }
                });
            }

            // Only the first video is shown. The cover gets a 3dp white border and is hidden when
            // the answer has no videos.
            List<NewVideo> videos = item.getAnswerInfo().getVideos();
            if (videos != null && videos.size() > 0) {
                videoCover.setVisibility(View.VISIBLE);
                videoCover.setCoverSize(PhoneUtil.dpToPx(context, 3), ColorUtil.getColor(context, R.color.white));
                videoCover.setVideoCoverData(videos.get(0));
            } else {
                videoCover.setVisibility(View.GONE);
            }

            questionTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailIntentData data = new DetailIntentData();
                    data.setDetail_id(item.getAnswerInfo().getQuestionId() + "");

                }
            });

            // The author uid is captured as a String once per bind, so the icon and the name open
            // the same user center.
            final String userId = item.getAnswerInfo().getAuthorInfo().getUid() + "";
            authorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySwitchUtil.openUserCenter(context, userId);

                }
            });
            authorName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySwitchUtil.openUserCenter(context, userId);
                }
            });
        }
    }

    /**
     * pk
     */
    public class PKViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private SGPictureLayout pictureLayout;
        private InterestListItemTagView tagView;
        private InterestListItemJoinUsersView joinUsersView;
        private TextView pkButton;
        private ImageView pkIcon;

        public PKViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.interest_item_pk_title);
            pictureLayout = itemView.findViewById(R.id.interest_item_pk_pics);
            tagView = itemView.findViewById(R.id.interest_item_pk_tags);
            joinUsersView = itemView.findViewById(R.id.interest_item_join_users);
            pkButton = itemView.findViewById(R.id.interest_item_pk);
            pkIcon = itemView.findViewById(R.id.interest_item_pk_icon);
        }

        /**
         * Fills the PK title, tags (kind code 5 plus the hot value) and participant count. It
         * reads the two viewpoint texts and their tallies, and shows pictures when there are any.
         */
        public void bind(final TopicDataItem item) {
            titleView.setText(item.getPkInfo().getTitle().replaceAll("\n", ""));
            tagView.bindTags(5, sourceType, item.getPkInfo().getTagList(), item.getPkInfo().getHot());
            joinUsersView.setJoinUsers(item.getPkInfo().getUserList(), item.getPkInfo().getAllAnswerNum() + "");

            Map<Integer, String> viewpoints = item.getPkInfo().getViewpoints();

            // Viewpoints are keyed 1 and 2. A missing key leaves a null entry in options.
            String[] options = new String[]{viewpoints.get(1), viewpoints.get(2)};

            // pkStat is keyed by Byte, so the lookups need (byte) casts; an Integer key would
            // never equal a boxed Byte. A missing side stays 0, so {1=12} gives stats {12, 0}.
            Map<Byte, Integer> pkStat = item.getPkInfo().getPkStat();
            int[] stats = new int[]{0, 0};

            if (pkStat != null && pkStat.size() > 0) {
                if (pkStat.get((byte) 1) != null) {
                    stats[0] = pkStat.get((byte) 1);
                }
                if (pkStat.get((byte) 2) != null) {
                    stats[1] = pkStat.get((byte) 2);
                }
            }

            // Pictures are shown only when the list is non-null and non-empty; otherwise the
            // picture area is GONE.
            if (item.getPkInfo().getPics() != null && item.getPkInfo().getPics().size() > 0) {
                pictureLayout.setVisibility(View.VISIBLE);
                pictureLayout.setData(item.getPkInfo().getPics());
                pictureLayout.setOnItemClickListener(new SGPictureLayout.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        DetailIntentData data = new DetailIntentData();
                        data.setDetail_id(item.getPkInfo().getId() + "");
                    }
                });
            } else {
                pictureLayout.setVisibility(View.GONE);
            }
            // isCurUserAnswer 1 switches to the grey done label and the done icon. Otherwise the
            // prompt text and orange colour are set.
            if (item.getPkInfo().getIsCurUserAnswer() == 1) {
                pkButton.setTextColor(Color.parseColor("#A3A3A3"));
                pkButton.setText("已PK");
                pkIcon.setImageResource(R.drawable.icon_replyed);
            } else {
                pkButton.setTextColor(Color.parseColor("#FF6E2F"));
                pkButton.setText("去PK");
            }
            // Logs an analytics event each time this row is bound, including rebinds after
            // scrolling or notifyItemChanged. The event id is categoryId followed by a fixed
            // suffix.
            MobclickAgent.onEvent(context, categoryId + "_like_stan_pk_pv");
        }
    }

    /**
     * vote-text
     */
    public class VoteTextViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private SGPictureLayout pictureLayout;
        private LinearLayout votesContainer;
        private InterestListItemTagView tagView;
        private InterestListItemJoinUsersView joinUsersView;
        private TextView voteButton;
        private ImageView voteIcon;

        public VoteTextViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.interest_item_vote_text);
            pictureLayout = itemView.findViewById(R.id.interest_item_vote_text_pics);
            // Clicks on the picture area are switched off here, once per inflated view.
            pictureLayout.setClickable(false);
            votesContainer = itemView.findViewById(R.id.interest_item_vote_text_votes);
            tagView = itemView.findViewById(R.id.interest_item_vote_text_tags);
            joinUsersView = itemView.findViewById(R.id.interest_item_join_users);
            voteButton = itemView.findViewById(R.id.interest_item_vote);
            voteIcon = itemView.findViewById(R.id.interest_item_vote_icon);
        }

        /**
         * Binds tags (kind code 4), title, pictures and participant count. It then rebuilds up to
         * three option rows from the 1-based viewpoint map.
         */
        public void bind(TopicDataItem item, int position) {
            tagView.bindTags(4, sourceType, item.getVoteInfo().getTagList(), item.getVoteInfo().getHot());
            titleView.setText(item.getVoteInfo().getTitle().replaceAll("\n", ""));
            pictureLayout.setData(item.getVoteInfo().getPics());
            joinUsersView.setJoinUsers(item.getVoteInfo().getUserList(), item.getVoteInfo().getAllUserNum() + "");
            // With 5 viewpoints, showCount is 3: rows 0 and 1 show keys 1 and 2, and row 2 shows
            // "…". With exactly 3 viewpoints, row 2 shows key 3. With 2, only two rows are built.
            int count = item.getVoteInfo().getViewpoints().size();
            int showCount = 0;
            if (count >= 3) {
                showCount = 3;
            } else {
                showCount = count;
            }
            // The container is a recycled view, so old option rows must be removed before new ones
            // are added.
            votesContainer.removeAllViews();
            for (int i = 0; i < showCount; i++) {
                // Inflated with a null parent, so the layout params in the item XML's root are not
                // applied when the view is added.
                View view = LayoutInflater.from(context).inflate(R.layout.layout_vote_text_item, null);
                TextView textView = (TextView) view.findViewById(R.id.vote_text);
                votesContainer.addView(view);
                if (i == 2) {
                    if (count > 3) {
                        textView.setText("…");
                    } else {
                        textView.setText(item.getVoteInfo().getViewpoints().get(i + 1));
                    }
                } else {
                    textView.setText(item.getVoteInfo().getViewpoints().get(i + 1));
                }
                // The divider in the item layout is made visible only on the last row built.
                if (i == showCount - 1) {
                    view.findViewById(R.id.vote_line).setVisibility(View.VISIBLE);
                }
            }
            // The label follows isCurUserVote, which updateItemUI sets to 1 after a vote event.
            if (item.getVoteInfo().getIsCurUserVote() == 1) {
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
     * vote-photo
     */
    public class VotePhotoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView photoList;
        private InterestListItemJoinUsersView joinUsersView;
        private InterestListItemTagView tagView;
        private TextView voteButton;
        private ImageView voteIcon;

        public VotePhotoViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.interest_item_vote_photo_text);
            photoList = itemView.findViewById(R.id.interest_item_vote_photo_votes);
            joinUsersView = itemView.findViewById(R.id.interest_item_join_users);
            tagView = itemView.findViewById(R.id.interest_item_vote_photo_tags);
            voteButton = itemView.findViewById(R.id.interest_item_vote);
            voteIcon = itemView.findViewById(R.id.interest_item_vote_icon);
        }

        /**
         * Binds tags, title and participant count, then builds a grid of photo options. Each bind
         * creates a new inner adapter and layout manager for the nested list.
         */
        public void bind(TopicDataItem item, int position) {
            tagView.bindTags(4, sourceType, item.getVoteInfo().getTagList(), item.getVoteInfo().getHot());
            titleView.setText(item.getVoteInfo().getTitle().replaceAll("\n", ""));
            joinUsersView.setJoinUsers(item.getVoteInfo().getUserList(), item.getVoteInfo().getAllUserNum() + "");

            Map<Integer, String> viewpoints = item.getVoteInfo().getViewpoints();
            List<String> data = new ArrayList<>();

            // Viewpoints are read as keys 1 to size, in order. A missing key adds null to data.
            int dataCount = viewpoints.size();
            for (int i = 0; i < dataCount; i++) {
                data.add(viewpoints.get(i + 1));
            }

            photoList.setHasFixedSize(true);

            // Uses at most three columns: 2 options give 2 columns, and 7 give 3 columns over
            // three rows.
            int columnCount = dataCount < 3 ? dataCount : 3;
            photoList.setLayoutManager(new FullyGridLayoutManager(context, columnCount));
            // Takes a dp margin of 3 per column plus 30 from the display width and splits what
            // remains across the columns. With a 1080 px display, 3 columns and dpToPx(39)
            // returning 117, each cell is (1080 - 117) / 3 = 321 px.
            int width = (PhoneUtil.getDisplayWidth(context) - PhoneUtil.dpToPx(context, columnCount * 3 + 10 * 3)) / columnCount;
            InterestRelatedItemVotePhotoAdapter adapter = new InterestRelatedItemVotePhotoAdapter(data, width);
            photoList.setAdapter(adapter);
            // A tap on any photo acts as a tap on the whole row. It passes the outer item view and
            // its position tag to onItemClicked.
            adapter.setOnItemClickListener(new VoteView.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    onItemClicked(VotePhotoViewHolder.this.itemView, (int) VotePhotoViewHolder.this.itemView.getTag());
                }
            });

            // Grey done label and done icon when the current user has voted; otherwise the prompt
            // to vote.
            if (item.getVoteInfo().getIsCurUserVote() == 1) {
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
     * rank
     */
    public class RankViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shows the weekly rank from the item's own user list.
         */
        private InterestWeekRankView rankView;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.weekrank);
        }

        /**
         * Sets the data first and then the category id from the adapter field.
         */
        public void bind(TopicDataItem item, int position) {
            rankView.setData(item.getUserList());
            rankView.setCid(categoryId);
        }
    }

    /**
     * tag
     */
    public class TagViewHolder extends RecyclerView.ViewHolder {
        private HotSubInterestRecView tagRecView;


        public TagViewHolder(View itemView) {
            super(itemView);
            tagRecView = itemView.findViewById(R.id.hot_tags);
        }

        /**
         * Passes categoryId, null as the second argument, and this item's tag list.
         */
        public void bind(TopicDataItem item, int position) {
            tagRecView.setRecommendTags(categoryId, null, item.getTagList());
        }
    }

    /**
     * Horizontal strip whose inner adapter, layout manager and decoration are created once per
     * inflated view, not on every bind.
     */
    public class IndexRecViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recommendList;
        InterestRecommandAdapter recommendAdapter;

        public IndexRecViewHolder(View view) {
            super(view);
            recommendList = view.findViewById(R.id.index_recommend_scorllview);
            recommendAdapter = new InterestRecommandAdapter(context);
            recommendList.setAdapter(recommendAdapter);
            // Horizontal and not reversed, so adapter position 0 is the leftmost child.
            WCLinearLayoutManager linearLayoutManager = new WCLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recommendList.setLayoutManager(linearLayoutManager);
            // 15dp and 12dp are converted to pixels once, here, and stored in the decoration.
            recommendList.addItemDecoration(new MarginItemDecoration(PhoneUtil.dpToPx(context, 15), PhoneUtil.dpToPx(context, 12)));
        }

        public void bind(TopicDataItem data, int position) {
        }
    }

    /**
     * Adds horizontal padding to the first and third children of the strip only.
     */
    private class MarginItemDecoration extends RecyclerView.ItemDecoration {
        int left;
        int right;

        public MarginItemDecoration(int spaceLeft, int spaceRight) {
            this.left = spaceLeft;
            this.right = spaceRight;
        }

        /**
         * Applies the offsets after super resets outRect to zero. With left 45 and right 36 px,
         * position 0 gets (45, 0, 36, 0), position 2 gets the mirror (36, 0, 45, 0), and every
         * other position keeps no offset.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            if (childAdapterPosition == 0) {
                outRect.set(left, 0, right, 0);
            } else if (childAdapterPosition == 2) {
                outRect.set(right, 0, left, 0);
            }
        }
    }

    /**
     * video
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views for a video post. The post may be an article or an answer, and the suffix of the
         * item's type string decides which.
         */
        private VideoCoverView videoCover;
        private TextView titleView;
        private SoGoImageView authorIcon;
        private ImageView vipLabel;
        private TextView authorName;
        private InterestListItemUserRoleView userRoleView;
        private TextView praiseCountView;
        private TextView lookCountView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoCover = itemView.findViewById(R.id.interest_item_post_videos);
            titleView = itemView.findViewById(com.evrovan.luedong.R.id.tv_title);
            authorIcon = itemView.findViewById(R.id.interest_item_post_author_icon);
            vipLabel = itemView.findViewById(R.id.iv_avatar_vip_label);
            authorName = itemView.findViewById(R.id.interest_item_post_author_name);
            userRoleView = itemView.findViewById(R.id.user_role_view);
            praiseCountView = itemView.findViewById(R.id.tv_praise_count);
            lookCountView = itemView.findViewById(R.id.tv_look_count);
        }

        /**
         * A null item changes nothing. A type ending in "article" binds the article fields, a type
         * ending in "answer" binds the answer fields, and any other suffix leaves the views as
         * they were.
         */
        public void bind(final TopicDataItem item, final Context context) {
            if (item == null) {
                return;
            }
            String type = item.getType();
            if (type.endsWith("article")) {
                final NewArticle article = item.getArticleInfo();
                // With no video, the cover is cleared and the count text emptied, so a recycled
                // row does not show another post's video.
                if (article.getHasVideo() > 0) {
                    videoCover.setVideoCoverData(article.getVideos().get(0));
                    // Opens the player with the first video, a source tag and the article id. The
                    // play is reported through SGStatisticsHelper, whose callbacks do nothing with
                    // the result. The local play count then goes up and the label is rewritten
                    // directly without a rebind, so a count of 1 shows 2 straight away.
                    videoCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewVideo video = article.getVideos().get(0);
                            if (video != null) {
                                // Uses the context passed to bind for the intent; the statistics
                                // call below uses the adapter's own context field.
                                Intent intent = new Intent(context, PlayerActivity.class);
                                intent.putExtra("video", video);
                                intent.putExtra("from", "interest_video_list");
                                intent.putExtra("id", article.getId());
                                context.startActivity(intent);
                                SGStatisticsHelper.requestPlayVideo(InterestRelatedListAdapter2.this.context, String.valueOf(article.getId()), video.getVideoUrl(), new HttpRequestCallBack<BaseData>() {
                                    @Override
                                    public void onSuccess(BaseData data) {

                                    }

                                    @Override
                                    public void onError(IOException e) {

                                    }
                                });
                                int playNum = video.getPlayNum() + 1;
                                video.setPlayNum(playNum);
                                lookCountView.setText(StringUtils.formatCountWithWan(String.valueOf(playNum)) + "次浏览");
                            }
                        }
                    });

                    // A count of zero shows the "no one has watched yet" text. Any other count is
                    // formatted by StringUtils.formatCountWithWan before "次浏览" is appended.
                    int playNum = article.getVideos().get(0).getPlayNum();
                    if (playNum == 0) {
                        lookCountView.setText("还没有人看过");
                    } else {
                        lookCountView.setText(StringUtils.formatCountWithWan(String.valueOf(playNum)) + "次浏览");
                    }
                } else {
                    videoCover.setVideoCoverData(null);
                    lookCountView.setText(null);
                }

                titleView.setText(article.getTitle());
                authorIcon.loadUrl(article.getAuthorInfo().getPortraitUrl());
                authorName.setText(article.getAuthorInfo().getNickName());

                int verifyType = article.getAuthorInfo().getVerifyType();
                if (verifyType == 1 || verifyType == 100) {
                    vipLabel.setVisibility(View.VISIBLE);
                } else {
                    vipLabel.setVisibility(View.GONE);
                }


                // Zero praises shows the bare label with no number.
                int count = article.getPraisedNum();
                if (count == 0) {
                    praiseCountView.setText("赞");
                } else {
                    praiseCountView.setText("赞 " + count);
                }

                // Both author views open the same user center. The uid is read when clicked, so it
                // reflects the article object at that moment.
                authorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivitySwitchUtil.openUserCenter(InterestRelatedListAdapter2.this.context, article.getAuthorInfo().getUid());
                    }
                });
                authorName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivitySwitchUtil.openUserCenter(InterestRelatedListAdapter2.this.context, article.getAuthorInfo().getUid());
                    }
                });
                // The view count is forced visible because another binding path may have changed
                // its visibility.
                lookCountView.setVisibility(View.VISIBLE);
            } else if (type.endsWith("answer")) {
                // Same layout as the article branch with three differences: the title comes from
                // the question, the praise count always includes its number, and tapping the video
                // does not raise the local play count.
                final NewAnswer answer = item.getAnswerInfo();
                if (answer.getHasVideo() > 0) {
                    videoCover.setVideoCoverData(answer.getVideos().get(0));
                    videoCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewVideo video = answer.getVideos().get(0);
                            if (video != null) {
                                Intent intent = new Intent(context, PlayerActivity.class);
                                intent.putExtra("video", video);
                                intent.putExtra("from", "interest_video_list");
                                intent.putExtra("id", answer.getId());
                                context.startActivity(intent);
                                SGStatisticsHelper.requestPlayVideo(InterestRelatedListAdapter2.this.context, String.valueOf(answer.getId()), video.getVideoUrl(), new HttpRequestCallBack<BaseData>() {
                                    @Override
                                    public void onSuccess(BaseData data) {

                                    }

                                    @Override
                                    public void onError(IOException e) {

                                    }
                                });
                            }
                        }
                    });

                    int playNum = answer.getVideos().get(0).getPlayNum();
                    if (playNum == 0) {
                        lookCountView.setText("还没有人看过");
                    } else {
                        lookCountView.setText(StringUtils.formatCountWithWan(String.valueOf(playNum)) + "次浏览");
                    }
                } else {
                    videoCover.setVideoCoverData(null);
                    lookCountView.setText(null);
                }

                // The answer branch titles the row with its question's title, so a question object
                // must be present.
                titleView.setText(item.getQuestionInfo().getTitle());
                authorIcon.loadUrl(answer.getAuthorInfo().getPortraitUrl());
                authorName.setText(answer.getAuthorInfo().getNickName());

                int verifyType = answer.getAuthorInfo().getVerifyType();
                if (verifyType == 1 || verifyType == 100) {
                    vipLabel.setVisibility(View.VISIBLE);
                } else {
                    vipLabel.setVisibility(View.GONE);
                }

                // Unlike the article branch, a zero count still shows as "赞 0".
                praiseCountView.setText("赞 " + answer.getPraisedNum());

                authorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivitySwitchUtil.openUserCenter(InterestRelatedListAdapter2.this.context, answer.getAuthorInfo().getUid());

                    }
                });
                authorName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivitySwitchUtil.openUserCenter(InterestRelatedListAdapter2.this.context, answer.getAuthorInfo().getUid());

                    }
                });
                // Made visible again for the same reason as in the article branch.
                lookCountView.setVisibility(View.VISIBLE);
            }
        }
    }
}
