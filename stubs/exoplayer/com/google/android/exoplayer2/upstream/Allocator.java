/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): a buffer allocator. */
package com.google.android.exoplayer2.upstream;

public interface Allocator {
    /**
     * Only the byte count, unlike ExoPlayer's Allocator.
     */
    int getTotalBytesAllocated();
}
