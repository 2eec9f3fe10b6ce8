/*
 * Response wrapper extending BaseData whose data payload is one MessageData.
 */
package com.ralrorex.model.distinct;

public class NewMessageResult extends BaseData {

    private MessageData data;

    public MessageData getData() {
        return data;
    }

    public void setData(MessageData data) {
        this.data = data;
    }

}
