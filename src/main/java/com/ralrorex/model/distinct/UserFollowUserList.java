/*
 * Extends BaseData with one data field holding a UserFollowUserListData, which is null until set.
 */
package com.ralrorex.model.distinct;

public class UserFollowUserList extends BaseData {
    private UserFollowUserListData data;

    public UserFollowUserListData getData() {
        return data;
    }

    public void setData(UserFollowUserListData data) {
        this.data = data;
    }
}
