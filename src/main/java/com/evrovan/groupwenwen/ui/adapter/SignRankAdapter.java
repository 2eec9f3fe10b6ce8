/*
 * Shows a ranked list of users in a RecyclerView, each row with a portrait, a trimmed nickname and
 * a rank number equal to its position plus one. updateUsers replaces the adapter's own list and
 * redraws every row. bind fills a row from that list, and a tap on a row opens that user's profile
 * through ActivitySwitchUtil, using the same list.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

/**
 * 签到排行适配器
 */
public class SignRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    /**
     * The adapter's own list: updateUsers copies entries into it, so later changes to the caller's
     * list don't reach the adapter until updateUsers is called again.
     */
    private List<NewUser> users = new ArrayList<>();
    public SignRankAdapter(Context context)
    {
        this.context = context;
    }
    /**
     * The list is cleared before adding, so entries from earlier calls never pile up. A null
     * argument fails in addAll after the old entries are already gone.
     */
    public void updateUsers(List<NewUser> users)
    {
        this.users.clear();
        this.users.addAll(users);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.layout_user_rank_item2, parent, false);
        return new UserItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions index straight into users, so the first bound row is user zero.
        NewUser user = users.get(position);
        if (holder instanceof UserItemViewHolder)
            ((UserItemViewHolder) holder).bind(user, position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    public class UserItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SoGoImageView headImage;
        private TextView nameView;
        private TextView daysView;
        private TextView noView;

        public UserItemViewHolder(View itemView) {
            super(itemView);
            this.headImage = (SoGoImageView) itemView.findViewById(R.id.userlist_item_head);
            this.nameView = (TextView) itemView.findViewById(R.id.userlist_item_name);
            this.daysView = (TextView) itemView.findViewById(R.id.userlist_item_days);
            this.noView = (TextView) itemView.findViewById(R.id.userlist_item_no);
            itemView.setOnClickListener(this);
        }

        public void bind(NewUser user, int position) {
            // A portrait is loaded only when its URL is non-empty, and a null nickname leaves the
            // name text as it was.
            if (!TextUtils.isEmpty(user.getPortraitUrl())) {
                headImage.loadUrl(user.getPortraitUrl());
            }
            if (user.getNickName() != null) {
                nameView.setText(user.getNickName().trim());
            }
            // Ranks are one-based: position 0 shows 1 and position 9 shows 10.
            noView.setText(String.valueOf(position + 1));
        }
        @Override
        public void onClick(View v) {
            // The layout position counts the rank header that SignRankActivity adds above the
            // users, so one is subtracted; bind gets positions with that header already taken off.
            int position = getLayoutPosition() -1;
            ActivitySwitchUtil.openUserCenter(context, users.get(position).getUid());
        }
    }
}
