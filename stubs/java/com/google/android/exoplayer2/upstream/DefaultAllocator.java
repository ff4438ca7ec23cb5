// Stand-in for ExoPlayer 2 (not served): the load controls' allocator. The stand-in player keeps
// no loaded media in memory (loaded bytes are counted and dropped), so nothing is ever allocated
// and the total is 0; the target size is kept as set and cleared by reset when trimOnReset.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator implements Allocator {

    private final boolean trimOnReset;
    private int targetBufferSize;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        this.trimOnReset = trimOnReset;
    }

    public synchronized void setTargetBufferSize(int targetBufferSize) {
        this.targetBufferSize = targetBufferSize;
    }

    public synchronized int getTotalBytesAllocated() {
        return 0;
    }

    public synchronized void reset() {
        if (trimOnReset) {
            setTargetBufferSize(0);
        }
    }
}
