/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): the WAV reader. */
package com.google.android.exoplayer2.extractor.wav;

import com.google.android.exoplayer2.extractor.Extractor;

public final class WavExtractor implements Extractor {
    /**
     * Reads nothing, unlike ExoPlayer's WAV reader.
     */
    public WavExtractor() {
    }
}
