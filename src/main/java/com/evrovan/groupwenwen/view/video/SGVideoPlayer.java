/*
 * Declares the calls an overlay and a manager use to drive playback and to read its state. Each
 * state is a separate boolean query, so a caller checks every state it cares about.
 */
package com.evrovan.groupwenwen.view.video;

/**
 * A video player the controller and SGVideoPlayerManager drive. The state queries follow the
 * player's states (idle, preparing, prepared, playing, paused, buffering while playing or
 * paused, completed, error) and its screen modes (normal, full screen).
 */
public interface SGVideoPlayer {

    void start();

    void restart();

    void pause();

    void seekTo(long time);

    /**
     * The controller clamps the value to 0..getMaxVolume() before calling this.
     */
    void setVolume(int volume);

    /** Saves the position, leaves full screen and releases the player. */
    void stopPlayback();

    boolean isIdle();

    boolean isPreparing();

    boolean isPrepared();

    boolean isBuffering();

    boolean isBufferingPaused();

    boolean isPlaying();

    boolean isPaused();

    boolean isError();

    boolean isCompleted();

    boolean isFullScreen();

    boolean isNormalScreen();

    int getMaxVolume();

    int getVolume();

    /**
     * getDuration and getCurrentPosition share one unit: the controller adds a share of the
     * duration to the position and passes the result to seekTo.
     */
    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    void enterFullScreen();

    /** True when it left full screen. */
    boolean exitFullScreen();
}
