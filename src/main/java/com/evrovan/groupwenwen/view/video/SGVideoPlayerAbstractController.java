/*
 * Holds the touch and timer logic shared by the player's overlays and leaves the views to
 * subclasses through abstract show, hide and update calls. The player calls setPlayState and
 * setScreenMode; these stop the one-second progressUpdater on states -1 and 7 and pass the value
 * on. Subclasses call hideLoadingState to restart the updater, and it removes the updater first,
 * so only one copy is ever queued. onTouch decides at the first large move whether a drag seeks,
 * sets brightness or sets volume, and keeps that choice until the finger lifts. setVideoPlayer
 * must come before any touch, since onTouch reads player.
 */
package com.evrovan.groupwenwen.view.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The overlay an SGVideoPlayer shows its state in. The player hands it each play state and screen
 * mode; once loading is over it refreshes the progress every second until an error, the end or a
 * reset. In full screen a horizontal drag seeks, a vertical drag on the left half changes the
 * brightness and on the right half the volume.
 */
public abstract class SGVideoPlayerAbstractController extends FrameLayout implements View.OnTouchListener {

    /** A drag counts once it has moved this many pixels. */
    private static final int DRAG_THRESHOLD = 80;

    /**
     * The player that this overlay drives and queries; it is null until setVideoPlayer.
     */
    protected SGVideoPlayer player;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself every second, so it runs until removeCallbacks in setPlayState, reset
            // or hideLoadingState.
            postDelayed(this, 1000);
        }
    };

    // Where the drag began and what it changes.
    private float downX, downY;
    private boolean changingPosition, changingVolume, changingBrightness;
    /**
     * downPosition is the position when the drag began; newPosition is the seek target shown while
     * dragging and sent on release.
     */
    private long downPosition, newPosition;
    private int downVolume;
    private float downBrightness;

    public SGVideoPlayerAbstractController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view listens to its own touches, so onTouch sees them before onTouchEvent does.
        setOnTouchListener(this);
    }

    public void setVideoPlayer(SGVideoPlayer player) {
        this.player = player;
    }

    public void setPlayState(int playState) {
        // -1 error and 7 completed: the position no longer moves.
        if (playState == -1 || playState == 7) {
            removeCallbacks(progressUpdater);
        }
        onPlayStateChanged(playState);
    }

    public void setScreenMode(int screenMode) {
        onPlayModeChanged(screenMode);
    }

    /** Back to the state before playback: no progress updates, the views as at the start. */
    public void reset() {
        removeCallbacks(progressUpdater);
        resetPlayerState();
    }

    /** Loading is over (prepared, or restarted after the end): the progress follows playback again. */
    protected void hideLoadingState() {
        // Removing first keeps at most one updater queued, even if loading ends twice.
        removeCallbacks(progressUpdater);
        post(progressUpdater);
    }

    protected void hideChangeOverlays() {
        hideChangePosition();
        hideChangeVolume();
        hideChangeBrightness();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Outside full screen, touches pass through unhandled.
        if (!player.isFullScreen()) {
            return false;
        }
        // Only while playing, paused or buffering is there a position to drag. In the other states
        // any open overlay is hidden and the touch is not consumed.
        if (player.isIdle() || player.isPreparing() || player.isPrepared() || player.isError() || player.isCompleted()) {
            hideChangeOverlays();
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                changingPosition = false;
                changingVolume = false;
                changingBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - downX;
                // deltaY grows as the finger moves up, so an upward drag raises brightness and
                // volume.
                float deltaY = downY - y;
                if (!changingPosition && !changingVolume && !changingBrightness) {
                    // A horizontal drag wins when both axes pass the threshold in the same event,
                    // and the choice is made only once per drag.
                    if (Math.abs(deltaX) >= DRAG_THRESHOLD) {
                        changingPosition = true;
                        downPosition = player.getCurrentPosition();
                    } else if (Math.abs(deltaY) >= DRAG_THRESHOLD) {
                        // The side is chosen by where the finger went down, not by where it is
                        // now.
                        if (downX < getWidth() * 0.5f) {
                            changingBrightness = true;
                            downBrightness = getActivity().getWindow().getAttributes().screenBrightness;
                            if (downBrightness < 0) {
                                // The window follows the system setting: start from the middle.
                                downBrightness = 0.5f;
                            }
                        } else {
                            changingVolume = true;
                            downVolume = player.getVolume();
                        }
                    }
                }
                if (changingPosition) {
                    long duration = player.getDuration();
                    // A drag across the whole width moves by the whole duration.
                    long toPosition = (long) (downPosition + duration * deltaX / getWidth());
                    // Example: duration 60000, width 1080, a drag 540 px to the right from 10000
                    // gives 10000 + 30000 = 40000, and the clamp keeps the result within 0..60000.
                    newPosition = Math.max(0, Math.min(duration, toPosition));
                    // The progress is a percentage of the duration: 40000 of 60000 gives 66.
                    showChangePosition(duration, duration > 0 ? (int) (100f * newPosition / duration) : 0);
                }
                if (changingBrightness) {
                    // A third of the height moves from dark to bright.
                    float brightness = Math.max(0.01f, Math.min(1f, downBrightness + deltaY * 3 / getHeight()));
                    // Example: from 0.5, a move up by a sixth of the height adds 0.5 and gives
                    // 1.0. The floor is 0.01, never 0.
                    WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                    params.screenBrightness = brightness;
                    getActivity().getWindow().setAttributes(params);
                    showChangeBrightness((int) (100f * brightness));
                }
                if (changingVolume) {
                    int maxVolume = player.getMaxVolume();
                    // A third of the height also spans the whole volume range: with max 15 and a
                    // move up by a sixth of the height, 15 * 0.5 = 7.5 truncates to 7 steps.
                    int volume = Math.max(0, Math.min(maxVolume, downVolume + (int) (maxVolume * deltaY * 3 / getHeight())));
                    player.setVolume(volume);
                    showChangeVolume(maxVolume > 0 ? (int) (100f * volume / maxVolume) : 0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel is handled like up, so a cancelled position drag still seeks. Brightness
                // and volume were already applied while moving, so releasing them only hides the
                // overlay. A handled drag consumes the event.
                if (changingPosition) {
                    player.seekTo(newPosition);
                    hideChangePosition();
                    return true;
                }
                if (changingBrightness) {
                    hideChangeBrightness();
                    return true;
                }
                if (changingVolume) {
                    hideChangeVolume();
                    return true;
                }
                break;
            default:
                break;
        }
        // Any other event is left unconsumed.
        return false;
    }

    private Activity getActivity() {
        return SGVideoUtil.getActivity(getContext());
    }

    public abstract void setTitle(String title);

    public abstract void setCoverImage(int drawableRes);

    public abstract void setCoverImage(String url);

    public abstract void setCenterStartImage(int drawableRes);

    public abstract ImageView getCoverView();

    public abstract void setLength(int length);

    protected abstract void onPlayStateChanged(int playState);

    protected abstract void onPlayModeChanged(int playMode);

    /**
     * Called by reset after progress updates have stopped.
     */
    protected abstract void resetPlayerState();

    protected abstract void updateProgress();

    /**
     * newPositionProgress is the target as a percentage, 0..100, of the duration.
     */
    protected abstract void showChangePosition(long duration, int newPositionProgress);

    protected abstract void hideChangePosition();

    protected abstract void showChangeVolume(int newVolumeProgress);

    protected abstract void hideChangeVolume();

    protected abstract void showChangeBrightness(int newBrightnessProgress);

    protected abstract void hideChangeBrightness();
}
