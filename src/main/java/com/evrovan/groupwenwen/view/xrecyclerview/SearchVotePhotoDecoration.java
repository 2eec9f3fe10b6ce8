/*
 * Adds nothing to PhotoSelectDecoration; space goes straight to its constructor.
 */
package com.evrovan.groupwenwen.view.xrecyclerview;

import com.evrovan.groupwenwen.view.PhotoSelectDecoration;

/**
 * Spacing of the photo grid in answer rows: the same gaps as the photo picker grid.
 */
public class SearchVotePhotoDecoration extends PhotoSelectDecoration {

    public SearchVotePhotoDecoration(int space) {
        super(space);
    }
}
