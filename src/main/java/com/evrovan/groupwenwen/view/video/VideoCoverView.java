/*
 * Shows a video's cover image, play button and duration label in a box whose height follows its
 * width through aspectRatio. setVideoCoverData fills the view from a NewVideo and registers its
 * video and thumbnail URLs in VideoUrlCache under an id taken from the video's hashCode. When play
 * is enabled, tapping the button opens LandscapeVideoPlayActivity with that same id, which is read
 * at click time, so the cover data should be set before the user can tap.
 */
package com.evrovan.groupwenwen.view.video;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.exoplayer.LandscapeVideoPlayActivity;
import com.ralrorex.exoplayer.VideoUrlCache;
import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.VideoFormData;
import com.ralrorex.util.FormatUtil;
import com.evrovan.groupwenwen.R;

/**
 * 视频显示，封面、播放按钮、全屏
 */
public class VideoCoverView extends RelativeLayout {
    private Context context;
    private SoGoImageView cover;
    private ImageView playButton;
    private TextView durationView;
    /**
     * 0.5625 is 9/16, so by default the height is nine sixteenths of the width.
     */
    private float aspectRatio = 0.5625f;
    private boolean enablePlay = false;
    private String videoUrl, thumbnailUrl;
    private int videoId;
    private VideoFormData from = new VideoFormData();
    private NewVideo video;

    public VideoCoverView(Context context) {
        this(context, null);
    }

    public VideoCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View rootView = inflate(context, R.layout.layout_video_coverview, this);
        cover = rootView.findViewById(R.id.video_cover);
        playButton = rootView.findViewById(R.id.video_play);
        durationView = rootView.findViewById(R.id.video_duration);
    }

    public void setPlayButton(int resId){
        playButton.setBackgroundResource(resId);
    }
    public void setFrom(VideoFormData from){
        this.from = from;
    }
    /**
     * Only true installs a listener; passing false leaves any listener set by an earlier call in
     * place.
     */
    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
        if(this.enablePlay){
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, LandscapeVideoPlayActivity.class);
                    // The extra carries the hashCode id, the same key that setVideoCoverData used
                    // for VideoUrlCache.putUrls.
                    i.putExtra("key_article_id", videoId);
                    context.startActivity(i);
                }
            });
        }
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setVideoPlayVisibilty(boolean isVisibilty){
        if(isVisibilty){
            playButton.setVisibility(VISIBLE);
        }else {
            playButton.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The incoming height spec is ignored and replaced by an exact height rounded from the
        // width, e.g. width 360 gives 360 * 0.5625 + 0.5 = 203.0, so 203.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (w * aspectRatio + 0.5f), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCoverSize(int width, int height){
        cover.setRoundedCornerRadius(width);
    }

    public void setVideoCoverData(NewVideo video){
        if(video != null) {
            this.video = video;
            this.setVisibility(VISIBLE);
            this.videoUrl = video.getVideoUrl();
            // This id keys both the URL cache entry below and the intent extra sent on play.
            this.videoId = video.hashCode();
            // If the picture is empty, no image is loaded and thumbnailUrl keeps the value from
            // any earlier call, which is then cached with the new video URL.
            if (!TextUtils.isEmpty(video.getVideoPic())) {
                String url = video.getYuntuVideoPic().getThumbnailUrl();
                cover.loadUrl(url);
                this.thumbnailUrl = url;
            }
            int time = video.getVideoDuration();
            // A duration of 0 hides the label instead of showing a zero time.
            if(time == 0){
                durationView.setVisibility(GONE);
            }else{
                durationView.setVisibility(VISIBLE);
                durationView.setText(FormatUtil.formatDuration(time));
            }
            VideoUrlCache.putUrls(videoId, videoUrl, thumbnailUrl);
        }else{
            // A null video hides the whole view and leaves the previous fields unchanged.
            this.setVisibility(GONE);
        }
    }
}
