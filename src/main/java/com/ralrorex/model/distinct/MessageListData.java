/*
 * Pairs the fields inherited from BaseData with a single MessageList payload held in data.
 */
package com.ralrorex.model.distinct;

public class MessageListData extends BaseData{
    private MessageList data;

    public MessageList getData() {
        return data;
    }

    public void setData(MessageList data) {
        this.data = data;
    }
}
