/*
 * A player view that wraps SGVideoView with an SGVideoMediaController and a cover image, all
 * inflated from one layout, and acts as the player's VideoViewCallback. The cover is hidden when
 * playback starts and shown again on completion. The controller's play toggle is handled through
 * OnCallbackAction, in a variant chosen by mode. onPause saves the position, and showing the
 * controller while not playing seeks back to it. The player is released on release() or when the
 * view leaves the window.
 */
package com.evrovan.groupwenwen.view.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.model.distinct.Video;
import com.ralrorex.util.SGLog;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.player.SGVideoMediaController;
import com.evrovan.groupwenwen.view.player.SGVideoView;

public class VideoView extends RelativeLayout implements SGVideoView.VideoViewCallback {
    private static final String TAG = VideoView.class.getSimpleName();
    private RelativeLayout rootLayout;
    View layoutContainer;
    private int videoAreaHeight;
    private boolean fullScreen;
    SGVideoView videoView;
    SGVideoMediaController mediaController;
    ImageView coverImage;
    private Video video;
    private View layerView;
    private int savedPosition;

    /**
     * Read only inside initView; the (Context, int) constructor sets it before calling initView,
     * and every other constructor leaves it at 0.
     */
    int mode = 0;

    /**
     * Receives the play-button tap from the controller; the toggle logic lives in the
     * implementations installed by initView.
     */
    public interface OnCallbackAction{
        void onPlayToggle();
    }

    public VideoView(Context context) {
        super(context);
        initView(context, null, -1);
    }

    public VideoView(Context context, int mode) {
        super(context);
        this.mode = mode;
        initView(context, null, -1);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, -1);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public boolean isPlaying(){
        // Answers false before a player exists instead of throwing.
        return videoView != null ? videoView.isPlaying() : false ;
    }

    /**
     * Acts only while playing, then shows the play button and refreshes the controller's state.
     */
    public void pause() {
        if(videoView != null && videoView.isPlaying()) {
            videoView.pause();
            mediaController.playButton.setVisibility(VISIBLE);
            mediaController.updatePlayState();
        }
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // Inflating with this as the root attaches the layout, and the call returns this view
        // itself.
        rootLayout = (RelativeLayout)inflate(context, R.layout.layout_video_view, this);
        layoutContainer = findViewById(R.id.video_layout);
        videoView = (SGVideoView)findViewById(R.id.videoView);
        mediaController = (SGVideoMediaController)findViewById(R.id.media_controller);
        layerView = findViewById(R.id.video_layer);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.setVideoViewCallback(this);
        coverImage = findViewById(R.id.image);
        mediaController.initControls();
        // Bringing the cover back on completion undoes the hiding done in onStart.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                coverImage.setVisibility(VISIBLE);
            }
        });
        // Mode 1 toggles play and pause and flips the button's visibility without calling
        // updatePlayState, and it registers with an extra argument of 1.
        if(mode == 1){
            mediaController.setOnCallbackAction(new OnCallbackAction() {
                @Override
                public void onPlayToggle() {
                    if (mediaController.playButton != null) {
                        mediaController.playButton.setImageResource(R.drawable.ic_play_video_press);
                    }
                    if(videoView.isPlaying()){
                        videoView.pause();
                        mediaController.playButton.setVisibility(VISIBLE);
                    }else {
                        videoView.start();
                        mediaController.playButton.setVisibility(GONE);
                    }
                }
            }, 1);
        }else {
            mediaController.setOnCallbackAction(new OnCallbackAction() {
                @Override
                public void onPlayToggle() {
                    if (mediaController.playButton != null) {
                        mediaController.playButton.setImageResource(R.drawable.ic_play_video_press);
                    }
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        mediaController.updatePlayState();
                        mediaController.playButton.setVisibility(VISIBLE);
                    } else {
                        videoView.start();
                        mediaController.playButton.setVisibility(GONE);
                        mediaController.updatePlayState();
                    }
                }
            });
        }

        // Defaults the media overlay to true; setZOrderMediaOverlay below can change it
        // afterwards.
        videoView.setZOrderMediaOverlay(true);
    }

    public void setZOrderMediaOverlay (boolean isMediaOverlay) {
        videoView.setZOrderMediaOverlay(isMediaOverlay);
    }
    /**
     * Sets the video path and cover. A null video is stored and nothing else is done.
     */
    public void setVideoData(Video video) {
        this.video = video;
        if(this.video != null){
            //设置视频的路径
            videoView.setVideoPath(this.video.getVideoUrl());
            String url = this.video.getVideoUrl();
            if(url.startsWith("http://") || url.startsWith("https://")){
                GlideImageLoader.with(coverImage)
                        .load(this.video.getVideoPic() + "/0");
            }else{
                Glide.with(coverImage).load(Uri.parse("file://" + url)).into(coverImage);
            }
        }
    }

    public void start(){
        videoView.start();
    }

    /** Releases the player at once, as leaving the window does. */
    public void release() {
        videoView.release(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Does the same release(true) as release(), so leaving the window frees the player.
        videoView.release(true);
    }

    @Override
    public void onFullscreenChange(boolean isFullScreen) {
        // Entering fullscreen makes the container fill its parent and crops the cover; leaving it
        // only switches the cover to FIT_CENTER and does not restore the container's size.
        this.fullScreen = isFullScreen;
        if (isFullScreen){
            ViewGroup.LayoutParams lp = layoutContainer.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutContainer.setLayoutParams(lp);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else {
            coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        // Stored so that onControllerVisibilityChanged can seek back to this point.
        savedPosition = mediaPlayer.getCurrentPosition();
        SGLog.logDebug(TAG + " MediaPlayer onPause" );
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        // Hiding the cover here lets the video show through once playback begins.
        coverImage.setVisibility(GONE);
        SGLog.logDebug(TAG + " MediaPlayer onStart" );
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        SGLog.logDebug(TAG + " MediaPlayer onBufferingStart" );
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
        SGLog.logDebug(TAG+" MediaPlayer onBufferingEnd" );
    }

    @Override
    public void onBack() {
    }

    @Override
    public void hideVideoLayer() {
        // Hides the overlay layer found in initView when the player asks for it.
        layerView.setVisibility(GONE);
    }

    /**
     * Seeks to the position saved at the last pause when the controller is shown while not playing.
     */
    @Override
    public void onControllerVisibilityChanged(boolean isVisibilty) {
        if(isVisibilty){
            if (!videoView.isPlaying()) {
                videoView.seekTo(savedPosition);
            }
            mediaController.show();
        }
    }

    /**
     * Posting defers the work until after layout, so getWidth returns the container's real width
     * rather than 0.
     */
    private void setVideoAreaSize(int width) {
        layoutContainer.post(new Runnable() {
            @Override
            public void run() {
                int videoAreaWidth = layoutContainer.getWidth();
                // The area is sized to 16:9, e.g. a width of 640 gives a height of 640 * 9 / 16 =
                // 360.
                videoAreaHeight = (int)(videoAreaWidth * 9.0f / 16.0f);
                ViewGroup.LayoutParams lp = layoutContainer.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = videoAreaHeight;
                layoutContainer.setLayoutParams(lp);
                //设置视频的路径
                videoView.setVideoPath(video.getVideoUrl());
                videoView.requestFocus();
            }
        });
    }

}
