/*
 * The whole control set is built in code. SGVideoView.setMediaController hands over the video view
 * and then calls initControls, which must happen before any button is tapped, because the handlers
 * use videoView. The video view drives the spinner, the error line and the play icon through the
 * package-level methods. Visibility and network changes go out to its VideoViewCallback, and
 * show() schedules hideRunnable to hide again.
 */
package com.evrovan.groupwenwen.view.player;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.video.VideoView;

/**
 * Controls over an SGVideoView: the play/pause button, a loading spinner, a back button, a
 * full-screen toggle and an error line (for a failed video or a lost network). Shown controls
 * hide again after three seconds.
 */
public class SGVideoMediaController extends FrameLayout {

    private static final long HIDE_DELAY_MS = 3000;

    public ImageView playButton;
    private ProgressBar loadingView;
    private TextView errorView;
    private TextView backButton;
    private ImageView fullscreenButton;
    private SGVideoView videoView;
    /**
     * When set, this action takes over the play button, and the button no longer toggles the video
     * itself.
     */
    private VideoView.OnCallbackAction callbackAction;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Only the back button is switched, and its visibility doubles as the record of
            // whether the controls are shown.
            setControlsVisible(false);
        }
    };

    public SGVideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 48 dp in pixels, about 144 px at density 3, used for every button and the spinner.
        int icon = Math.round(48 * density);
        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.ic_play_video_normal);
        addView(playButton, new LayoutParams(icon, icon, Gravity.CENTER));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(icon, icon, Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setTextColor(Color.WHITE);
        errorView.setBackgroundColor(Color.BLACK);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        // Children are added in drawing order, so the full-size error view covers the play button
        // and the spinner, while the back and full-screen buttons added after it stay on top.
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backButton = new TextView(context);
        backButton.setText("返回");
        backButton.setTextColor(Color.WHITE);
        backButton.setGravity(Gravity.CENTER);
        addView(backButton, new LayoutParams(icon, icon, Gravity.TOP | Gravity.LEFT));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(R.drawable.sg_player_scale_btn_quanping);
        addView(fullscreenButton, new LayoutParams(icon, icon, Gravity.BOTTOM | Gravity.RIGHT));
    }

    void setVideoView(SGVideoView videoView) {
        this.videoView = videoView;
    }

    /** Wires the buttons; a tap on the controller shows it. */
    public void initControls() {
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackAction != null) {
                    callbackAction.onPlayToggle();
                } else if (videoView.isPlaying()) {
                    pause();
                } else {
                    play();
                }
                // Showing after every play tap restarts the hide countdown.
                show();
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen, back only leaves full screen; the callback's onBack runs only
                // when not in full screen.
                if (videoView.isFullscreen()) {
                    videoView.setFullscreen(false);
                } else if (videoView.getVideoViewCallback() != null) {
                    videoView.getVideoViewCallback().onBack();
                }
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.setFullscreen(!videoView.isFullscreen());
                // The icon is picked after the toggle, from the new state, so it always offers the
                // opposite action.
                fullscreenButton.setImageResource(videoView.isFullscreen()
                        ? R.drawable.sg_player_scale_btn_shouqi : R.drawable.sg_player_scale_btn_quanping);
            }
        });
        // The controller's own listener covers taps on any area no child consumes.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    public void setOnCallbackAction(VideoView.OnCallbackAction action) {
        callbackAction = action;
    }

    /** Mode 1 is the play button alone, without the full-screen toggle. */
    public void setOnCallbackAction(VideoView.OnCallbackAction action, int mode) {
        callbackAction = action;
        fullscreenButton.setVisibility(mode == 1 ? GONE : VISIBLE);
    }

    public void show() {
        setControlsVisible(true);
        // Removing before posting keeps a single pending hide. Taps at 0 s and 2 s hide the
        // controls at 5 s, not at 3 s.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    /** Tells the callback only of a change, as a callback may show the controller again. */
    private void setControlsVisible(boolean visible) {
        // changed is computed before the visibility is set, since afterwards it could no longer be
        // told.
        boolean changed = backButton.getVisibility() != (visible ? VISIBLE : GONE);
        backButton.setVisibility(visible ? VISIBLE : GONE);
        if (changed && videoView != null && videoView.getVideoViewCallback() != null) {
            videoView.getVideoViewCallback().onControllerVisibilityChanged(visible);
        }
    }

    public void updatePlayState() {
        // Without a video view the play icon is shown.
        boolean playing = videoView != null && videoView.isPlaying();
        playButton.setImageResource(playing ? R.drawable.ic_play_video_pause : R.drawable.ic_play_video_normal);
    }

    /**
     * Back to the idle look: no error, no spinner, and the play icon.
     */
    public void reset() {
        errorView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(R.drawable.ic_play_video_normal);
    }

    public void play() {
        // The error line is hidden before starting, so a retry through play clears an old error.
        errorView.setVisibility(GONE);
        videoView.start();
        updatePlayState();
    }

    public void pause() {
        videoView.pause();
        updatePlayState();
    }

    void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    void showError(int errorType, final OnClickListener listener) {
        hideLoading();
        // Type 1 gets the text that offers a tap. The given listener, which may be null, replaces
        // any earlier one on the error line.
        errorView.setText(errorType == 1 ? "视频加载失败，点击查看原文" : "视频加载失败");
        errorView.setOnClickListener(listener);
        errorView.setVisibility(VISIBLE);
    }

    public void showNetError() {
        hideLoading();
        errorView.setText(R.string.no_network_load_data_tip);
        // The old listener is removed, so tapping the network message does not rerun an earlier
        // error's action.
        errorView.setOnClickListener(null);
        errorView.setVisibility(VISIBLE);
    }

    /** Hides the network error and tells the callback whether the network is mobile data. */
    public void onNetworkAvailable() {
        // This hides any error line, whichever error put it there.
        errorView.setVisibility(GONE);
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as not mobile, so the callback
        // then gets false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (videoView != null && videoView.getVideoViewCallback() != null) {
            videoView.getVideoViewCallback().onNetChange(info != null && info.getType() == ConnectivityManager.TYPE_MOBILE);
        }
    }
}
