/*
 * Holds a flat list of Topic objects for a RecyclerView, all drawn with the shared topic row
 * layout. replaceTopics swaps in a new list and lets DiffUtil work out the row changes,
 * appendTopics adds a page at the end, and updateFollowStatus rewrites one topic's follow flag and
 * redraws that row. The two RecyclerView callbacks only forward to the public
 * createTopicViewHolder and bindTopicViewHolder.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.model.pretty.Topic;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.help.recyclerdiff.TopicDiffCallBack;
import com.evrovan.groupwenwen.ui.holder.HolderContainer;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Created empty in the constructor and changed only through clear and addAll, so the list
     * reference itself never changes.
     */
    private List<Topic> topics;
    private LayoutInflater inflater;

    public TopicListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        topics = new ArrayList<>();
    }

    public void replaceTopics(List<Topic> topics) {
        // Null or empty input is ignored, so this method never empties the list.
        if (topics != null && topics.size() > 0) {
            // The diff compares the old contents with the new ones, so it has to run before the
            // list is cleared; false turns off move detection.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new TopicDiffCallBack(this.topics, topics),false);
            result.dispatchUpdatesTo(this);
            this.topics.clear();
            this.topics.addAll(topics);
        }
    }

    public void appendTopics(List<Topic> topics) {
        if (topics != null && topics.size() > 0) {
            this.topics.addAll(topics);
            // New rows start at the old size: 20 topics plus 10 appended gives 30 - 10 = 20, so
            // rows 20 to 29 are inserted.
            notifyItemRangeInserted(this.topics.size() - topics.size(), topics.size());
        }
    }

    public void updateFollowStatus(String topicId, int followStatus) {
        if (topics != null && topics.size() > 0) {
            for (int i = 0; i < topics.size(); i++) {
                Topic topic = topics.get(i);
                // The id match ignores case and stops at the first hit.
                if (topicId.equalsIgnoreCase(topic.getId())) {
                    topic.setFollowed(followStatus);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTopicViewHolder((HolderContainer.TopicViewHolder) holder, position);
    }

    public HolderContainer.TopicViewHolder createTopicViewHolder(ViewGroup parent, int viewType) {
        View topicView = inflater.inflate(R.layout.list_item_topic, parent, false);
        return new HolderContainer.TopicViewHolder(topicView);
    }

    public void bindTopicViewHolder(HolderContainer.TopicViewHolder holder, int position) {
        // The holder gets the whole list and the constant 1; the position argument is not passed
        // on.
        holder.bind(topics, 1);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }
}
