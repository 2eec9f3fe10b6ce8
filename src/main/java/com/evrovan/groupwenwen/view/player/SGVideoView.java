/*
 * Requests made before the asynchronous prepare are kept in startWhenPrepared and
 * seekWhenPrepared, and onPrepared applies them. start opens the video when no player exists;
 * setVideoPath and release drop the player. The surface callbacks attach the display whenever the
 * surface exists, so surface creation and openVideo may come in either order.
 */
package com.evrovan.groupwenwen.view.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Plays one video file or URL with the system MediaPlayer on its surface, reports start, pause,
 * buffering and full-screen changes to its callback and shows its state on the media controller.
 * A start asked for before the player is prepared happens once it is.
 */
public class SGVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "SGVideoView";

    /**
     * The last two methods have default bodies, so implementers only have to supply the others.
     */
    public interface VideoViewCallback {
        void onFullscreenChange(boolean fullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);

        void onBack();

        void hideVideoLayer();

        /** The controller's "play on mobile data" choice. */
        default void onNetChange(boolean is3G) {
        }

        default void onControllerVisibilityChanged(boolean visible) {
        }
    }

    private String videoPath;
    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and the next release; every call into mediaPlayer that needs a
     * prepared player checks it first.
     */
    private boolean prepared;
    private boolean startWhenPrepared;
    /**
     * The pending seek in ms, applied in onPrepared only when above 0 and also reported by
     * getCurrentPosition before prepare.
     */
    private int seekWhenPrepared;
    private boolean fullscreen;
    private SurfaceHolder surfaceHolder;
    private SGVideoMediaController mediaController;
    private VideoViewCallback callback;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public SGVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setMediaController(SGVideoMediaController controller) {
        mediaController = controller;
        // The link goes both ways before the controls are wired, because initControls builds
        // handlers that use this view.
        controller.setVideoView(this);
        controller.initControls();
    }

    SGVideoMediaController getMediaController() {
        return mediaController;
    }

    VideoViewCallback getVideoViewCallback() {
        return callback;
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** Sets the video and drops the player of the previous one. */
    public void setVideoPath(String path) {
        // The same path with a live player is kept, so a repeated call does not restart the video.
        if (path != null && path.equals(videoPath) && mediaPlayer != null) return;
        videoPath = path;
        // release(false) keeps a pending start, but nothing opens here; the next start opens the
        // new path.
        release(false);
    }

    /** Opens the video if needed and starts it from the beginning once prepared. */
    public void startPlay() {
        // Before prepare this stores 0, which onPrepared then skips, so the video plays from its
        // beginning.
        seekTo(0);
        start();
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
            if (mediaController != null) mediaController.updatePlayState();
            if (callback != null) callback.onStart(mediaPlayer);
        } else {
            // The flag is set before openVideo, so onPrepared starts playback. openVideo returns
            // at once while a player exists, so repeated starts during preparation create no
            // second player.
            startWhenPrepared = true;
            openVideo();
        }
    }

    public void pause() {
        // Clearing the flag lets a pause during preparation cancel the pending start.
        startWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (mediaController != null) mediaController.updatePlayState();
            if (callback != null) callback.onPause(mediaPlayer);
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : seekWhenPrepared;
    }

    public int getDuration() {
        // -1 stands for an unknown duration until the player is prepared.
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public void seekTo(int positionMs) {
        if (prepared) {
            mediaPlayer.seekTo(positionMs);
        } else {
            seekWhenPrepared = positionMs;
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (callback != null) callback.onFullscreenChange(fullscreen);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /** Shows the controller's error view; its retry button runs the listener when there is one. */
    public void showError(int errorType, View.OnClickListener listener) {
        if (mediaController != null) mediaController.showError(errorType, listener);
    }

    /** Releases the player; with clearTargetState a start asked for earlier is forgotten too. */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // reset before release stops any playback or preparation before the native player is
            // freed.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (clearTargetState) startWhenPrepared = false;
    }

    private void openVideo() {
        // Nothing happens without a path, or while a player already exists, whether it is prepared
        // or still preparing.
        if (videoPath == null || mediaPlayer != null) return;
        if (mediaController != null) mediaController.showLoading();
        mediaPlayer = new MediaPlayer();
        // Sets the media stream type on the player.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepared is set before start() is called, so start plays the video instead of
                // queuing again.
                prepared = true;
                if (mediaController != null) mediaController.hideLoading();
                // Seeks to the pending position.
                if (seekWhenPrepared > 0) mp.seekTo(seekWhenPrepared);
                if (callback != null) callback.hideVideoLayer();
                if (startWhenPrepared) start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A finished video clears any pending start and shows the play icon again.
                startWhenPrepared = false;
                if (mediaController != null) mediaController.updatePlayState();
                if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (mediaController != null) mediaController.showLoading();
                    if (callback != null) callback.onBufferingStart(mp);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (mediaController != null) mediaController.hideLoading();
                    if (callback != null) callback.onBufferingEnd(mp);
                }
                // Returning false marks the info as not handled.
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "onError: " + what + "/" + extra);
                if (mediaController != null) mediaController.hideLoading();
                // Returns the external listener's result. A false result, including when no
                // listener is set, makes MediaPlayer call the completion listener.
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        try {
            mediaPlayer.setDataSource(videoPath);
            if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "openVideo: " + videoPath, e);
            // A failure while setting up is reported to the error listener as MEDIA_ERROR_UNKNOWN
            // before the broken player is dropped.
            if (onErrorListener != null) onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            release(false);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // A player opened before the surface existed gets its display here.
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching the display keeps the player from drawing to a surface that no longer exists.
        surfaceHolder = null;
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }
}
