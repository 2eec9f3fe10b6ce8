/*
 * Binds one feed card to a list row that shows a topic header, comment and view counts, a text
 * caption and an inline video player, and starts or stops playback as the row is attached to or
 * detached from the window. bindData derives an integer key from the context, card and position
 * via PlayerManager. It uses that key to look up and then store the video and thumbnail URLs in
 * VideoUrlCache, and hands the same key plus the position to the player controller. The attach and
 * detach callbacks pass the position to that controller's resumePlay and stopPlayback. The
 * controller is created once per holder and is rebound for every card shown in it.
 */
package com.evrovan.groupwenwen.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.exoplayer.LdExoPlayerController;
import com.ralrorex.exoplayer.PlayerManager;
import com.ralrorex.exoplayer.VideoUrlCache;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.util.StringUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataStatisticHelper;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.ImageUtils;

/**
 * 视频-列表
 */

public class VideoFeedListVidewHolder extends CardPartViewHolder {
    private TextView topicName;
    private TextView commentCount;
    private TextView lookCount;
    private TextView videoTitle;
    private View clickLayout;
    /**
     * One controller per holder, built in the constructor on the player container view; each
     * bindData call rebinds this same instance to the new card's video.
     */
    private LdExoPlayerController playerController = null;
    private ImageView topicImage;

    public VideoFeedListVidewHolder(View rootView) {
        super(rootView);
        topicImage = (ImageView) rootView.findViewById(R.id.iv_topic_image);
        topicName = (TextView) rootView.findViewById(R.id.tv_topic_name);
        commentCount = (TextView) rootView.findViewById(R.id.tv_comment_count);
        lookCount = (TextView) rootView.findViewById(R.id.tv_look_count);
        videoTitle = (TextView) rootView.findViewById(R.id.videocard_title);
        clickLayout = rootView.findViewById(R.id.click_layout);
        View playerContainer = rootView.findViewById(R.id.player_view_container);
        playerController = new LdExoPlayerController(playerContainer, -1, false, true);
    }

    @Override
    public void bindData(final Context context, final CommonCardData card, int position) {
        long bindStart = System.currentTimeMillis();

        // The same key is used for the cache lookup, the cache write and bindVideo, so all three
        // refer to one entry.
        int articleId = PlayerManager.computeVideoKey(context, card, position);

        Log.d("Player.FeedViewHolder", "bindData[" + position + "]: card.tagName:" + card.tagName);
        // The tag name is cut to a width of 24, as measured by StringUtils.substringByWidth,
        // before it becomes the topic label.
        String title = StringUtils.substringByWidth(card.tagName, 0, 24);
        Log.d("Player.FeedViewHolder", "bindData[" + position + "]: set text");
        topicName.setText(title);

        Log.d("Player.FeedViewHolder", "bindData[" + position + "]: start show image...");
        ImageUtils.loadImage(context, topicImage, card.icon);

        // Both the topic icon and the topic name open the detail screen for card.topicId. The
        // listeners are set again on every bind, so a reused holder always points at its current
        // card.
        topicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitchUtil.openNewTopicDetail(v.getContext(), String.valueOf(card.topicId));
            }
        });
        topicName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitchUtil.openNewTopicDetail(v.getContext(), String.valueOf(card.topicId));
            }
        });
        // Concatenating with an empty string hands setText text rather than a number, whatever
        // numeric type the counts have.
        commentCount.setText(card.commentNum + "");
        lookCount.setText(card.pvNum + "");
        LayoutDataHelper.initItemViewOnClickListener(rootView, card);
        Log.d("Player.FeedViewHolder", "bindData[" + position + "]: card.pvNum:" + card.pvNum + ", card.commentNum:" + card.commentNum);

        // A URL stored earlier under the same key takes priority over the card's own URL. If
        // present, it is written into card.video below before the player is bound.
        String newUrl = VideoUrlCache.getUrl(articleId);
        Log.d("Player.FeedViewHolder", "bindData[" + position + "]: video newUrl:" + newUrl);
        String content = card.textContent;
        Log.d("Player.FeedViewHolder", "bindData[" + position + "]: articleId:" + articleId + ", content:" + content);

        // The caption falls back to simpleContent only when textContent is null or empty. If both
        // are empty the caption is hidden with INVISIBLE, which keeps its space in the row.
        if (StringUtils.isNullOrEmpty(content) && !StringUtils.isNullOrEmpty(card.simpleContent)) {
            content = card.simpleContent;
        }

        if (StringUtils.isNullOrEmpty(content)) {
            videoTitle.setVisibility(View.INVISIBLE);
        } else {
            videoTitle.setVisibility(View.VISIBLE);
            videoTitle.setText(content);
        }

        NewVideo video = card.video;
        if (video != null) {
            // A null or empty cached URL leaves the card's own video URL in place.
            if (!TextUtils.isEmpty(newUrl)) {
                video.setVideoUrl(newUrl);
            }
            final String videoUrl = video.getVideoUrl();
            // The thumbnail is the empty string when the video has no yuntu picture object.
            final String picUrl = video.getYuntuVideoPic() != null ? video.getYuntuVideoPic().getThumbnailUrl() : "";
            // Writes the URLs back under the key, so the next bind with the same key finds them in
            // the lookup above.
            VideoUrlCache.putUrls(articleId, videoUrl, picUrl);
            PlayerManager.cacheVideoUrl(videoUrl, video.getVideoReferer());
            playerController.bindVideo(context, articleId, content, position, videoUrl, picUrl, video.getVideoDuration());
            playerController.setStatParams(card.dataType, card.id, "2", LayoutDataStatisticHelper.getVideoAction(card));
            // The error listener captures this bind's card and forwards its articleInfo to
            // handleErrorClick.
            playerController.setErrorClickListener(new LdExoPlayerController.ErrorViewClickListener() {
                @Override
                public void onClick() {
                    VideoFeedListVidewHolder.this.handleErrorClick(context, card.articleInfo);
                }
            });
        } else {
            // For a card without a video no player call is made; only an error is logged.
            Log.e("Player.FeedViewHolder", "bindData[" + position + "]: video is null!");
        }

        Log.d("Player.FeedViewHolder", "bindData: use:" + (System.currentTimeMillis() - bindStart) + "ms");
    }

    @Override
    public void onPositionAttached(int position) {
        long start = System.currentTimeMillis();
        Log.d("Player.FeedViewHolder", "onViewAttachedToWindow[" + position + "]: ...");
        // Resuming and stopping are both keyed by adapter position; the controller decides whether
        // that position is the one it holds.
        playerController.resumePlay(position);
        Log.d("Player.FeedViewHolder", "onViewAttachedToWindow: use:" + (System.currentTimeMillis() - start) + "ms");
    }

    @Override
    public void onPositionDetached(int position) {
        long start = System.currentTimeMillis();
        Log.d("Player.FeedViewHolder", "onViewDetachedFromWindow[" + position + "]: ...");
        playerController.stopPlayback(position);
        Log.d("Player.FeedViewHolder", "onViewDetachedFromWindow: use:" + (System.currentTimeMillis() - start) + "ms");
    }
}
