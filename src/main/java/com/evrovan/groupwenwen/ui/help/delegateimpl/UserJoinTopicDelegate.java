/*
 * Renders each NewUser in a ranked user row: rank number, avatar, received-praise count and
 * nickname. Tapping the avatar or the name opens that user's profile page. One click listener
 * serves every row and reads the user id from a keyed tag that convert sets, so convert must have
 * run on a row before its taps can work.
 */
package com.evrovan.groupwenwen.ui.help.delegateimpl;

import android.view.View;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.NewUser;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.help.CommonViewHolder;
import com.evrovan.groupwenwen.ui.help.ItemViewDelegate;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

public class UserJoinTopicDelegate implements ItemViewDelegate<NewUser> {
    @Override
    public int getItemViewType() {
        // The layout resource id doubles as the view type number.
        return R.layout.layout_user_rank_item2;
    }

    @Override
    public boolean isForViewType(NewUser item, int position, int viewType) {
        // Always true, so this delegate claims every item whatever its position or view type.
        return true;
    }

    @Override
    public void convert(CommonViewHolder holder, NewUser item, int position) {
        // A null item leaves the recycled row showing whatever it last held.
        if (item != null) {
            holder.setText(R.id.userlist_item_no, String.valueOf(item.getSigninRank()));
            ((SoGoImageView)holder.getView(R.id.userlist_item_head)).loadUrl(item.getPortraitUrl());
            holder.setText(R.id.userlist_item_praise_num_name, "赞");
            // Despite the view id, this field shows the received-praise count followed by one
            // space.
            holder.setText(R.id.userlist_item_days, ((String.valueOf(item.getRecvPraiseNum()) + " ")));
            holder.setText(R.id.userlist_item_name, item.getNickName());
            holder.setOnClickListener(R.id.userlist_item_head, userClickListener);
            // The uid is stored under the user_join_image_tag key so the shared listener can tell
            // which user a tapped view belongs to; the head and the name both carry it.
            holder.setTagWithKey(R.id.userlist_item_head, R.id.user_join_image_tag, item.getUid());
            holder.setOnClickListener(R.id.userlist_item_name, userClickListener);
            holder.setTagWithKey(R.id.userlist_item_name, R.id.user_join_image_tag, item.getUid());
        }
    }
    /**
     * One instance serves all rows; it keeps no per-row state and depends only on the tapped
     * view's tag.
     */
    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast expects the tag to be a String; a view whose tag was never set yields null
            // here.
            String uid = (String) v.getTag(R.id.user_join_image_tag);
            ActivitySwitchUtil.openUserCenter(v.getContext(), uid);
        }
    };
}
