/*
 * Shows a section title row in the discover list, with an optional more indicator that opens the
 * topic square when the whole row is tapped. bindData sets the title text, widens the bottom
 * margin for one specific title, and turns the click listener and more view on or off according to
 * hasMore.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.ui.holder.LayoutDataViewHolder;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.Util;

public class DiscoverTitleLayoutData extends LayoutData {

    /**
     * titleText is both displayed and compared against fixed title strings in the holder.
     */
    public String titleText;
    public int titleType;
    public boolean hasMore = false;

    public static class TitleViewHolder extends LayoutDataViewHolder {

        private TextView mTitleView;
        private TextView mMoreView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(com.evrovan.luedong.R.id.tv_title);
            mMoreView = itemView.findViewById(R.id.ic_more);
        }

        @Override
        public void bindData(Context context, LayoutData layoutData, int position) {
            DiscoverTitleLayoutData data = (DiscoverTitleLayoutData) layoutData;
            mTitleView.setText(data.titleText);

            // The 20dp bottom margin is applied only when the title equals this exact string. Any
            // other text leaves the layout params untouched.
            if ("话题集合".equals(data.titleText)) {
                ViewGroup.MarginLayoutParams lay = (ViewGroup.MarginLayoutParams) mTitleView.getLayoutParams();
                lay.bottomMargin = mTitleView.getContext().getResources().getDimensionPixelSize(R.dimen.length_20dp);
                mTitleView.setLayoutParams(lay);
            }

            if (data.hasMore) {
                mMoreView.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event to report is chosen from the text currently on screen, not
                        // from the data. A title matching neither string reports nothing but still
                        // opens the square.
                        if ("话题分类".equals(mTitleView.getText().toString())) {
                            Util.reportEvent("discover_topicclassify_moreclick");
                        } else if ("推荐话题".equals(mTitleView.getText().toString())) {
                            Util.reportEvent("discover_topcireco_moreclick");
                        }
                        ActivitySwitchUtil.openTopicSquare(mMoreView.getContext(), null);
                    }
                });
            } else {
                // Holders are reused, so the click listener set in the hasMore branch is removed
                // here.
                itemView.setOnClickListener(null);
                mMoreView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemLayoutId()
    {
        return R.layout.item_discover3_title;
    }

    @Override
    public LayoutDataViewHolder createViewHolder(Context context, View itemView)
    {
        return new TitleViewHolder(itemView);
    }


}
