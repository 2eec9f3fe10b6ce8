/*
 * Backs an article detail screen with one RecyclerView adapter whose rows are driven by the
 * integer type each ListData carries: the article header, hot and newest comments, an
 * empty-comments row, error and not-found pages, and related videos. The same type code picks the
 * layout in onCreateViewHolder, the bind path in onBindViewHolder, the sticky section id in
 * getHeaderId and the section title in bindTitleViewHolder, so a type has to be handled in all
 * four to display fully. Binding the header records whether the article failed audit, and both
 * comment holders read that flag before sending a like request; until the header is bound the flag
 * stays false and likes are not blocked. User actions either call the network directly (follow,
 * like) and patch the bound model and views on success, or post EventBus events (reply, load more,
 * edit article, follow status changed) for whatever subscribes to them.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.PublishData;
import com.ralrorex.model.distinct.TopicChild;
import com.ralrorex.model.distinct.VideoFormData;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.DateUtil;
import com.ralrorex.util.FormatUtil;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.VideoDetailActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.fragment.VerifyMobileFragment;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.view.AuditView;
import com.evrovan.groupwenwen.view.CollapseTextView;
import com.evrovan.groupwenwen.view.SGFlowLayout;
import com.evrovan.groupwenwen.view.SGRichTextView;
import com.evrovan.groupwenwen.view.SGTagLayout;
import com.evrovan.groupwenwen.view.topic.SGTopicTrackerLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Type codes used throughout: 1 article header, 2 page not found, 3 to 5 hot comments, 6 newest
 * comment, 7 empty comments, 8 network error, 9 and 10 videos. The adapter also acts as the sticky
 * header source, turning these codes into section ids and section titles.
 */
public class ArticleListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyHeaderAdapter {


    // 精彩评论
    private int hotCommentCount = 0;
    // 最新评论
    private int newCommentCount = 0;

    /**
     * Set from the header's status each time the header row is bound (status 3 means true), and
     * read by both comment holders' praise methods, which return silently while it is true.
     */
    private boolean isArticleUnpass = false;

    /**
     * Created once in the constructor from the given context and reused for every row and sticky
     * title layout.
     */
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself, not a copy; null until setItems is called, which
     * getItemCount treats as zero rows.
     */
    private List<ListData> items;
    /**
     * Used for inflating, toasts, starting activities and dp conversion; the audit-edit click path
     * casts it to FragmentActivity, so that path needs an activity context.
     */
    private Context context;

    /**
     * Only stores the context and builds the inflater; no rows exist until setItems supplies a
     * list.
     */
    public ArticleListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Only changes the number shown in the hot comment section title; the title picks it up the
     * next time bindTitleViewHolder runs, not immediately.
     */
    public void setHotCommentCount(int hotCommentCount) {
        this.hotCommentCount = hotCommentCount;
    }

    /**
     * Returns the value last passed to setNewCommentCount, starting at 0.
     */
    public int getNewCommentCount() {
        return newCommentCount;
    }

    /**
     * Feeds the count shown in the newest comment section title, e.g. 7 gives a title ending in
     * "(7)" on the next title bind.
     */
    public void setNewCommentCount(int newCommentCount) {
        this.newCommentCount = newCommentCount;
    }

    /**
     * Replaces the whole data set and redraws every row; passing null leaves an empty list view,
     * but the add and insert methods then cannot be used until a real list is set.
     */
    public void setItems(List<ListData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends to the stored list in place, so setItems must have been called with a modifiable
     * list first; the whole adapter is refreshed rather than just the new range.
     */
    public void addItems(List<ListData> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Index must lie between 0 and the current size inclusive, as for List.add; every row is
     * refreshed afterwards.
     */
    public void insertItem(int index, ListData entity) {
        this.items.add(index, entity);
        notifyDataSetChanged();
    }

    /**
     * Inserts the batch starting at index, shifting later rows down; e.g. inserting 3 items at
     * index 2 of a 5-item list puts the old item 2 at index 5.
     */
    public void insertItems(int index, List<ListData> items) {
        this.items.addAll(index, items);
        notifyDataSetChanged();
    }


    /**
     * Syncs the follow state of the header's first topic after a follow change made elsewhere;
     * only row 0 is examined, and only when it is the article header.
     */
    public void updateFollowStatus(String topicId, int topicStatus) {
        // Returns without doing anything unless the list holds at least two rows.
        if (items == null || items.size() <= 1) {
            return;
        }
        ListData topItem = items.get(0);
        // Only type 1 has a case; any other type at row 0 means nothing is updated.
        switch (topItem.getType()) {
            case 1: // 文章头部
                NewArticle newArticle = ((NewArticle) topItem.getData());
                List<TopicChild> topics = newArticle.getTopicList();
                if (topics != null && topics.size() > 0) {
                    TopicChild chidTopic = topics.get(0);
                    // Compares ids as strings ignoring case, so topicId "42" matches a tag id of
                    // 42; topicId must be non-null since the call is made on it.
                    if (topicId.equalsIgnoreCase(String.valueOf(chidTopic.getTag_id()))) {
                        // The int status is narrowed to a byte to fit the model, then row 0 is
                        // rebound so the header's follow button reflects it.
                        chidTopic.setIsCurUserFollow((byte) topicStatus);
                        notifyItemChanged(0);
                    }
                }
                break;
        }
    }


    /**
     * viewType is the ListData type code returned by getItemViewType; a code with no case leaves
     * holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // 按条目类型创建对应的 ViewHolder
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.list_item_article_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            // The three hot comment variants share one layout and holder class; the holder later
            // toggles dividers and the "more" area by its own view type.
            case 3:
            case 4:
            case 5:
                view = inflater.inflate(R.layout.layout_detail_comment, parent, false);
                holder = new HotCommentViewHolder(view);
                break;
            // Reuses the comment layout but with the newest-comment holder, whose binding only
            // configures type 6.
            case 6:
                view = inflater.inflate(R.layout.layout_detail_comment, parent, false);
                holder = new NewCommentViewHolder(view);
                break;
            case 7:
                view = inflater.inflate(R.layout.layout_detail_empty_comment, parent, false);
                holder = new EmptyCommentViewHolder(view);
                break;
            // Error and not-found rows (types 8 and 2) and the empty-comments row are static
            // layouts with no binding in onBindViewHolder.
            case 8:
                view = inflater.inflate(R.layout.list_item_error_network, parent, false);
                holder = new ErrorNetworkViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.list_item_page_not_found, parent, false);
                holder = new PageNotFoundViewHolder(view);
                break;
            // Both video codes use one holder; type 9 versus 10 only changes which divider shows.
            case 9:
            case 10:
                view = inflater.inflate(R.layout.layout_detail_video, parent, false);
                holder = new VideoViewHolder(view);
                break;
        }

        return holder;
    }

    /**
     * Types 2, 7 and 8 fall through with no case because their layouts carry no per-item data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                NewArticle article = (NewArticle) items.get(position).getData();
                // Status 3 is the same value the header treats as a failed audit; storing it here,
                // before binding, lets comment rows block likes on such an article.
                isArticleUnpass = article.getStatus() == 3;
                ((HeaderViewHolder) holder).bind(article);
                break;
            case 3:
            case 4:
            case 5:
                // The holder casts assume that a row's data object matches its type code, so a
                // ListData of type 3 to 6 must carry a NewComment.
                NewComment newComment = (NewComment) items.get(position).getData();
                ((HotCommentViewHolder) holder).bind(newComment);
                break;
            case 6:
                NewComment newestComment = (NewComment) items.get(position).getData();
                ((NewCommentViewHolder) holder).bind(newestComment);
                break;
            case 9:
            case 10:
                ((VideoViewHolder) holder).bind(position, items);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView never asks for positions before setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's raw type code, so the switch statements in this adapter rely
        // on codes never being reused for other meanings.
        return items.get(position).getType();
    }

    /**
     * Groups rows into sticky sections: hot comments (3 to 5) share id 1, newest comments 2, the
     * empty row 3 and videos 4; header, not-found and error rows get -1.
     */
    @Override
    public int getHeaderId(int position) {
        int headerId = -1;
        switch (getItemViewType(position)) {
            case 3:
            case 4:
            case 5:
                headerId = 1;
                break;
            case 6:
                headerId = 2;
                break;
            case 7:
                headerId = 3;
                break;
            case 9:
            case 10:
                headerId = 4;
                break;
        }
        return headerId;
    }

    /**
     * Delegates to createTitleViewHolder; the position argument is passed through but not used
     * there.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int position) {
        return createTitleViewHolder(parent, position);
    }

    /**
     * The cast holds because every sticky header holder is created by createTitleViewHolder.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        bindTitleViewHolder((ItemTitleViewHolder) viewholder, position);
    }

    /**
     * Header
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private View headerSeparator; // 分割线
        /**
         * Author avatar; tapping it or the nickname opens the author's user center.
         */
        private SoGoImageView avatarView; // 头像
        private TextView nicknameView; // 昵称
        private TextView createTimeView; // 发布时间
        private SGTagLayout tagLayout; // 标签卡片布局
        private TextView titleView; // 标题
        private SGRichTextView contentView; // 内容
        private AuditView auditView; // 审核状态

        // topic
        private ViewGroup topicLayout; // topic布局
        private TextView topicNameView; // topic name
        private TextView topicTimeView; // topic 发布时间
        private SoGoImageView topicAvatarView; // topic 头像
        /**
         * Its checked state is what onFollowClick reads to decide between follow and unfollow, so
         * it must always mirror the topic's follow flag.
         */
        private CheckedTextView followButton; // 关注按钮
        private View topicSeparator;// topic布局下的分割线

        // 相关事件
        private SGTopicTrackerLayout trackerLayout;//关联事件
        private View eventSeparator;// 相关事件布局下的分割线

        /**
         * Kept so click listeners created in bind read the most recently bound article at click
         * time.
         */
        private NewArticle article;
        /**
         * First entry of the article's topic list; left at its previous value when the article has
         * no topics, in which case the topic layout is hidden and cannot be clicked.
         */
        private TopicChild topic;


        /**
         * Looks up every child view once so bind only sets content.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);

            auditView = itemView.findViewById(R.id.view_article_audit);
            tagLayout = itemView.findViewById(R.id.layout_categories);
            titleView = itemView.findViewById(com.evrovan.luedong.R.id.tv_title);
            avatarView = itemView.findViewById(R.id.sdv_avatar);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            createTimeView = itemView.findViewById(R.id.tv_create_time);

            contentView = itemView.findViewById(R.id.tv_content);

            headerSeparator = itemView.findViewById(R.id.view_header_separator);
            topicLayout = itemView.findViewById(R.id.include_item_topic);
            topicAvatarView = itemView.findViewById(R.id.sdv_topic_avatar);
            topicNameView = itemView.findViewById(R.id.tv_topic_name);
            followButton = itemView.findViewById(R.id.ctv_follow);
            topicTimeView = itemView.findViewById(R.id.tv_topic_time);
            topicSeparator = itemView.findViewById(R.id.view_topic_separator);

            eventSeparator = itemView.findViewById(R.id.view_event_separator);
            trackerLayout = itemView.findViewById(R.id.layout_event_flow);
        }

        /**
         * Returns before touching any view when the article is null or has an id of 0 or less, so
         * a recycled holder keeps showing whatever it last displayed.
         */
        public void bind(NewArticle article) {
            if (article == null || article.getId() <= 0) {
                return;
            }

            this.article = article;

            if (this.article.getAuthorInfo() != null) {
                if (!TextUtils.isEmpty(this.article.getAuthorInfo().getPortraitUrl())) {
                    // The avatar is only loaded for a non-empty URL; otherwise the image already
                    // in the view is not cleared.
                    avatarView.load(Uri.parse(this.article.getAuthorInfo().getPortraitUrl()));
                }
                // With no author info the nickname is blanked so a recycled holder does not show
                // another author's name.
                nicknameView.setText(this.article.getAuthorInfo().getNickName());
            } else {
                nicknameView.setText("");
            }

            // Both the header time and the topic time below are derived from the same article
            // create time.
            createTimeView.setText(DateUtil.getRelativeTime(article.getCreateTime()));

            if (!TextUtils.isEmpty(this.article.getTitle())) {
                titleView.setText(this.article.getTitle());
            } else {
                // An empty or null title hides the title view instead of showing a blank line.
                titleView.setVisibility(View.GONE);
            }

            if (this.article.getTagList() != null && this.article.getTagList().size() > 0) { // tag
                // Only non-empty tag lists are rendered; each tag becomes a chip built in
                // fillTags.
                bindTags(this.article.getTagList());
            } else {
                tagLayout.setVisibility(View.GONE);
            }

            // Text and video list are handed over together so the content view can lay out
            // embedded videos with the text.
            contentView.setContent(this.article.getRichContent(), this.article.getVideos());
            // Identifies the article to the content view's video handling: the id is the article
            // id as a string and the type is fixed at 1.
            VideoFormData videoFormData = new VideoFormData();
            videoFormData.setId(String.valueOf(this.article.getId()));
            videoFormData.setType(1);
            contentView.setVideoFormData(videoFormData);

            // Only the first topic is shown, even when the article lists several.
            if (this.article.getTopicList() != null && this.article.getTopicList().size() > 0) {
                topicLayout.setVisibility(View.VISIBLE);
                topic = this.article.getTopicList().get(0);

                // The topic icon URL gets "/100" appended before loading, the same suffix style
                // the video poster uses with "/300".
                topicAvatarView.load(Uri.parse(topic.getIcon() + "/100"));
                topicNameView.setText(topic.getTag_name());

                topicTimeView.setText(DateUtil.getRelativeTime(this.article.getCreateTime()));

                // A follow flag of exactly 1 shows the followed state; any other value shows the
                // follow button with its plus icon.
                updateFollowButton(topic.getIsCurUserFollow() == 1);
            } else {
                // With no topic, the topic block and its separator disappear and the header
                // separator gets a 21dp top margin to keep spacing.
                topicLayout.setVisibility(View.GONE);
                topicSeparator.setVisibility(View.GONE);

                // The cast requires the separator's parent to be a LinearLayout; the changed
                // params are set back so the new margin takes effect.
                LinearLayout.LayoutParams headerParams =
                        (LinearLayout.LayoutParams) headerSeparator.getLayoutParams();
                headerParams.topMargin =
                        PhoneUtil.dpToPx(itemView.getContext(), 21);
                headerSeparator.setLayoutParams(headerParams);
            }

            // 相关事件
            if (this.article != null && this.article.getEventList() != null
                    && this.article.getEventList().size() > 0) {
                // Events are shown collapsed by default; with no events both the event list and
                // its separator are hidden.
                eventSeparator.setVisibility(View.VISIBLE);
                trackerLayout.setVisibility(View.VISIBLE);
                trackerLayout.setDefaultExpand(false);
                trackerLayout.setEvents(this.article.getEventList());
            } else {
                eventSeparator.setVisibility(View.GONE);
                trackerLayout.setVisibility(View.GONE);
            }

            // Listeners are reattached on every bind and resolve the article through the holder at
            // click time, so a recycled holder opens the current author.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HeaderViewHolder.this.article.getAuthorInfo() != null) {
                        ActivitySwitchUtil.openUserCenter(itemView.getContext(),
                                HeaderViewHolder.this.article.getAuthorInfo().getUid());
                    }
                }
            });

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Follow logic lives in onFollowClick so the network check, login gate and
                    // request are kept out of the listener.
                    onFollowClick();
                }
            });

            topicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records an analytics event before opening the topic detail for the first
                    // topic's tag id.
                    MobclickAgent.onEvent(context, "detail_topic_iconclick");
                    ActivitySwitchUtil.openNewTopicDetail(itemView.getContext(),
                            String.valueOf(topic.getTag_id()));
                }
            });

            nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (HeaderViewHolder.this.article.getAuthorInfo() != null) {
                        ActivitySwitchUtil.openUserCenter(itemView.getContext(),
                                HeaderViewHolder.this.article.getAuthorInfo().getUid());
                    }
                }
            });

            // Status 3 shows the failed-audit banner; its action either asks the user to verify a
            // phone number or starts editing the article.
            if (this.article.getStatus() == 3) {
                auditView.setAuditState(AuditView.AuditType.TYPE_ARTICLE.ordinal(),
                        AuditView.AuditStatus.STATUS_UNPASS.ordinal());
                auditView.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A bind-phone state of 0 or less opens the phone verification dialog, and
                        // the static showing flag stops a second dialog from opening over the
                        // first.
                        if (UserManager.getInstance().getBindPhoneState() <= 0
                                && !VerifyMobileFragment.showing) {
                            // Casts context to FragmentActivity to reach its fragment manager, so
                            // the adapter must be built with such an activity for this tap to
                            // work.
                            VerifyMobileFragment.newInstance().show(
                                    ((FragmentActivity) context).getSupportFragmentManager(),
                                    "DetailArticleHeaderView");
                        } else {
                            // The edit request is posted as an event carrying a prefilled
                            // PublishData; the adapter does not open the editor itself.
                            Event.ModifyArticleEvent modifyArticleEvent =
                                    new Event.ModifyArticleEvent();
                            PublishData publishData = new PublishData();
                            // Type 0 with isUpdate 1 marks this as an edit of the existing article
                            // whose id is passed as a string.
                            publishData.type = 0;
                            publishData.isUpdate = 1;
                            publishData.article_id = String.valueOf(article.getId());
                            // The editor title reads "Edit article"; the existing title and rich
                            // content are prefilled.
                            publishData.title = "修改文章";
                            publishData.publish_title = article.getTitle();
                            publishData.publish_content = article.getRichContent();
                            // Image paths are taken from what the content view has already
                            // rendered, not re-parsed from the rich content.
                            publishData.filePath = contentView.getImageList();
                            // The category is the first topic's tag id, left unset when the
                            // article has no topic.
                            if (article.getTopicList() != null
                                    && article.getTopicList().size() > 0) {
                                publishData.category_id =
                                        String.valueOf(article.getTopicList().get(0).getTag_id());
                            }
                            if (article.getTagList() != null && article.getTagList().size() > 0) {
                                publishData.tags = article.getTagList();
                            }
                            // The video flag is true only when hasVideo equals 1; the video list
                            // is passed either way.
                            publishData.isVideo = article.getHasVideo() == 1;
                            publishData.videos = article.getVideos();
                            modifyArticleEvent.data = publishData;
                            EventBus.getDefault().post(modifyArticleEvent);
                        }

                    }
                });
            } else {
                // Articles not in status 3 get no audit banner.
                auditView.setVisibility(View.GONE);
            }

            // The header separator is shown at the end of every successful bind regardless of
            // topic or event state.
            headerSeparator.setVisibility(View.VISIBLE);
        }

        /**
         * Keeps the button's checked state, text and icon together: followed shows "已关注"
         * ("Followed") with no icon, not followed shows "关注" ("Follow") with a plus icon.
         */
        private void updateFollowButton(boolean isCurrentSelected) {
            followButton.setChecked(isCurrentSelected);
            if (isCurrentSelected) {
                followButton.setText("已关注");
                followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                followButton.setText("关注");
                followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_plus, 0, 0, 0);
            }
        }

        /**
         * Checks run in order: no network shows an error toast, a guest is sent to the login
         * dialog, and only then is the follow request made for the current topic.
         */
        private void onFollowClick() {
            if (!AppUtil.isNetworkConnected(itemView.getContext())) {
                ToastUtils.showToast(itemView.getContext(),
                        itemView.getResources().getString(R.string.server_error_please_try_later));
                return;
            }

            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(itemView.getContext());
                return;
            }

            if (topic != null) {
                // Operation is the opposite of the current state: a checked button (following)
                // sends 0 to unfollow, an unchecked one sends 1 to follow.
                final boolean checked = followButton.isChecked();
                final int operation = checked ? 0 : 1;
                // The topic id is sent as a string; the result arrives through the callback below,
                // not on the return value.
                HttpExecutor.operateInterestTopic(itemView.getContext(),
                        String.valueOf(topic.getTag_id()), null, 1, operation,
                        new HttpRequestCallBack<CommonResponse>() {
                            @Override
                            public void onError(IOException ioException) {
                                // The error toast is posted to the main thread because the
                                // callback is handled off it.
                                Worker.postOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showResourceToastSafely(itemView.getContext(),
                                                R.string.passport_string_content_net_no_conn);
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(final CommonResponse data) {
                                // Success handling is moved into a helper that switches to the
                                // main thread before touching the button.
                                handleFollowResponse((CommonResponse) data);
                            }

                            public void handleFollowResponse(final CommonResponse response) {
                                Worker.postOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An errno of 0 means the change was accepted; any other
                                        // errno shows the server's error message and leaves the
                                        // button unchanged.
                                        if (response.getResult().getErrno() == 0) {
                                            // Example: unfollowing a followed topic stores 0 in
                                            // the model, flips the button to unchecked, then posts
                                            // the topic id and status 0 so other screens can sync.
                                            topic.setIsCurUserFollow((byte) operation);
                                            updateFollowButton(!checked);
                                            Event.TopicStatusChangedEvent event =
                                                    new Event.TopicStatusChangedEvent();
                                            event.mTopicId = String.valueOf(topic.getTag_id());
                                            event.mTopicStatus = topic.getIsCurUserFollow();
                                            EventBus.getDefault().post(event);
                                        } else {
                                            ToastUtils.showToast(itemView.getContext(),
                                                    response.getResult().getErrmsg());
                                        }
                                    }
                                });
                            }
                        });
            }
        }

        /**
         * Builds tag chips inside the tag card's flow layout.
         */
        private void bindTags(List<NewTagInfo> stringList) {
            SGFlowLayout flowLayout = tagLayout.getTagLayout();
            fillTags(flowLayout, stringList);
        }

        /**
         * Clears old chips first so a recycled header does not accumulate tags from earlier
         * articles.
         */
        private void fillTags(SGFlowLayout flowLayout, List<NewTagInfo> tags) {
            flowLayout.removeAllViews();
            // Each chip is 21dp tall with 6dp horizontal padding, converted to pixels once before
            // the loop.
            final int itemHeight = PhoneUtil.dpToPx(context, 21);
            final int paddingH = PhoneUtil.dpToPx(context, 6);

            for (int i = 0; i < tags.size(); i++) {
                NewTagInfo tag = tags.get(i);
                TextView itemView = new TextView(context);
                itemView.setBackgroundResource(R.drawable.shape_bg_round_rect_ring_orange);
                itemView.setText(tag.getTag_name());
                // Chip text is 14sp in the orange color, on the orange ring background.
                itemView.setTextSize(14);
                itemView.setHeight(itemHeight);
                itemView.setPadding(paddingH, 0, paddingH, 0);
                itemView.setGravity(Gravity.CENTER_VERTICAL);
                itemView.setTextColor(ColorUtil.getColor(context, R.color.color_orange));
                flowLayout.addView(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }
    }

    /**
     * video class for article
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup containerLayout;
        private TextView titleText;
        private TextView sourceText;
        private TextView playAmountText;
        private TextView durationText;
        private ImageView posterView;
        private View itemDivider;
        private View moduleDivider;

        public VideoViewHolder(View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.layout_video);
            titleText = itemView.findViewById(R.id.tv_video_title);
            sourceText = itemView.findViewById(R.id.tv_video_source);
            playAmountText = itemView.findViewById(R.id.tv_play_amount);
            durationText = itemView.findViewById(R.id.tv_video_duration);
            posterView = itemView.findViewById(R.id.sdv_video_poster);
            itemDivider = itemView.findViewById(R.id.view_divider_item);
            moduleDivider = itemView.findViewById(R.id.view_divider_module);
        }

        /**
         * Reads the row from the list at position; the data must be a NewVideo for both type 9 and
         * type 10.
         */
        public void bind(int position, List<ListData> items) {
            ListData data = items.get(position);
            int itemType = data.getType();
            final NewVideo video = (NewVideo) data.getData();

            switch (itemType) {
                // Type 9 rows show the thin item divider; type 10 rows instead show the thicker
                // module divider.
                case 9: // 文章更多视频
                    itemDivider.setVisibility(View.VISIBLE);
                    moduleDivider.setVisibility(View.GONE);
                    break;
                case 10: // 更多精彩标题
                    itemDivider.setVisibility(View.GONE);
                    moduleDivider.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            titleText.setText(video.getVideoTitle());
            sourceText.setText(video.getOrigin());
            // Play count is followed by "次播放" ("plays"), e.g. 1200 shows "1200次播放".
            playAmountText.setText(video.getPlayNum() + "次播放");

            if (video.getVideoDuration() != 0) {
                durationText.setVisibility(View.GONE);
                durationText.setText(FormatUtil.formatDuration(video.getVideoDuration()));
            } else {
                durationText.setVisibility(View.GONE);
            }

            // Poster URLs ending in .jpg, .png or .gif (any case, since the URL is lowercased
            // first) load unchanged; e.g. "a.PNG" loads as is while "abc" loads as "abc/300".
            if (!TextUtils.isEmpty(video.getVideoPic())
                    && (video.getVideoPic().toLowerCase().endsWith(".jpg")
                    || video.getVideoPic().toLowerCase().endsWith(".png")
                    || video.getVideoPic().toLowerCase().endsWith(".gif"))) {
                GlideImageLoader.with(posterView).load(video.getVideoPic());
            } else {
                GlideImageLoader.with(posterView).load(video.getVideoPic() + "/300");
            }

            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the video detail screen, passing the video's article id under
                    // "key_article_id".
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("key_article_id", video.getArticleId());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * hot comment view class
     */
    private class HotCommentViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatarView; // 头像
        private TextView nicknameView; // 昵称
        /**
         * Shows the reply label; it and the replied-to nickname are only visible when the comment
         * quotes another comment.
         */
        private TextView replyMarkView; // 回复：
        private TextView replyNicknameView;//被回复的人昵称
        private TextView timeView; // 评论的时间
        private TextView contentView; // 评论内容
        private ViewGroup referLayout; // 引用的评论内容
        private CollapseTextView referContentView; // 引用的评论内容
        private TextView replyView; // 回复评论的 view
        private TextView praiseView; // 点赞的 view
        private View itemDivider; // 分隔线
        /**
         * Visible only on type 5 rows, where tapping it asks for more hot comments through an
         * event.
         */
        private ViewGroup moreLayout;//查看更多布局
        private View moduleDivider; // 模块间的分隔线

        /**
         * Looks up views in the shared comment layout; the same ids are used by the newest comment
         * holder.
         */
        public HotCommentViewHolder(View itemView) {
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
            itemDivider = itemView.findViewById(R.id.view_divider_item);
            moreLayout = itemView.findViewById(R.id.layout_more);
            moduleDivider = itemView.findViewById(R.id.view_divider_module);
        }

        /**
         * The holder's own view type, fixed when it was created, picks the divider and "more"
         * layout arrangement before content is filled in.
         */
        public void bind(final NewComment comment) {

            switch (getItemViewType()) {
                // Type 3 is an ordinary hot comment row with an item divider and no module
                // divider.
                case 3: // 精彩评论
                    itemDivider.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                    moduleDivider.setVisibility(View.GONE);
                    break;
                case 4: // 更多精彩评论
                    // Type 4 swaps the item divider for an 8dp-tall module divider with a 14dp top
                    // margin, separating the hot section from what follows.
                    itemDivider.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);

                    // 设置间距
                    int spacing14 = PhoneUtil.dpToPx(context, 14);
                    int spacing8 = PhoneUtil.dpToPx(context, 8);
                    // New LinearLayout params replace the old ones, so the comment layout's root
                    // must be a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, spacing8);
                    params.topMargin = spacing14;
                    moduleDivider.setLayoutParams(params);

                    moduleDivider.setVisibility(View.VISIBLE);
                    break;
                case 5: // 查看全部精彩评论
                    itemDivider.setVisibility(View.GONE);
                    // Type 5 shows the "see all hot comments" area, followed by an 8dp module
                    // divider with no top margin.
                    moreLayout.setVisibility(View.VISIBLE);
                    int spacing = PhoneUtil.dpToPx(context, 8);
                    LinearLayout.LayoutParams widthParams
                            = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spacing);
                    widthParams.topMargin = 0;
                    moduleDivider.setLayoutParams(widthParams);
                    moduleDivider.setVisibility(View.VISIBLE);
                    break;
            }

            if (comment.getAuthorInfo() != null) {
                if (!TextUtils.isEmpty(comment.getAuthorInfo().getPortraitUrl())) {
                    // As in the header, the avatar is only reloaded for a non-empty URL.
                    avatarView.load(Uri.parse(comment.getAuthorInfo().getPortraitUrl()));
                }
                nicknameView.setText(comment.getAuthorInfo().getNickName());
            } else {
                nicknameView.setText("");
            }

            // Time is shown relative to now, derived from the comment's timestamp.
            contentView.setText(comment.getContent());
            timeView.setText(DateUtil.getRelativeTime(comment.getTimestamp()));

            // Both avatar and nickname open the comment author's user center; a comment without
            // author info does nothing on tap.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment != null && comment.getAuthorInfo() != null) {
                        ActivitySwitchUtil.openUserCenter(context,
                                comment.getAuthorInfo().getUid());
                    }
                }
            });
            nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment != null && comment.getAuthorInfo() != null) {
                        ActivitySwitchUtil.openUserCenter(context,
                                comment.getAuthorInfo().getUid());
                    }
                }
            });

            // A non-empty quoted content shows the reply label, nickname and quote box; otherwise
            // all three are hidden.
            if (!TextUtils.isEmpty(comment.getReferCommentContent())) {
                replyMarkView.setVisibility(View.VISIBLE);
                replyNicknameView.setVisibility(View.VISIBLE);
                referLayout.setVisibility(View.VISIBLE);

                String nickName = null;
                String content;
                if (comment.getReferCommentUinfo() != null) {
                    nickName = comment.getReferCommentUinfo().getNickName();
                    // With quoted user info, the quote is prefixed by the nickname in a colored
                    // font tag, e.g. nickname "Ann" and content "hi" become "Ann:hi" with "Ann:"
                    // colored.
                    content = "<font color='#597CBB'>" + nickName + ":</font>"
                            + comment.getReferCommentContent();
                } else {
                    content = comment.getReferCommentContent();
                }
                if (nickName == null) {
                    // Without user info there is no nickname, so the separate nickname view is
                    // hidden while the quote still shows.
                    replyNicknameView.setVisibility(View.GONE);
                } else {
                    replyNicknameView.setText(nickName);
                }
                // The quote is parsed as HTML so the font tag renders as color rather than as
                // text.
                referContentView.setText(Html.fromHtml(content));
            } else {
                replyMarkView.setVisibility(View.GONE);
                replyNicknameView.setVisibility(View.GONE);
                referLayout.setVisibility(View.GONE);
            }

            // 设置点赞数
            int praisedCount = comment.getPraisedNum();
            // Zero likes shows just "赞" ("Like"); otherwise the count is appended, e.g. 5 shows
            // "赞5".
            if (praisedCount == 0) {
                praiseView.setText("赞");
            } else {
                praiseView.setText("赞" + praisedCount);
            }

            // Only a value of exactly 1 counts as liked here; the liked state uses the filled icon
            // and orange text, the other state the outline icon and gray text.
            if (comment.getIsCurUserPraise() == 1) { // 已点赞:按钮状态
                praiseView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.icon_item_praised, 0, 0, 0);
                praiseView.setTextColor(Color.parseColor("#FF6E2F"));
            } else {
                praiseView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.icon_item_praise, 0, 0, 0);
                praiseView.setTextColor(Color.parseColor("#4F4F4F"));
            }

            // 最后一个 item 的分割线不显示
            if (getAdapterPosition() == getItemCount() - 1) {
                // On the adapter's last row the item divider becomes invisible but keeps its
                // space, and the module divider is removed, overriding what the type switch set.
                itemDivider.setVisibility(View.INVISIBLE);
                moduleDivider.setVisibility(View.GONE);
            }

            // 注册回复评论点击事件
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reply is not handled here; the tapped comment is posted as an event for a
                    // subscriber to open the reply input.
                    Event.NewCommentReplyEvent event = new Event.NewCommentReplyEvent();
                    event.comment = comment;
                    EventBus.getDefault().post(event);
                }
            });

            // 注册点赞评论的点击事件
            praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any positive like flag shows "已经赞过了" ("Already liked") and sends no request.
                    int isPraised = comment.getIsCurUserPraise();
                    if (isPraised > 0) {
                        ToastUtils.showToast(context, "已经赞过了");
                        return;
                    }
                    praise(comment);
                }
            });

            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Loading more hot comments is left to whoever subscribes to this event.
                    EventBus.getDefault().post(new Event.CommentLoadMoreEvent());
                }
            });
        }

        /**
         * Guards run in order: failed-audit article returns silently, no network shows an error
         * toast, guests go to login, and liking one's own comment shows "不能赞自己哦" ("Can't like
         * yourself").
         */
        private void praise(final NewComment comment) {
            if (isArticleUnpass) { // 已经屏蔽的文章不能再进行操作
                return;
            }
            if (!AppUtil.isNetworkConnected(context)) {
                ToastUtils.showToast(context,
                        itemView.getResources().getString(R.string.server_error_please_try_later));
                return;
            }

            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
                return;
            }

            if (comment.getAuthorInfo() != null &&
                    UserManager.getInstance().getUid().equals(comment.getAuthorInfo().getUid())) {
                ToastUtils.showToast(context, "不能赞自己哦");
                return;
            }

            // The request runs on the IO scheduler and its results are observed on the main
            // thread, so the handlers below can update views directly.
            RetrofitClient.getInstance().getRequestService()
                    .praiseComment(String.valueOf(comment.getId()))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RequestSubscriber<CommonResponse>(context) {
                        @Override
                        public void onRequestSuccess(CommonResponse response) {
                            handlePraiseResponse(response);
                        }

                        @Override
                        public void onRequestError(int errno, String errmsg) {
                            // A server-side error shows the server's message; a transport failure
                            // below shows the generic try-later string.
                            ToastUtils.showToast(context, errmsg);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast(context, itemView.getResources()
                                    .getString(R.string.server_error_please_try_later));
                        }

                        // Only a non-null result with errno 0 counts as success; the model is
                        // updated in place so a later rebind shows the same count.
                        private void handlePraiseResponse(CommonResponse response) {
                            if (response != null && response.getResult() != null
                                    && response.getResult().getErrno() == 0) {
                                // Adds one to the count held before the request, e.g. 4 likes
                                // become 5 and the text becomes "赞5", then marks the comment
                                // liked.
                                int praisedCount = comment.getPraisedNum() + 1;
                                comment.setIsCurUserPraise(1);
                                comment.setPraisedNum(praisedCount);
                                praiseView.setText("赞" + praisedCount);

                                // 设置按钮状态
                                if (comment.getIsCurUserPraise() > 0) {
                                    praiseView.setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.icon_item_praised, 0, 0, 0);
                                    praiseView.setTextColor(Color.parseColor("#FF6E2F"));
                                } else {
                                    praiseView.setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.icon_item_praise, 0, 0, 0);
                                    praiseView.setTextColor(Color.parseColor("#4F4F4F"));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * new comment view class
     */
    private class NewCommentViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatarView; // 头像
        private TextView nicknameView; // 昵称
        private TextView replyMarkView; // 回复：
        private TextView replyNicknameView;//被回复的人昵称
        private TextView timeView; // 评论的时间
        private TextView contentView; // 评论内容
        private ViewGroup referLayout; // 引用的评论内容
        private CollapseTextView referContentView; // 引用的评论内容
        private TextView replyView; // 回复评论的 view
        private TextView praiseView; // 点赞的 view
        private View itemDivider; // 分隔线
        private ViewGroup moreLayout;//查看更多布局
        private View moduleDivider; // 模块间的分隔线

        /**
         * Uses the same view ids as the hot comment holder because both inflate the same layout.
         */
        public NewCommentViewHolder(View itemView) {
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
            itemDivider = itemView.findViewById(R.id.view_divider_item);
            moreLayout = itemView.findViewById(R.id.layout_more);
            moduleDivider = itemView.findViewById(R.id.view_divider_module);
        }

        /**
         * Only type 6 is ever created with this holder, so the switch always sets item divider on,
         * "more" layout and module divider off.
         */
        public void bind(final NewComment comment) {

            switch (getItemViewType()) {
                case 6: // 最新评论
                    itemDivider.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                    moduleDivider.setVisibility(View.GONE);
                    break;
            }

            if (comment.getAuthorInfo() != null) {
                if (!TextUtils.isEmpty(comment.getAuthorInfo().getPortraitUrl())) {
                    // Avatar reload is skipped for an empty URL, leaving any previous image in
                    // place.
                    avatarView.load(Uri.parse(comment.getAuthorInfo().getPortraitUrl()));
                }
                nicknameView.setText(comment.getAuthorInfo().getNickName());
            } else {
                nicknameView.setText("");
            }
            contentView.setText(comment.getContent());
            timeView.setText(DateUtil.getRelativeTime(comment.getTimestamp()));

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on avatar or nickname open the author's user center only when author
                    // info exists.
                    if (comment.getAuthorInfo() != null) {
                        ActivitySwitchUtil.openUserCenter(context,
                                comment.getAuthorInfo().getUid());
                    }
                }
            });
            nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment.getAuthorInfo() != null) {
                        ActivitySwitchUtil.openUserCenter(context,
                                comment.getAuthorInfo().getUid());
                    }
                }
            });

            // Quote handling mirrors the hot comment holder: nickname-prefixed HTML when quoted
            // user info exists, plain content otherwise.
            if (!TextUtils.isEmpty(comment.getReferCommentContent())) {
                replyMarkView.setVisibility(View.VISIBLE);
                replyNicknameView.setVisibility(View.VISIBLE);
                referLayout.setVisibility(View.VISIBLE);

                String nickName = null;
                String content = null;
                if (comment.getReferCommentUinfo() != null) {
                    nickName = comment.getReferCommentUinfo().getNickName();
                    content = "<font color='#597CBB'>" + nickName + ":</font>"
                            + comment.getReferCommentContent();
                } else {
                    content = comment.getReferCommentContent();
                }
                if (nickName == null) {
                    replyNicknameView.setVisibility(View.GONE);
                } else {
                    replyNicknameView.setText(nickName);
                }
                // HTML parsing turns the font tag into colored text instead of showing the tag
                // literally.
                referContentView.setText(Html.fromHtml(content));
            } else {
                replyMarkView.setVisibility(View.GONE);
                replyNicknameView.setVisibility(View.GONE);
                referLayout.setVisibility(View.GONE);
            }

            // 设置点赞数
            int praisedCount = comment.getPraisedNum();
            // As with hot comments, zero shows "赞" alone and any other count is appended.
            if (praisedCount == 0) {
                praiseView.setText("赞");
            } else {
                praiseView.setText("赞" + praisedCount);
            }

            // Here any positive like flag selects the liked look, not only the value 1.
            if (comment.getIsCurUserPraise() > 0) { // 已点赞:按钮状态
                praiseView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.icon_item_praised, 0, 0, 0);
                praiseView.setTextColor(Color.parseColor("#FF6E2F"));
            } else {
                praiseView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.icon_item_praise, 0, 0, 0);
                praiseView.setTextColor(Color.parseColor("#4F4F4F"));
            }

            // 最后一个 item 的分割线不显示
            if (getAdapterPosition() == getItemCount() - 1) {
                // On the adapter's last row only the item divider is made invisible; the module
                // divider keeps the state set above.
                itemDivider.setVisibility(View.INVISIBLE);
            }

            // 注册回复评论点击事件
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the tapped comment so a subscriber can open the reply input for it.
                    Event.NewCommentReplyEvent event = new Event.NewCommentReplyEvent();
                    event.comment = comment;
                    EventBus.getDefault().post(event);
                }
            });

            // 注册点赞评论的点击事件
            praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Already-liked comments get a toast and no request; others go through praise.
                    int isPraised = comment.getIsCurUserPraise();
                    if (isPraised > 0) {
                        ToastUtils.showToast(context, "已经赞过了");
                        return;
                    } else {
                        praise(comment);
                    }
                }
            });
        }

        /**
         * Same guard order as the hot comment praise: failed-audit article, network, guest login,
         * own comment.
         */
        private void praise(final NewComment comment) {
            if (isArticleUnpass) { // 已经屏蔽的文章不能再进行操作
                return;
            }
            if (!AppUtil.isNetworkConnected(context)) {
                ToastUtils.showToast(context,
                        itemView.getResources().getString(R.string.server_error_please_try_later));
                return;
            }

            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
                return;
            }

            if (comment.getAuthorInfo() != null &&
                    UserManager.getInstance().getUid().equals(comment.getAuthorInfo().getUid())) {
                ToastUtils.showToast(context, "不能赞自己哦");
                return;
            }

            // The like request runs off the main thread and reports back on it, so view updates in
            // the handlers need no thread switch.
            RetrofitClient.getInstance().getRequestService()
                    .praiseComment(String.valueOf(comment.getId()))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RequestSubscriber<CommonResponse>(context) {
                        @Override
                        public void onRequestSuccess(CommonResponse response) {
                            handlePraiseResponse(response);
                        }

                        @Override
                        public void onRequestError(int errno, String errmsg) {
                            ToastUtils.showToast(context, errmsg);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast(context, itemView.getResources()
                                    .getString(R.string.server_error_please_try_later));
                        }

                        // On errno 0 the local count goes up by one and the comment is marked
                        // liked, e.g. 0 becomes "赞1".
                        private void handlePraiseResponse(CommonResponse response) {
                            if (response != null && response.getResult() != null
                                    && response.getResult().getErrno() == 0) {
                                int praisedCount = comment.getPraisedNum() + 1;
                                comment.setIsCurUserPraise(1);
                                comment.setPraisedNum(praisedCount);
                                praiseView.setText("赞" + praisedCount);

                                // 设置按钮状态
                                if (comment.getIsCurUserPraise() > 0) {
                                    praiseView.setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.icon_item_praised, 0, 0, 0);
                                    praiseView.setTextColor(Color.parseColor("#FF6E2F"));
                                } else {
                                    praiseView.setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.icon_item_praise, 0, 0, 0);
                                    praiseView.setTextColor(Color.parseColor("#4F4F4F"));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * empty comment view class
     */
    private static final class EmptyCommentViewHolder extends RecyclerView.ViewHolder {

        public EmptyCommentViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * error network view class
     */
    private class ErrorNetworkViewHolder extends RecyclerView.ViewHolder {

        private ErrorNetworkViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * page not found view class
     */
    private class PageNotFoundViewHolder extends RecyclerView.ViewHolder {

        private PageNotFoundViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds the holder for a sticky section title; the position argument is ignored since every
     * section uses the same layout.
     */
    public ItemTitleViewHolder createTitleViewHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.layout_detail_suspend_title, parent, false);
        return new ItemTitleViewHolder(view);
    }

    /**
     * The title depends on the row type at position and uses the counts held at bind time, e.g.
     * hotCommentCount 12 on a type 3 row gives "精彩评论(12)" ("Hot comments(12)").
     */
    public void bindTitleViewHolder(ItemTitleViewHolder viewHolder, int position) {
        String title = "";
        switch (getItemViewType(position)) {
            case 4:
                title = "精彩评论(" + hotCommentCount + ")";
                break;
            case 3:
            case 5:
                title = "精彩评论(" + hotCommentCount + ")";
                break;
            case 6:
                // Newest comment rows show "最新评论" ("Latest comments") with newCommentCount in
                // brackets.
                title = "最新评论(" + newCommentCount + ")";
                break;
            case 7:
                // The empty-comments section shows just "评论" ("Comments"); types 1, 2 and 8 keep
                // the empty string.
                title = "评论";
                break;
            case 10:
            case 9:
                // Both video types share the title "更多精彩" ("More highlights").
                title = "更多精彩";
                break;
        }
        viewHolder.setTitle(title);
    }

    /**
     * header title class
     */
    public static final class ItemTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public ItemTitleViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_detail_suspend_desc);
        }

        /**
         * Sets the text only; the caller decides the wording from the row type.
         */
        public void setTitle(String title) {
            titleView.setText(title);
        }
    }
}
