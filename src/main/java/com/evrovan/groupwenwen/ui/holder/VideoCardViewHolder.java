/*
 * Binds an inline video card to a player controller that the constructor creates once per holder.
 * bindData computes a key from the card and position and prefers a URL cached under that key over
 * the card's own URL. It then stores the chosen URL and cover back in the cache and passes them,
 * with duration and statistics, to the controller. The attach and detach callbacks resume or stop
 * playback for the position.
 */
package com.evrovan.groupwenwen.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralrorex.exoplayer.LdExoPlayerController;
import com.ralrorex.exoplayer.PlayerManager;
import com.ralrorex.exoplayer.VideoUrlCache;
import com.ralrorex.model.distinct.NewVideo;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataStatisticHelper;

/**
 * 文章中视频
 */
public class VideoCardViewHolder extends CardPartViewHolder {
    private LdExoPlayerController playerController = null;

    public VideoCardViewHolder(View itemView) {
        super(itemView);
        // The height is read from the container's layout params, so it is the declared value, not
        // a measured one.
        int height = itemView.findViewById(R.id.player_view_container).getLayoutParams().height;
        playerController = new LdExoPlayerController(itemView.findViewById(R.id.player_view_container), height, false, true);
    }

    @Override
    public void bindData(final Context context, final CommonCardData card, final int position) {
        int articleId = PlayerManager.computeVideoKey(context, card, position);
        final String newUrl = VideoUrlCache.getUrl(articleId);
        Log.d("VideoCardViewHolder", "bindData["+position+"]: video newUrl:"+newUrl);

        String content = card.textContent;
        Log.d("VideoCardViewHolder", "bindData["+position+"]: articleId:"+articleId+", content:"+content);

        NewVideo video = card.video;
        if (!TextUtils.isEmpty(newUrl)) {
            // The cached URL is written into card.video, so the card carries it after this bind.
            video.setVideoUrl(newUrl);
        }
        String url = video.getVideoUrl();
        String coverImage = "";
        // Without a cover picture, the cover stays an empty string.
        if (video.getYuntuVideoPic() != null) {
            coverImage = video.getYuntuVideoPic().getThumbnailUrl();
        }
        // The URL and cover are stored under the same key, so the next bind of this card finds
        // them.
        VideoUrlCache.putUrls(articleId, url, coverImage);

        PlayerManager.cacheVideoUrl(url, video.getVideoReferer());
        playerController.bindVideo(context, articleId, content, position, url, coverImage, video.getVideoDuration());
        playerController.setStatParams(card.dataType, card.id, "0", LayoutDataStatisticHelper.getVideoAction(card));
        playerController.setErrorClickListener(new LdExoPlayerController.ErrorViewClickListener() {
            @Override
            public void onClick() {
                handleErrorClick(context,card.articleInfo);
            }
        });
    }


    @Override
    public void onPositionAttached(int position) {
        // Playback resumes and stops by position, so the controller can tell which bound item the
        // event is for.
        playerController.resumePlay(position);
    }

    @Override
    public void onPositionDetached(int position) {
        playerController.stopPlayback(position);
    }
}
