/*
 * Lists tags in a RecyclerView in two row styles chosen by each tag's level: level 1 gets an
 * icon-and-name row and any other level a text-only row. Each bind logs a page-view event, and
 * each click opens the tag through ActivitySwitchUtil.openNothing and logs click events with
 * MobclickAgent. Event ids are built by replacing '#' in a template with the tag id.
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class InterestPlusAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    protected Context context;
    /**
     * After setTags this is the caller's list itself; getItemCount treats null as zero rows.
     */
    protected ArrayList<NewTagInfo> tags = new ArrayList<>();

    public InterestPlusAddAdapter(Context context){
        this.context = context;
    }

    public void setTags(ArrayList<NewTagInfo> cates){
        this.tags = cates;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // viewType is the tag's level from getItemViewType, so a level of 1 gets the icon layout
        // and a level such as 2 gets the text layout.
        if(viewType == 1){
            return new ItemViewHolder(inflater.inflate(R.layout.plus_add_item2,parent,false));
        }else{
            return new SubItemViewHolder(inflater.inflate(R.layout.plus_add_item_text,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewTagInfo cate = tags.get(position);
        if(holder instanceof ItemViewHolder){
            ((ItemViewHolder) holder).text.setText(cate.getTag_name());
            ((ItemViewHolder) holder).icon.setVisibility(View.VISIBLE);
            GlideImageLoader.with(((ItemViewHolder) holder).icon).load(cate.getIcon());
            // For tag id 12 this logs home_like_follow_12_pv. It fires on every bind, so a row
            // scrolled back into view logs again.
            MobclickAgent.onEvent(context,"home_like_follow_#_pv".replace("#", cate.getTag_id()));
        }else if(holder instanceof SubItemViewHolder){
            ((SubItemViewHolder) holder).text.setText(cate.getTag_name());
            MobclickAgent.onEvent(context,"home_like_subfollow_#_pv".replace("#", cate.getTag_id()));
        }
    }

    @Override
    public int getItemCount() {
        return tags == null? 0: tags.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The level is returned unchanged as the view type, which is why onCreateViewHolder tests
        // for 1.
        return tags.get(position).getLevel();
    }

    /**
     * Both holders call this with their current layout position, which indexes the same list that
     * was bound.
     */
    private void openTag(int position){
        String tid = tags.get(position).getTag_id();
        ActivitySwitchUtil.openNothing(context,tid);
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
            openTag(pos);
            // Logs one event for this tag id, then one shared count of all follow clicks.
            MobclickAgent.onEvent(context, "home_like_follow_#_click".replace("#", tags.get(pos).getTag_id()));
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
            openTag(pos);
            MobclickAgent.onEvent(context, "home_like_subfollow_#_pv".replace("#", tags.get(pos).getTag_id()));
            // The tag id appears twice, so tag 7 logs 7_like_more_7_sublike_click.
            MobclickAgent.onEvent(context, tags.get(pos).getTag_id() + "_like_more_" + tags.get(pos).getTag_id() + "_sublike_click");//首页点击更多关注子标签
        }
    }

}
