/*
 * Response wrapper that adds a list of NewTagInfo as its data payload to what BaseData carries.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class RecChildResult extends BaseData {
    private ArrayList<NewTagInfo> data;

    public ArrayList<NewTagInfo> getData() {
        return data;
    }

    public void setData(ArrayList<NewTagInfo> data) {
        this.data = data;
    }
}
