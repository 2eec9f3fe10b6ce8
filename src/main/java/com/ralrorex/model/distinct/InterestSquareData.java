/*
 * Wraps an InterestSquareResult, which holds a top tag list and a first child list, as the data of
 * a BaseData response. Its toString output nests the inner result's own text.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class InterestSquareData extends BaseData {

    private InterestSquareResult data;

    public InterestSquareResult getData() {
        return data;
    }

    public void setData(InterestSquareResult data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Concatenating data calls the nested toString, or prints null when data is unset.
        return "InterestSquareData{" +
                "data=" + data +
                '}';
    }

    /**
     * Static, so instances need no enclosing InterestSquareData.
     */
    public static class InterestSquareResult {
        private ArrayList<TopicItem> topTagList;
        private ArrayList<TopicChild> firstChildList;

        public ArrayList<TopicItem> getTopTagList() {
            return topTagList;
        }

        public void setTopTagList(ArrayList<TopicItem> topTagList) {
            this.topTagList = topTagList;
        }

        public ArrayList<TopicChild> getFirstChildList() {
            return firstChildList;
        }

        public void setFirstChildList(ArrayList<TopicChild> firstChildList) {
            this.firstChildList = firstChildList;
        }

        @Override
        public String toString() {
            // The label is InterestSquareData here as well, so a full print reads like
            // InterestSquareData{data=InterestSquareData{topTagList=[...], firstChildList=[...]}}.
            return "InterestSquareData{" +
                    "topTagList=" + topTagList +
                    ", firstChildList=" + firstChildList +
                    '}';
        }
    }
}
