/*
 * Shows interest tags as rows with an icon and a name, where tapping the icon opens that tag's
 * topic detail page. The count is capped at eight until toggleExpanded sets the expanded flag,
 * after which getItemCount reports every tag.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.model.distinct.NewTagInfo;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.util.ArrayList;

public class TotalSubInterestHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty so getItemCount works before setTagList is called; setTagList swaps the
     * reference without notifying the RecyclerView.
     */
    protected ArrayList<NewTagInfo> tagList = new ArrayList<>();
    private boolean expanded = false;// 默认收起

    public TotalSubInterestHeadAdapter(Context context) {
        this.context = context;
    }

    public void setTagList(ArrayList<NewTagInfo> tagList) {
        this.tagList = tagList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new HeadViewHolder(inflater.inflate(R.layout.sub_interest_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int mod = position % 5;
        HeadViewHolder headViewHolder = (HeadViewHolder) holder;

        GlideImageLoader.with(headViewHolder.iconView).load(tagList.get(position).getIcon());
        headViewHolder.nameView.setText(tagList.get(position).getTag_name());
        headViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time picks which tag's id is opened.
                ActivitySwitchUtil.openNewTopicDetail(context, tagList.get(position).getTag_id());
            }
        });
    }

    public void toggleExpanded() {
        // Only flips the flag; the new count takes effect the next time the RecyclerView asks
        // getItemCount.
        expanded = !expanded;
    }

    @Override
    public int getItemCount() {
        // Collapsed lists show at most 8 tags: 12 tags give 8, or 12 once expanded, while 5 tags
        // give 5 either way.
        int count = (tagList.size() <= 8 || expanded) ? tagList.size() : 8;
        return count;
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        ImageView coverView;
        TextView nameView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            // The icon, cover and name views are looked up once per inflated row.
            iconView = (ImageView) itemView.findViewById(R.id.sub_interest_item_icon);
            coverView = (ImageView) itemView.findViewById(R.id.sub_interest_item_cover);
            nameView = (TextView) itemView.findViewById(R.id.sub_interest_item_cname);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
