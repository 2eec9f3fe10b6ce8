/*
 * Carries a BaseData response whose data is a list of NewTagInfo, held by reference and null until
 * set.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class HomepageTagResult extends BaseData {
    private ArrayList<NewTagInfo> data;

    public ArrayList<NewTagInfo> getData() {
        return data;
    }

    public void setData(ArrayList<NewTagInfo> data) {
        this.data = data;
    }
}
