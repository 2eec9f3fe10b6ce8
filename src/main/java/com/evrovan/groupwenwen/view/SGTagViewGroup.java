/*
 * Lays out tag views in wrapping rows and builds those views from a list of NewTagInfo in one of
 * three modes. setTagsByType or setTags stores the list, clears all children and inflates one view
 * per tag. Click handlers then either remove items from that same list and from the group, or
 * report taps to the ItemChangeListenner. onMeasure and onLayout both walk the children in order
 * and start a new row whenever the next child, margins included, would pass the padded width, so
 * the two must keep the same break rule.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.distinct.Category;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.PublishActivity;
import com.evrovan.groupwenwen.ui.adapter.SearchInterestTagAdapter;

import java.util.ArrayList;
import java.util.List;

public class SGTagViewGroup extends ViewGroup {

	/**
	 * Rows of children rebuilt by each onLayout call; entry i pairs with mRowHeights entry i.
	 */
	private List<List<View>> mRows = new ArrayList<List<View>>();
	private List<Integer> mRowHeights = new ArrayList<Integer>();

	/**
	 * Last inflated add button. It keeps pointing at an old button after removeAllViews, so the
	 * handlers test indexOfChild before moving it.
	 */
	private ImageView insertButton ;
	/**
	 * Held by reference, so removals made here change the caller's list and what getTagsData
	 * returns.
	 */
	private ArrayList<NewTagInfo> tags ;
	private Context context;
	private SearchInterestTagAdapter.ItemChangeListenner itemChangeListener;
	public SGTagViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SGTagViewGroup(Context context) {
		this(context, null);
	}

	public SGTagViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Sums the row heights and takes the widest row. Example with 300 px inside the padding and
	 * children of 120x40, 120x50 and 100x40 (margins included): the first two fit in a row 240
	 * wide and 50 high, and the third would reach 340, so it opens a new row. The result is 240
	 * wide and 90 high, plus padding. With no children both totals stay 0 and only the padding is
	 * reported.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = 0;
		int height = 0;

		int lineWidth = 0;
		int lineHeight = 0;

		int childCount = getChildCount();
		int measureWidth = widthSize - getPaddingLeft() - getPaddingRight();
		int measureHeight = heightSize - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			LayoutParams lp = child.getLayoutParams();
			// The cast holds because generateLayoutParams returns MarginLayoutParams for inflated
			// children; a view added with other params would throw here.
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			int childWidth = child.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;
			int childHeight = child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
			// A child wider than the whole row still ends up alone on its own row, since the empty
			// current row adds 0 to the totals.
			if (lineWidth + childWidth > measureWidth) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}

			// The last row is never closed by the wrap branch, so it is added here.
			if (i == childCount - 1) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
			}
		}

		// In EXACTLY mode the spec size is used as given, so the measured size matches what the
		// parent asked for.
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : getPaddingLeft() + width + getPaddingRight(),
				heightMode == MeasureSpec.EXACTLY ? heightSize : getPaddingTop() + height + getPaddingBottom());
	}

	/**
	 * Repeats the row breaking with the current width and the measured sizes, then places the rows
	 * top to bottom. Children with GONE visibility still count in row breaking; only their
	 * placement is skipped.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mRows.clear();
		mRowHeights.clear();

		int width = getWidth();

		int lineWidth = 0;
		int lineHeight = 0;

		int childCount = getChildCount();
		int measureWidth = width - getPaddingLeft() - getPaddingRight();
		List<View> lineViews = new ArrayList<View>();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;

			int childWidth = child.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;
			int childHeight = child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
			if (lineWidth + childWidth > measureWidth) {
				mRowHeights.add(lineHeight);
				mRows.add(lineViews);
				lineWidth = 0;
				lineHeight = childHeight;
				lineViews = new ArrayList<View>();
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			lineViews.add(child);
		}
		// The open row is always appended, so with no children mRows holds one empty row.
		mRowHeights.add(lineHeight);
		mRows.add(lineViews);

		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineNms = mRows.size();
		for (int i = 0; i < lineNms; i++) {
			lineViews = mRows.get(i);
			for (int j = 0; j < lineViews.size(); j++) {
				View child = lineViews.get(j);
				if (child.getVisibility() == View.GONE) {
					continue;
				}

				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				int lc = left + lp.leftMargin;
				int tc = top + lp.topMargin;
				int rc = lc + child.getMeasuredWidth();
				int bc = tc + child.getMeasuredHeight();

				child.layout(lc, tc, rc, bc);

				// Advances by the full horizontal footprint, both margins included, which matches
				// the widths used when the rows were formed.
				left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			}
			left = getPaddingLeft();
			top += mRowHeights.get(i);
		}
	}

	/**
	 * Gives inflated children margin-aware params built from their XML attributes, which the casts
	 * in onMeasure and onLayout depend on.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
	/**
	 * 设置tag的数据
	 * @param tags
	 * @param inflater
	 * @param type  0 默认删除模式，1 添加模式，其他为插入模式
     */
	public void setTagsByType(ArrayList<NewTagInfo> tags , LayoutInflater inflater,int type ){
		// Stored before the null check, so a null list leaves tags null and only clears the views.
		this.tags = tags ;
		removeAllViews();
		if( tags!=null && tags.size()>0){
			if(type == 0){
				addTagsDefault(tags,inflater);
			}else if (type == 1){
				addTagsAddMode( tags,  inflater);
			}else{
				addTagsInsertMode(tags,  inflater);
			}

		}
	}

	/**
	 * Rebuilds in the default style without the icon change or the add button. The list must not
	 * be null, because size() is called on it directly.
	 */
	public void setTags(ArrayList<NewTagInfo> tags , LayoutInflater inflater){
		this.tags = tags ;
		removeAllViews();
		for( int i = 0 ;i < tags.size() ; i ++){
			// Tags with isDelete set are shown as plain text with no remove control.
			if(tags.get(i).isDelete){
				TextView  view =(TextView) inflater.inflate(R.layout.tag_item_normal_view, this, false);
				view.setText(tags.get(i).getTag_name());
				addView(view);
			}else{
				final View deleteView =  inflater.inflate(R.layout.tag_item_delete_view, this, false);
				((TextView) deleteView.findViewById(R.id.pub_tag_name)).setText(tags.get(i).getTag_name());
				ImageView deleteTag = ((ImageView) deleteView.findViewById(R.id.pub_delete_tag));
				// The tag object rides on the icon so the handler removes that exact entry through
				// List.remove, which compares with equals.
				deleteTag.setTag(tags.get(i));
				deleteTag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Category tag = (Category) v.getTag();
						SGTagViewGroup.this.tags.remove(tag);
						SGTagViewGroup.this.removeView(deleteView);
						// Moves the insert button to the end after a removal. Nothing is moved
						// when insertButton is not a child of this group.
						if (SGTagViewGroup.this.indexOfChild(insertButton) >= 0) {
							SGTagViewGroup.this.removeView(insertButton);
							SGTagViewGroup.this.addView(insertButton);
						}
					}
				});
				addView(deleteView);
			}

		}
	}
	//默认删除模式
	private void addTagsDefault(ArrayList<NewTagInfo> tags, LayoutInflater inflater ){
		// Builds the same per-tag views as setTags but with the grey delete icon, then adds an add
		// button when fewer than three tags were given.
		for( int i = 0 ;i < tags.size() ; i ++){
			if(tags.get(i).isDelete){
				TextView view =(TextView) inflater.inflate(R.layout.tag_item_normal_view, this, false);
				view.setText(tags.get(i).getTag_name());
				addView(view);
			}else{
				final View deleteView =  inflater.inflate(R.layout.tag_item_delete_view, this, false);
				((TextView) deleteView.findViewById(R.id.pub_tag_name)).setText(tags.get(i).getTag_name());
				ImageView deleteImageView =((ImageView) deleteView.findViewById(R.id.pub_delete_tag));
				//设置删除图标
				deleteImageView.setImageResource(R.drawable.icon_del_gray);
				deleteImageView.setTag(tags.get(i));
				deleteImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NewTagInfo tag = (NewTagInfo) v.getTag();
						SGTagViewGroup.this.tags.remove(tag);
						SGTagViewGroup.this.removeView(deleteView);
						// indexOfChild returns -1 when insertButton is null or left over from an
						// earlier build, so only a live button is moved back to the end.
						if (SGTagViewGroup.this.indexOfChild(insertButton) >= 0) {
							SGTagViewGroup.this.removeView(insertButton);
							SGTagViewGroup.this.addView(insertButton);
						}

					}
				});
				addView(deleteView);
			}

		}
		// Checked once at build time; removing tags afterwards does not add the button.
		if(tags.size()<3){
			// The add button hands the current list to the host, which must be a PublishActivity
			// for the cast to succeed.
			insertButton = (ImageView)inflater.inflate(R.layout.tag_item_insert_view, this, false);
			insertButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((PublishActivity)context).onTagsLoaded(getTagsData());
				}
			});
			this.addView(insertButton);
		}
		}
	/**
	 * In add mode the whole tag view, not the icon, is the click target. A click drops the tag
	 * from the list and the group and reports it through onTagDelete.
	 */
	private void addTagsAddMode(ArrayList<NewTagInfo> tags, LayoutInflater inflater){
		for( int i = 0 ;i < tags.size() ; i ++){
			if(tags.get(i).isDelete){
				TextView view =(TextView) inflater.inflate(R.layout.add_tag_item_normal_view, this, false);
				view.setText(tags.get(i).getTag_name());
				addView(view);
			}else{
				final View deleteView =  inflater.inflate(R.layout.add_tag_item_delete_view, this, false);
				((TextView) deleteView.findViewById(R.id.pub_tag_name)).setText(tags.get(i).getTag_name());
				ImageView deleteImageView =((ImageView) deleteView.findViewById(R.id.pub_delete_tag));
				deleteView.setTag(tags.get(i));
				deleteView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NewTagInfo tag = (NewTagInfo) v.getTag();
						SGTagViewGroup.this.tags.remove(tag);
						SGTagViewGroup.this.removeView(deleteView);
						// The listener is optional; without one the removal still happens.
						if(itemChangeListener!=null){
							itemChangeListener.onTagDelete(tag);
						}
					}
				});
				addView(deleteView);
			}

		}
	}
	//插入模式

	private void addTagsInsertMode(ArrayList<NewTagInfo> tags, LayoutInflater inflater ){

		// In insert mode every tag gets the same view regardless of isDelete, and taps leave both
		// the list and the children unchanged.
		for( int i = 0 ;i < tags.size() ; i ++){
			final View insertView =  inflater.inflate(R.layout.add_tag_item_insert_view, this, false);

			((TextView) insertView.findViewById(R.id.pub_tag_name)).setText(tags.get(i).getTag_name());
			ImageView deleteimageview =((ImageView) insertView.findViewById(R.id.pub_delete_tag));
			insertView.setTag(tags.get(i));

			insertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					// The tag is read inside the runnable from the clicked view and passed to
					// onTagAdd; the runnable is handed to Worker.postDelayed with 50L.
					Worker.postDelayed(new Runnable() {
						@Override
						public void run() {
							NewTagInfo tag = (NewTagInfo) view.getTag();
							if(itemChangeListener!=null){
								itemChangeListener.onTagAdd(tag);
							}
						}
					},50L);

				}
			});
			addView(insertView);
		}
	}
	/**
	 * Returns the live list, including removals made by click handlers, or null before any set
	 * call or after one received null.
	 */
	public ArrayList<NewTagInfo> getTagsData(){
		return this.tags ;
	}

	/**
	 * Passing null turns off the add and delete callbacks; both call sites check for null.
	 */
	public void setItemChangeListenner(SearchInterestTagAdapter.ItemChangeListenner itemChangeListener){
		this.itemChangeListener = itemChangeListener;

	}
}
