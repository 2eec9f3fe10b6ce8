/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): the Ogg reader. */
package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.extractor.Extractor;

public final class OggExtractor implements Extractor {
    /**
     * Reads nothing, unlike ExoPlayer's Ogg reader.
     */
    public OggExtractor() {
    }
}
