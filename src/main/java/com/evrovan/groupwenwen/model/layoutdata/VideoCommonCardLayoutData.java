/*
 * After the base visibility handling, asks PlayerManager to preload this card's video at the given
 * index.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import com.ralrorex.exoplayer.PlayerManager;

public class VideoCommonCardLayoutData extends CommonCardLayoutData {
    @Override
    public void onCompletelyVisible(int _curIndex) {
        super.onCompletelyVisible(_curIndex);
        PlayerManager.getInstance().preloadVideo(_curIndex, commonCardData);
    }
}
