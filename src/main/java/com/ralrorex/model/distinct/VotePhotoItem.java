/*
 * Holds one picture option's values, filled through setters; percent is the only field with a
 * getter here.
 */
package com.ralrorex.model.distinct;

/**
 * One picture option of a picture vote: its URL, its share of the votes in percent and whether the
 * current user voted for it.
 */
public class VotePhotoItem {
    private String url;
    /**
     * An int, so each share is a whole number of percent.
     */
    private int percent;
    private boolean voted;

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }
}
