/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): a container format reader. */
package com.google.android.exoplayer2.extractor;

/**
 * ExoPlayer's Extractor has sniff, init, read, seek and release; none are declared here.
 */
public interface Extractor {
}
