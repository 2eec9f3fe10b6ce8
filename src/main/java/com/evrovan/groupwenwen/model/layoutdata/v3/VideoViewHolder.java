/*
 * Binds a video card to one LdExoPlayerController, which the holder creates once over the player
 * container. Playback resumes or stops as the row is attached to or detached from the window. Each
 * bind computes a key from the context, card and position and prefers a URL already cached under
 * that key over the card's own. It records the chosen video and cover URLs under that key and
 * passes them, with the title and duration, to the controller. Taps on the error view go through
 * onErrorViewClicked, which a subclass can override.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.exoplayer.LdExoPlayerController;
import com.ralrorex.exoplayer.PlayerManager;
import com.ralrorex.exoplayer.VideoUrlCache;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.util.DeviceUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataStatisticHelper;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;
import com.evrovan.groupwenwen.ui.holder.CommonCardViewHolder;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.util.ImageUtils;

public class VideoViewHolder extends CommonCardViewHolder {

    private static final String TAG = "VideoViewHolder";
    private View titleShade;
    private LdExoPlayerController ldExoPlayerController = null;

    public VideoViewHolder(View itemView) {
        super(itemView);
        titleShade = itemView.findViewById(R.id.play_top_shade);
        View playerContainer = itemView.findViewById(R.id.player_view_container);
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        // Both minHeight and maxHeight come from the container's layout height as inflated, so the
        // size limit matches the container.
        int minHeight = layoutParams.height;
        Resources res = itemView.getResources();
        // Available width is the screen width minus topic_margin_1 on each side; for example, 1080
        // - 2 × 24 = 1032 px.
        int maxWith = res.getDisplayMetrics().widthPixels - res.getDimensionPixelSize(R.dimen.topic_margin_1) * 2;
        int maxHeight = layoutParams.height;

        ImageUtils.setImageSize(maxWith, maxHeight);

        ldExoPlayerController = new LdExoPlayerController(itemView.findViewById(R.id.player_view_container), minHeight, false, true, true);
    }

    @Override
    public void bindData(Context context, LayoutData data, int pos) {
        CommonCardData card = ((ListCard) data).commonCardData;
        // Only the low four bits of viewType are compared; for example, 0x24 & 0xf = 4 shows the
        // shade.
        if ((card.viewType & 0xf) == 4) {
            titleShade.setVisibility(View.VISIBLE);
        }

        int videoKey = PlayerManager.computeVideoKey(context, card, pos);
        String preBindUrl = VideoUrlCache.getUrl(videoKey);

        String title = card.textContent;
        NewVideo video = card.video;
        // A cached URL overwrites the URL in the card's own video object, so later reads of that
        // card see it too.
        if (!TextUtils.isEmpty(preBindUrl)) {
            video.setVideoUrl(preBindUrl);
        }

        String videoUrl = video.getVideoUrl();
        String coverUrl = "";
        // The cover stays an empty string when the video has no picture; on an emulator the
        // original image is used instead of the thumbnail.
        if (video.getYuntuVideoPic() != null) {
            if (DeviceUtil.isEmulator()) {
                coverUrl = video.getYuntuVideoPic().getOriginUrl();
            } else {
                coverUrl = video.getYuntuVideoPic().getThumbnailUrl();
            }
        }
        // Stored under the same key, so the next bind at this key finds the URL through getUrl
        // above.
        VideoUrlCache.putUrls(videoKey, videoUrl, coverUrl);
        PlayerManager.cacheVideoUrl(videoUrl, video.getVideoReferer());

        ldExoPlayerController.bindVideo(context, videoKey, title, pos, videoUrl, coverUrl, video.getVideoDuration());
        ldExoPlayerController.setStatParams(card.dataType, card.id, "0", LayoutDataStatisticHelper.getVideoAction(card));

        ldExoPlayerController.setErrorClickListener(new LdExoPlayerController.ErrorViewClickListener() {
            @Override
            public void onClick() {
                // The listener captures the card, so articleInfo is read when the error view is
                // tapped, not when the card is bound.
                onErrorViewClicked(context, card.articleInfo);
            }
        });

    }

    /**
     * This hook can be overridden; by default it delegates to LayoutDataHelper with the card's
     * article.
     */
    protected void onErrorViewClicked(Context context, NewArticle articleInfo) {
        LayoutDataHelper.onErrorViewClicked(context, articleInfo);
    }

    @Override
    public void onViewAttachedToWindow() {
        // The adapter position is passed so the controller can match it to the pos it received in
        // bindVideo.
        int pos = getAdapterPosition();
        ldExoPlayerController.resumePlay(pos);
    }

    @Override
    public void onViewDetachedFromWindow() {
        int pos = getAdapterPosition();
        ldExoPlayerController.stopPlayback(pos);
    }
}
