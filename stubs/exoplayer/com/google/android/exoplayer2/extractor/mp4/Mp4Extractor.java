/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): the MP4 reader. */
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.extractor.Extractor;

public final class Mp4Extractor implements Extractor {
    /**
     * The flags are ignored and nothing is read.
     */
    public Mp4Extractor(int flags) {
    }
}
