/*
 * Builds the same two-style list as the tag adapter, but from Category entries. A level of 1 gives
 * an icon row and any other level a text row, and both show the category name. Binds log page-view
 * events, and clicks open the category id through ActivitySwitchUtil.openNothing and log click
 * events. The '#' in each event template is replaced by the category id.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.distinct.Category;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class InterestPlusAddAdapterOld extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    protected Context context;
    /**
     * Read by binding, view-type lookup and click handling; getItemCount counts a null list as
     * zero.
     */
    protected ArrayList<Category> categories = new ArrayList<>();

    public InterestPlusAddAdapterOld(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if(viewType == 1){
            return new ItemViewHolder(inflater.inflate(R.layout.plus_add_item2,parent,false));
        }else{
            // Any level other than 1, such as 0 or 2, falls to this text layout.
            return new SubItemViewHolder(inflater.inflate(R.layout.plus_add_item_text_old,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Category cate = categories.get(position);
        // Only the name is set on icon rows; the icon view keeps what the layout gives it.
        if(holder instanceof ItemViewHolder){
            ((ItemViewHolder) holder).text.setText(cate.getCname());
            // With cid 5 this logs home_like_follow_5_pv, once per bind.
            MobclickAgent.onEvent(context,"home_like_follow_#_pv".replace("#", cate.getCid()));
        }else if(holder instanceof SubItemViewHolder){
            ((SubItemViewHolder) holder).text.setText(cate.getCname());
            MobclickAgent.onEvent(context,"home_like_subfollow_#_pv".replace("#", cate.getCid()));
        }
    }

    @Override
    public int getItemCount() {
        return categories == null? 0: categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The category level doubles as the view type, matching the check for 1 in
        // onCreateViewHolder.
        return categories.get(position).getLevel();
    }

    /**
     * Both holders call this with their layout position, which indexes categories directly.
     */
    private void openCategory(int position){
        String cid = categories.get(position).getCid();
        ActivitySwitchUtil.openNothing(context, cid);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView icon;
        TextView text;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.interest_plus_item_icon);
            text = (TextView)itemView.findViewById(R.id.interest_plus_item_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getLayoutPosition();
            openCategory(pos);
            // Logs a per-category click, then a shared total of follow clicks.
            MobclickAgent.onEvent(context, "home_like_follow_#_click".replace("#", categories.get(pos).getCid()));
            MobclickAgent.onEvent(context, "home_like_follow_click");
        }
    }

    public class SubItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView text;
        public SubItemViewHolder(View itemView) {
            super(itemView);
            text = (TextView)itemView.findViewById(R.id.interest_plus_item_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getLayoutPosition();
            openCategory(pos);
            MobclickAgent.onEvent(context, "home_like_subfollow_#_pv".replace("#", categories.get(pos).getCid()));
            // The cid is inserted twice, so cid 3 gives 3_like_more_3_sublike_click.
            MobclickAgent.onEvent(context, categories.get(pos).getCid() + "_like_more_" + categories.get(pos).getCid() + "_sublike_click");//首页点击更多关注子标签
        }
    }

}
