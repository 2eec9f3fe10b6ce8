/*
 * Marks the bottom section of a card as a list card that answers true to canSplit. Both
 * constructors hand their arguments unchanged to ListCard.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;

/**
 * 卡片底部部分
 */
public class Bottom extends ListCard {
    public Bottom(int viewType, CommonCardData commonCardData) {
        super(viewType, commonCardData);
    }

    public Bottom(int cardType, int viewType, CommonCardData commonCardData) {
        super(cardType, viewType, commonCardData);
    }

    @Override
    public boolean canSplit() {
        return true;
    }
}
