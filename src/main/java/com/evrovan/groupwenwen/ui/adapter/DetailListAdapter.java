/*
 * Feeds a RecyclerView detail screen from one list of ListData rows, where each row's int type
 * picks its layout, its ViewHolder and its sticky section. The list holds article header rows
 * (types 7–9, carrying a ReferArticle), related-video rows (1–2), hot comment rows (3–5), new
 * comment rows (6), and placeholder rows (10–12). updateTopicFollowed and the praise callbacks
 * read the header at index 0. The two comment counts are shared by the sticky titles and the
 * comment binders, and are read only when a row or header is rebound. Praise and follow taps first
 * check connectivity and login, then send a request. On success they update the bound model object
 * in place, repaint the row, and post an EventBus event for other subscribers.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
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
import com.ralrorex.model.distinct.Thumbnail;
import com.ralrorex.model.distinct.WebArticleInfo;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.model.domain.ReferArticle;
import com.ralrorex.model.domain.ReferComment;
import com.ralrorex.model.domain.Video;
import com.ralrorex.model.pretty.Topic;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.DateUtil;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.FormatUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.NewTopicDetailActivity;
import com.evrovan.groupwenwen.ui.activity.VideoDetailActivity;
import com.evrovan.groupwenwen.ui.activity.WebViewDetailActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.view.CollapseTextView;
import com.evrovan.groupwenwen.view.SGRichTextView;
import com.evrovan.groupwenwen.view.SpecialSquareLayout;
import com.evrovan.groupwenwen.view.topic.SGTopicTrackerLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 详情页adapter
 */
public class DetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter<DetailListAdapter.HeaderViewHolder> {

    /**
     * Used to inflate layouts, start activities, show toasts and convert dp values. The non-static
     * comment and video holders reach it through the enclosing adapter instance.
     */
    private Context context;
    /**
     * Built once from the context in the constructor and reused for every item and sticky header
     * inflation.
     */
    private LayoutInflater inflater;
    /**
     * Null until setData runs. getItemCount treats null as an empty list, but the append and
     * insert methods call it directly, so setData must come before them. The field holds the
     * caller's list object itself, so later appends also change that caller-side list.
     */
    private List<ListData> dataList;

    /**
     * Shown in the sticky title for hot comment rows and passed to HotCommentViewHolder.bind. Its
     * setter does not notify, so a new value appears only when the headers are next rebound.
     */
    private int hotCommentCount = 0;

    /**
     * Shown in the sticky title for new comment rows and passed to NewCommentViewHolder.bind. As
     * with the hot count, setting it alone does not refresh anything on screen.
     */
    private int newCommentCount = 0;

    /**
     * The adapter starts empty. getItemCount returns 0 until setData supplies a list.
     */
    public DetailListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * reload data
     *
     * @param dataList 新加载的数据
     */
    public void setData(List<ListData> dataList) {
        // Replaces the list reference and rebinds every row and sticky header, so counts set
        // earlier are picked up at this point.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * append data list
     *
     * @param dataList 需要添加的数据
     */
    public void appendData(List<ListData> dataList) {
        // Adds to the end of the current list, then triggers a full refresh rather than a ranged
        // insert notification, so every visible row is rebound.
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * insert at the position
     *
     * @param position 要插入的位置
     * @param addData  添加的数据
     */
    public void insertData(int position, ListData addData) {
        // position must be between 0 and the current size inclusive, or List.add throws
        // IndexOutOfBoundsException. For example, with 5 rows, 5 appends and 6 throws.
        this.dataList.add(position, addData);
        notifyDataSetChanged();
    }

    /**
     * insert the data list
     *
     * @param position 要插入的位置
     * @param dataList 添加的数据
     */
    public void insertDataList(int position, List<ListData> dataList) {
        // Inserts the whole batch before the row at position, shifting that row and everything
        // after it. The same bounds rule as insertData applies.
        this.dataList.addAll(position, dataList);
        notifyDataSetChanged();
    }

    /**
     * Changes the follow flag of the header article's first topic without any network call.
     * Afterwards only row 0 is repainted.
     */
    public void updateTopicFollowed(String topicId, int newFollowed) {
        // Returns unless there are at least two rows. A list holding only the header row is left
        // unchanged.
        if (this.dataList == null || this.dataList.size() <= 1)
            return;

        // Only header types 7, 8 and 9 at index 0 reach the update. Any other type there falls
        // through the switch and nothing changes.
        switch (this.dataList.get(0).getType()) {
            // article headers
            case 7:
            case 8:
            case 9:
                // This cast matches onBindViewHolder, which also treats the data of types 7–9 as a
                // ReferArticle.
                ReferArticle referArticle = (ReferArticle) dataList.get(0).getData();
                List<Topic> topicList = referArticle.getTopicList();
                if (topicList == null || topicList.size() <= 0)
                    return;
                Topic topic = topicList.get(0);
                // Compares case-insensitively against the first topic only. topicId must be
                // non-null, because the method is called on it.
                if (topicId.equalsIgnoreCase(topic.getId())) {
                    topic.setFollowed(newFollowed);
                    // Rebinding row 0 runs the header's bind, which calls updateFollowState with
                    // followed == 1. So newFollowed 1 shows the followed state and any other value
                    // shows the unfollowed state.
                    this.notifyItemChanged(0);
                }
                break;
        }
    }

    public void setHotCommentCount(int hotCommentCount) {
        this.hotCommentCount = hotCommentCount;
    }

    public int getNewCommentCount() {
        return newCommentCount;
    }

    public void setNewCommentCount(int newCommentCount) {
        this.newCommentCount = newCommentCount;
    }

    /**
     * Maps each view type to a layout and holder. A type outside 1–12 leaves viewHolder null. The
     * mapping must stay in step with the casts in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            // Both video types share one layout. They differ only in which divider bind shows.
            case 1:
            case 2:
                itemView = inflater.inflate(R.layout.layout_detail_video, parent, false);
                viewHolder = new VideoViewHolder(itemView);
                break;

            // The three hot comment types share the comment layout. Their differences are applied
            // in HotCommentViewHolder.bind.
            case 3:
            case 4:
            case 5:
                itemView = inflater.inflate(R.layout.layout_detail_comment, parent, false);
                viewHolder = new HotCommentViewHolder(itemView);
                break;

            // Uses the same comment layout as hot comments, but with NewCommentViewHolder, which
            // only handles type 6.
            case 6: {
                itemView = inflater.inflate(R.layout.layout_detail_comment, parent, false);
                viewHolder = new NewCommentViewHolder(itemView);
                break;
            }
            // Header for articles whose body is rendered as rich text.
            case 7: {
                itemView = inflater.inflate(R.layout.layout_detail_header_for_rich_text, parent, false);
                viewHolder = new TextHeaderViewHolder(itemView);

                break;
            }
            // Header whose body is a rich title plus a thumbnail grid.
            case 8: {
                itemView = inflater.inflate(R.layout.layout_detail_header_for_wb, parent, false);
                viewHolder = new ImageHeaderViewHolder(itemView);

                break;
            }
            // Header for video articles, showing only a title plus topic and origin sections.
            case 9: {
                itemView = inflater.inflate(R.layout.layout_detail_header_for_video, parent, false);
                viewHolder = new VideoHeaderViewHolder(itemView);

                break;
            }
            // Placeholder shown when there are no comments. It needs no binding.
            case 10: {
                itemView = inflater.inflate(R.layout.layout_detail_empty_comment, parent, false);
                viewHolder = new EmptyCommentViewHolder(itemView);
                break;
            }
            // Static network error row. Nothing in it is bound.
            case 11:
                itemView = inflater.inflate(R.layout.list_item_error_network , parent, false);
                viewHolder = new ErrorNetworkViewHolder(itemView);
                break;

            // Static not-found row. Nothing in it is bound.
            case 12:
                itemView = inflater.inflate(R.layout.list_item_page_not_found , parent, false);
                viewHolder = new PageNotFoundViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    /**
     * Switches on the same type values as onCreateViewHolder and casts the holder to match.
     * Changing one mapping without the other would cause a ClassCastException here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
            case 2: {
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // The video holder gets the whole list and looks up its own row by position.
                videoViewHolder.bind(position, dataList);
                break;
            }

            case 3:
            case 4:
            case 5: {
                HotCommentViewHolder hotCommentViewHolder = (HotCommentViewHolder) holder;
                // The comment holders also get the whole list. Their praise callbacks use the
                // adapter's list at index 0 to find the article to report.
                hotCommentViewHolder.bind(position, hotCommentCount, dataList);
                break;
            }

            case 6: {
                NewCommentViewHolder newCommentViewHolder = (NewCommentViewHolder) holder;
                newCommentViewHolder.bind(position, newCommentCount, dataList);
                break;
            }
            case 7: {
                TextHeaderViewHolder headerViewHolder = (TextHeaderViewHolder) holder;
                // Header holders receive the row's ReferArticle directly. A null article makes
                // their bind skip the content part.
                headerViewHolder.bind((ReferArticle) (dataList.get(position).getData()));

                break;
            }
            case 8: {
                ImageHeaderViewHolder headerViewHolder = (ImageHeaderViewHolder) holder;
                headerViewHolder.bind((ReferArticle) (dataList.get(position).getData()));

                break;
            }
            case 9: {
                VideoHeaderViewHolder headerViewHolder = (VideoHeaderViewHolder) holder;
                headerViewHolder.bind((ReferArticle) (dataList.get(position).getData()));

                break;
            }
            // Placeholder and error rows have nothing to fill in.
            case 10:
            case 11:
            case 12: {
                //do nothing
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is taken straight from the data. Because RecyclerView recycles holders by
        // type, every bind method resets each visibility it touches instead of relying on layout
        // defaults.
        return dataList.get(position).getType();
    }

    /**
     * Groups consecutive rows into sticky sections by returning the same id for every row of a
     * group. For example, positions with types 3, 4 and 5 all return 2 and share one header.
     * Header rows and types 11 and 12 return -1.
     */
    @Override
    public int getHeaderId(int position) {
        int headerId;
        switch (getItemViewType(position)) {
            case 1:
            case 2:
                headerId = 1;
                break;
            case 3:
            case 4:
            case 5:
                headerId = 2;
                break;
            case 6:
                headerId = 3;
                break;
            case 10:
                headerId = 4;
                break;
            default:
                headerId = -1;
                break;

        }
        return headerId;
    }

    /**
     * All sticky headers use one layout. Their text is filled in by onBindHeaderViewHolder.
     */
    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.layout_detail_suspend_title, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        // Starts empty so types outside the cases get an empty title. For comment sections the
        // live count is appended in parentheses. For example, hotCommentCount 12 yields the hot
        // label followed by "(12)".
        String name = "";
        switch (getItemViewType(position)) {
            case 1:
            case 2:
                name = "更多精彩";
                break;
            case 3:
            case 4:
            case 5:
                name = "精彩评论(" + hotCommentCount + ")";
                break;
            case 6:
                name = "最新评论(" + newCommentCount + ")";
                break;
            case 10:
                name = "评论";
                break;
            default:
                break;
        }
        holder.setTitle(name);
    }

    /**
     * Holds the single title view of a sticky section header.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_detail_suspend_desc);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }

    /**
     * Binds a related-video row (type 1 or 2) and opens the video detail screen on tap.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView playCountView;
        private TextView sourceView;

        private TextView durationView;

        private ImageView posterView;
        private ViewGroup layout;

        /**
         * Type 1 rows show the item divider and type 2 rows show the module divider. Only one is
         * visible at a time.
         */
        private View dividerItem;
        private View dividerModule;

        public VideoViewHolder(View itemView) {
            super(itemView);
            layout = (ViewGroup) itemView.findViewById(R.id.layout_video);
            titleView = (TextView) itemView.findViewById(R.id.tv_video_title);
            sourceView = (TextView) itemView.findViewById(R.id.tv_video_source);
            playCountView = (TextView) itemView.findViewById(R.id.tv_play_amount);
            durationView = (TextView) itemView.findViewById(R.id.tv_video_duration);
            posterView = (ImageView) itemView.findViewById(R.id.sdv_video_poster);

            dividerItem = itemView.findViewById(R.id.view_divider_item);
            dividerModule = itemView.findViewById(R.id.view_divider_module);
        }

        /**
         * Reads its own row from the list by position and casts the row data to Video. This relies
         * on types 1 and 2 always carrying a Video.
         */
        public void bind(int position, final List<ListData> dataList) {
            ListData itemData = dataList.get(position);
            int type = itemData.getType();
            final Video video = (Video) itemData.getData();
            // Both branches set both dividers, because a holder last used for type 2 may be reused
            // for type 1.
            switch (type) {
                case 1: {
                    dividerItem.setVisibility(View.VISIBLE);
                    dividerModule.setVisibility(View.GONE);
                    break;
                }

                case 2:
                    dividerItem.setVisibility(View.GONE);
                    dividerModule.setVisibility(View.VISIBLE);
                    break;
            }
            titleView.setText(video.getTitle());
            sourceView.setText(video.getOriginName());
            // The play count is shown as the number followed by the play suffix text.
            playCountView.setText(video.getPlayCount() + "次播放");
            // FormatUtil.formatDuration is called only when the duration is nonzero.
            if (video.getDuration() != 0) {
                durationView.setVisibility(View.GONE);
                durationView.setText(FormatUtil.formatDuration(video.getDuration()));
            } else {
                durationView.setVisibility(View.GONE);
            }
            // covers with a known image extension load as is, others get a size suffix
            if (!TextUtils.isEmpty(video.getCover()) && (video.getCover().toLowerCase().endsWith(".jpg") || video.getCover().toLowerCase().endsWith(".png") || video.getCover().toLowerCase().endsWith(".gif"))) {
                // The extension check is done on a lowercased copy, so a cover ending in ".JPG"
                // loads unchanged.
                GlideImageLoader.with(posterView).load(video.getCover());
            } else {
                // For example, a cover ending in ".webp", or one with no extension, is requested
                // with "/300" appended.
                GlideImageLoader.with(posterView).load(video.getCover() + "/300");
            }

            // The listener is replaced on every bind and captures this row's video, so a recycled
            // holder opens the video it currently shows.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    // Only the article id is passed. VideoDetailActivity reads it under this key.
                    intent.putExtra("key_article_id", video.getArticleId());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds hot comment rows (types 3–5). It handles reply, praise and "load more" taps, and
     * updates the comment model in place after a successful praise.
     */
    private class HotCommentViewHolder extends RecyclerView.ViewHolder {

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
        /**
         * Shown only for type 5 rows. Tapping it posts CommentLoadMoreEvent for whichever
         * subscriber loads further comments.
         */
        private ViewGroup moreLayout;
        private View dividerModule;

        public HotCommentViewHolder(View itemView) {
            super(itemView);

            avatarView = (SoGoImageView) itemView.findViewById(R.id.iv_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            replyMarkView = (TextView) itemView.findViewById(R.id.tv_reply_mark);
            replyNicknameView = (TextView) itemView.findViewById(R.id.tv_reply_nickname);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            referLayout = (ViewGroup) itemView.findViewById(R.id.layout_refer_comment);
            referContentView = (CollapseTextView) itemView.findViewById(R.id.tv_refer_content);
            replyView = (TextView) itemView.findViewById(R.id.tv_comment_reply);
            praiseView = (TextView) itemView.findViewById(R.id.tv_comment_praise);
            dividerItem = itemView.findViewById(R.id.view_divider_item);
            moreLayout = (ViewGroup) itemView.findViewById(R.id.layout_more);
            dividerModule = itemView.findViewById(R.id.view_divider_module);
        }

        /**
         * Sets the dividers for the row type first, then author, content, quoted reply and praise
         * state. Finally it applies the last-row override and attaches the listeners.
         */
        public void bind(final int position, int count, List<ListData> dataList) {
            ListData listData = dataList.get(position);
            int type = listData.getType();
            final ReferComment comment = (ReferComment) listData.getData();

            // Type 3 shows the item divider. Type 4 shows an 8dp module divider with a 14dp top
            // margin. Type 5 shows the "more" row and an 8dp module divider with no top margin.
            // The new LayoutParams replace the ones from the XML layout.
            switch (type) {
                case 3: {
                    dividerItem.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                    dividerModule.setVisibility(View.GONE);
                    break;
                }
                case 4: {
                    dividerItem.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);

                    // PhoneUtil.dpToPx converts the dp values to pixels for this device, so the
                    // gap scales with screen density.
                    int marginTop = PhoneUtil.dpToPx(context, 14);
                    int dp8 = PhoneUtil.dpToPx(context, 8);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp8);
                    layoutParams.topMargin = marginTop;

                    dividerModule.setLayoutParams(layoutParams);
                    dividerModule.setVisibility(View.VISIBLE);
                    break;
                }
                case 5: {
                    dividerItem.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.VISIBLE);

                    int dp8 = PhoneUtil.dpToPx(context, 8);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp8);
                    layoutParams.topMargin = 0;

                    dividerModule.setLayoutParams(layoutParams);
                    dividerModule.setVisibility(View.VISIBLE);
                    break;
                }
            }

            // With no author, only the nickname is cleared. The avatar is loaded only when a
            // portrait URL is present.
            if (comment.getAuthor() != null) {
                if (!TextUtils.isEmpty(comment.getAuthor().getPortraitUrl())) {
                    avatarView.loadUri((Uri.parse(comment.getAuthor().getPortraitUrl())));
                }
                nicknameView.setText(comment.getAuthor().getNickName());
            } else {
                nicknameView.setText("");
            }
            contentView.setText(comment.getContent());
            // The timestamp is shown as a relative time string from DateUtil.
            timeView.setText(DateUtil.getRelativeTime(comment.getTime()));

            // Both avatar and nickname taps check the author again at click time, then open that
            // user's center by uid.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (comment.getAuthor() != null)
                        ActivitySwitchUtil.openUserCenter(context, comment.getAuthor().getUid());
                }
            });
            nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment.getAuthor() != null)
                        ActivitySwitchUtil.openUserCenter(context, comment.getAuthor().getUid());
                }
            });

            // The quoted block appears only when quoted content exists. In that case
            // getReferComment() must be non-null, because its nickname is read.
            if (!TextUtils.isEmpty(comment.getReferCommentContent())) {
                replyMarkView.setVisibility(View.VISIBLE);
                replyNicknameView.setVisibility(View.VISIBLE);
                referLayout.setVisibility(View.VISIBLE);
                String replyName = comment.getReferComment().getNickName();

                // Builds an HTML string that colors the quoted author's name followed by a colon,
                // then appends the quoted text. For example, name "A" with text "hi" renders as a
                // colored "A:" followed by "hi".
                String showReplyContent = "<font color='#597CBB'>" + replyName + ":</font>" + comment.getReferCommentContent();
                replyNicknameView.setText(replyName);
                referContentView.setText(Html.fromHtml(showReplyContent));
            } else {
                replyMarkView.setVisibility(View.GONE);
                replyNicknameView.setVisibility(View.GONE);
                referLayout.setVisibility(View.GONE);
            }

            // With zero praises the label is shown alone. With 5 praises it is the label followed
            // by 5.
            int commentPraiseCount = comment.getPraisedNumber();
            if (commentPraiseCount == 0) {
                praiseView.setText("赞");
            } else {
                praiseView.setText("赞" + commentPraiseCount);
            }
            // Any isPraise value above zero counts as praised and gets the filled icon and
            // highlight color. Zero or below gets the outline icon and neutral color.
            if (comment.getIsPraise() > 0) {
                praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_item_praised, 0, 0, 0);
                praiseView.setTextColor(Color.parseColor("#FF6E2F"));
            } else {
                praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_item_praise, 0, 0, 0);
                praiseView.setTextColor(Color.parseColor("#4F4F4F"));
            }

            // When this holder is the adapter's last row, its item divider becomes INVISIBLE,
            // which keeps its space, and its module divider is removed. This runs after the type
            // switch, so it overrides the type's divider choice.
            if (getAdapterPosition() == getItemCount() - 1) {
                dividerItem.setVisibility(View.INVISIBLE);
                dividerModule.setVisibility(View.GONE);
            }

            // The reply tap only posts CommentReplyEvent carrying this comment. Opening an input
            // is left to the event's subscriber.
            replyView.setOnClickListener(view -> {
                Event.CommentReplyEvent event = new Event.CommentReplyEvent();
                event.comment = comment;
                EventBus.getDefault().post(event);
            });

            // Checks the model rather than the view. After a successful praise sets isPraise to 1,
            // a second tap shows the toast instead of sending another request.
            praiseView.setOnClickListener(view -> {
                if (comment.getIsPraise() > 0) {
                    ToastUtils.showToast(context, "已经赞过了");
                } else {
                    onPraiseClick(comment);
                }
            });

            // Posts a fresh CommentLoadMoreEvent on each tap. Nothing local changes.
            moreLayout.setOnClickListener(view -> EventBus.getDefault().post(new Event.CommentLoadMoreEvent()));
        }

        /**
         * The checks run in order: no network shows a toast, a guest user gets the login dialog,
         * and praising one's own comment is refused. Only then is the request sent, on the io
         * scheduler, with results delivered on the main thread.
         */
        private void onPraiseClick(final ReferComment comment) {
            if (!AppUtil.isNetworkConnected(context)) {
                ToastUtils.showToast(context, itemView.getResources().getString(R.string.server_error_please_try_later));
                return;
            } else if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
                return;
            } else {
                // The self-praise guard compares the current user's uid with the author's uid. It
                // is skipped when the comment has no author.
                if (comment.getAuthor() != null && UserManager.getInstance().getUid().equals(comment.getAuthor().getUid())) {
                    ToastUtils.showToast(context, "不能赞自己哦");
                    return;
                } else {
                    // The comment id is sent as a decimal string.
                    RetrofitClient.getInstance().getRequestService()
                            .praiseComment(String.valueOf(comment.getId()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RequestSubscriber(context) {
                                @Override
                                public void onRequestSuccess(Object result) {
                                    // The success result is cast to CommonResponse before its
                                    // errno is checked.
                                    handlePraiseResponse((CommonResponse) result);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Transport failures show the generic server error string.
                                    // Server-reported failures, handled in onRequestError, show
                                    // the server's own message instead.
                                    ToastUtils.showToast(context, itemView.getResources()
                                            .getString(R.string.server_error_please_try_later));
                                }

                                @Override
                                public void onRequestError(int code, String msg) {
                                    // Shows the message passed to onRequestError. The code is not
                                    // used.
                                    ToastUtils.showToast(context, msg);
                                }

                                public void handlePraiseResponse(CommonResponse response) {
                                    // The UI and model change only when errno is 0. Any other
                                    // result, including a null response or result, leaves
                                    // everything as it was.
                                    if (response != null && response.getResult() != null && response.getResult().getErrno() == 0) {
                                        // The count is incremented locally instead of being read
                                        // back from the server. For example, 3 becomes 4, and the
                                        // label is set to the praise text followed by 4.
                                        int praiseCount = comment.getPraisedNumber() + 1;
                                        comment.setIsPraise(1);
                                        comment.setPraisedNumber(praiseCount);
                                        praiseView.setText("赞" + praiseCount);
                                        // isPraise was just set to 1, so the praised branch is the
                                        // one taken here.
                                        if (comment.getIsPraise() > 0) {
                                            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_item_praised, 0, 0, 0);
                                            praiseView.setTextColor(Color.parseColor("#FF6E2F"));
                                        } else {
                                            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_item_praise, 0, 0, 0);
                                            praiseView.setTextColor(Color.parseColor("#4F4F4F"));
                                        }

                                        // Reads index 0 of the adapter's current list when the
                                        // response arrives. If that row holds a ReferArticle,
                                        // ItemPraiseEvent is posted with the article id. Otherwise
                                        // nothing is posted.
                                        Object data = dataList.get(0).getData();
                                        if (data != null && data instanceof ReferArticle) {
                                            ReferArticle article = (ReferArticle) data;
                                            Event.ItemPraiseEvent event = new Event.ItemPraiseEvent();
                                            event.id = article.getId();
                                            EventBus.getDefault().post(event);
                                        }
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Binds new comment rows (type 6). It matches the hot comment holder but never shows the
     * "more" row, and on the last row it hides only the item divider.
     */
    private class NewCommentViewHolder extends RecyclerView.ViewHolder {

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

        public NewCommentViewHolder(View itemView) {
            super(itemView);

            avatarView = (SoGoImageView) itemView.findViewById(R.id.iv_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            replyMarkView = (TextView) itemView.findViewById(R.id.tv_reply_mark);
            replyNicknameView = (TextView) itemView.findViewById(R.id.tv_reply_nickname);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            referLayout = (ViewGroup) itemView.findViewById(R.id.layout_refer_comment);
            referContentView = (CollapseTextView) itemView.findViewById(R.id.tv_refer_content);
            replyView = (TextView) itemView.findViewById(R.id.tv_comment_reply);
            praiseView = (TextView) itemView.findViewById(R.id.tv_comment_praise);
            dividerItem = itemView.findViewById(R.id.view_divider_item);
            moreLayout = (ViewGroup) itemView.findViewById(R.id.layout_more);
            dividerModule = itemView.findViewById(R.id.view_divider_module);
        }

        /**
         * The count parameter is received as in the hot comment holder. The row's data is cast to
         * ReferComment.
         */
        public void bind(final int position, int count, List<ListData> dataList) {
            ListData commentData = dataList.get(position);
            int type = commentData.getType();
            final ReferComment comment = (ReferComment) commentData.getData();

            // Only type 6 reaches this holder. Its one case shows the item divider and hides the
            // "more" row and the module divider.
            switch (type) {
                case 6: {
                    dividerItem.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                    dividerModule.setVisibility(View.GONE);
                    break;
                }
            }

            // As with hot comments, a missing author clears the nickname, and the avatar loads
            // only when a portrait URL is present.
            if (comment.getAuthor() != null) {
                if (!TextUtils.isEmpty(comment.getAuthor().getPortraitUrl())) {
                    avatarView.loadUri((Uri.parse(comment.getAuthor().getPortraitUrl())));
                }
                nicknameView.setText(comment.getAuthor().getNickName());
            } else {
                nicknameView.setText("");
            }
            contentView.setText(comment.getContent());
            timeView.setText(DateUtil.getRelativeTime(comment.getTime()));

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (comment.getAuthor() != null)
                        ActivitySwitchUtil.openUserCenter(context, comment.getAuthor().getUid());
                }
            });
            nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment.getAuthor() != null)
                        ActivitySwitchUtil.openUserCenter(context, comment.getAuthor().getUid());
                }
            });

            // The quoted block is shown only with non-empty quoted content. The quoted author's
            // name is taken from getReferComment() in that case.
            if (!TextUtils.isEmpty(comment.getReferCommentContent())) {
                replyMarkView.setVisibility(View.VISIBLE);
                replyNicknameView.setVisibility(View.VISIBLE);
                referLayout.setVisibility(View.VISIBLE);
                String replyName = comment.getReferComment().getNickName();

                // Builds the same HTML as the hot comment holder: a colored "name:" prefix
                // followed by the quoted text, passed through Html.fromHtml.
                String showReplyContent = "<font color='#597CBB'>" + replyName + ":</font>" + comment.getReferCommentContent();
                replyNicknameView.setText(replyName);
                referContentView.setText(Html.fromHtml(showReplyContent));
            } else {
                replyMarkView.setVisibility(View.GONE);
                replyNicknameView.setVisibility(View.GONE);
                referLayout.setVisibility(View.GONE);
            }

            // A zero count shows the label alone. Any other count is appended to it.
            int commentPraiseCount = comment.getPraisedNumber();
            if (commentPraiseCount == 0) {
                praiseView.setText("赞");
            } else {
                praiseView.setText("赞" + commentPraiseCount);
            }
            if (comment.getIsPraise() > 0) {
                praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_item_praised, 0, 0, 0);
                praiseView.setTextColor(Color.parseColor("#FF6E2F"));
            } else {
                praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_item_praise, 0, 0, 0);
                praiseView.setTextColor(Color.parseColor("#4F4F4F"));
            }

            // On the adapter's last row only the item divider is hidden. It stays INVISIBLE, so
            // the row height does not change.
            if (getAdapterPosition() == getItemCount() - 1) {
                dividerItem.setVisibility(View.INVISIBLE);
            }

            // The reply tap posts CommentReplyEvent with this comment for a subscriber to handle.
            replyView.setOnClickListener(view -> {
                Event.CommentReplyEvent event = new Event.CommentReplyEvent();
                event.comment = comment;
                EventBus.getDefault().post(event);
            });

            // An already praised comment shows a toast. Otherwise the praise request flow starts.
            praiseView.setOnClickListener(view -> {
                if (comment.getIsPraise() > 0) {
                    ToastUtils.showToast(context, "已经赞过了");
                } else {
                    onPraiseClick(comment);
                }
            });
        }

        /**
         * Runs the same sequence as the hot comment version: a connectivity check, a guest check
         * that opens login, a self-praise check, then the praiseComment request observed on the
         * main thread.
         */
        private void onPraiseClick(final ReferComment comment) {
            if (!AppUtil.isNetworkConnected(context)) {
                ToastUtils.showToast(context, itemView.getResources().getString(R.string.server_error_please_try_later));
                return;
            } else if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(context);
                return;
            } else {
                // The comparison runs only when the comment has an author.
                if (comment.getAuthor() != null && UserManager.getInstance().getUid().equals(comment.getAuthor().getUid())) {
                    ToastUtils.showToast(context, "不能赞自己哦");
                    return;
                } else {
                    RetrofitClient.getInstance().getRequestService()
                            .praiseComment(String.valueOf(comment.getId()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RequestSubscriber(context) {
                                @Override
                                public void onRequestSuccess(Object result) {
                                    handlePraiseResponse((CommonResponse) result);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtils.showToast(context, itemView.getResources()
                                            .getString(R.string.server_error_please_try_later));
                                }

                                @Override
                                public void onRequestError(int code, String msg) {
                                    ToastUtils.showToast(context, msg);
                                }

                                public void handlePraiseResponse(CommonResponse response) {
                                    // Success requires a non-null response and result with errno
                                    // 0. Other outcomes change nothing here.
                                    if (response != null && response.getResult() != null && response.getResult().getErrno() == 0) {
                                        // The model and the label are updated from the local count
                                        // plus one, so the row stays correct when it is rebound
                                        // later from the same model.
                                        int praiseCount = comment.getPraisedNumber() + 1;
                                        comment.setIsPraise(1);
                                        comment.setPraisedNumber(praiseCount);
                                        praiseView.setText("赞" + praiseCount);
                                        if (comment.getIsPraise() > 0) {
                                            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_item_praised, 0, 0, 0);
                                            praiseView.setTextColor(Color.parseColor("#FF6E2F"));
                                        } else {
                                            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_item_praise, 0, 0, 0);
                                            praiseView.setTextColor(Color.parseColor("#4F4F4F"));
                                        }

                                        // Reads the adapter's row 0 at response time. The
                                        // article-level ItemPraiseEvent is sent only when that row
                                        // holds a ReferArticle.
                                        Object data = dataList.get(0).getData();
                                        if (data != null && data instanceof ReferArticle) {
                                            ReferArticle article = (ReferArticle) data;
                                            Event.ItemPraiseEvent event = new Event.ItemPraiseEvent();
                                            event.id = article.getId();
                                            EventBus.getDefault().post(event);
                                        }
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Holder for the empty-comment placeholder. It keeps only the inflated view.
     */
    private static final class EmptyCommentViewHolder extends RecyclerView.ViewHolder {
        public EmptyCommentViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds the rich-text article header (type 7). This is a static class, so it reaches a Context
     * through itemView.getContext() and not the adapter's field.
     */
    private static final class TextHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private SGRichTextView contentView;
        private TextView timeView;

        private ViewGroup topicLayout;
        private TextView originView;
        private TextView originLinkView;
        private SoGoImageView avatarView;
        private TextView nameView;
        private CheckedTextView followView;
        private View partSeparator;

        private View eventSeparator;
        private SGTopicTrackerLayout eventFlowLayout;

        /**
         * These fields are kept so click listeners and the follow callback act on the article and
         * first topic from the latest bind.
         */
        private ReferArticle article;
        private Topic topic;

        public TextHeaderViewHolder(View itemView) {
            super(itemView);
            // The title id is resolved through the R class of the com.evrovan.luedong package, not
            // this module's R.
            titleView = (TextView) itemView.findViewById(com.evrovan.luedong.R.id.tv_title);
            contentView = (SGRichTextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_topic_time);

            topicLayout = (ViewGroup) itemView.findViewById(R.id.include_item_topic);
            avatarView = (SoGoImageView) itemView.findViewById(R.id.sdv_topic_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_topic_name);
            followView = (CheckedTextView) itemView.findViewById(R.id.ctv_follow);
            originView = (TextView) itemView.findViewById(R.id.tv_topic_origin);
            originLinkView = (TextView) itemView.findViewById(R.id.tv_hyper_link);
            partSeparator = itemView.findViewById(R.id.view_part_separator);

            eventSeparator = itemView.findViewById(R.id.view_event_separator);
            eventFlowLayout = (SGTopicTrackerLayout) itemView.findViewById(R.id.layout_event_flow);
        }

        /**
         * The whole bind, including listener setup, is skipped for a null article. The title falls
         * back from the title to the simple content, and is hidden if both are empty.
         */
        public void bind(ReferArticle article) {
            if (article != null) {
                this.article = article;
                if (!TextUtils.isEmpty(this.article.getTitle())) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(this.article.getTitle());
                } else if (!TextUtils.isEmpty(this.article.getSimpleContent())) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(this.article.getSimpleContent());
                } else {
                    titleView.setVisibility(View.GONE);
                }

                // The rich body is handed to SGRichTextView with null as the second argument.
                contentView.setContent(this.article.getRichContent(), null);

                // Only the first topic is shown. The topic time line is filled only inside this
                // branch.
                if (this.article.getTopicList() != null && this.article.getTopicList().size() > 0) {
                    topicLayout.setVisibility(View.VISIBLE);
                    topic = this.article.getTopicList().get(0);
                    // The avatar URL gets "/100" appended before being parsed to a Uri.
                    avatarView.loadUri((Uri.parse(topic.getAvatar() + "/100")));
                    nameView.setText(topic.getName());
                    timeView.setText(DateUtil.getRelativeTime(this.article.getTime()));
                    // A followed value of 1 shows the followed state. Any other value shows the
                    // unfollowed state.
                    updateFollowState(topic.getFollowed() == 1);
                } else {
                    topicLayout.setVisibility(View.GONE);
                }

                // The origin line is always filled, even when no origin URL exists and the link
                // view is hidden.
                originView.setText("内容来自：" + this.article.getOriginName());
                if (!TextUtils.isEmpty(this.article.getOriginUrl())) {
                    originLinkView.setVisibility(View.VISIBLE);
                } else {
                    originLinkView.setVisibility(View.GONE);
                }

                // With events present, the separator's top margin is 0 and the event flow is
                // shown. Without events, the flow is hidden and the margin is 17dp. The params are
                // changed and set again so the new margin takes effect.
                if (this.article != null && this.article.getEventList() != null && this.article.getEventList().size() > 0) {
                    eventSeparator.setVisibility(View.VISIBLE);
                    eventFlowLayout.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (partSeparator.getLayoutParams());
                    layoutParams.topMargin = 0;
                    partSeparator.setLayoutParams(layoutParams);

                    // Collapsing by default is set before the events are supplied.
                    eventFlowLayout.setDefaultExpand(false);
                    eventFlowLayout.setEvents(this.article.getEventList());
                } else {
                    eventSeparator.setVisibility(View.GONE);
                    eventFlowLayout.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (partSeparator.getLayoutParams());
                    layoutParams.topMargin = PhoneUtil.dpToPx(itemView.getContext(), 17);
                    partSeparator.setLayoutParams(layoutParams);
                }

                // The follow listener is replaced on every bind, so it toggles the topic from the
                // latest bind.
                followView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap logs an analytics event through MobclickAgent before the follow
                        // flow runs.
                        MobclickAgent.onEvent(itemView.getContext(), "detail_topic_followclick");
                        onFollowClick();
                    }
                });

                // A tap on the topic block logs an event, then opens the topic detail for the
                // stored topic's id.
                topicLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(itemView.getContext(), "detail_topic_iconclick");
                        ActivitySwitchUtil.openNewTopicDetail(itemView.getContext(), topic.getId());
                    }
                });

                // Packs the article's id, origin URL, praise and collect state, and counts into a
                // WebArticleInfo for WebViewDetailActivity. The comment count is new plus hot, so
                // 3 new and 2 hot give 5.
                originLinkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SGStatisticManager.reportAction("LDYsArticleRichDetailOriClick", null);
                        WebArticleInfo webArticleInfo = new WebArticleInfo();
                        // This header sets open type 1. The image header uses 12 and the video
                        // header uses 11.
                        webArticleInfo.setOpenType(1);
                        webArticleInfo.setId(TextHeaderViewHolder.this.article.getId());
                        webArticleInfo.setUrl(TextHeaderViewHolder.this.article.getOriginUrl());
                        webArticleInfo.setPraised(TextHeaderViewHolder.this.article.getPraised());
                        webArticleInfo.setCollected(TextHeaderViewHolder.this.article.getCollected());
                        webArticleInfo.setPraiseCount(TextHeaderViewHolder.this.article.getPraiseCount());
                        webArticleInfo.setCommentCount(TextHeaderViewHolder.this.article.getNewCommentCount() + TextHeaderViewHolder.this.article.getHotCommentCount());
                        webArticleInfo.setShowBottomBar(true);
                        Intent intent = new Intent(itemView.getContext(), WebViewDetailActivity.class);
                        intent.putExtra("web_article_info", webArticleInfo);
                        itemView.getContext().startActivity(intent);
                    }
                });
            }
        }

        /**
         * The CheckedTextView's checked state holds the follow state that onFollowClick reads.
         * Followed shows the followed text with no icon. Unfollowed shows the follow text with a
         * plus icon.
         */
        private void updateFollowState(boolean isFollowed) {
            followView.setChecked(isFollowed);
            if (isFollowed) {
                followView.setText("已关注");
                followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                followView.setText("关注");
                followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_plus, 0, 0, 0);
            }
        }

        /**
         * Returns early when there is no network, or when the user is a guest (after opening
         * login). Otherwise it toggles the follow state of the stored topic, if there is one.
         */
        private void onFollowClick() {
            if (!AppUtil.isNetworkConnected(itemView.getContext())) {
                ToastUtils.showToast(itemView.getContext(),
                        itemView.getResources().getString(R.string.server_error_please_try_later));
                return;
            } else if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(itemView.getContext());
                return;
            } else {
                if (topic != null) {
                    // The current state is read before the request and captured. The callback then
                    // flips relative to this value, not the view's state when the response
                    // arrives.
                    final boolean isFollowed = followView.isChecked();
                    // The last argument is 0 when the topic is currently followed and 1 otherwise,
                    // so every tap asks for the opposite state.
                    HttpExecutor.operateInterestTopic(itemView.getContext(), topic.getId(),
                            null, 1, isFollowed ? 0 : 1, new HttpRequestCallBack<CommonResponse>() {
                                @Override
                                public void onSuccess(CommonResponse o) {
                                    CommonResponse response = (CommonResponse) o;
                                    handleFollowResponse(response);
                                }

                                public void handleFollowResponse(final CommonResponse response) {
                                    // The work is posted to the main thread before touching views,
                                    // whichever thread runs the callback.
                                    Worker.postOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // With errno 0, both the model and the view are
                                            // flipped and TopicStatusChangedEvent carries the new
                                            // value. For example, a followed topic sends 0, is set
                                            // to 0, shows as unfollowed, and the event reports 0.
                                            if (response.getResult().getErrno() == 0) {
                                                topic.setFollowed(isFollowed ? 0 : 1);
                                                updateFollowState(isFollowed ? false : true);

                                                Event.TopicStatusChangedEvent event = new Event.TopicStatusChangedEvent();
                                                event.mTopicId = topic.getId();
                                                event.mTopicStatus = topic.getFollowed();
                                                EventBus.getDefault().post(event);
                                            } else {
                                                // A non-zero errno shows the server's error message
                                                // and leaves the follow state as it was.
                                                ToastUtils.showToast(itemView.getContext(), response.getResult().getErrmsg());
                                            }

                                        }
                                    });
                                }

                                @Override
                                public void onError(IOException e) {
                                    // An IOException is reported on the main thread with a
                                    // no-connection resource string.
                                    Worker.postOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showResourceToastSafely(itemView.getContext(),
                                                    R.string.passport_string_content_net_no_conn);
                                        }
                                    });
                                }
                            });
                }
            }
        }
    }

    /**
     * Binds the image article header (type 8): a rich title, a thumbnail grid, and the same topic,
     * origin and event sections as the other headers.
     */
    private static class ImageHeaderViewHolder extends RecyclerView.ViewHolder {

        private SGRichTextView richTitleView;
        private SpecialSquareLayout squareLayout;

        private ViewGroup topicLayout;
        private TextView originView;
        private TextView originLinkView;
        private SoGoImageView avatarView;
        private TextView nameView;
        private CheckedTextView followView;
        private TextView timeView;
        private View partSeparator;

        private View eventSeparator;
        private SGTopicTrackerLayout eventFlowLayout;

        private ReferArticle article;
        private Topic topic;

        public ImageHeaderViewHolder(View itemView) {
            super(itemView);

            richTitleView = (SGRichTextView) itemView.findViewById(com.evrovan.luedong.R.id.tv_title);
            squareLayout = (SpecialSquareLayout) itemView.findViewById(R.id.layout_square);

            topicLayout = (ViewGroup) itemView.findViewById(R.id.include_item_topic);
            avatarView = (SoGoImageView) itemView.findViewById(R.id.sdv_topic_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_topic_name);
            followView = (CheckedTextView) itemView.findViewById(R.id.ctv_follow);
            originView = (TextView) itemView.findViewById(R.id.tv_topic_origin);
            originLinkView = (TextView) itemView.findViewById(R.id.tv_hyper_link);
            timeView = (TextView) itemView.findViewById(R.id.tv_topic_time);
            partSeparator = itemView.findViewById(R.id.view_part_separator);

            eventSeparator = itemView.findViewById(R.id.view_event_separator);
            eventFlowLayout = (SGTopicTrackerLayout) itemView.findViewById(R.id.layout_event_flow);
        }

        public void bind(ReferArticle article) {
            if (article != null) {
                this.article = article;
                // The title falls back from rich content to simple content to the plain title, and
                // is hidden if all are empty. All three are rendered through SGRichTextView.
                if (!TextUtils.isEmpty(this.article.getRichContent())) {
                    richTitleView.setVisibility(View.VISIBLE);
                    richTitleView.setContent(this.article.getRichContent(), null);

                } else if (!TextUtils.isEmpty(this.article.getSimpleContent())) {
                    richTitleView.setVisibility(View.VISIBLE);
                    richTitleView.setContent(this.article.getSimpleContent(), null);

                } else if (!TextUtils.isEmpty(this.article.getTitle())) {
                    richTitleView.setVisibility(View.VISIBLE);
                    richTitleView.setContent(this.article.getTitle(), null);

                } else {
                    richTitleView.setVisibility(View.GONE);
                }

                // The thumbnail grid receives the article's list and is shown only when that list
                // has entries.
                if (this.article.getThumbnailList() != null && this.article.getThumbnailList().size() > 0) {
                    ArrayList<Thumbnail> thumbnailList = this.article.getThumbnailList();
                    squareLayout.setVisibility(View.VISIBLE);
                    squareLayout.setData(thumbnailList);
                } else {
                    squareLayout.setVisibility(View.GONE);
                }

                // The first topic is stored for the follow and topic listeners. Its avatar, name,
                // time and follow state are shown.
                if (this.article.getTopicList() != null && this.article.getTopicList().size() > 0) {
                    topicLayout.setVisibility(View.VISIBLE);
                    topic = this.article.getTopicList().get(0);
                    avatarView.loadUri((Uri.parse(topic.getAvatar() + "/100")));
                    nameView.setText(topic.getName());
                    timeView.setText(DateUtil.getRelativeTime(this.article.getTime()));
                    updateFollowState(topic.getFollowed() == 1);
                } else {
                    topicLayout.setVisibility(View.GONE);
                }

                originView.setText("内容来自：" + this.article.getOriginName());
                if (!TextUtils.isEmpty(this.article.getOriginUrl())) {
                    originLinkView.setVisibility(View.VISIBLE);
                } else {
                    originLinkView.setVisibility(View.GONE);
                }

                // A non-empty event list shows the flow with a 0 top margin on the separator.
                // Otherwise the flow is hidden and the margin becomes 17dp.
                if (this.article != null && this.article.getEventList() != null && this.article.getEventList().size() > 0) {
                    eventSeparator.setVisibility(View.VISIBLE);
                    eventFlowLayout.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (partSeparator.getLayoutParams());
                    layoutParams.topMargin = 0;
                    partSeparator.setLayoutParams(layoutParams);

                    eventFlowLayout.setDefaultExpand(false);
                    eventFlowLayout.setEvents(this.article.getEventList());
                } else {
                    eventSeparator.setVisibility(View.GONE);
                    eventFlowLayout.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (partSeparator.getLayoutParams());
                    layoutParams.topMargin = PhoneUtil.dpToPx(itemView.getContext(), 17);
                    partSeparator.setLayoutParams(layoutParams);
                }
            }

            // In this holder the listeners are attached after the null check. They read the
            // article and topic fields when clicked.
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(itemView.getContext(), "detail_topic_followclick");
                    onFollowClick();
                }
            });

            topicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(itemView.getContext(), "detail_topic_iconclick");
                    // Opens the topic detail screen for the first topic's id through
                    // ActivitySwitchUtil.
                    ActivitySwitchUtil.openNewTopicDetail(itemView.getContext(), topic.getId());
                }
            });

            originLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs its own action name before opening the origin page with open type 12
                    // and the article's praise, collect and summed comment counts.
                    SGStatisticManager.reportAction("LDYsArticleSimpleDetailOriClick", null);
                    WebArticleInfo webArticleInfo = new WebArticleInfo();
                    webArticleInfo.setOpenType(12);
                    webArticleInfo.setId(ImageHeaderViewHolder.this.article.getId());
                    webArticleInfo.setUrl(ImageHeaderViewHolder.this.article.getOriginUrl());
                    webArticleInfo.setPraised(ImageHeaderViewHolder.this.article.getPraised());
                    webArticleInfo.setCollected(ImageHeaderViewHolder.this.article.getCollected());
                    webArticleInfo.setPraiseCount(ImageHeaderViewHolder.this.article.getPraiseCount());
                    webArticleInfo.setCommentCount(ImageHeaderViewHolder.this.article.getNewCommentCount() + ImageHeaderViewHolder.this.article.getHotCommentCount());

                    webArticleInfo.setShowBottomBar(true);
                    Intent intent = new Intent(itemView.getContext(), WebViewDetailActivity.class);
                    intent.putExtra("web_article_info", webArticleInfo);
                    itemView.getContext().startActivity(intent);
                }
            });
        }

        /**
         * Applies the follow state to the checked flag, the text and the leading icon together, so
         * they always agree.
         */
        private void updateFollowState(boolean isFollowed) {
            followView.setChecked(isFollowed);
            if (isFollowed) {
                followView.setText("已关注");
                followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                followView.setText("关注");
                followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_plus, 0, 0, 0);
            }
        }

        /**
         * Follows the same sequence as the text header: connectivity check, guest login, then a
         * toggle request built from the view's checked state.
         */
        private void onFollowClick() {
            if (!AppUtil.isNetworkConnected(itemView.getContext())) {
                ToastUtils.showToast(itemView.getContext(),
                        itemView.getResources().getString(R.string.server_error_please_try_later));
                return;
            } else if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(itemView.getContext());
                return;
            } else {
                if (topic != null) {
                    final boolean isFollowed = followView.isChecked();
                    HttpExecutor.operateInterestTopic(itemView.getContext(), topic.getId(),
                            null, 1, isFollowed ? 0 : 1, new HttpRequestCallBack<CommonResponse>() {
                                @Override
                                public void onSuccess(CommonResponse o) {
                                    CommonResponse response = (CommonResponse) o;
                                    handleFollowResponse(response);
                                }

                                public void handleFollowResponse(final CommonResponse response) {
                                    Worker.postOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // With errno 0, the stored topic and the button flip
                                            // to the opposite of the captured state, and the new
                                            // state is broadcast. Any other errno shows the server
                                            // message.
                                            if (response.getResult().getErrno() == 0) {
                                                topic.setFollowed(isFollowed ? 0 : 1);
                                                updateFollowState(isFollowed ? false : true);

                                                Event.TopicStatusChangedEvent event = new Event.TopicStatusChangedEvent();
                                                event.mTopicId = topic.getId();
                                                event.mTopicStatus = topic.getFollowed();
                                                EventBus.getDefault().post(event);

                                            } else {
                                                ToastUtils.showToast(itemView.getContext(), response.getResult().getErrmsg());
                                            }

                                        }
                                    });
                                }

                                @Override
                                public void onError(IOException e) {
                                    // Network failures show a no-connection toast on the main
                                    // thread.
                                    Worker.postOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showResourceToastSafely(itemView.getContext(),
                                                    R.string.passport_string_content_net_no_conn);
                                        }
                                    });
                                }
                            });
                }
            }
        }
    }

    /**
     * Binds the video article header (type 9): a title plus the topic, origin and event sections,
     * with no body view.
     */
    private static class VideoHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        private ViewGroup topicLayout;
        private TextView originView;
        private TextView originLinkView;
        private SoGoImageView avatarView;
        private TextView nameView;
        private CheckedTextView followView;
        private TextView timeView;
        private View partSeparator;

        private View eventSeparator;
        private SGTopicTrackerLayout eventFlowLayout;

        private ReferArticle article;
        private Topic topic;

        public VideoHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_video_title);

            topicLayout = (ViewGroup) itemView.findViewById(R.id.include_item_topic);
            avatarView = (SoGoImageView) itemView.findViewById(R.id.sdv_topic_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_topic_name);
            followView = (CheckedTextView) itemView.findViewById(R.id.ctv_follow);
            originView = (TextView) itemView.findViewById(R.id.tv_topic_origin);
            originLinkView = (TextView) itemView.findViewById(R.id.tv_hyper_link);
            timeView = (TextView) itemView.findViewById(R.id.tv_topic_time);
            partSeparator = itemView.findViewById(R.id.view_part_separator);

            eventSeparator = itemView.findViewById(R.id.view_event_separator);
            eventFlowLayout = (SGTopicTrackerLayout) itemView.findViewById(R.id.layout_event_flow);
        }

        public void bind(ReferArticle article) {
            if (article != null) {
                this.article = article;
                // As in the text header, the title falls back from the title to the simple
                // content, and is hidden when both are empty.
                if (!TextUtils.isEmpty(this.article.getTitle())) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(this.article.getTitle());
                } else if (!TextUtils.isEmpty(this.article.getSimpleContent())) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(this.article.getSimpleContent());
                } else {
                    titleView.setVisibility(View.GONE);
                }

                // The topic section shows the first topic only, and the time line is filled only
                // here.
                if (this.article.getTopicList() != null && this.article.getTopicList().size() > 0) {
                    topicLayout.setVisibility(View.VISIBLE);
                    topic = this.article.getTopicList().get(0);
                    avatarView.loadUri((Uri.parse(topic.getAvatar() + "/100")));
                    nameView.setText(topic.getName());
                    timeView.setText(DateUtil.getRelativeTime(this.article.getTime()));
                    updateFollowState(topic.getFollowed() == 1);
                } else {
                    topicLayout.setVisibility(View.GONE);
                }

                originView.setText("内容来自：" + this.article.getOriginName());
                if (!TextUtils.isEmpty(this.article.getOriginUrl())) {
                    originLinkView.setVisibility(View.VISIBLE);
                } else {
                    originLinkView.setVisibility(View.GONE);
                }

                // Event handling matches the other headers: 0 top margin when events exist, 17dp
                // when they do not.
                if (this.article != null && this.article.getEventList() != null && this.article.getEventList().size() > 0) {
                    eventSeparator.setVisibility(View.VISIBLE);
                    eventFlowLayout.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (partSeparator.getLayoutParams());
                    layoutParams.topMargin = 0;
                    partSeparator.setLayoutParams(layoutParams);

                    eventFlowLayout.setDefaultExpand(false);
                    eventFlowLayout.setEvents(this.article.getEventList());
                } else {
                    eventSeparator.setVisibility(View.GONE);
                    eventFlowLayout.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (partSeparator.getLayoutParams());
                    layoutParams.topMargin = PhoneUtil.dpToPx(itemView.getContext(), 17);
                    partSeparator.setLayoutParams(layoutParams);
                }

            }

            // Listeners are set after the null-check block and use the fields from the latest
            // non-null bind.
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(itemView.getContext(), "detail_topic_followclick");
                    onFollowClick();
                }
            });

            topicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(itemView.getContext(), "detail_topic_iconclick");
                    // Unlike the other headers, this one starts NewTopicDetailActivity directly,
                    // passing the topic id under its extra key.
                    Intent intent = new Intent(itemView.getContext(), NewTopicDetailActivity.class);
                    intent.putExtra("topic_detail_key", topic.getId());//topic id
                    itemView.getContext().startActivity(intent);
                }
            });

            originLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the video header's action name, then opens the origin page with open
                    // type 11.
                    SGStatisticManager.reportAction("LDYsArticleVideoDetailOriClick", null);
                    WebArticleInfo webArticleInfo = new WebArticleInfo();
                    webArticleInfo.setOpenType(11);
                    webArticleInfo.setId(VideoHeaderViewHolder.this.article.getId());
                    webArticleInfo.setUrl(VideoHeaderViewHolder.this.article.getOriginUrl());
                    webArticleInfo.setPraiseCount(VideoHeaderViewHolder.this.article.getPraiseCount());
                    webArticleInfo.setCollected(VideoHeaderViewHolder.this.article.getCollected());
                    webArticleInfo.setCommentCount(VideoHeaderViewHolder.this.article.getNewCommentCount() + VideoHeaderViewHolder.this.article.getHotCommentCount());
                    webArticleInfo.setPraised(VideoHeaderViewHolder.this.article.getPraised());
                    webArticleInfo.setShowBottomBar(true);
                    Intent intent = new Intent(itemView.getContext(), WebViewDetailActivity.class);
                    intent.putExtra("web_article_info", webArticleInfo);
                    itemView.getContext().startActivity(intent);
                }
            });
        }

        /**
         * Sets the checked flag together with the text and plus icon. onFollowClick relies on the
         * checked flag to decide which way to toggle.
         */
        private void updateFollowState(boolean isFollowed) {
            followView.setChecked(isFollowed);
            if (isFollowed) {
                followView.setText("已关注");
                followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                followView.setText("关注");
                followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_plus, 0, 0, 0);
            }
        }

        /**
         * Guards for network and guest users, then requests the opposite of the current checked
         * state for the stored topic.
         */
        private void onFollowClick() {
            if (!AppUtil.isNetworkConnected(itemView.getContext())) {
                ToastUtils.showToast(itemView.getContext(),
                        itemView.getResources().getString(R.string.server_error_please_try_later));
                return;
            } else if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(itemView.getContext());
                return;
            } else {
                if (topic != null) {
                    final boolean isFollowed = followView.isChecked();
                    HttpExecutor.operateInterestTopic(itemView.getContext(), topic.getId(),
                            null, 1, isFollowed ? 0 : 1, new HttpRequestCallBack<CommonResponse>() {
                                @Override
                                public void onSuccess(CommonResponse o) {
                                    CommonResponse response = (CommonResponse) o;
                                    handleFollowResponse(response);
                                }

                                public void handleFollowResponse(final CommonResponse response) {
                                    Worker.postOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On errno 0 the topic model and button flip, and
                                            // TopicStatusChangedEvent reports the topic id with
                                            // its new followed value.
                                            if (response.getResult().getErrno() == 0) {
                                                topic.setFollowed(isFollowed ? 0 : 1);
                                                updateFollowState(isFollowed ? false : true);

                                                Event.TopicStatusChangedEvent event = new Event.TopicStatusChangedEvent();
                                                event.mTopicId = topic.getId();
                                                event.mTopicStatus = topic.getFollowed();
                                                EventBus.getDefault().post(event);

                                            } else {
                                                ToastUtils.showToast(itemView.getContext(), response.getResult().getErrmsg());
                                            }

                                        }
                                    });
                                }

                                @Override
                                public void onError(IOException e) {
                                    // IO failures are shown on the main thread as a no-connection
                                    // toast.
                                    Worker.postOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showResourceToastSafely(itemView.getContext(),
                                                    R.string.passport_string_content_net_no_conn);
                                        }
                                    });
                                }
                            });
                }
            }
        }
    }

    /**
     * 加载去错误页面
     */
    private static class ErrorNetworkViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds only the inflated error layout. onBindViewHolder binds nothing for it.
         */
        public ErrorNetworkViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 页面未找到页面
     */
    private static class PageNotFoundViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds only the inflated not-found layout. Nothing is bound into it.
         */
        public PageNotFoundViewHolder(View itemView) {
            super(itemView);
        }
    }

}
