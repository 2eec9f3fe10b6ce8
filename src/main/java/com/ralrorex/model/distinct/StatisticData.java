/*
 * Mutable record changed only through setters. It holds no logic, so callers do the summing.
 */
package com.ralrorex.model.distinct;

import java.io.Serializable;

/**
 * Time spent on one screen: the screen type, whether the content was good and the summed time
 * in ms. Serializable because the map of them is stored in preferences.
 */
public class StatisticData implements Serializable {
    private int type;
    private int isGood;
    /**
     * A long count of milliseconds, so the sum stays far from overflow. setTime replaces the
     * value, so a caller adds the new time to getTime before setting.
     */
    private long time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsGood() {
        return isGood;
    }

    public void setIsGood(int isGood) {
        this.isGood = isGood;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
