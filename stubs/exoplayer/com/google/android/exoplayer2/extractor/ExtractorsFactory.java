/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): makes the container format readers. */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
    Extractor[] createExtractors();
}
