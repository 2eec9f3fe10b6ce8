/*
 * Lists tag search results, each with a name and an add button that passes the tag to the host
 * through ItemChangeListenner.onTagAdd. A result whose name contains the not-found text is shown
 * as a greyed hint with the add button hidden. setTags replaces the list and redraws it.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.util.SGLog;
import com.evrovan.groupwenwen.R;

import java.util.ArrayList;

public class SearchInterestTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<NewTagInfo> tags;

    public void setTags(ArrayList<NewTagInfo> tags) {
        this.tags = tags;
        // The list reference is stored and then fully redrawn, so any change in list size is
        // handled.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_interest_tag_item, parent, false);
        return new VoteSelectViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VoteSelectViewHolder) holder).bind(tags.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Gives 0 for a null or empty list, so onBindViewHolder is never called on null tags.
        return (tags != null && tags.size() > 0) ? tags.size() : 0;
    }

    public class VoteSelectViewHolder extends RecyclerView.ViewHolder {
        private TextView tagNameView;
        private ImageView addButton;

        public VoteSelectViewHolder(View itemView) {
            super(itemView);
            tagNameView = itemView.findViewById(R.id.tag_name);
            addButton = itemView.findViewById(R.id.add_tag);

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not at bind, so it points at the current
                    // item after changes; it is NO_POSITION while the holder has no place in the
                    // adapter, and those taps are dropped.
                    int adapterPosition = getAdapterPosition();
                    if (itemChangeListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        itemChangeListener.onTagAdd(tags.get(adapterPosition));
                    }
                }
            });
        }

        public void bind(NewTagInfo tagInfo, final int position) {
            SGLog.logMessage("============="+tagInfo.getTag_name());
            // The text is cleared so a recycled holder's old name cannot hide the hint, and the
            // button is hidden so the placeholder cannot be added.
            if (tagInfo.getTag_name().contains("没有找到兴趣")) {
                tagNameView.setText("");
                tagNameView.setHint(tagInfo.getTag_name());
                addButton.setVisibility(View.GONE);
            } else {
                tagNameView.setText(tagInfo.getTag_name());
                addButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface ItemChangeListenner {
        void onTagAdd(NewTagInfo tagInfo);

        void onTagDelete(NewTagInfo tagInfo);
    }

    /**
     * The listener the host sets; while it is null, add taps do nothing.
     */
    private ItemChangeListenner itemChangeListener;

    public void setItemChangeListener(ItemChangeListenner listener) {
        this.itemChangeListener = listener;
    }
}
