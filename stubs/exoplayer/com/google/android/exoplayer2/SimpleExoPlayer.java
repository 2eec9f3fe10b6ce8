/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): a player that
 * plays nothing. Its state follows the calls: prepare goes to buffering and then ready,
 * play-when-ready, seeks, repeat mode, stop and release change what it reports, and each change is
 * told to the listeners as a real player tells it. The position moves only by seeking.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    /** The 2.8 name of the video listener. */
    @Deprecated
    public interface VideoListener extends com.google.android.exoplayer2.video.VideoListener {
    }

    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<com.google.android.exoplayer2.video.VideoListener> videoListeners =
            new CopyOnWriteArraySet<>();
    private final LoadControl loadControl;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private long positionMs;

    SimpleExoPlayer(LoadControl loadControl) {
        this.loadControl = loadControl;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(com.google.android.exoplayer2.video.VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(com.google.android.exoplayer2.video.VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        positionMs = 0;
        if (loadControl != null) {
            loadControl.onPrepared();
        }
        // Both states are reported at once on the calling thread; ExoPlayer reaches them later,
        // after loading, and reports them through its application looper.
        setPlaybackState(STATE_BUFFERING);
        setPlaybackState(STATE_READY);
        for (com.google.android.exoplayer2.video.VideoListener listener : videoListeners) {
            // No frame is drawn; ExoPlayer fires this only once a first frame reaches the surface.
            listener.onRenderedFirstFrame();
        }
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            setPlaybackState(playbackState);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        for (EventListener listener : listeners) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void seekTo(long positionMs) {
        // The position stays here until the next seek or prepare; ExoPlayer's advances while
        // playing.
        this.positionMs = positionMs;
        for (EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public long getContentPosition() {
        return positionMs;
    }

    public Timeline getCurrentTimeline() {
        return new Timeline();
    }

    public void clearVideoSurface() {
    }

    public void stop() {
        if (loadControl != null) {
            loadControl.onStopped();
        }
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        if (loadControl != null) {
            loadControl.onReleased();
        }
        playbackState = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
    }
}
