/*
 * Adds a UserJoinTopicData payload to the fields inherited from BaseData; data is null until set.
 */
package com.ralrorex.model.distinct;

public class UserJoinTopicResult extends BaseData {

    private UserJoinTopicData data;

    public UserJoinTopicData getData() {
        return data;
    }

    public void setData(UserJoinTopicData data) {
        this.data = data;
    }
}
