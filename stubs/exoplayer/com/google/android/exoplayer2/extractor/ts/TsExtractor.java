/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): the MPEG-TS reader. */
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.extractor.Extractor;

public final class TsExtractor implements Extractor {
    /**
     * Both arguments are ignored and nothing is read.
     */
    public TsExtractor(int mode, int defaultTsPayloadReaderFlags) {
    }
}
