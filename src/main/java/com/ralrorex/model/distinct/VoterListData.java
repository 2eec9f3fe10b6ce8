/*
 * Adds a list of VoterListDataItem entries to BaseData. The list starts empty, so getData is
 * non-null until setData replaces it.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;
import java.util.List;

public class VoterListData extends BaseData{

    private List<VoterListDataItem> data = new ArrayList<>();

    public List<VoterListDataItem> getData() {
        return data;
    }

    public void setData(List<VoterListDataItem> data) {
        this.data = data;
    }
}
