/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): a track selector. */
package com.google.android.exoplayer2.trackselection;

/**
 * Declares no selectTracks, unlike ExoPlayer.
 */
public abstract class TrackSelector {
}
