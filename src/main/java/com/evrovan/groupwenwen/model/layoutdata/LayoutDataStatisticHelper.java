/*
 * Turns a card's viewType into analytics action names and reports them. The low four bits of
 * data.viewType pick the content kind from 1 to 6, with 5 and 6 sharing names; a kind that a
 * method does not list reports nothing. Actions go through CommonCardData.reportAction or, for
 * reportAction here, straight to SGStatisticManager.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import com.evrovan.groupwenwen.app.SGStatisticManager;

import java.util.ArrayList;

public class LayoutDataStatisticHelper {
    private static final String TAG = "LayoutDataStatistic";

    public static void reportOnePicClick(CommonCardData data) {
        // Only the low four bits count: 0x00070002 gives 2, which maps to LDTopicContentViewPic.
        // Kinds 3 and 4 report nothing in this method.
        if ((data.viewType & 0x0000000f) == 1) {
            data.reportAction("LDRecommendViewPic");
        } else if ((data.viewType & 0x0000000f) == 2) {
            data.reportAction("LDTopicContentViewPic");
        } else if ((data.viewType & 0x0000000f) == 5 || (data.viewType & 0x0000000f) == 6) {
            data.reportAction("LDTopicViewPic");
        }
    }

    public static void reportClick(CommonCardData data) {
        if ((data.viewType & 0x0000000f) == 1) {
            data.reportAction("LDRecommendClick");
        } else if ((data.viewType & 0x0000000f) == 2) {
            data.reportAction("LDTopicContentClick");
        } else if ((data.viewType & 0x0000000f) == 5 || (data.viewType & 0x0000000f) == 6) {
            data.reportAction("LDTopicClick");
        } else if ((data.viewType & 0x0000000f) == 3) {
            data.reportAction("LDDYQClick");
        }
    }

    public static void reportViewLong(CommonCardData data, int px, int viewType) {
        // This gate uses the viewType parameter, not data.viewType: bits 16 to 19 must be 0 or 7.
        // For example, 0x00070005 passes, while 0x00010005 reports nothing.
        if ((viewType & 0x000f0000) == 0 || (viewType & 0x000f0000) == 0x00070000) {
            if ((data.viewType & 0x0000000f) == 1) {
                data.reportAction("LDRecommendViewLong");
            } else if ((data.viewType & 0x0000000f) == 2) {
                data.reportAction("LDTopicContentViewLong");
            } else if ((data.viewType & 0x0000000f) == 5 || (data.viewType & 0x0000000f) == 6) {
                data.reportAction("LDTopicViewLong");
            } else if ((data.viewType & 0x0000000f) == 3) {
                data.reportAction("LDDYQViewLong");
            } else if ((data.viewType & 0x0000000f) == 4) {
                data.reportAction("LDVideoViewLong");
            }
        }
    }

    /**
     * Returns an empty string when the kind matches none of 1 to 6.
     */
    public static String getVideoAction(CommonCardData data) {
        return (data.viewType & 0x0000000f) == 1 ? "LDRecommendViewVideo"
                : (data.viewType & 0x0000000f) == 2 ? "LDTopicContentViewVideo"
                : ((data.viewType & 0x0000000f) == 5 || (data.viewType & 0x0000000f) == 6) ? "LDTopicViewVideo"
                : (data.viewType & 0x0000000f) == 3 ? "LDDYQViewVideo"
                        : (data.viewType & 0x0000000f) == 4 ? "LDVideoViewVideo"
                        : "";
    }

    /**
     * Compares the data's type with the class's simple name, ignoring case; null data gives false.
     */
    private static boolean match(CommonCardData data, Class cls) {
        return data != null && data.type.equalsIgnoreCase(cls.getSimpleName());
    }

    /**
     * Wraps one entity, holding the given id and value, in a list for SGStatisticManager.
     */
    public static void reportAction(String currPageId, String action, int enityId, String entityValue) {
        ArrayList<SGStatisticManager.ReportEntity> es = new ArrayList<>();
        SGStatisticManager.ReportEntity entity = new SGStatisticManager.ReportEntity();
        entity.setEntityId(enityId);
        entity.setEntityValue(entityValue);
        es.add(entity);
        SGStatisticManager.reportAction(action, currPageId, es);
    }
}
