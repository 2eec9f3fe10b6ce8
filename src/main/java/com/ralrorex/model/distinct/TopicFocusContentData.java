/*
 * Holds a page of TopicDataItem entries plus two anchor strings, slipupAnchor and slipdownAnchor.
 * TopicFocusContentResult carries it as data. The accessors do no validation, so every field stays
 * null until set.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class TopicFocusContentData {
    private ArrayList<TopicDataItem> dataList;
    private String slipupAnchor;
    private String slipdownAnchor;

    public ArrayList<TopicDataItem> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<TopicDataItem> dataList) {
        this.dataList = dataList;
    }

    public String getSlipupAnchor() {
        return slipupAnchor;
    }

    public void setSlipupAnchor(String slipupAnchor) {
        this.slipupAnchor = slipupAnchor;
    }

    public String getSlipdownAnchor() {
        return slipdownAnchor;
    }

    public void setSlipdownAnchor(String slipdownAnchor) {
        this.slipdownAnchor = slipdownAnchor;
    }
}
