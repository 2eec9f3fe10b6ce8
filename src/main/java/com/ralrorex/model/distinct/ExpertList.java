/*
 * Response wrapper that adds a list of NewUser entries, read through getData, to BaseData.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class ExpertList extends BaseData {
    private ArrayList<NewUser> data;

    public ArrayList<NewUser> getData() {
        return data;
    }

    public void setData(ArrayList<NewUser> data) {
        this.data = data;
    }
}
