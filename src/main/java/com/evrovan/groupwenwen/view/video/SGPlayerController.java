/*
 * Draws the video overlay and turns user input into player calls. The player reports play-state
 * and mode codes, which show or hide the cover, loading spinner, error and replay views; taps and
 * the seek bar call back into the player. An 8-second CountDownTimer hides the control bar while
 * playback runs. It restarts on play, buffering-while-playing, replay and seek, and is cancelled
 * on pause, so a paused bar stays up until it is toggled. Gesture overlays for position, volume
 * and brightness are driven through the show and hide methods.
 */
package com.evrovan.groupwenwen.view.video;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.util.FormatUtil;
import com.evrovan.groupwenwen.R;

/**
 * 换肤器
*/
public class SGPlayerController extends SGVideoPlayerAbstractController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    // ----------- 底层默认View -----------
    private ImageView coverView;  // 封面
    public ImageView playButton; // 开始播放按钮
    private TextView timeView;   // 时间显示
    private ProgressBar loadingView;  // 加载动画

    private LinearLayout positionLayout;     // 显示seek变化容器
    private TextView positionCurrentText;    // seek时间
    private ProgressBar positionProgress;    // seek进度
    private LinearLayout volumeLayout;       // 声音变化容器
    private ProgressBar volumeProgress;      // 声音改变
    private LinearLayout brightnessLayout;   // 亮度变化容器
    private ProgressBar brightnessProgress;  // 亮度变化

    private ImageView replayButton;  // 重播按钮
    private LinearLayout errorLayout;     // 错误时显示的View
    private TextView openOriginText;   //错误时显示打开原始链接

    // ---------- 控制区域View ----------
    private ImageView backButton;       // 返回键
    private LinearLayout controlArea;   // 控制区域大布局
    private ImageView turnButton;      // 暂停播放按钮
    private SeekBar progressSeekBar;    // 拖动调节进度条
    private TextView playedText;        // 已播放秒数
    private TextView durationText;      // 视频总时间
    private ImageView scaleButton;      // 全屏按钮
    private LinearLayout rateHintArea;  // 是否使用流量提示
    private TextView continueText;      // 继续播放文字

    // ----------  其他对象 ----------
    private boolean topBottomVisible;  // 控制区域是否显示
    /**
     * startHideTimer creates it once and reuses it; cancelling the timer does not discard it.
     */
    private CountDownTimer hideTimer;  // 自动隐藏对象

    public SGPlayerController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SGPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The children must be inflated into this view before initViews looks them up by id;
        // attachToRoot true makes this view their parent.
        LayoutInflater.from(context).inflate(R.layout.sg_player_controller, this, true);
        initViews();
    }

    private void initViews() {
        playButton = (ImageView) findViewById(R.id.iv_start);
        timeView = (TextView) findViewById(R.id.tv_video_time);
        coverView = (ImageView) findViewById(R.id.video_cover);
        loadingView = (ProgressBar) findViewById(R.id.pb_loading);
        backButton = (ImageView) findViewById(com.evrovan.luedong.R.id.iv_back);

        positionLayout = (LinearLayout) findViewById(R.id.change_position);
        positionCurrentText = (TextView) findViewById(R.id.change_position_current);
        positionProgress = (ProgressBar) findViewById(R.id.change_position_progress);

        brightnessLayout = (LinearLayout) findViewById(R.id.change_brightness);
        brightnessProgress = (ProgressBar) findViewById(R.id.change_brightness_progress);

        volumeLayout = (LinearLayout) findViewById(R.id.change_volume);
        volumeProgress = (ProgressBar) findViewById(R.id.change_volume_progress);

        replayButton = (ImageView) findViewById(R.id.iv_replay);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        openOriginText = (TextView) findViewById(R.id.tv_open_origin);

        // 布局设置
        controlArea = (LinearLayout) findViewById(R.id.ll_control_area);
        turnButton = (ImageView) findViewById(R.id.turn_button);
        progressSeekBar = (SeekBar) findViewById(R.id.sb_progress);
        playedText = (TextView) findViewById(R.id.has_played);
        durationText = (TextView) findViewById(R.id.duration);
        scaleButton = (ImageView) findViewById(R.id.scale_button);
        rateHintArea = (LinearLayout) findViewById(R.id.ll_rate_hint_area);
        continueText = (TextView) findViewById(R.id.tv_continue);


        backButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        openOriginText.setOnClickListener(this);

        turnButton.setOnClickListener(this);

        progressSeekBar.setOnSeekBarChangeListener(this);

        scaleButton.setOnClickListener(this);

        // Taps on the controller's own area reach onClick with v == this.
        setOnClickListener(this);

        continueText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Back first leaves full screen; only in normal mode does it finish the host, and only
            // when the context is an Activity.
            if (player.isFullScreen()) {
                player.exitFullScreen();
            } else {
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        } else if (v == replayButton) {
            // Replay works only after completion: it rewinds to 0, zeroes the seek bar, then
            // restarts and arms the hide timer.
            if (player.isCompleted()) {
                player.seekTo(0L);
                progressSeekBar.setProgress(0);
                player.restart();
                startHideTimer();
                hideLoadingState();
            }
        } else if (v == openOriginText) {
            // 播放出错，尝试打开原链接
            ((SGVideoPlayerImpl) player).openArticleDetail();
        } else if (v == turnButton) {
            // Buffering counts as playing for this toggle; in any other state than the four
            // checked, the button does nothing.
            if (player.isPlaying() || player.isBuffering()) {
                // 暂停播放
                player.pause();
            } else if (player.isPaused() || player.isBufferingPaused()) {
                player.restart();
            }
        } else if (v == scaleButton) {
            // The scale button only switches between normal and full screen; in any other mode it
            // does nothing.
            if (player.isNormalScreen()) {
                player.enterFullScreen();
            } else if (player.isFullScreen()) {
                player.exitFullScreen();
            }
        } else if (v == continueText) {
            // The continue text belongs to the rate hint area and starts playback only while idle.
            if (player.isIdle()) {
                player.start();
            }
        } else if (v == this) {
            // A tap on an idle player starts it (it waits as preparing, so this tap shows no
            // control bar); in the listed states it toggles the control bar.
            if (player.isIdle()) {
                player.start();
            }
            if (player.isPlaying() || player.isPaused() || player.isBuffering() || player.isBufferingPaused() || player.isCompleted()) {
                //显示或隐藏底部控制区域
                setTopBottomVisible(!topBottomVisible);
            }
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A paused player restarts before the seek; a completed player is handled after the seek
        // instead.
        if (player.isBufferingPaused() || player.isPaused()) {
            player.restart();
        }
        long duration = player.getDuration();
        int progress = seekBar.getProgress();
        // Maps the bar's 0-100 progress to milliseconds: a duration of 200000 at progress 40 gives
        // 200000 * 40 / 100 = 80000.
        long newPosition = (long) (duration * progress / 100f);
        player.seekTo(newPosition);
        // After a seek, a completed player is restarted so playback runs from the chosen position.
        if (player.isCompleted()) {
            player.restart();
            hideLoadingState();
        }
        startHideTimer();
    }

    @Override
    public void setTitle(String title) {
        // 默认底层没有title，
    }

    @Override
    public void setCoverImage(int drawableRes) {
    }

    @Override
    public void setCoverImage(String url) {
        // Glide loads the URL into the cover and shows the default topic color until the image
        // arrives.
        GlideImageLoader.with(coverView).load(url, new RequestOptions().placeholder(R.color.topic_pic_default_bg));
    }

    @Override
    public void setCenterStartImage(int drawableRes) {
        playButton.setImageResource(drawableRes);
    }

    @Override
    public ImageView getCoverView() {
        return coverView;
    }

    @Override
    public void setLength(int length) {
        // A length of 0 hides the label instead of showing a zero; the earlier text is left in
        // place.
        if (length != 0) {
            timeView.setVisibility(VISIBLE);
            timeView.setText(FormatUtil.formatDuration(length));
        } else {
            timeView.setVisibility(GONE);
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            // Preparing hides every control and the error and replay views, and leaves only the
            // spinner and the cover.
            case 1: // 准备中
                loadingView.setVisibility(View.VISIBLE);
                // 开始加载动画
                loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.video_loading));
                errorLayout.setVisibility(View.GONE);
                replayButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                controlArea.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                rateHintArea.setVisibility(View.GONE);
                break;
            case 2: // 准备完成
                coverView.setVisibility(View.GONE);
                hideLoadingState();
                break;
            case 3: // 播放中
                coverView.setVisibility(View.GONE);
                replayButton.setVisibility(View.GONE);
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                // Playing and buffering-while-playing both show the stop icon and keep the hide
                // timer running.
                turnButton.setImageResource(R.drawable.sg_stop_btn);
                startHideTimer();
                break;
            case 4: // 暂停
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                // Both paused states cancel the hide timer, so a shown control bar stays up.
                turnButton.setImageResource(R.drawable.sg_player_player_btn);
                cancelHideTimer();
                break;
            case 5: // 播放时缓冲
                loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.video_loading));
                loadingView.setVisibility(View.VISIBLE);
                turnButton.setImageResource(R.drawable.sg_stop_btn);
                startHideTimer();
                break;
            case 6: // 暂停时缓冲
                loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.video_loading));
                loadingView.setVisibility(View.VISIBLE);
                turnButton.setImageResource(R.drawable.sg_player_player_btn);
                cancelHideTimer();
                break;
            case -1: // 播放错误
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                hideChangeOverlays();
                setTopBottomVisible(false);
                // On error, back stays reachable in full screen and is hidden in normal mode.
                backButton.setVisibility(player.isFullScreen() ? View.VISIBLE : View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                break;
            case 7: // 播放完成
                hideChangeOverlays();
                setTopBottomVisible(false);
                // Completion brings back the cover with the replay button over it, and onClick
                // handles that button.
                coverView.setVisibility(View.VISIBLE);
                replayButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        switch (playMode) {
            // Only full screen shows the back button; both modes keep the scale button visible and
            // swap its icon.
            case 10: // 普通模式
                backButton.setVisibility(View.GONE);
                scaleButton.setVisibility(View.VISIBLE);
                scaleButton.setImageResource(R.drawable.sg_player_scale_btn);
                break;
            case 11: // 全屏模式
                backButton.setVisibility(View.VISIBLE);
                scaleButton.setVisibility(View.VISIBLE);
                scaleButton.setImageResource(R.drawable.sg_star_zoom_in);
                break;
            default:
                break;
        }
    }

    /**
     * 开启定时器，在8秒后关闭底部控制区域栏
     */
    private void startHideTimer() {
        // Cancelling first makes every call restart the full 8000 ms countdown instead of leaving
        // an earlier one running.
        cancelHideTimer();
        if (hideTimer == null) {
            // The interval equals the total, so onTick does no work; only onFinish, which hides
            // the bar, matters.
            hideTimer = new CountDownTimer(8000, 8000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setTopBottomVisible(false);
                }
            };
        }
        hideTimer.start();
    }

    /**
     * 取消hideTimer,取消自动关闭控制区域
     */
    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    private void setTopBottomVisible(boolean visible) {
        if (player.isFullScreen()) {
            // 只有全屏状态下才显示backButton
            backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        controlArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        topBottomVisible = visible;
        // The timer is armed only when the bar appears during playback. While paused, the bar
        // stays until toggled, and hiding it always cancels the timer.
        if (visible) {
            if (!player.isPaused() && !player.isBufferingPaused()) {
                startHideTimer();
            }
        } else {
            cancelHideTimer();
        }
    }

    @Override
    protected void resetPlayerState() {
        // Returns the overlay to its pre-playback look: the play button and cover are shown; the
        // control bar, spinner, error and replay views are hidden; both seek-bar layers are
        // zeroed.
        topBottomVisible = false;
        hideChangeOverlays();
        cancelHideTimer();
        progressSeekBar.setProgress(0);
        progressSeekBar.setSecondaryProgress(0);
        playButton.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
        controlArea.setVisibility(View.GONE);
        String content = timeView.getText().toString();
        // The time label comes back only if setLength has left text in it.
        timeView.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        backButton.setVisibility(View.GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(GONE);
        replayButton.setVisibility(View.GONE);
    }

    @Override
    protected void updateProgress() {
        // Progress is a percentage of duration: position 30000 with duration 120000 gives 100 *
        // 30000 / 120000 = 25. The buffer percentage goes to the secondary track unchanged.
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        int bufferPercentage = player.getBufferPercentage();
        progressSeekBar.setSecondaryProgress(bufferPercentage);
        int progress = (int) (100f * position / duration);
        progressSeekBar.setProgress(progress);
        playedText.setText(SGVideoUtil.formatDuration(position));
        durationText.setText(SGVideoUtil.formatDuration(duration));
    }

    /**
     * 滑动时变化进度
     *
     * @param duration
     * @param newPositionProgress
     */
    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {
        positionLayout.setVisibility(View.VISIBLE);
        // Previews a drag without seeking: duration 60000 at progress 50 shows 30000 ms on the
        // overlay, the seek bar and the played text. No seekTo is issued here.
        long newPosition = (long) (duration * newPositionProgress / 100f);
        positionCurrentText.setText(SGVideoUtil.formatDuration(newPosition));
        positionProgress.setProgress(newPositionProgress);
        progressSeekBar.setProgress(newPositionProgress);
        playedText.setText(SGVideoUtil.formatDuration(newPosition));
    }

    @Override
    protected void hideChangePosition() {
        positionLayout.setVisibility(View.GONE);
    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {
        // The volume and brightness overlays show the progress as given, with no clamping.
        volumeLayout.setVisibility(View.VISIBLE);
        volumeProgress.setProgress(newVolumeProgress);
    }

    @Override
    protected void hideChangeVolume() {
        volumeLayout.setVisibility(GONE);
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {
        brightnessLayout.setVisibility(View.VISIBLE);
        brightnessProgress.setProgress(newBrightnessProgress);
    }

    @Override
    protected void hideChangeBrightness() {
        brightnessLayout.setVisibility(GONE);
    }
}
