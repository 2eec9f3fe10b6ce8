/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): the selected track of each renderer. */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    private final Object[] selections;

    public TrackSelectionArray(Object... selections) {
        this.selections = selections;
    }

    /**
     * Returns Object here, where ExoPlayer returns a TrackSelection.
     */
    public Object get(int index) {
        return selections[index];
    }
}
