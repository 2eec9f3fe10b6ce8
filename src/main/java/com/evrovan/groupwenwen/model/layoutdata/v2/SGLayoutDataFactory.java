/*
 * Static builders, one per feed, turn a page of TopicDataItem objects into list rows through
 * LayoutDataConverter, each passing its own page flag. The recommend feed expands every item into
 * several rows and adds one recommended-topics row that records where it would like to sit. The
 * topic-page builders stamp each row with the manager flag and topic id, and they give a
 * no-content row on an empty first page. A null input list always yields an empty result rather
 * than null.
 */
package com.evrovan.groupwenwen.model.layoutdata.v2;

import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.TopicDataItem;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardLayoutData;
import com.evrovan.groupwenwen.model.layoutdata.CommonNoRec;
import com.evrovan.groupwenwen.model.layoutdata.HomeRecLayoutData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataConverter;
import com.evrovan.groupwenwen.ui.holder.LayoutData;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a page of server items into list rows for each feed (runs off the main thread).
 */
public class SGLayoutDataFactory {

    // 推荐话题条放在第几张卡片之后
    private static final int HOME_REC_AFTER_CARDS = 3;

    /**
     * The rec row is appended last, but preferedPostion holds the row count after the first three
     * cards: if those cards expand to 4, 3 and 5 rows, recPosition goes 4, 7, 12, so the preferred
     * index is 12. With fewer cards it is the count after the last card, and with none it is 0.
     */
    public static List<LayoutData> createHomepageTabLayoutData(ArrayList<TopicDataItem> dataList, ArrayList<NewTagInfo> recList, String tagId) {
        List<LayoutData> result = new ArrayList<>();
        int recPosition = 0;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                result.addAll(LayoutDataConverter.createLayoutData(dataList.get(i), CommonCardData.FLAG_PAGE_SHOUYE_TUIJIAN));
                // Updated only for the first HOME_REC_AFTER_CARDS items, so the value freezes once
                // the third card's rows are added.
                if (i < HOME_REC_AFTER_CARDS) {
                    recPosition = result.size();
                }
            }
        }
        // With no recommendations, no rec row is added even when there are cards.
        if (recList != null && recList.size() > 0) {
            HomeRecLayoutData rec = new HomeRecLayoutData(recList, tagId);
            rec.preferedPostion = recPosition;
            result.add(rec);
        }
        return result;
    }

    /**
     * One row per item here, whereas the recommend feed may add several rows per item.
     */
    public static List<LayoutData> createTopicContentTabLayoutData(List<TopicDataItem> dataList) {
        List<LayoutData> result = new ArrayList<>();
        if (dataList != null) {
            for (TopicDataItem item : dataList) {
                result.add(LayoutDataConverter.createTopicLayoutData(item, CommonCardData.FLAG_PAGE_SHOUYE_GUANZHU));
            }
        }
        return result;
    }

    public static List<LayoutData> createUserShareLayoutData(List<TopicDataItem> dataList) {
        List<LayoutData> result = new ArrayList<>();
        if (dataList != null) {
            for (TopicDataItem item : dataList) {
                result.add(LayoutDataConverter.createUserShareData(item, CommonCardData.FLAG_PAGE_SHOUYE_DONGYOUQUAN));
            }
        }
        return result;
    }

    public static List<LayoutData> createVideoListLayoutData(List<TopicDataItem> dataList) {
        List<LayoutData> result = new ArrayList<>();
        if (dataList != null) {
            for (TopicDataItem item : dataList) {
                // The converter may return null for an item; such items are dropped, so the result
                // can be shorter than the input.
                CommonCardLayoutData card = LayoutDataConverter.createVideoCardData(item, CommonCardData.FLAG_PAGE_SHOUYE_SHIPIN);
                if (card != null) {
                    result.add(card);
                }
            }
        }
        return result;
    }

    /**
     * Same builder as the forum tab; only the page flag differs.
     */
    public static List<LayoutData> createTopicDetailtTabLayoutData(List<TopicDataItem> dataList, boolean manager, String topicId, int shownCount) {
        return createTopicPageLayoutData(dataList, CommonCardData.FLAG_PAGE_HUATI_JINGCAI, manager, topicId, shownCount);
    }

    public static List<LayoutData> createTopicDetailForumTabLayoutData(List<TopicDataItem> dataList, boolean manager, String topicId, int shownCount) {
        return createTopicPageLayoutData(dataList, CommonCardData.FLAG_PAGE_HUATI_TAOLUN, manager, topicId, shownCount);
    }

    /**
     * An empty first page gives the single no-content row.
     */
    private static List<LayoutData> createTopicPageLayoutData(List<TopicDataItem> dataList, int pageType, boolean manager, String topicId, int shownCount) {
        List<LayoutData> result = new ArrayList<>();
        if (dataList != null) {
            for (TopicDataItem item : dataList) {
                for (LayoutData row : LayoutDataConverter.createLayoutData(item, pageType)) {
                    // The cast requires the converter to return only ListCard rows for these page
                    // types; any other row type would throw ClassCastException here.
                    ListCard card = (ListCard) row;
                    // Every row of every card on the page gets the same manager flag and topic id.
                    card.isManager = manager;
                    card.targetId = topicId;
                    result.add(card);
                }
            }
        }
        // A non-zero shownCount means rows are already on screen, so an empty later page adds
        // nothing instead of the no-content row.
        if (result.isEmpty() && shownCount == 0) {
            result.add(new CommonNoRec());
        }
        return result;
    }
}
