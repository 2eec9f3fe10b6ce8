/*
 * Lists topics for a ListView-style widget, and each row toggles a selection flag stored on the
 * Topic itself (1 for selected, 0 for not). A tap flips the flag, redraws every row and reports
 * the new state to an optional listener. getSelectedPositions later collects the indices whose
 * flag is 1. Because the flag lives on the Topic objects, the list passed to setTopics is changed
 * in place.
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

public class AreaSelectAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Topic> topics;
    private LayoutInflater inflater;
    private OnItemSelectChangedListener selectListener;

    public AreaSelectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the caller's list itself rather than a copy of it, so toggles made here show up in
     * that list.
     */
    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getTopic are not reached for it.
        return this.topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    public Topic getTopic(int position) {
        return this.topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder;

        // Recycled rows reuse the holder stored in the tag instead of looking up their child views
        // again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_select_area, parent, false);
            holder = new TopicViewHolder();
            holder.avatar = (SoGoImageView) convertView.findViewById(R.id.sdv_topic);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_topic_name);

            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        final Topic topic = getTopic(position);

        holder.avatar.loadUrl(topic.getAvatar());

        // Only a value of exactly 1 shows the check icon.
        if (topic.getSelected() == 1) {
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }
        holder.nameView.setText(topic.getName());

        // The listener is replaced on every bind so that it captures this row's topic and
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than 0 becomes 0, so a flag of 2 is cleared rather than set.
                topic.setSelected(topic.getSelected() == 0 ? 1 : 0);
                AreaSelectAdapter.this.notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onItemSelectChanged(position, topic.getSelected() == 1);
                }
            }
        });
        return convertView;
    }

    /**
     * Returns null when there are no topics, and an empty list when topics exist but none is
     * selected. For flags 1, 0, 1 it returns [0, 2].
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> nums = null;
        if (topics != null && topics.size() > 0) {
            nums = new ArrayList<>();
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).getSelected() == 1) {
                    nums.add(i);
                }
            }
        }
        return nums;
    }

    public void setOnItemSelectChangedListener(OnItemSelectChangedListener listener) {
        this.selectListener = listener;
    }

    public interface OnItemSelectChangedListener {
        void onItemSelectChanged(int position, boolean selected);
    }

    public static class TopicViewHolder {
        SoGoImageView avatar;
        TextView nameView;
        ImageView statusIcon;
    }
}
