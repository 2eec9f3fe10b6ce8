/*
 * Shows a topic collection as a list whose first row is a title bound to the whole TopicGatherInfo
 * and whose other rows each show one NewTagInfo from its topic list. setTopicGatherInfo replaces
 * the data and redraws everything, appendTopics adds rows for a later page, and updateFollowStatus
 * brings a topic's follow flag in line with UserFocusManager. Because the title takes position 0,
 * the topic at list index i sits at adapter position i + 1, and the notify calls and the item
 * holder's position lookup add or subtract that one.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.TopicGatherInfo;
import com.ralrorex.model.pretty.Topic;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.holder.HolderContainer;
import com.evrovan.groupwenwen.util.UserFocusManager;

import java.util.ArrayList;
import java.util.List;

public class TopicGatherAdapter extends RecyclerView.Adapter {

    /**
     * Backs both the title row and the topic rows; while it is null the list has no rows at all.
     */
    private TopicGatherInfo topicGatherInfo;

    public void setTopicGatherInfo(TopicGatherInfo info) {
        topicGatherInfo = info;
        notifyDataSetChanged();
    }

    public void appendTopics(List<NewTagInfo> topics) {
        // Nothing happens before setTopicGatherInfo has supplied data, or when the page is empty.
        if (topicGatherInfo != null && topics.size() > 0) {
            ArrayList<NewTagInfo> mainTopics = topicGatherInfo.getTopics();
            if (mainTopics != null) {
                mainTopics.addAll(topics);
                // The new rows start after the old last topic plus the title: with 4 topics and 3
                // appended the list grows to 7, giving 7 - 3 + 1 = 5, so adapter rows 5 to 7 are
                // inserted.
                notifyItemRangeInserted(mainTopics.size() - topics.size() + 1, topics.size());
            }
        }
    }

    public void updateFollowStatus(String topicId) {
        ArrayList<NewTagInfo> topics = topicGatherInfo.getTopics();
        if (topics != null && topics.size() > 0) {
            // Scans the whole list without stopping, so every entry carrying the id is checked.
            for (int i = 0; i < topics.size(); i++) {
                NewTagInfo topic = topics.get(i);
                if (topic != null && topic.getTag_id().equals(topicId)) {
                    boolean isFollow = UserFocusManager.isFollowed(topicId);
                    int curStatus = topic.getIsCurUserFollow();
                    // A stored value of zero or below counts as not followed, and the row is
                    // rewritten and redrawn only when it disagrees with UserFocusManager; a stored
                    // 0 while the manager reports followed becomes 1.
                    if ((isFollow && curStatus <= 0) || (!isFollow && curStatus > 0)) {
                        topic.setIsCurUserFollow(isFollow ? 1 : 0);
                        notifyItemChanged(i + 1);
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the title at position 0 and type 2 is every topic row.
        return position == 0 ? 0x01 : 0x02;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1 and 2; getItemViewType only produces those
        // two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0x01) {
            View titleView = inflater.inflate(R.layout.item_topic_list_title, null);
            viewHolder = new HolderContainer.TopicGatherTitleHolder(titleView);
        } else if (viewType == 0x02) {
            View topicView = inflater.inflate(R.layout.list_item_topic, null);
            viewHolder = new TopicGatherItemHolder(topicView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            if (holder instanceof HolderContainer.TopicGatherTitleHolder) {
                ((HolderContainer.TopicGatherTitleHolder) holder).bind(topicGatherInfo);
            } else if (holder instanceof TopicGatherItemHolder) {
                ((TopicGatherItemHolder) holder).bind(convertToTopics(topicGatherInfo.getTopics()), 0);
            }
        }
    }

    /**
     * Copies each NewTagInfo field by field into a Topic, the type the topic row holder binds;
     * null or empty input gives null rather than an empty list.
     */
    private ArrayList<Topic> convertToTopics(List<NewTagInfo> tagInfos) {
        ArrayList<Topic> topicList = null;
        if (tagInfos != null && tagInfos.size() > 0) {
            topicList = new ArrayList<>();
            for (NewTagInfo tagInfo : tagInfos) {
                Topic topic = new Topic();
                topic.setId(tagInfo.getTag_id());
                topic.setName(tagInfo.getTag_name());
                topic.setAvatar(tagInfo.getIcon());
                topic.setIntro(tagInfo.getDesc());
                topic.setFollowCount(tagInfo.getFollowedNum());
                topic.setContentCount(tagInfo.getContentNum());
                topic.setFollowed(tagInfo.getIsCurUserFollow());
                topic.setCurPushStatus(tagInfo.getPushStatus());
                topic.setSysPushStatus(tagInfo.getDefaultPushStatus());
                topic.setSelected(tagInfo.getSelect());
                topic.setType(tagInfo.getType());
                topic.setFunctionType(tagInfo.getFunctionType());
                topicList.add(topic);
            }
        }
        return topicList;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the title, so a collection with no topics still shows its title.
        return topicGatherInfo == null ? 0 : topicGatherInfo.getTopics().size() + 1;
    }

    static class TopicGatherItemHolder extends HolderContainer.TopicViewHolder {

        public TopicGatherItemHolder(View view) {
            super(view);
        }

        @Override
        public int getCurrentPosition() {
            // Subtracts the title row so that adapter position 1 maps to topic index 0.
            return getLayoutPosition() - 1;
        }
    }
}
