/*
 * Lists users in a RecyclerView with one extra footer row after them. setUsers copies the given
 * users into the adapter's own list, adds a placeholder user whose uid marks it as the footer, and
 * refreshes. getItemViewType detects that uid and returns -1, which makes onCreateViewHolder
 * inflate the footer layout; onBindViewHolder binds data only to regular user rows. Tapping a
 * regular row opens that user's center by uid.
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
import com.ralrorex.util.FormatUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpertListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list and it is never null, so getItemCount works before setUsers is
     * called.
     */
    private List<NewUser> users = new ArrayList<>();
    protected Context context;

    public ExpertListAdapter(Context context) {
        this.context = context;
    }

    /**
     * users must be non-null for addAll. An empty list still produces a list holding only the
     * footer.
     */
    public void setUsers(List<NewUser> users) {
        this.users.clear();
        this.users.addAll(users);
        //List末尾加一个特殊用户
        NewUser user = new NewUser();
        // Marker uid checked in getItemViewType; a real user with this uid would also be shown as
        // the footer.
        user.setUid("footer_-1");
        this.users.add(user);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //如果是特殊用户，则加载另一个布局文件
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;
        // -1 is the footer type returned by getItemViewType; every other type is a regular user
        // row.
        if (viewType == -1) {
            View view = inflater.inflate(R.layout.layout_expert_list_item2, parent, false);
            holder = new UserItemViewHolder2(view);
        } else {
            View view = inflater.inflate(R.layout.layout_expert_list_item, parent, false);
            holder = new UserItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewUser user = users.get(position);
        // The footer holder is not a UserItemViewHolder, so it is left unbound.
        if (holder instanceof UserItemViewHolder) {
            UserItemViewHolder viewHolder = (UserItemViewHolder) holder;
            viewHolder.bindData(user, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        NewUser user = users.get(position);
        if (user.getUid().equals("footer_-1")) {
            return -1;
        }
        // Regular rows fall back to the default type, 0, never the footer's -1.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class UserItemViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The footer shows its layout as inflated. Its onClick is not set as a listener on any
         * view here, so taps on it do nothing.
         */
        public UserItemViewHolder2(View view) {
            super(view);


        }

        @Override
        public void onClick(View v) {

        }
    }


    public class UserItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SoGoImageView headImage;
        private TextView nameText;
        private TextView recAnswerNumText;
        private TextView praiseNumText;

        public UserItemViewHolder(View view) {
            super(view);
            headImage = (SoGoImageView) view.findViewById(R.id.userlist_item_head);
            nameText = (TextView) view.findViewById(R.id.userlist_item_name);
            recAnswerNumText = (TextView) view.findViewById(R.id.userlist_item_rec_answer_num);
            praiseNumText = (TextView) view.findViewById(R.id.userlist_item_praise_num);
            view.setOnClickListener(this);
        }

        public void bindData(NewUser user, int position) {
            // An empty portrait url keeps whatever image the recycled view last showed; likewise a
            // null nickname keeps the old name.
            if (!TextUtils.isEmpty(user.getPortraitUrl())) {
                headImage.loadUrl(user.getPortraitUrl());
            }
            if (user.getNickName() != null) {
                nameText.setText(user.getNickName().trim());
            }
            // Shows the received praise count, formatted through FormatUtil.
            praiseNumText.setText(FormatUtil.formatCount(user.getRecvPraiseNum()));
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it matches the current layout even after rows
            // have moved.
            int position = getLayoutPosition();
            String uid = users.get(position).getUid();
            ActivitySwitchUtil.openUserCenter(context, uid);
        }
    }
}
