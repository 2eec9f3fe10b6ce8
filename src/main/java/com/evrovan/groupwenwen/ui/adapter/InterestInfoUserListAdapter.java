/*
 * Shows a list of users as portrait rows in a RecyclerView, all built from one item layout. A
 * display mode fixed in the constructor decides which count labels each row reveals. setUsers
 * replaces the backing list and redraws, and tapping a portrait opens that user's center through
 * ActivitySwitchUtil with the user's uid.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.NewUser;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.util.ArrayList;
import java.util.List;

public class InterestInfoUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;

    /**
     * After setUsers this holds the caller's list itself, not a copy; getItemCount reads a null
     * list as empty.
     */
    protected List<NewUser> users = new ArrayList<>();

    /**
     * Mode 2 reveals the answer label and its count, and mode 3 the praise count; any other value,
     * including the default 1, leaves the layout's own visibility as it is.
     */
    private int displayMode = 1;

    public InterestInfoUserListAdapter(Context context,int mode){
        this.context = context;
        this.displayMode = mode;
    }

    public void setUsers(List<NewUser> list){
        users = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ItemViewHolder(inflater.inflate(R.layout.layout_interestinfo_user_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NewUser user = users.get(position);
        if(holder instanceof ItemViewHolder){
            ItemViewHolder theHolder = (ItemViewHolder)holder;
            theHolder.icon.loadUrl(user.getPortraitUrl());

            // The mode is the same for every row, so views are only switched to VISIBLE here and
            // each recycled row gets the same result.
            if(displayMode == 2){
                theHolder.answerText.setVisibility(View.VISIBLE);
                theHolder.answerNumText.setVisibility(View.VISIBLE);
            }else if(displayMode == 3){
                theHolder.praiseNumText.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind and captures this row's user, so a recycled
            // holder opens the user now bound to it.
            theHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySwitchUtil.openUserCenter(context,user.getUid());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return users == null? 0: users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the base default, so all rows share one view type and onCreateViewHolder never
        // looks at viewType.
        return super.getItemViewType(position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        SoGoImageView icon;
        TextView answerText;
        TextView answerNumText;
        TextView praiseNumText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (SoGoImageView) itemView.findViewById(R.id.item_icon);
            answerNumText = (TextView) itemView.findViewById(R.id.item_rec_answer_num);
            answerText = (TextView) itemView.findViewById(R.id.item_rec_answer_text);
            praiseNumText = (TextView)itemView.findViewById(R.id.item_praise_num);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getLayoutPosition();
        }
    }
}
