/*
 * Keeps one optional listener for each player event and gives subclasses protected dispatch
 * methods that forward an event to that listener, passing this player as the source. A subclass
 * wires its engine's callbacks to the dispatch methods, and clients register through the final
 * setters, so the listener fields are shared by both sides. A dispatch does nothing, or returns
 * false, when its listener is null, and clearListeners puts every slot back to that state.
 */
package com.evrovan.groupwenwen.view.video;

public abstract class AbstractMediaPlayer implements IMediaPlayer {

    private OnPreparedListener onPreparedListener;

    private OnCompletionListener onCompletionListener;

    private OnBufferingUpdateListener onBufferingUpdateListener;

    private OnSeekCompleteListener onSeekCompleteListener;

    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    private OnErrorListener onErrorListener;

    private OnInfoListener onInfoListener;

    private OnTimedTextListener onTimedTextListener;

    @Override
    public final void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    @Override
    public final void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    @Override
    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    /**
     * IMediaPlayer does not declare this setter, so a caller needs an AbstractMediaPlayer
     * reference to register it; the same holds for the timed-text setter below.
     */
    public final void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    @Override
    public final void setOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public final void setOnTimedTextListener(OnTimedTextListener onTimedTextListener) {
        this.onTimedTextListener = onTimedTextListener;
    }

    /**
     * Drops all eight listeners, so later events are ignored until new ones are set;
     * AndroidMediaPlayer calls this from both release and reset.
     */
    public void clearListeners() {
        //unset listeners
        onPreparedListener = null;
        onBufferingUpdateListener = null;
        onCompletionListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onTimedTextListener = null;
    }


    protected final void dispatchPrepared() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    protected final void dispatchCompletion() {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    protected final void dispatchBufferingUpdate(int percent) {
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    protected final void dispatchSeekComplete() {
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(this);
        }
    }

    /**
     * sar_num and sar_den are the sample aspect ratio as a fraction; AndroidMediaPlayer always
     * passes 1 and 1.
     */
    protected final void dispatchVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sar_num, sar_den);
        }
    }

    /**
     * Gives false when no error listener is set and otherwise the listener's own answer, which
     * AndroidMediaPlayer hands back to the platform callback.
     */
    protected final boolean dispatchError(int what, int extra) {
        return onErrorListener != null && onErrorListener.onError(this, what, extra);
    }

    /**
     * Uses the same short-circuit rule as dispatchError.
     */
    protected final boolean dispatchInfo(int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(this, what, extra);
    }

    /**
     * The text may be null; AndroidMediaPlayer forwards null when the engine sends no TimedText.
     */
    protected final void dispatchTimedText(IjkTimedText mTimedText) {
        if (onTimedTextListener != null) {
            onTimedTextListener.onTimedText(this, mTimedText);
        }
    }

}
