/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): the AC-3 reader. */
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.extractor.Extractor;

public final class Ac3Extractor implements Extractor {
    /**
     * Reads nothing, unlike ExoPlayer's AC-3 reader.
     */
    public Ac3Extractor() {
    }
}
