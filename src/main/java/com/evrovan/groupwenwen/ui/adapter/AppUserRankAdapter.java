/*
 * Feeds a ranked user list into a RecyclerView while placing the first three users into a separate
 * header view supplied by the caller. updateUsers is the single entry point for data: it fills the
 * header through bindTopThree and keeps only the remaining users as list rows, or a single
 * placeholder row when there are none. getItemViewType marks that placeholder with type -24 so
 * onCreateViewHolder inflates the empty layout for it. Tapping a normal row opens the user center
 * and logs an analytics event chosen by rankType.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.util.FormatUtil;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AppUserRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    /**
     * Holds only the users ranked fourth and below, or the single placeholder; it is cleared and
     * refilled on each updateUsers call.
     */
    private List<NewUser> users = new ArrayList<>();
    /**
     * Must be set before updateUsers for the top three to appear; when it is null, those users are
     * still dropped from the list.
     */
    private View headerView;
    /**
     * Set by the constructor and read only when a list row is clicked.
     */
    private int rankType = 1;

    public AppUserRankAdapter(final Context context, int rankType) {
        this.context = context;
        this.rankType = rankType;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Assumes users is non-null, since size() is called on it straight away. With 5 users the
     * header gets users 0 to 2 and the list keeps users 3 and 4, shown as ranks 4 and 5. With 2
     * users the header fills two slots, greys the third, and the list holds only the placeholder.
     */
    public void updateUsers(List<NewUser> users) {
        this.users.clear();
        // bindTopThree runs only when there is at least one user, and it never receives more than
        // three.
        if (headerView != null) {
            if (users.size() >= 3) {
                bindTopThree(users.subList(0, 3));
            } else if (users.size() > 0 && users.size() < 3) {
                bindTopThree(users.subList(0, users.size()));
            }
        }
        if (users.size() > 3) {
            this.users.addAll(users.subList(3, users.size()));
        } else if (users.size() <= 3){
            // Placeholder entry shown as the empty-list item
            NewUser user = new NewUser();
            // getItemViewType recognises the placeholder by this uid and gives it view type -24.
            user.setUid("uid_jamy");
            this.users.add(user);
        }
        // A full refresh, because the whole list is replaced rather than updated item by item.
        this.notifyDataSetChanged();
    }

    /**
     * Each of the three header slots is filled from index 0, 1 or 2 when that index exists.
     * Otherwise the slot is shown greyed, with its praise label hidden and its count cleared.
     */
    private void bindTopThree(final List<NewUser> users) {
        int width = PhoneUtil.getDisplayWidth(context);
        SoGoImageView head1 = (SoGoImageView) headerView.findViewById(R.id.userlist_item_head_1);
        final TextView name1 = (TextView) headerView.findViewById(R.id.userlist_item_name_1);
        TextView praiseNum1 = (TextView) headerView.findViewById(R.id.userlist_item_praise_num_1);
        TextView recAnswerNum1 = (TextView) headerView.findViewById(R.id.userlist_item_rec_answer_num_1);
        TextView praiseNumName1 = (TextView) headerView.findViewById(R.id.userlist_item_praise_num_name_1);

        // Slot widths are fractions of the display width, so the first slot is the widest: on a
        // 1080 px display, slot 1 gets 345 px and slots 2 and 3 get 313 px each.
        headerView.findViewById(R.id.lay_item_1).getLayoutParams().width = (int) (width * 0.32F);
        headerView.findViewById(R.id.lay_item_2).getLayoutParams().width = (int) (width * 0.29F);
        headerView.findViewById(R.id.lay_item_3).getLayoutParams().width = (int) (width * 0.29F);

        if (users.size() >= 1) {
            final NewUser user = users.get(0);
            head1.loadUrl(user.getPortraitUrl());
            name1.setText(user.getNickName());
            name1.setTextColor(Color.parseColor("#282828"));
            praiseNum1.setText(FormatUtil.formatCount(user.getRecvPraiseNum()) + "");
            praiseNumName1.setVisibility(View.VISIBLE);
            // The listener captures this bind's user, so the slot opens the user center of the
            // user from the latest update.
            head1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySwitchUtil.openUserCenter(context, user.getUid());
                }
            });

        } else {
            name1.setTextColor(Color.parseColor("#CFCFCF"));
            praiseNumName1.setVisibility(View.GONE);
            praiseNum1.setText("");
            recAnswerNum1.setText("推荐回答_");
        }
        final SoGoImageView head2 = (SoGoImageView) headerView.findViewById(R.id.userlist_item_head_2);
        final TextView name2 = (TextView) headerView.findViewById(R.id.userlist_item_name_2);
        TextView praiseNum2 = (TextView) headerView.findViewById(R.id.userlist_item_praise_num_2);
        TextView recAnswerNum2 = (TextView) headerView.findViewById(R.id.userlist_item_rec_answer_num_2);
        TextView praiseNumName2 = (TextView) headerView.findViewById(R.id.userlist_item_praise_num_name_2);
        if (users.size() >= 2) {
            // Unlike slot 1, slots 2 and 3 also switch their ring background: red when filled and
            // grey when empty.
            head2.setBackgroundResource(R.drawable.shape_ring_red);
            final NewUser user = users.get(1);
            head2.loadUrl(user.getPortraitUrl());
            name2.setText(user.getNickName());
            name2.setTextColor(Color.parseColor("#282828"));
            praiseNum2.setText(FormatUtil.formatCount(user.getRecvPraiseNum()) + "");
            praiseNumName2.setVisibility(View.VISIBLE);
            head2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySwitchUtil.openUserCenter(context, user.getUid());
                }
            });
        } else {
            head2.setBackgroundResource(R.drawable.shape_ring_gray3);
            name2.setTextColor(Color.parseColor("#CFCFCF"));
            praiseNumName2.setVisibility(View.GONE);
            praiseNum2.setText("");
            recAnswerNum2.setText("推荐回答_");
        }
        final SoGoImageView head3 = (SoGoImageView) headerView.findViewById(R.id.userlist_item_head_3);
        final TextView name3 = (TextView) headerView.findViewById(R.id.userlist_item_name_3);
        TextView praiseNum3 = (TextView) headerView.findViewById(R.id.userlist_item_praise_num_3);
        TextView recAnswerNum3 = (TextView) headerView.findViewById(R.id.userlist_item_rec_answer_num_3);
        TextView praiseNumName3 = (TextView) headerView.findViewById(R.id.userlist_item_praise_num_name_3);
        if (users.size() >= 3) {
            head3.setBackgroundResource(R.drawable.shape_ring_red);
            final NewUser user = users.get(2);
            name3.setTextColor(Color.parseColor("#282828"));
            head3.loadUrl(user.getPortraitUrl());
            name3.setText(user.getNickName());
            praiseNum3.setText(FormatUtil.formatCount(user.getRecvPraiseNum()) + "");
            praiseNumName3.setVisibility(View.VISIBLE);
            head3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySwitchUtil.openUserCenter(context, user.getUid());
                }
            });
        } else {
            head3.setBackgroundResource(R.drawable.shape_ring_gray3);
            name3.setTextColor(Color.parseColor("#CFCFCF"));
            praiseNumName3.setVisibility(View.GONE);
            praiseNum3.setText("");
            recAnswerNum3.setText("推荐回答_");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder;
        View v;
        // -24 comes only from getItemViewType for the placeholder; every other value is a row
        // position and gets the normal row layout.
        if (viewType == -24) {
            v = inflater.inflate(R.layout.layout_user_rank_item_empty, parent, false);
            viewHolder = new UserItemViewHolder2(v);

        } else {

            v = inflater.inflate(R.layout.layout_user_rank_item, parent, false);
            viewHolder = new UserItemViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows get a UserItemViewHolder2, so the instanceof check leaves them unbound.
        NewUser user = users.get(position);
        if (holder instanceof UserItemViewHolder) {
            ((UserItemViewHolder) holder).bindUser(user, position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        NewUser user = users.get(position);
        // Assumes every user has a non-null uid. Real rows return their own position as the type,
        // so only -24 is reserved.
        return user.getUid().equals("uid_jamy") ? -24 : position;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Shows one list row, rank 4 onward, and handles taps on it.
     */
    public class UserItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SoGoImageView headImage;
        private TextView nameView, praiseNumView, recAnswerNumView, rankNoView;
        private View splitterView;

        public UserItemViewHolder(View itemView) {
            super(itemView);
            splitterView = itemView.findViewById(R.id.view_spliter);
            headImage = (SoGoImageView) itemView.findViewById(R.id.userlist_item_head);
            nameView = (TextView) itemView.findViewById(R.id.userlist_item_name);
            praiseNumView = (TextView) itemView.findViewById(R.id.userlist_item_praise_num);
            rankNoView = (TextView) itemView.findViewById(R.id.userlist_item_no);
            recAnswerNumView = (TextView) itemView.findViewById(R.id.userlist_item_rec_answer_num);

            itemView.setOnClickListener(this);
        }

        public void bindUser(NewUser user, int position) {
            // Only the first list row shows the splitter view.
            if (position == 0) {
                splitterView.setVisibility(View.VISIBLE);
            } else {
                splitterView.setVisibility(View.GONE);
            }

            // The portrait and nickname are set only when present; otherwise the views keep
            // whatever they showed before.
            if (!TextUtils.isEmpty(user.getPortraitUrl()))
                headImage.loadUrl(user.getPortraitUrl());

            if (user.getNickName() != null) {
                nameView.setText(user.getNickName().trim());
            }
            praiseNumView.setText(FormatUtil.formatCount(user.getRecvPraiseNum()));
            // The top three are shown in the header, so list ranks start at 4
            rankNoView.setText(String.valueOf((position + 4)));

        }

        @Override
        public void onClick(View v) {
            int selectPositon = getLayoutPosition() - 1;
            ActivitySwitchUtil.openUserCenter(context, users.get((selectPositon)).getUid());
            // rankType 1 logs the week click event; any other value logs the total one.
            if (rankType == 1) {
                MobclickAgent.onEvent(context, "big_ranking_week_person_click");
            } else {
                MobclickAgent.onEvent(context, "big_ranking_total_person_click");
            }
        }
    }

    /**
     * Holds the placeholder layout and binds nothing, because the placeholder carries no user
     * data.
     */
    public class UserItemViewHolder2 extends RecyclerView.ViewHolder {

        public UserItemViewHolder2(View itemView) {
            super(itemView);
        }
    }


}
