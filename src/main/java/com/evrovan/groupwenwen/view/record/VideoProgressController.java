/*
 * Converts between time and x on a strip whose width spans the whole duration, and keeps the
 * current time in one place. VideoProgressView reports touches to seekTo, which turns x into a
 * time and clamps it through setCurrentTime. That call moves the cursor and redraws
 * ColorfulProgress, and seekTo then tells the seek listener. setVideoProgressView must come before
 * addColorfulProgress and setCurrentTime, because both use progressView.
 */
package com.evrovan.groupwenwen.view.record;

/**
 * Maps the effect screen's progress strip to the video's time: the strip's width spans the whole
 * duration, a drag on it seeks, and the current time moves its cursor and the open colour mark.
 */
public class VideoProgressController {

    public interface VideoProgressSeekListener {
        void onSeek(long time);

        void onSeekFinished(long time);
    }

    private final long duration;
    private VideoProgressView progressView;
    private ColorfulProgress colorfulProgress;
    private VideoProgressSeekListener seekListener;
    private int viewWidth;
    private long currentTime;

    public VideoProgressController(long duration) {
        this.duration = duration;
    }

    public void setVideoProgressView(VideoProgressView progressView) {
        this.progressView = progressView;
        progressView.setController(this);
    }

    public void setSeekListener(VideoProgressSeekListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    /**
     * The width set by setViewWidth. It is 0 until then, which maps every time to x 0.
     */
    public int getThumbnailWidth() {
        return viewWidth;
    }

    public void addColorfulProgress(ColorfulProgress colorfulProgress) {
        this.colorfulProgress = colorfulProgress;
        colorfulProgress.setController(this);
        // Above the thumbnails, below the cursor.
        progressView.addView(colorfulProgress, 1);
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long time) {
        // Clamped to 0..duration: with duration 10000, a time of 12000 becomes 10000 and -5
        // becomes 0.
        currentTime = Math.max(0, Math.min(time, duration));
        progressView.moveCursor(timeToX(currentTime));
        if (colorfulProgress != null) {
            colorfulProgress.invalidate();
        }
    }

    int timeToX(long time) {
        // Linear mapping: with duration 10000 and width 500, time 2500 gives x 125. A duration of
        // 0 or less maps everything to 0 rather than dividing by zero.
        return duration <= 0 ? 0 : (int) (time * getThumbnailWidth() / duration);
    }

    void seekTo(float x, boolean finished) {
        int width = getThumbnailWidth();
        // Inverse of timeToX: x 125 on width 500 with duration 10000 gives 2500. A width that has
        // not been set gives time 0.
        setCurrentTime(width <= 0 ? 0 : (long) (x * duration / width));
        if (seekListener != null) {
            // finished is true only for the touch's up or cancel, so onSeekFinished comes once per
            // drag and onSeek for each step before it.
            if (finished) {
                seekListener.onSeekFinished(currentTime);
            } else {
                seekListener.onSeek(currentTime);
            }
        }
    }
}
