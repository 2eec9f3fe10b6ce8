/*
 * Lists users who joined a topic through CommonRecyclerAdapter, with UserJoinTopicDelegate drawing
 * every row. replaceUsers swaps the whole list and redraws, while appendUsers adds a page and
 * notifies only the inserted range. Null or empty input leaves the list unchanged in both.
 */
package com.evrovan.groupwenwen.ui.adapter;

import com.ralrorex.model.distinct.NewUser;
import com.evrovan.groupwenwen.ui.help.delegateimpl.UserJoinTopicDelegate;

import java.util.ArrayList;

public class UserJoinTopicAdapter extends CommonRecyclerAdapter<NewUser> {

    public UserJoinTopicAdapter() {
        this.addItemViewDelegate(new UserJoinTopicDelegate());
    }

    public void replaceUsers(ArrayList<NewUser> users) {
        if (users != null && users.size() > 0) {
            this.items.clear();
            this.items.addAll(users);
            notifyDataSetChanged();
        }
    }

    public void appendUsers(ArrayList<NewUser> users) {
        if (users != null && users.size() > 0) {
            this.items.addAll(users);
            // Inserted rows start at the old size: 10 users plus 5 gives 15 - 5 = 10, so rows 10
            // to 14 are inserted.
            notifyItemRangeInserted(this.items.size() - users.size(), users.size());
        }
    }

}
