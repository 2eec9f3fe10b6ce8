/*
 * Response wrapper whose constructor starts the NewTagInfo list empty, so getData returns non-null
 * unless setData is given null.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class ExpertTagList extends BaseData {
    private ArrayList<NewTagInfo> data;

    public ExpertTagList() {
        data = new ArrayList<>();
    }

    public ArrayList<NewTagInfo> getData() {
        return data;
    }

    public void setData(ArrayList<NewTagInfo> data) {
        this.data = data;
    }
}
