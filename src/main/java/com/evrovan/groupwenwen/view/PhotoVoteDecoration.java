/*
 * The subclass overrides nothing and hands the space straight to PhotoSelectDecoration.
 */
package com.evrovan.groupwenwen.view;

/**
 * Spacing of the vote photo lists: the same gaps as the photo picker grid.
 */
public class PhotoVoteDecoration extends PhotoSelectDecoration {

    public PhotoVoteDecoration(int space) {
        super(space);
    }
}
