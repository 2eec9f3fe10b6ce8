/*
 * Lays out followed tags as fixed-size cells, each a square icon of the caller's itemWidth with a
 * name area below, optionally followed by one trailing add cell. getItemCount and getItemViewType
 * together decide where that add cell sits. onCreateViewHolder maps view type 1 to a tag cell and
 * anything else to the add cell, and only tag cells are bound. Clicking a tag cell opens it
 * through ActivitySwitchUtil.openNothing, hides its unread dot and logs click events.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class InterestPlusAddNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    protected Context context;
    protected ArrayList<NewTagInfo> tags = new ArrayList<>();
    /**
     * Cell width supplied by the caller; cells are itemWidth wide and itemWidth plus extraHeight
     * tall.
     */
    private int itemWidth = 0;
    private int extraHeight = 0;
    private boolean addItemEnabled = true;

    public InterestPlusAddNewAdapter(Context context,int itemWidth){
        this.context = context;
        this.itemWidth = itemWidth;
        // Extra height for the name area under the square icon: 41 dp converted by
        // PhoneUtil.dpToPx.
        extraHeight = PhoneUtil.dpToPx(this.context,41.0F);
    }

    /**
     * Sends no change notification, so the count and view types change only when the list is next
     * redrawn.
     */
    public void setAddItemEnabled(boolean enabled){
        addItemEnabled = enabled;
    }

    /**
     * Empties the current list object in place; after setTags that object is the caller's own
     * list.
     */
    public void clearTags(){
        tags.clear();
        notifyDataSetChanged();
    }

    public void setTags(ArrayList<NewTagInfo> cates){
        this.tags = cates;
        notifyDataSetChanged();
    }

    /**
     * Appends without a change notification, so the new rows appear only after a later notify call
     * or redraw.
     */
    public void addTags(ArrayList<NewTagInfo> cate){
        this.tags.addAll(cate);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if(viewType == 1){
            return new ItemViewHolder2(inflater.inflate(R.layout.plus_add_item_text,parent,false));
        }else{
            return new AddItemViewHolder(inflater.inflate(R.layout.plus_add_item_null,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder2){
            NewTagInfo cate = tags.get(position);
            ((ItemViewHolder2) holder).bindTag(cate);
        }
    }

    @Override
    public int getItemCount() {
        if(addItemEnabled) {
            // The extra slot is the add cell. With null tags one item is reported whether or not
            // the add cell is on.
            return tags == null ? 1 : tags.size() + 1;
        }else{
            return tags==null?1:tags.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(tags == null){
            return 0;
        }
        if(addItemEnabled) {
            int count = tags.size();
            // Example with 3 tags: positions 0 to 2 are tag cells (type 1) and position 3 is the
            // add cell (type 0). With no tags, position 0 is the add cell.
            if(count == 0 || position == count){
                return 0;
            }
            return 1;
        }else{
            return 1;
        }
    }

    private void openTag(int position){
        String tid = String.valueOf(tags.get(position).getTag_id());
        ActivitySwitchUtil.openNothing(context,tid);
    }

    public class ItemViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener{
        private LinearLayout root;
        private SoGoImageView icon;
        private TextView name;
        private ImageView messageDot;

        public ItemViewHolder2(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.plus_follow_item_root);
            icon = (SoGoImageView) itemView.findViewById(R.id.plus_follow_item_icon);
            name = (TextView)itemView.findViewById(R.id.plus_follow_item_name);
            messageDot = (ImageView) itemView.findViewById(R.id.plus_follow_item_message_dot);
            // Sizes are set once at inflation because itemWidth is fixed; with itemWidth 200 the
            // cell is 200 wide and 200 plus extraHeight tall. requestLayout makes the new params
            // take effect.
            root.getLayoutParams().width = itemWidth;
            root.getLayoutParams().height = itemWidth + extraHeight;
            icon.getLayoutParams().width = itemWidth;
            icon.getLayoutParams().height = itemWidth;
            icon.getLayoutParams().width = itemWidth;
            root.requestLayout();
            icon.requestLayout();
            itemView.setOnClickListener(this);
        }

        private void bindTag(NewTagInfo tag){
            icon.loadUrl(tag.getIcon());
            name.setText(tag.getTag_name());
            // Both branches set visibility, so a recycled holder does not keep the dot from an
            // earlier tag.
            if(tag.getUnreadNum() > 0){
                messageDot.setVisibility(View.VISIBLE);
            }else{
                messageDot.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            int pos = getLayoutPosition();
            openTag(pos);

            // Hides the dot at once, but the tag's unread count is untouched, so a later bind
            // shows the dot again while the count stays above zero.
            if(messageDot.getVisibility() == View.VISIBLE){
                messageDot.setVisibility(View.GONE);
            }

            MobclickAgent.onEvent(context, "home_like_follow_#_click".replace("#", String.valueOf(tags.get(pos).getTag_id())));
            MobclickAgent.onEvent(context, "home_like_follow_click");
        }
    }

    public class AddItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        LinearLayout root;
        LinearLayout iconLayout;
        public AddItemViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout)itemView.findViewById(R.id.plus_add_item_null_root);
            iconLayout = (LinearLayout)itemView.findViewById(R.id.plus_add_item_null_icon_layout);

            // Uses the same sizes as the tag cells, so the add cell lines up with them.
            root.getLayoutParams().width = itemWidth;
            root.getLayoutParams().height = itemWidth+extraHeight;
            iconLayout.getLayoutParams().width = itemWidth;
            iconLayout.getLayoutParams().height = itemWidth;
            root.requestLayout();
            iconLayout.requestLayout();
            // Only the icon area takes clicks, not the whole cell.
            iconLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
        }
    }

}
