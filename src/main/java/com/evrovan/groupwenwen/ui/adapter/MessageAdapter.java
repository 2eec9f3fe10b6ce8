/*
 * Holds NewMessage items for a CommonRecyclerAdapter, which draws them through the single
 * ItemViewDelegate given at construction. It offers replace, append, mark-read and clear
 * operations, and each one notifies the RecyclerView of what changed.
 */
package com.evrovan.groupwenwen.ui.adapter;

import com.ralrorex.model.distinct.NewMessage;
import com.evrovan.groupwenwen.ui.help.ItemViewDelegate;

import java.util.ArrayList;

public class MessageAdapter extends CommonRecyclerAdapter<NewMessage> {

    public MessageAdapter(ItemViewDelegate<NewMessage> delegate) {
        super();
        addItemViewDelegate(delegate);
    }

    /**
     * A null or empty list is ignored and the current messages stay; clearMessages is the way to
     * empty the list.
     */
    public void setMessages(ArrayList<NewMessage> items) {
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void appendMessages(ArrayList<NewMessage> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            // The insert range starts at the old size: 10 held plus 5 new notifies (10, 5).
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    public void markAllRead(){
        for (int i = 0; i < items.size(); i++) {
            NewMessage message = items.get(i);
            if (!message.isRead()){
                message.setRead(true);
                // Only rows that were actually unread are flagged and refreshed.
                notifyItemChanged(i);
            }
        }
    }

    public void clearMessages(){
        items.clear();
        notifyDataSetChanged();
    }

    public boolean hasMessages(){
        return items != null && items.size() > 0;
    }
}
