/*
 * Adapts the platform MediaPlayer to IMediaPlayer. Most calls go straight to the engine, and one
 * listener holder is registered for all eight engine callbacks; it turns each callback into the
 * matching dispatch method of the base class. Because release and reset also clear the client
 * listeners, they attach the holder again afterwards, so the engine keeps reporting into the
 * dispatch layer while clients must register again. Position and duration reads catch
 * IllegalStateException and report 0 instead of throwing.
 */
package com.evrovan.groupwenwen.view.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

public class AndroidMediaPlayer extends AbstractMediaPlayer {

    private final Object lock = new Object();

    private final MediaPlayer mediaPlayer;
    private final AndroidMediaPlayerListenerHolder listenerHolder;
    private MediaDataSource dataSource;

    private boolean released;

    public AndroidMediaPlayer(){
        synchronized (lock) {
            mediaPlayer = new MediaPlayer();
        }
        // Audio goes to the music stream by default; setAudioStreamType can change this later.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The holder must exist before attachListeners runs, because it is the object registered
        // on the engine.
        listenerHolder = new AndroidMediaPlayerListenerHolder(this);
        attachListeners();
    }

    @Override
    @TargetApi(14)
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @TargetApi(14)
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, uri, headers);
    }

    /**
     * A close failure is only printed, and the field is nulled either way, so a second call does
     * nothing.
     */
    private void closeDataSource() {
        if (dataSource != null) {
            try {
                dataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataSource = null;
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // msec must fit in an int, because the platform seek takes int milliseconds and the cast
        // keeps only the low 32 bits.
        mediaPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        // Stays 0 when the engine refuses the query in its current state, so progress code gets 0
        // rather than an exception.
        long position = 0;
        try {
            position = mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            SGVideoLog.error(e.toString(), e);
        }
        return position;
    }

    @Override
    public long getDuration() {
        // Uses the same fallback as getCurrentPosition: 0 when the engine throws.
        long duration = 0;
        try {
            duration = mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            SGVideoLog.error(e.toString(), e);
        }

        return duration;
    }

    /**
     * Sets released and frees the engine, then closes the data source and rewires the listeners in
     * the same way as reset.
     */
    @Override
    public void release() {
        released = true;
        mediaPlayer.release();
        closeDataSource();
        clearListeners();
        attachListeners();
    }

    @Override
    public void reset() {
        // A reset in an illegal state is logged and ignored, so the data source is still closed
        // and the listeners rewired.
        try {
            mediaPlayer.reset();
        } catch (IllegalStateException e) {
            SGVideoLog.error(e.toString(), e);
        }
        closeDataSource();
        clearListeners();
        attachListeners();
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mediaPlayer.setAudioStreamType(streamtype);
    }

    private void attachListeners() {
        mediaPlayer.setOnPreparedListener(listenerHolder);
        mediaPlayer.setOnBufferingUpdateListener(listenerHolder);
        mediaPlayer.setOnCompletionListener(listenerHolder);
        mediaPlayer.setOnSeekCompleteListener(listenerHolder);
        mediaPlayer.setOnVideoSizeChangedListener(listenerHolder);
        mediaPlayer.setOnErrorListener(listenerHolder);
        mediaPlayer.setOnInfoListener(listenerHolder);
        mediaPlayer.setOnTimedTextListener(listenerHolder);
    }

    /**
     * One object implements every engine callback, so attachListeners can register it eight times.
     * Each callback drops the event when playerRef is cleared and otherwise calls the matching
     * dispatch method on the enclosing player.
     */
    private class AndroidMediaPlayerListenerHolder implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnVideoSizeChangedListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener,
            MediaPlayer.OnTimedTextListener{

        public final WeakReference<AndroidMediaPlayer> playerRef;

        public AndroidMediaPlayerListenerHolder(AndroidMediaPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returns false when the player reference is gone or no info listener is set.
            return playerRef.get() != null
                    && AndroidMediaPlayer.this.dispatchInfo(what, extra);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // A false result goes back to the platform MediaPlayer, which then treats the error as
            // unhandled and calls its completion callback.
            return playerRef.get() != null
                    && AndroidMediaPlayer.this.dispatchError(what, extra);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (playerRef.get() != null) {
                // The platform callback has no aspect ratio, so 1:1 is passed; a 1280x720 report
                // becomes (1280, 720, 1, 1).
                AndroidMediaPlayer.this.dispatchVideoSizeChanged(width,
                        height, 1, 1);
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (playerRef.get() != null) {
                AndroidMediaPlayer.this.dispatchSeekComplete();
            }
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (playerRef.get() != null) {
                AndroidMediaPlayer.this.dispatchBufferingUpdate(percent);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (playerRef.get() != null) {
                AndroidMediaPlayer.this.dispatchCompletion();
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (playerRef.get() != null) {
                AndroidMediaPlayer.this.dispatchPrepared();
            }
        }

        @Override
        public void onTimedText(MediaPlayer mp, TimedText timedText) {
            if (playerRef.get() == null) return;
            // The text is converted only when the engine sent some; a null TimedText is still
            // dispatched, as null, and is not dropped.
            IjkTimedText ijkText = null;
            if (timedText != null) {
                ijkText = new IjkTimedText(timedText.getBounds(), timedText.getText());
            }
            AndroidMediaPlayer.this.dispatchTimedText(ijkText);
        }
    }

}
