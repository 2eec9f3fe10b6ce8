/*
 * Shows topics as selectable cells in an AdapterView; each topic's selected flag both decides how
 * its cell looks and is flipped by tapping the cell. getView reuses inflated cells through a
 * holder kept in the view tag and draws a shade layer and a selected icon when the flag is 1. A
 * click flips the flag, redraws every cell and reports the position to the optional listener.
 * getSelectedPositions reads the flags back, so the selection is stored in the Topic objects given
 * to setTopics.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.pretty.Topic;
import com.evrovan.groupwenwen.R;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<Topic> topics;

    private OnItemSelectChangedListener listener;

    public TopicSelectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setTopics(List<Topic> topics) {
        // Keeps the caller's list itself, so toggles are written into the caller's Topic objects.
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }

    public Topic getTopic(int position) {
        // No null or range check, so the position must lie below getCount.
        return topics.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TopicViewHolder viewHolder;
        // A recycled cell already carries its holder in the tag, so findViewById runs only once
        // per inflated cell.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_select_topic, parent, false);
            viewHolder = new TopicViewHolder();
            viewHolder.avatarView = (SoGoImageView) convertView.findViewById(R.id.sdv_topic);
            viewHolder.shadeView = (ImageView) convertView.findViewById(R.id.iv_shade_layer);
            viewHolder.statusView = (ImageView) convertView.findViewById(R.id.iv_status);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_topic_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TopicViewHolder) convertView.getTag();
        }

        final Topic topic = topics.get(position);
        viewHolder.avatarView.loadUrl(topic.getAvatar());
        // Only 1 counts as selected; any other value draws the unselected state.
        if (topic.getSelected() == 1) {
            viewHolder.shadeView.setVisibility(View.VISIBLE);
            viewHolder.statusView.setImageResource(R.drawable.icon_topic_selected);
        } else {
            viewHolder.shadeView.setVisibility(View.GONE);
            viewHolder.statusView.setImageResource(R.drawable.icon_topic_select);
        }
        viewHolder.nameView.setText(topic.getName());
        // The click listener is replaced on every bind, so it always refers to the topic and
        // position of the latest bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 becomes 1 and any other value becomes 0.
                topic.setSelected(topic.getSelected() == 0 ? 1 : 0);
                // Redraws all cells, because BaseAdapter has no call that refreshes a single item.
                TopicSelectAdapter.this.notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        return convertView;
    }

    public List<Integer> getSelectedPositions() {
        // Gives null when there are no topics and an empty list when none is selected; flags 1, 0,
        // 1 give positions 0 and 2.
        List<Integer> positions = null;
        if (topics != null && topics.size() > 0) {
            positions = new ArrayList<>();
            for (int i = 0; i < topics.size(); i++) {
                Topic topic = topics.get(i);
                if (topic.getSelected() == 1) {
                    positions.add(i);
                }
            }
        }
        return positions;
    }

    public void setOnItemSelectChangedListener(OnItemSelectChangedListener listener) {
        this.listener = listener;
    }

    public static class TopicViewHolder {
        SoGoImageView avatarView;
        ImageView shadeView;
        ImageView statusView;
        TextView nameView;
    }

    /**
     * Called after the flag has been flipped, with the tapped position, whether the tap selected
     * or deselected the topic.
     */
    public interface OnItemSelectChangedListener {
        void onItemSelected(int position);
    }
}
