/*
 * Row data for the topic category grid on the discover page. addCategory collects categories, and
 * TopicSortHolder binds at most the first eight into fixed slots. Tapping a slot's image opens the
 * topic square for that slot's tag id.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.ui.holder.LayoutDataViewHolder;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题分类的 ViewHolder
 */
public class DiscoverCategoryLayoutData extends LayoutData {

    public List<Category> mCategories = new ArrayList<>();

    public void addCategory(String cataName, String icon, String catId) {
        Category category = new Category();
        category.icon = icon;
        category.tag_name = cataName;
        category.tag_id = catId;
        mCategories.add(category);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_discover_topic_sort;
    }

    @Override
    public LayoutDataViewHolder createViewHolder(Context context, View itemView) {
        return new TopicSortHolder(itemView);
    }

    /**
     * Inner, non-static class: each Category is tied to the DiscoverCategoryLayoutData that
     * created it.
     */
    public class Category {
        public String icon;
        public String tag_name;
        public String tag_id;
    }

    public static class TopicSortHolder extends LayoutDataViewHolder {

        /**
         * Indexed in step with ids: slot i holds the image and name views found inside the
         * container ids[i].
         */
        private ImageView mTopicImageViews[] = new ImageView[8];
        private TextView mTopicNameViews[] = new TextView[8];
        private int[] ids = new int[]{R.id.item_one, R.id.item_two, R.id.item_three, R.id.item_four,
                R.id.item_five, R.id.item_six, R.id.item_seven, R.id.item_eight};

        public TopicSortHolder(View itemView) {
            super(itemView);
            int length = ids.length;
            // The row layout must contain all eight containers, each with sdv_topic_image and
            // tv_topic_name; if a container is missing, the lookup inside it throws
            // NullPointerException.
            for (int i = 0; i < length; i++) {
                View findViewById = itemView.findViewById(ids[i]);
                mTopicImageViews[i] = (ImageView) findViewById.findViewById(R.id.sdv_topic_image);
                mTopicNameViews[i] = (TextView) findViewById.findViewById(R.id.tv_topic_name);
            }
        }

        @Override
        public void bindData(Context context, LayoutData data, int iPos) {
            List<Category> mCategories = ((DiscoverCategoryLayoutData) data).mCategories;
            // Caps binding at eight: with 10 categories only the first 8 show; with 5, slots 5 to
            // 7 are not touched by this call.
            int length = mCategories.size() < 8 ? mCategories.size() : 8;
            for (int i = 0; i < length; i++) {
                final Category category = mCategories.get(i);
                // Without an icon the image view keeps its current content.
                if (!TextUtils.isEmpty(category.icon)) {
                    mTopicImageViews[i].setImageURI(Uri.parse(category.icon));
                }
                // category is final, so each listener keeps the category of its own slot; a click
                // reports the event before opening the topic square.
                mTopicImageViews[i].setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Util.reportEvent("discover_topicclassify_classclick");
                        ActivitySwitchUtil.openTopicSquare(itemView.getContext(), category.tag_id);
                    }
                });
                mTopicNameViews[i].setText(category.tag_name);
            }
        }

    }
}
