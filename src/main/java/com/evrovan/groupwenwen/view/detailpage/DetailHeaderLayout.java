/*
 * Shared base for the detail-page headers. Each subclass inflates its own layout into this
 * LinearLayout, assigns layoutView, tagLayout and userRoleView, and then calls setType.
 * setCategoryData fills the tag flow layout with orange text chips, one per tag. Tapping a chip
 * opens that tag's topic page and logs an analytics event chosen by type and by the tag's level.
 * tagLayout must be assigned before setCategoryData is called.
 */
package com.evrovan.groupwenwen.view.detailpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.view.SGFlowLayout;
import com.evrovan.groupwenwen.view.SGTagLayout;
import com.evrovan.groupwenwen.view.interest.InterestListItemUserRoleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DetailHeaderLayout extends LinearLayout {

	protected View layoutView;
	protected SGTagLayout tagLayout;
	protected InterestListItemUserRoleView userRoleView;
	protected Context context;
	// 1 = question, 2 = post, 3 = pk, 4 = vote
	protected int type = 1;
	/**
	 * getFilePathList hands out this same list, so callers edit it in place.
	 */
	private ArrayList<String> filePathList = new ArrayList<String>();

	public DetailHeaderLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DetailHeaderLayout(final Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Kept so that child views and click handlers can reach it; subclasses assign it again in
		// their initView.
		this.context = context;
	}
    
   public void setType(int type){
	   this.type = type;
   }
	protected ArrayList<String> getFilePathList() {
		return filePathList;
	}

	protected void setCategoryData(List<NewTagInfo> datas) {
		// tagLayout is the SGTagLayout wrapper, and the chips go into the flow layout it holds.
		SGFlowLayout tagLayout = this.tagLayout.getTagLayout();
		fillTags(tagLayout, datas);
	}

	private void fillTags(SGFlowLayout tagLayout,final List<NewTagInfo> tagInfos) {
		// Old chips are removed first, so each call replaces the tags; an empty list just clears
		// them.
		tagLayout.removeAllViews();

		// Chip height and side padding are converted from dp once per call.
		int height = PhoneUtil.dpToPx(context, 21);
		int margin = PhoneUtil.dpToPx(context, 6);
		for (int i = 0; i < tagInfos.size(); i++) {
			final NewTagInfo tagInfo = tagInfos.get(i);
			TextView tag = new TextView(context);
			tag.setBackgroundResource(R.drawable.shape_bg_round_rect_ring_orange);
			tag.setText(tagInfo.getTag_name());
			tag.setTextSize(14);
			tag.setHeight(height);
			tag.setPadding(margin, 0, margin, 0);
			tag.setGravity(Gravity.CENTER_VERTICAL);

			tag.setTextColor(ColorUtil.getColor(context, R.color.color_orange));
			tagLayout.addView(tag);

			// tagInfo is captured on each pass, so every chip opens and logs its own tag.
			tag.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivitySwitchUtil.openNewTopicDetail(context,
							tagInfo.getTag_id());
					// The event name depends on type and level: level 1 gives the *_like_click
					// event and any other level gives the *_sublike_click one. For example, type 3
					// with level 2 logs pk_sublike_click. A type outside 1..4 logs nothing.
					if(type == 1){
						  //问答
						  if(tagInfo.getLevel()==1){
							  MobclickAgent.onEvent(DetailHeaderLayout.this.context,"ques_like_click");
	                       }else{
	                    	  MobclickAgent.onEvent(DetailHeaderLayout.this.context,"ques_sublike_click");  
	                       }
					}else if (type == 2) {
					    //贴子点击
				     	if(tagInfo.getLevel()==1){
				     		MobclickAgent.onEvent(DetailHeaderLayout.this.context,"tiezi__like_click");
				    	}else{
				    		MobclickAgent.onEvent(DetailHeaderLayout.this.context,"tiezi__sublike_click");
                        }
					} else if (type == 3) {
					    //PK
						if(tagInfo.getLevel()==1){
							MobclickAgent.onEvent(DetailHeaderLayout.this.context,"pk_like_click");
				    	}else{
				    		MobclickAgent.onEvent(DetailHeaderLayout.this.context,"pk_sublike_click");
                        }
					} else if (type == 4) {
					    //投票
					    if(tagInfo.getLevel()==1){
					    	MobclickAgent.onEvent(DetailHeaderLayout.this.context,"vote_like_click");
					    }else{
				    		MobclickAgent.onEvent(DetailHeaderLayout.this.context,"vote_sublike_click");
                        }
					}
				}
			});
		}
	}
}
