/*
 * Extends BaseData with a list of NewUser entries as its payload.
 */
package com.ralrorex.model.distinct;

import java.util.List;

public class ProfileModel extends BaseData {
    private List<NewUser> data;

    public List<NewUser> getData() {
        return data;
    }

    public void setData(List<NewUser> data) {
        this.data = data;
    }
}
