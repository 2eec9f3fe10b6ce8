/*
 * A mutable event carrier: the constructor fills all four public fields, and isPraise and
 * isComment are independent flags, so both may be set for one item.
 */
package com.evrovan.groupwenwen.event;

/**
 * Tells a list that the item at position was praised or commented/answered elsewhere.
 * itemType: 0 question, 2 article, 3/4 text or photo vote.
 */
public class DiscoverListItemEvent {
    public int itemType;
    public int position;
    public boolean isPraise;
    public boolean isComment;

    public DiscoverListItemEvent(int itemType, int position, boolean isPraise, boolean isComment) {
        this.itemType = itemType;
        this.position = position;
        this.isPraise = isPraise;
        this.isComment = isComment;
    }
}
