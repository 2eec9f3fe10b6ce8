/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): the Matroska reader. */
package com.google.android.exoplayer2.extractor.mkv;

import com.google.android.exoplayer2.extractor.Extractor;

public final class MatroskaExtractor implements Extractor {
    /**
     * The flags are ignored and nothing is read.
     */
    public MatroskaExtractor(int flags) {
    }
}
