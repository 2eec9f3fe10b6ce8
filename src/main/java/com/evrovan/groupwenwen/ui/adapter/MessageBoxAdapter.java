/*
 * Lists MessageBoxItem entries, each drawn as the sender's nickname followed by a suffix picked
 * from messageType. For some types the suffix depends instead on MessageBoxActivity.newMessage.
 * The nickname is colored and clickable, and a tap opens that user's center. The first unreadLimit
 * items, counted across setItems and addItems, are marked unread, and bind gives read and unread
 * rows different text colors. bind reads messageType for every row, so setMessageType must be
 * called before rows are bound.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorex.model.distinct.MessageBoxItem;
import com.ralrorex.util.ColorUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.MessageBoxActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<MessageBoxItem> items;
    protected Context context;
    private int messageType;
    /**
     * The limit counts across pages: addItems only marks the part of the limit the current list
     * has not yet reached.
     */
    private int unreadLimit = 0; // 未读消息个数，默认都是0

    public MessageBoxAdapter(Context context) {
        items = new ArrayList<MessageBoxItem>();
        this.context = context;
    }

    public void setMessageType(int type) {
        this.messageType = type;
    }

    public void setItems(List<MessageBoxItem> items) {
        this.items.clear();
        this.items.addAll(items);
        // Clamps the limit to the list size: a limit of 5 with 3 items marks all 3. Items past the
        // limit keep whatever read flag they arrived with.
        int tmp = this.unreadLimit < items.size() ? this.unreadLimit : items.size();
        for (int i = 0; i < tmp; i++) {
            this.items.get(i).setRead(false);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<MessageBoxItem> items) {
        int count = this.items.size();
        if (this.unreadLimit > count) {
            // With a limit of 5, 3 items already held and 4 new ones, tmp is 2, so the first 2 new
            // items become unread. When the held count already meets the limit, no new item is
            // marked.
            int tmp = this.unreadLimit - count;
            tmp = tmp < items.size() ? tmp : items.size();
            for (int i = 0; i < tmp; i++) {
                items.get(i).setRead(false);
            }
        }
        this.items.addAll(items);
        // The whole list is refreshed, not just the appended range.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ViewHolder(inflater.inflate(R.layout.message_box_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MessageBoxItem item = items.get(position);
        if (holder instanceof ViewHolder) {
            ViewHolder h = (ViewHolder) holder;
            h.bind(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever rebound at the position it
        // was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.message_box_item_content);
        }

        public void bind(MessageBoxItem item) {

            if (item.isRead()) {
                contentView.setTextColor(Color.parseColor("#b0b0b0"));
            } else {
                contentView.setTextColor(Color.parseColor("#626262"));
            }

            String nick = item.getUserInfo().getNickName();
            String detail = "";
            // The type codes are matched exactly. Any other code leaves detail empty, so the row
            // shows only the nickname.
            if (messageType == 10047) {
                detail = " 赞了你的回答";
            } else if (messageType == 10048) {
                detail = " 赞了你的观点";
            } else if (messageType == 10049) {
                detail = " 赞了你的文章";
            } else if(messageType == 10078
                    || messageType == 10081
                    || messageType == 10083) {
                // For these three codes the suffix comes from the static
                // MessageBoxActivity.newMessage, with comment info checked before share info. If
                // newMessage is null or carries neither, no suffix is added.
                if (MessageBoxActivity.newMessage!=null){
                    if (MessageBoxActivity.newMessage.getCommentInfo() != null){
                        detail = " 赞了你的评论";
                    } else if (MessageBoxActivity.newMessage.getShareCommentInfo() != null){
                        detail = " 赞了你的分享";
                    }
                }

            }
            detail = nick + detail;
            SpannableString s = new SpannableString(detail);
            // Both spans cover exactly 0 to nick.length(), so only the nickname is colored and
            // tappable, and the rest keeps the read or unread color.
            s.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, R.color.color_blue2)), 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new NoLineClickSpan(item.getUserInfo().getUid()), 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            contentView.setText(s);
        }

    }

    /**
     * Removes the default link underline, and on tap opens the user center for the stored uid
     * using the adapter's context.
     */
    private class NoLineClickSpan extends ClickableSpan {

        String uid;

        public NoLineClickSpan(String value) {
            uid = value;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            ActivitySwitchUtil.openUserCenter(context, uid);
        }
    }
}
