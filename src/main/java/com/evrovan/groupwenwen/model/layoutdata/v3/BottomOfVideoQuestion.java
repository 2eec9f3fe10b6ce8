/*
 * Models the question shown under a video or live stream as a list card that answers true to
 * canSplit. Both constructors forward their arguments unchanged to ListCard.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;

/**
 * 视频或者直播时的问答问题
 */
public class BottomOfVideoQuestion extends ListCard {


    public BottomOfVideoQuestion(int viewType, CommonCardData commonCardData) {
        super(viewType, commonCardData);
    }

    public BottomOfVideoQuestion(int cardType, int viewType, CommonCardData commonCardData) {
        super(cardType, viewType, commonCardData);
    }

    @Override
    public boolean canSplit() {
        return true;
    }
}
