/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): priorities of running tasks. */
package com.google.android.exoplayer2.util;

import java.util.PriorityQueue;

/**
 * Nothing ever waits on these priorities here.
 */
public final class PriorityTaskManager {
    private final PriorityQueue<Integer> queue = new PriorityQueue<>();

    public void add(int priority) {
        queue.add(priority);
    }

    public void remove(int priority) {
        queue.remove(priority);
    }
}
