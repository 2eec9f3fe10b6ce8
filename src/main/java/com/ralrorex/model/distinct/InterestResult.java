/*
 * Gives a BaseData response an InterestData payload, which stays null until setData is called.
 */
package com.ralrorex.model.distinct;

public class InterestResult extends BaseData {
    private InterestData data;

    public InterestData getData() {
        return data;
    }

    public void setData(InterestData data) {
        this.data = data;
    }
}
