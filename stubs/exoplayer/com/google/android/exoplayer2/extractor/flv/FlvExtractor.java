/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): the FLV reader. */
package com.google.android.exoplayer2.extractor.flv;

import com.google.android.exoplayer2.extractor.Extractor;

public final class FlvExtractor implements Extractor {
    /**
     * Reads nothing, unlike ExoPlayer's FLV reader.
     */
    public FlvExtractor() {
    }
}
