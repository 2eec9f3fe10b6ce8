/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): playback speed and pitch. */
package com.google.android.exoplayer2;

/**
 * Holds no speed or pitch, unlike ExoPlayer's PlaybackParameters.
 */
public final class PlaybackParameters {
}
