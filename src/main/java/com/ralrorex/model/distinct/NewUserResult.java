/*
 * Response wrapper extending BaseData whose data payload is a single NewUser.
 */
package com.ralrorex.model.distinct;

public class NewUserResult extends BaseData {

    private NewUser data;

    public NewUser getData() {
        return data;
    }

    public void setData(NewUser data) {
        this.data = data;
    }

}
