/*
 * Renders followed users from ListData entries tagged by type code: 1 is a user row, 2 an
 * empty-state row and 3 a network-error row. setItems swaps in a new list and redraws everything.
 * appendItems adds a page to the end of the current list and reports only the inserted range. Only
 * user rows carry data: binding fills the avatar, nickname and short intro, and uses a fixed
 * placeholder text when the intro is blank. Tapping a user row opens that user's profile page by
 * uid.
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
import com.ralrorex.model.domain.ListData;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.util.List;

public class FollowUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ListData> items;
    private LayoutInflater inflater;

    public FollowUserListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * A null or empty list is ignored and the previous rows stay on screen, so this method cannot
     * clear the list.
     */
    public void setItems(List<ListData> items) {
        if (items != null && items.size() > 0) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void appendItems(List<ListData> items) {
        // Both lists have to exist and the page must be non-empty. An append before setItems does
        // nothing.
        if (this.items != null && items != null && items.size() > 0) {
            this.items.addAll(items);
            // The inserted range begins at the old size: with 20 rows plus 10 appended, the size
            // becomes 30 and the range is start 20, count 10.
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    // 视图类型：1 用户，2 空数据，3 网络错误
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1: {
                View rootView = inflater.inflate(R.layout.list_item_follow_user, parent, false);
                holder = new UserViewHolder(rootView);
            }
            break;
            case 2: {
                View rootView = inflater.inflate(R.layout.list_item_empty_follow_user, parent, false);
                holder = new EmptyViewHolder(rootView);
            }
            break;
            case 3: {
                View rootView = inflater.inflate(R.layout.list_item_error_network, parent, false);
                holder = new ErrorViewHolder(rootView);

            }
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only user rows are bound. Empty and error rows show their layouts unchanged.
        switch (getItemViewType(position)) {
            case 1: {
                // The cast relies on every type 1 entry carrying a NewUser.
                NewUser user = (NewUser) items.get(position).getData();
                ((UserViewHolder) holder).bind(user);
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout for each row comes from the entry's type code, not from its position.
        return items.get(position).getType();
    }

    public static final class UserViewHolder extends RecyclerView.ViewHolder {

        private SoGoImageView avatarView;
        private TextView titleView;
        private TextView contentView;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.sdv_avatar);
            this.titleView = itemView.findViewById(com.evrovan.luedong.R.id.tv_title);
            this.contentView = itemView.findViewById(R.id.tv_content);
        }

        public void bind(final NewUser user) {
            if (user != null) {
                // An empty portrait URL skips loading, so a recycled avatar view keeps the image
                // it had before.
                if (!TextUtils.isEmpty(user.getPortraitUrl())) {
                    this.avatarView.loadUrl(user.getPortraitUrl());
                }
                this.titleView.setText(user.getNickName());
                // A blank intro is replaced by placeholder text, so the content line is never left
                // empty.
                if (!TextUtils.isEmpty(user.getShortIntro())) {
                    this.contentView.setText(user.getShortIntro());
                } else {
                    this.contentView.setText("TA还没有介绍自己");
                }
                // The listener is set again on each bind, capturing this user's uid so that
                // recycled rows open the right profile.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivitySwitchUtil.openUserCenter(itemView.getContext(), String.valueOf(user.getUid()));
                    }
                });
            }
        }
    }


    public static final class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class ErrorViewHolder extends RecyclerView.ViewHolder {

        public ErrorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
