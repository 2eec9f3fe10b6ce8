/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): an allocator; nothing is
 * loaded, so nothing is ever allocated.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator implements Allocator {

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }

    /**
     * Ignored here; ExoPlayer trims to this size.
     */
    public void setTargetBufferSize(int targetBufferSize) {
    }

    public void reset() {
    }

    @Override
    public int getTotalBytesAllocated() {
        return 0;
    }
}
