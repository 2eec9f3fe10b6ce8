/*
 * Lists users with portrait, nickname and a follow button, and opens a user's profile when the row
 * is tapped. Items live in a list owned by the adapter, filled through setItems and addItems, and
 * onBindViewHolder casts them to NewUser for list types 1 and 2. Tapping the follow button flips
 * the flag and the button look at once, shows a toast and sends the follow or unfollow request
 * through HttpExecutor; if the server reports an error or the request fails, the flag is flipped
 * back one second later without a toast. Guests are sent to the login dialog instead.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserFollowListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Picks the binding branch; with any value other than 1 or 2, rows are created but never
     * bound.
     */
    private int type;

    public UserFollowListAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    protected Context context;

    /**
     * setItems and addItems copy the given elements into this list, and both throw on a null
     * argument.
     */
    private List<T> items = new ArrayList<>();

    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Empties the list without notifying the RecyclerView, so the rows on screen stay until
        // the next notify call.
        items.clear();
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_user_follow_user_list_item, parent, false);
        UserViewHolder viewHolder = new UserViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both types bind a NewUser the same way, so T must be NewUser for these casts to succeed.
        if (type == 1) {
            NewUser user1 = (NewUser) items.get(position);
            holder.itemView.setTag(position);
            ((UserViewHolder) holder).bind(user1, position);
        } else if (type == 2){
            NewUser user2 = (NewUser) items.get(position);
            holder.itemView.setTag(position);
            ((UserViewHolder) holder).bind(user2, position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SoGoImageView headView;
        private TextView nameView;
        private TextView followView;

        public UserViewHolder( View itemView) {
            super(itemView);
            headView = (SoGoImageView) itemView.findViewById(R.id.userlist_item_head);
            nameView = (TextView) itemView.findViewById(R.id.userlist_item_name);
            followView = (TextView) itemView.findViewById(R.id.userlist_item_follow);
            // The whole row opens the profile; the follow button gets its own listener in bind.
            itemView.setOnClickListener(this);
        }

        /**
         * checkChange flips the flag first (0 becomes 1, any other value becomes 0) and showToast
         * adds a toast for the resulting state; the button's colour, background and text are
         * redrawn from the flag every time.
         */
        private void updateFollowState(NewUser user, boolean checkChange, boolean showToast) {
            if (checkChange) {// 点击逻辑
                if (user.getIsCurUserFollow() == 0) {
                    user.setIsCurUserFollow(1);
                } else {
                    user.setIsCurUserFollow(0);
                }
            }
            if (user.getIsCurUserFollow() == 0) {
                followView.setTextColor(ColorUtil.getColor(context, R.color.color_orange));
                followView.setBackgroundResource(R.drawable.shape_side_circle_rect_ring_orange);
                followView.setText(context.getText(R.string.my_tab_follow));
                if (showToast) {
                    ToastUtils.showToast(context, "取消关注");
                }
            } else {
                followView.setTextColor(ColorUtil.getColor(context, R.color.white));
                followView.setBackgroundResource(R.drawable.shape_side_circle_rect_orange);
                followView.setText(context.getText(R.string.my_tab_followed));
                if (showToast) {
                    ToastUtils.showToast(context, "关注成功");
                }
            }
        }


        public void bind(final NewUser user, int position) {
            headView.loadUrl(user.getPortraitUrl());
            nameView.setText(user.getNickName().trim());
            updateFollowState(user, false, false);
            if (!UserManager.getInstance().isGuest()) {// 登录状态下不对自己显示关注按钮
                if (user.getUid().equals(UserManager.getInstance().getUid())) {
                    followView.setVisibility(View.GONE);
                } else {
                    followView.setVisibility(View.VISIBLE);
                }
            }

            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserManager.getInstance().isGuest()) {
                        LoginDialogActivity.start(context);
                    } else {
                        // Read before the flip: a user whose flag is 0 is about to be followed, so
                        // follow is true.
                        final boolean follow = user.getIsCurUserFollow() == 0;
                        // Updates the button before the server answers.
                        updateFollowState(user, true, true);
                        HttpExecutor.followUser(context, user.getUid(), follow, new HttpRequestCallBack<BaseData>() {

                            @Override
                            public void onSuccess(BaseData object) {
                                // A non-zero errno means the server refused the change; a null
                                // response leaves the new state in place.
                                if (object != null && object.getResult().getErrno() != 0) {
                                    // Flips the flag once more one second later, without a toast,
                                    // which restores the value from before the tap if nothing else
                                    // changed it.
                                    Worker.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateFollowState(user, true, false);
                                        }
                                    }, 1000L);
                                }
                            }

                            @Override
                            public void onError(IOException exception) {
                                // A failed request is undone the same way as a refused one.
                                Worker.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateFollowState(user, true, false);
                                    }
                                }, 1000L);
                            }
                        });
                    }
                }
            });
        }


        @Override
        public void onClick(View view) {
            int position = getLayoutPosition();
            // The layout position can be -1 (no position) while the list changes, so it is
            // range-checked before indexing items.
            if (position >= 0 && position < items.size()) {
                ActivitySwitchUtil.openUserCenter(context, ((NewUser) items.get(position)).getUid());
            }
        }
    }

}
