/*
 * Extends BaseData with one nested DataBean that holds the three result lists and the paging
 * anchor. Topics arrive wrapped: each TopicListBean holds a topicInfo, and TopicInfoBean adds
 * nothing to NewTagInfo. Callers reach the tag fields through
 * getTopicList().get(i).getTopicInfo().
 */
package com.ralrorex.model.distinct;

import java.util.List;

/**
 * Response of a search: the matching topics, the matching content and the matching topic
 * collections, with the anchor of the next page.
 */
public class SearchResult extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Any of the three lists is null when parsing leaves it unset, so callers check before
         * iterating.
         */
        private List<TopicListBean> topicList;
        private List<TopicDataItem> contentList;
        private List<TopicGatherInfo> topicGatherList;
        private String anchor;

        public List<TopicListBean> getTopicList() {
            return topicList;
        }

        public List<TopicDataItem> getContentList() {
            return contentList;
        }

        public List<TopicGatherInfo> getTopicGatherList() {
            return topicGatherList;
        }

        public String getAnchor() {
            return anchor;
        }

        public static class TopicListBean {
            private TopicInfoBean topicInfo;

            public TopicInfoBean getTopicInfo() {
                return topicInfo;
            }

            /**
             * The matching topic, in the tag JSON that NewTagInfo reads.
             */
            public static class TopicInfoBean extends NewTagInfo {
            }
        }
    }
}
