/*
 * Extends BaseData with one data field holding a UserFirstLoginData, which is null until set.
 */
package com.ralrorex.model.distinct;

public class UserFirstLogin extends BaseData {
    private UserFirstLoginData data;

    public UserFirstLoginData getData() {
        return data;
    }

    public void setData(UserFirstLoginData data) {
        this.data = data;
    }
}
