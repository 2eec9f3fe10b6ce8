/*
 * Renders a share-detail list in a RecyclerView. The list has one header row describing a shared
 * question, answer, article or referenced article together with the sharer's reason, then comment
 * rows, plus fixed rows for an empty comment list, a network error or a missing page. Each
 * ListData carries a type code that getItemViewType returns unchanged, so that code alone picks
 * the layout and holder in onCreateViewHolder and the cast in onBindViewHolder. The header holder
 * decides which detail activity a tap opens and whether a video player, an image strip or a text
 * summary previews the subject. Sticky section titles come from getHeaderId and read the shared
 * commentCount field when they are bound.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.exoplayer.LdExoPlayerController;
import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.WebArticleInfo;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.model.domain.ReferArticle;
import com.ralrorex.model.domain.ShareDetail;
import com.ralrorex.model.domain.Video;
import com.ralrorex.util.DateUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;
import com.evrovan.groupwenwen.ui.activity.AnswerDetailActivity;
import com.evrovan.groupwenwen.ui.activity.ArticleDetailActivity;
import com.evrovan.groupwenwen.ui.activity.ImageDetailActivity;
import com.evrovan.groupwenwen.ui.activity.QuestionDetailActivity;
import com.evrovan.groupwenwen.ui.activity.TextDetailActivity;
import com.evrovan.groupwenwen.ui.activity.VideoDetailActivity;
import com.evrovan.groupwenwen.ui.activity.WebViewDetailActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.view.CollapseTextView;
import com.evrovan.groupwenwen.view.SpecialImageLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * As a StickyHeaderAdapter it also supplies header ids and floating title holders. Rows that share
 * a non-negative header id are grouped under one title.
 */
public class ShareDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter {
    // Which detail page the shared subject opens
    private static final int OPEN_TYPE_QUESTION = 1;
    private static final int OPEN_TYPE_ANSWER = 2;
    private static final int OPEN_TYPE_ARTICLE = 3;
    private static final int OPEN_TYPE_TEXT = 4;
    private static final int OPEN_TYPE_IMAGE = 5;
    private static final int OPEN_TYPE_VIDEO = 6;
    /**
     * OPEN_TYPE_WEB is the only open type whose Intent is built inline, from the referenced
     * article's origin URL, rather than through an activity's intent factory.
     */
    private static final int OPEN_TYPE_WEB = 7;

    private LayoutInflater inflater;
    private Context context;
    /**
     * Backing rows. The field is null until setItems is called, and getItemCount reports zero
     * while it is null.
     */
    private List<ListData> items;
    /**
     * Count shown in the comment section title. It is not derived from items, so it can differ
     * from the number of comment rows actually listed.
     */
    private int commentCount = 0;

    public ShareDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the caller's list reference itself and redraws every row.
     */
    public void setItems(List<ListData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, so setItems must first have supplied a mutable list. The
     * whole list is redrawn, not only the new range.
     */
    public void addItems(List<ListData> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter. The new count appears only when a section title is next bound
     * by bindItemTitleViewHolder.
     */
    public void setCommentCount(int count) {
        this.commentCount = count;
    }

    public int getCommentCount() {
        return commentCount;
    }

    // View types: 1 comment, 2 header, 3 empty comment, 4 network error, 5 page not found
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type code outside 1 to 5, so ListData types must be limited to those
        // codes.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.layout_detail_comment, parent, false);
                holder = new CommentViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.layout_detail_header_for_share, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.layout_detail_empty_comment, parent, false);
                holder = new EmptyCommentViewHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.list_item_error_network, parent, false);
                holder = new ErrorNetworkViewHolder(view);
                break;
            case 5:
                view = inflater.inflate(R.layout.list_item_page_not_found, parent, false);
                holder = new PageNotFoundViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the header (2) and comment (1) rows carry data; types 3, 4 and 5 show fixed layouts
        // and need no binding. The casts rely on each row's data matching its type: a ShareDetail
        // for 2 and a NewComment for 1.
        switch (getItemViewType(position)) {
            case 2:
                ((HeaderViewHolder)holder).bindShareDetail((ShareDetail) items.get(position).getData());
                break;
            case 1:
                ((CommentViewHolder)holder).bindComment((NewComment) items.get(position).getData());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes straight from the data, so the codes used when building ListData must
        // match the ones switched on here, in onCreateViewHolder and in getHeaderId.
        return items.get(position).getType();
    }

    /**
     * Holds the header row: the sharer's avatar, name, time and reason, and below them a clickable
     * subject area previewing the shared item. It remembers the article or referenced article
     * behind a bound video, so a tap on the player's error view can retry loading it.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private LdExoPlayerController playerController = null;
        private SoGoImageView avatarView;
        private TextView authorView;
        private TextView timeView;
        private TextView reasonView;
        private ViewGroup subjectAreaLayout;
        private TextView uriTitleView;
        private TextView uriContentView;
        private View playerLayout;
        private ImageView coverView;
        private SpecialImageLayout imageLayout;
        /**
         * Set together with referArticle only when a video preview is bound. After such a bind at
         * most one of the two is non-null, and retryLoad checks this one first.
         */
        private NewArticle article;
        private ReferArticle referArticle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            avatarView = (SoGoImageView)itemView.findViewById(R.id.iv_reason_avatar);
            authorView = (TextView)itemView.findViewById(R.id.tv_reason_author);
            timeView = (TextView)itemView.findViewById(R.id.tv_reason_time);
            reasonView = (TextView)itemView.findViewById(R.id.tv_reason);
            subjectAreaLayout = (ViewGroup)itemView.findViewById(R.id.rlyt_subject_area);
            uriTitleView = (TextView)itemView.findViewById(R.id.tv_uri_title);
            imageLayout = (SpecialImageLayout)itemView.findViewById(R.id.slyt_image);
            playerLayout = itemView.findViewById(R.id.player_view_layout);
            coverView = (ImageView)itemView.findViewById(R.id.iv_video_cover);
            uriContentView = (TextView)itemView.findViewById(R.id.tv_uri_content);
            // The preview height is a 16:9 box spanning the screen width minus the topic margin on
            // both sides. For example, a 1080 px screen with a 24 px margin gives (1080 - 48) / 16
            // * 9 = 580.5, which is truncated to 580.
            int previewHeight = (int) ((itemView.getResources().getDisplayMetrics().widthPixels -
                    itemView.getResources().getDimensionPixelSize(R.dimen.topic_margin_1) * 2) / 16.f * 9.f);
            // One controller is created per holder and reused by every playVideo call on it.
            playerController = new LdExoPlayerController(itemView.findViewById(R.id.flyt_image_and_video), previewHeight, false, false);
        }

        /**
         * Binds the video to this holder's player controller and wires the controller's error view
         * to retryLoad.
         */
        private void playVideo(String docId, String url, String thumbUrl, int videoSize) {
            Log.d("ShareDetailAdapter", "handleVideo: videoIdStr:" + docId + ", videoUrl:" + url);
            int videoId;
            // The controller takes a numeric id as well as the string id. An id such as "123"
            // gives 123, while one that does not parse as an int falls back to 0.
            try {
                videoId = Integer.parseInt(docId);
            } catch (Exception e) {
                videoId = 0;
            }
            playerController.bindVideo(itemView.getContext(), videoId, docId, -1, url, thumbUrl, videoSize);
            playerController.setErrorClickListener(new LdExoPlayerController.ErrorViewClickListener() {
                @Override
                public void onClick() {
                    retryLoad(itemView.getContext());
                }
            });
        }

        /**
         * Asks LayoutDataHelper to reload whichever item the last video preview came from. It does
         * nothing if neither field is set.
         */
        private void retryLoad(Context context) {
            if (article != null) {
                LayoutDataHelper.onErrorViewClicked(context, article);
            } else if (referArticle != null) {
                LayoutDataHelper.onErrorViewClicked(context, referArticle);
            }
        }

        /**
         * Fills the header in three stages. First, the sharer's comment supplies the avatar, name,
         * relative time and reason. Next, a switch on the share type extracts the subject's id,
         * title and summary, picks either its first video or its picture list, and chooses the
         * open type. Last, the preview area is laid out from those values, and a click listener is
         * attached that opens the matching detail page.
         */
        public void bindShareDetail(final ShareDetail shareDetail) {
            int openType;
            String url = "";
            String subjectId;
            String subjectTitle = null;
            String subjectSummary = null;
            boolean hasVideo = false;
            String shareType = shareDetail.getShareType();
            final NewComment comment = shareDetail.getComment();
            String authorUrl = comment.getAuthorInfo().getPortraitUrl();
            String author = comment.getAuthorInfo().getNickName();
            long publishTime = comment.getTimestamp();
            String reason = comment.getContent();
            avatarView.loadUri(Uri.parse(authorUrl));
            authorView.setText(author);
            timeView.setText(DateUtil.getRelativeTime(publishTime));
            reasonView.setText(reason);
            // Tapping either the avatar or the name opens the sharer's user center.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySwitchUtil.openUserCenter(context, comment.getAuthorInfo().getUid());
                }
            });
            authorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment != null && comment.getAuthorInfo() != null) {
                        ActivitySwitchUtil.openUserCenter(context, comment.getAuthorInfo().getUid());
                    }
                }
            });

            // Defaults for the media values, which keep these values unless a subject case fills
            // them. A picture list is later used only when it has at least one entry.
            String coverUrl = null;
            int duration = 0;
            String docId = "";
            List yuntuPicUrls = null;
            // An unknown share type gets open type -1 and an empty id. The subject area then shows
            // no preview media, and a tap on it starts nothing.
            switch (shareType) {
                case "question": {
                    NewQuestion newQuestion = shareDetail.getQuestion();
                    openType = OPEN_TYPE_QUESTION;
                    subjectId = String.valueOf(newQuestion.getId());
                    subjectTitle = newQuestion.getTitle();
                    subjectSummary = newQuestion.getSimpleContent();
                    // For a question, a video from its answers takes precedence over pictures. The
                    // first expanded video gives the cover, URL and duration, and the question id
                    // serves as the video's document id.
                    if (newQuestion.getAnswerHasVideo() == 1) {
                        hasVideo = true;
                        List<NewVideo> videoList = newQuestion.getExpandVideos();
                        NewVideo newVideo = videoList.get(0);
                        coverUrl = newVideo.getVideoPic();
                        docId = newQuestion.getId() + "";
                        url = newVideo.getVideoUrl();
                        duration = newVideo.getVideoDuration();
                        // The retry target for a question's video is the share's article, not the
                        // question itself.
                        this.article = shareDetail.getArticle();
                        this.referArticle = null;
                    } else if (newQuestion.getExpandPics() != null && newQuestion.getExpandPics().size() > 0) {
                        yuntuPicUrls = newQuestion.getExpandPics();
                    }
                    break;
                }
                case "answer": {
                    NewAnswer newAnswer = shareDetail.getAnswer();
                    NewQuestion answerOwner = shareDetail.getQuestion();
                    openType = OPEN_TYPE_ANSWER;
                    subjectId = String.valueOf(newAnswer.getId());
                    // An answer is titled with the answerer's nickname, a fixed connective phrase
                    // and the question's title. It sets no summary and no media.
                    subjectTitle = newAnswer.getAuthorInfo().getNickName() + " 回答了：" + answerOwner.getTitle();
                    break;
                }
                case "article": {
                    NewArticle newArticle = shareDetail.getArticle();
                    openType = OPEN_TYPE_ARTICLE;
                    subjectId = String.valueOf(newArticle.getId());
                    subjectSummary = newArticle.getSimpleContent();
                    subjectTitle = newArticle.getTitle();
                    // Articles follow the same rule as questions: the first video if the article
                    // is flagged as having one, otherwise its picture list.
                    if (newArticle.getHasVideo() == 1) {
                        hasVideo = true;
                        List<NewVideo> videoList = newArticle.getVideos();
                        NewVideo newVideo = videoList.get(0);
                        coverUrl = newVideo.getVideoPic();
                        docId = newArticle.getId() + "";
                        url = newVideo.getVideoUrl();
                        duration = newVideo.getVideoDuration();
                        this.article = newArticle;
                        this.referArticle = null;
                    } else if (newArticle.getYuntuPics() != null && newArticle.getYuntuPics().size() > 0) {
                        yuntuPicUrls = newArticle.getYuntuPics();
                    }
                    break;
                }
                case "ysArticle": {
                    ReferArticle referArticle = shareDetail.getReferArticle();
                    // The referenced article's open type maps 1 to text, 2 to web and 11 to video.
                    // Both 12 and any other value map to image, so an unlisted code opens the
                    // image detail page.
                    switch (referArticle.getOpenType()) {
                        case 1:
                            openType = OPEN_TYPE_TEXT;
                            break;
                        case 2:
                            openType = OPEN_TYPE_WEB;
                            break;
                        case 11:
                            openType = OPEN_TYPE_VIDEO;
                            break;
                        case 12:
                            openType = OPEN_TYPE_IMAGE;
                            break;
                        default:
                            openType = OPEN_TYPE_IMAGE;
                    }
                    subjectId = referArticle.getId();
                    subjectSummary = referArticle.getSimpleContent();
                    subjectTitle = referArticle.getTitle();
                    // Unlike the other cases, a video is used here only if the list is non-empty
                    // as well as flagged. The cover comes from the video's thumbnail.
                    if (referArticle.getHasVideo() == 1 && referArticle.getVideoList().size() > 0) {
                        hasVideo = true;
                        Video video = referArticle.getVideoList().get(0);
                        coverUrl = video.getThumbnail().getThumbnailUrl();
                        docId = referArticle.getId();
                        url = video.getUrl();
                        duration = video.getDuration();
                        this.referArticle = referArticle;
                        this.article = null;
                    } else if (referArticle.getThumbnailList() != null && referArticle.getThumbnailList().size() > 0) {
                        yuntuPicUrls = referArticle.getThumbnailList();
                    }
                    break;
                }
                default:
                    openType = -1;
                    subjectId = "";
            }

            // An answer shows only its title line. Otherwise a non-empty title is shown with a
            // video, pictures or a summary, in that order of preference. A summary without a title
            // is shown in the title line itself. With neither, the title line is hidden and any
            // media sits flush at the top.
            if (openType == OPEN_TYPE_ANSWER) {
                uriTitleView.setText(subjectTitle);
                imageLayout.setVisibility(View.GONE);
                playerLayout.setVisibility(View.GONE);
                uriContentView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(subjectTitle)) {
                uriTitleView.setText(subjectTitle);
                if (hasVideo) {
                    GlideImageLoader.with(coverView).load(coverUrl);
                    this.imageLayout.setVisibility(View.GONE);
                    this.uriContentView.setVisibility(View.GONE);
                    this.playerLayout.setVisibility(View.VISIBLE);
                    playVideo(docId, url, coverUrl, duration);
                } else if (yuntuPicUrls != null && yuntuPicUrls.size() > 0) {
                    this.imageLayout.setShowImageCount(false);
                    this.imageLayout.setLargeImageEnable(false);
                    this.imageLayout.setData(yuntuPicUrls);
                    this.playerLayout.setVisibility(View.GONE);
                    this.uriContentView.setVisibility(View.GONE);
                    this.imageLayout.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(subjectSummary)) {
                    this.uriContentView.setText(subjectSummary);
                    // A title shown above a text summary is made bold to set it apart from the
                    // summary.
                    this.uriTitleView.setTypeface(this.uriTitleView.getTypeface(), Typeface.BOLD);
                    this.playerLayout.setVisibility(View.GONE);
                    this.imageLayout.setVisibility(View.GONE);
                    this.uriContentView.setVisibility(View.VISIBLE);
                } else {
                    this.playerLayout.setVisibility(View.GONE);
                    this.imageLayout.setVisibility(View.GONE);
                    this.uriContentView.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(subjectSummary)) {
                // Here the summary stands in for the title, capped at three lines and drawn at 13
                // sp.
                uriTitleView.setText(subjectSummary);
                uriTitleView.setMaxLines(3);
                uriTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                if (hasVideo) {
                    GlideImageLoader.with(coverView).load(coverUrl);
                    this.imageLayout.setVisibility(View.GONE);
                    this.uriContentView.setVisibility(View.GONE);
                    this.playerLayout.setVisibility(View.VISIBLE);
                    playVideo(docId, url, coverUrl, duration);
                } else if (yuntuPicUrls != null && yuntuPicUrls.size() > 0) {
                    this.imageLayout.setShowImageCount(false);
                    this.imageLayout.setLargeImageEnable(false);
                    this.imageLayout.setData(yuntuPicUrls);
                    this.playerLayout.setVisibility(View.GONE);
                    this.uriContentView.setVisibility(View.GONE);
                    this.imageLayout.setVisibility(View.VISIBLE);
                } else {
                    this.playerLayout.setVisibility(View.GONE);
                    this.imageLayout.setVisibility(View.GONE);
                    this.uriContentView.setVisibility(View.GONE);
                }
            } else {
                uriTitleView.setVisibility(View.GONE);
                if (hasVideo) {
                    GlideImageLoader.with(coverView).load(coverUrl);
                    // With no title line above it, the player's top margin is dropped to 0 so the
                    // media starts at the top of the subject area. This assumes the player's
                    // parent is a FrameLayout.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
                    layoutParams.topMargin = 0;
                    playerLayout.setLayoutParams(layoutParams);
                    this.imageLayout.setVisibility(View.GONE);
                    this.uriContentView.setVisibility(View.GONE);
                    this.playerLayout.setVisibility(View.VISIBLE);
                    playVideo(docId, url, coverUrl, duration);
                } else if (yuntuPicUrls != null && yuntuPicUrls.size() > 0) {
                    this.imageLayout.setShowImageCount(false);
                    this.imageLayout.setLargeImageEnable(false);
                    this.imageLayout.setData(yuntuPicUrls);
                    // Same zero top margin for the image strip when no title line precedes it.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageLayout.getLayoutParams();
                    layoutParams.topMargin = 0;
                    imageLayout.setLayoutParams(layoutParams);
                    this.playerLayout.setVisibility(View.GONE);
                    this.uriContentView.setVisibility(View.GONE);
                    this.imageLayout.setVisibility(View.VISIBLE);
                }
            }

            // Copied into finals so the click listener keeps the values from this bind.
            final int clickOpenType = openType;
            final String finalId = subjectId;
            subjectAreaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;

                    switch (clickOpenType) {
                        case OPEN_TYPE_QUESTION:
                            intent = QuestionDetailActivity.newIntent(context, finalId,
                                    false, null, false);
                            break;
                        case OPEN_TYPE_ARTICLE:
                            intent = ArticleDetailActivity.createIntent(context, finalId,
                                    false, null, false);
                            break;
                        // Web subjects open the referenced article's original URL in a web view
                        // with the bottom bar hidden. The other open types pass the subject id to
                        // their activity's intent factory.
                        case OPEN_TYPE_WEB:
                            WebArticleInfo webArticleInfo = new WebArticleInfo();
                            webArticleInfo.setOpenType(2);
                            webArticleInfo.setUrl(shareDetail.getReferArticle().getOriginUrl());
                            webArticleInfo.setShowBottomBar(false);
                            intent = new Intent(context, WebViewDetailActivity.class);
                            intent.putExtra("web_article_info", webArticleInfo);
                            break;
                        case OPEN_TYPE_VIDEO:
                            intent = VideoDetailActivity.newIntent(context, finalId,
                                    false, null, false);
                            break;
                        case OPEN_TYPE_ANSWER:
                            intent = AnswerDetailActivity.createIntent(context, finalId,
                                    false, null, false);
                            break;
                        case OPEN_TYPE_TEXT:
                            intent = TextDetailActivity.createIntent(context, finalId,
                                    false, null, false);
                            break;
                        case OPEN_TYPE_IMAGE:
                            intent = ImageDetailActivity.createIntent(context, finalId,
                                    false, null, false);
                            break;
                    }

                    // intent stays null for open type -1, so a tap does nothing for an unknown
                    // share type.
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Rows with nothing to bind; the inflated layout alone shows the state.
     */
    private static class ErrorNetworkViewHolder extends RecyclerView.ViewHolder {

        public ErrorNetworkViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class PageNotFoundViewHolder extends RecyclerView.ViewHolder {

        public PageNotFoundViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Marks an empty comment section. Its header id of 2 places it under the plain comment title.
     */
    private static final class EmptyCommentViewHolder extends RecyclerView.ViewHolder {
        public EmptyCommentViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Comment row showing the author's avatar, name, time and text, an optional quoted comment it
     * replies to, and a praise label. Tapping the text or the quote posts a reply event on the
     * default EventBus.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private CollapseTextView referContentView;
        private SoGoImageView avatarView;
        private TextView nicknameView;
        private TextView contentView;
        private TextView timeView;
        private TextView replyMarkView;
        private TextView replyNicknameView;
        private View dividerItemView;
        private View dividerModuleView;
        private ViewGroup moreLayout;
        private ViewGroup referLayout;
        private TextView replyView;
        private TextView praiseView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (SoGoImageView)itemView.findViewById(R.id.iv_avatar);
            nicknameView = (TextView)itemView.findViewById(R.id.tv_nickname);
            replyMarkView = (TextView) itemView.findViewById(R.id.tv_reply_mark);
            replyNicknameView = (TextView) itemView.findViewById(R.id.tv_reply_nickname);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            contentView = (TextView)itemView.findViewById(R.id.tv_content);
            referLayout = (ViewGroup) itemView.findViewById(R.id.layout_refer_comment);
            referContentView = (CollapseTextView) itemView.findViewById(R.id.tv_refer_content);
            replyView = (TextView) itemView.findViewById(R.id.tv_comment_reply);
            praiseView = (TextView) itemView.findViewById(R.id.tv_comment_praise);
            dividerItemView = itemView.findViewById(R.id.view_divider_item);
            moreLayout = (ViewGroup) itemView.findViewById(R.id.layout_more);
            dividerModuleView = itemView.findViewById(R.id.view_divider_module);

            // The reply and praise views start hidden. Nothing in this adapter shows them again,
            // although bindComment still sets the praise text and icon.
            praiseView.setVisibility(View.GONE);
            replyView.setVisibility(View.GONE);
        }

        public void bindComment(final NewComment comment) {
            // Each CommentViewHolder is created for type 1, so this branch runs on every bind. It
            // shows the item divider and hides the more layout and the module divider.
            switch (getItemViewType()) {
                case 1:
                    dividerItemView.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                    dividerModuleView.setVisibility(View.GONE);
                    break;
            }

            // Without author info, the name is cleared and the avatar is not reloaded. Taps on the
            // avatar or the name then do nothing.
            if (comment.getAuthorInfo() != null) {
                if (!TextUtils.isEmpty(comment.getAuthorInfo().getPortraitUrl())) {
                    avatarView.loadUri(Uri.parse(comment.getAuthorInfo().getPortraitUrl()));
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
                    if (comment.getAuthorInfo() != null) {
                        ActivitySwitchUtil.openUserCenter(context, comment.getAuthorInfo().getUid());
                    }
                }
            });
            nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment.getAuthorInfo() != null) {
                        ActivitySwitchUtil.openUserCenter(context, comment.getAuthorInfo().getUid());
                    }
                }
            });

            // A non-empty quoted comment shows the reply mark, the quote block and, when the
            // quoted author is known, that author's name. The quote text is then prefixed with the
            // name inside a blue font tag and rendered through Html.fromHtml.
            if (!TextUtils.isEmpty(comment.getReferCommentContent())) {
                replyMarkView.setVisibility(View.VISIBLE);
                replyNicknameView.setVisibility(View.VISIBLE);
                referLayout.setVisibility(View.VISIBLE);

                String replyNickname = null;
                String referContent;
                if (comment.getReferCommentUinfo() != null) {
                    replyNickname = comment.getReferCommentUinfo().getNickName();
                    referContent = "<font color='#597CBB'>" + replyNickname + ":</font>" + comment.getReferCommentContent();
                } else {
                    referContent = comment.getReferCommentContent();
                }
                // replyNickname is null only when the quoted author is unknown. In that case the
                // name view is hidden while the mark and the quote stay visible.
                if (replyNickname == null) {
                    replyNicknameView.setVisibility(View.GONE);
                } else {
                    replyNicknameView.setText(replyNickname);
                }
                referContentView.setText(Html.fromHtml(referContent));
            } else {
                replyMarkView.setVisibility(View.GONE);
                replyNicknameView.setVisibility(View.GONE);
                referLayout.setVisibility(View.GONE);
            }

            // Zero praises shows the bare label; for example, 5 praises shows the label followed
            // by 5.
            int praisedNum = comment.getPraisedNum();
            if (praisedNum == 0) {
                praiseView.setText("赞");
            } else {
                praiseView.setText("赞" + praisedNum);
            }
            // Any positive value marks the comment as praised by the current user, using the
            // filled icon and orange text; otherwise the outline icon and grey text are used.
            if (comment.getIsCurUserPraise() > 0) {
                praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_item_praised, 0, 0, 0);
                praiseView.setTextColor(Color.parseColor("#FF6E2F"));
            } else {
                praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_item_praise, 0, 0, 0);
                praiseView.setTextColor(Color.parseColor("#4F4F4F"));
            }
            // The last row hides its bottom divider but keeps its space. For example, with 10 rows
            // this applies to the row at position 9.
            if (getAdapterPosition() == getItemCount() - 1) {
                dividerItemView.setVisibility(View.INVISIBLE);
            }

            // The text and the quote post the same event, carrying this row's comment, to whatever
            // subscriber listens for NewCommentReplyEvent.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Event.NewCommentReplyEvent event = new Event.NewCommentReplyEvent();
                    event.comment = comment;
                    EventBus.getDefault().post(event);
                }
            });
            referLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Event.NewCommentReplyEvent event = new Event.NewCommentReplyEvent();
                    event.comment = comment;
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    // Sticky header id: 1 for comments, 2 for the empty-comment item, -1 for none
    @Override
    public int getHeaderId(int position) {
        // Every comment row gets id 1 and so shares one floating title with the other comments. An
        // empty-comment row gets 2, and the header and status rows get -1.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 3:
                return 2;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int position) {
        // Each sticky title uses the same layout; the position plays no part in inflation.
        return createItemTitleViewHolder(parent, position);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on onCreateHeaderViewHolder always returning an ItemTitleViewHolder.
        bindItemTitleViewHolder((ItemTitleViewHolder) viewHolder, position);
    }

    public ItemTitleViewHolder createItemTitleViewHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.layout_detail_suspend_title, parent, false);
        return new ItemTitleViewHolder(view);
    }

    /**
     * An empty-comment section gets the plain comment label. A comment section adds the current
     * commentCount in parentheses, so a count of 12 gives the label followed by (12). Any other
     * type sets an empty title.
     */
    public void bindItemTitleViewHolder(ItemTitleViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        String content = "";
        switch (viewType) {
            case 3:
                content = "评论";
                break;
            case 1:
                content = "评论(" + commentCount + ")";
                break;
        }
        holder.setTitle(content);
    }

    /**
     * Floating section title whose single TextView is filled through setTitle.
     */
    public static class ItemTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        public ItemTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_detail_suspend_desc);
        }
        public void setTitle(String title) {
            titleView.setText(title);
        }
    }

}
