/*
 * Holds a message list, an anchor string and a list of unread counts. Each is stored and returned
 * by reference without copying.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;
import java.util.List;

public class MessageData {

    private ArrayList<NewMessage> msgList;
    private String anchor;
    /**
     * Elements are boxed Integers, so a null element throws NullPointerException when unboxed to
     * int.
     */
    private List<Integer> unreadCount;

    public ArrayList<NewMessage> getMsgList() {
        return msgList;
    }

    public void setMsgList(ArrayList<NewMessage> msgList) {
        this.msgList = msgList;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public List<Integer> getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(List<Integer> unreadCount) {
        this.unreadCount = unreadCount;
    }
}
