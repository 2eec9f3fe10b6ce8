/*
 * Handles taps on a whole feed card. It reads the card from the clicked view's tag, which the view
 * holders set in bindData, and does nothing when no tag is set.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import android.util.Log;
import android.view.View;

import com.ralrorex.model.distinct.NewArticle;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataStatisticHelper;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

public class ItemViewClickListener implements View.OnClickListener {
    private static final String TAG = "ItemViewClickListener";

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        CommonCardData cardData = (CommonCardData) tag;
        // Only bits 12–15 of viewType choose the target. 16384, 20480 and 24576 (0x4000, 0x5000,
        // 0x6000) open the question page; for example, 0x5023 & 0xf000 = 20480.
        switch (cardData.viewType & 0xf000) {
            case 16384:
            case 20480:
            case 24576:
                ActivitySwitchUtil.openQuestionDetail(v.getContext(), cardData.questionId);
                break;
            default:
            {
                if ((cardData.viewType & 0xf000) == 20480) {
                    ActivitySwitchUtil.openQuestionDetail(v.getContext(), cardData.questionId);
                } else {
                    // Every other card is treated as an article. Without articleInfo the tap only
                    // logs; otherwise the article's id and open type go to LayoutDataHelper and
                    // the click is reported.
                    NewArticle article = cardData.articleInfo;
                    if (article == null) {
                        Log.d(TAG, "onClick: article is null!");
                        return;
                    }

                    int openType = article.getOpenType();
                    LayoutDataHelper.setOnClickListener(v, v.getContext(), article.getId(), openType, article);
                    LayoutDataStatisticHelper.reportClick(cardData);
                }
            }
        }

    }
}
