/*
 * Binds one grouped like notification into a list row and opens the message box when the row is
 * tapped. An adapter picks the delegate through getItemViewType and isForViewType, then calls
 * convert for each row. convert fills the time, the joined liker names, the count and a
 * type-specific target text, greys the row once it is read, and wires a click listener. The click
 * hands the message to MessageBoxActivity, starts it, then calls markRead. markRead asks the
 * server to mark the message read and, on success, flips the local flag and posts events carrying
 * the position that convert stored on the message.
 */
package com.evrovan.groupwenwen.ui.help.delegateimpl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewMessage;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.util.DateUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.ui.activity.MessageBoxActivity;
import com.evrovan.groupwenwen.ui.help.CommonViewHolder;
import com.evrovan.groupwenwen.ui.help.ItemViewDelegate;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 点赞消息 viewHolder 代替类
 */
public class PraiseMessageDelegate implements ItemViewDelegate<NewMessage> {

    /**
     * Returns the layout resource id as the view type, so every row bound by this delegate uses
     * that one layout.
     */
    @Override
    public int getItemViewType() {
        return R.layout.message_list_remind_item2;
    }

    /**
     * Accepts every message whatever its type or position; all branching on the type code happens
     * later inside convert.
     */
    @Override
    public boolean isForViewType(NewMessage NewMessage, int position, int viewType) {
        return true;
    }

    @Override
    public void convert(final CommonViewHolder holder, final NewMessage message, final int position) {
        // A null message leaves the row unbound; the guard also keeps the later getType and
        // getUserList calls from failing.
        if (message == null) {
            return;
        }
        final int type = message.getType();
        holder.setText(R.id.message_list_remind_item_time, DateUtil.getRelativeTime(message.getTimestamp()));
        holder.setImageResource(R.id.message_list_remind_item_header, R.drawable.message_sys_icon);
        // Header image, nickname and count unit are fixed resources here rather than values taken
        // from the message.
        holder.setText(R.id.message_list_remind_item_nickname, "\u7565\u61c2\u8d5e\u8d5e\u541b");
        holder.setText(R.id.message_list_remind_item_num_unit, "\u4e2a\u8d5e");
        // Nicknames are joined with a dot and no spaces: users A, B and C give "A.B.C". A null or
        // empty list leaves the names view empty.
        final StringBuilder usersName = new StringBuilder();
        ArrayList<NewUser> list = message.getUserList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    usersName.append(".");
                }
                usersName.append(message.getUserList().get(i).getNickName());
            }
        }
        holder.setText(R.id.message_list_remind_item_users_names, usersName.toString());
        // The count comes from getNewNumber; it is overwritten with an empty string further down
        // when the message is already read.
        holder.setText(R.id.message_list_remind_item_num, String.valueOf(message.getNewNumber()));

        // Stores the adapter position on the message so that markRead's success callback can
        // report which row changed.
        message.setPosition(position);
        final int newNumber = message.getNewNumber();
        // Type codes not listed below set neither the action text nor the content, so those views
        // keep whatever the layout or an earlier binding put there.
        switch (type) {
            case 10047://对回答点赞
                holder.setText(R.id.message_list_remind_item_aciton_text, "\u4f60\u7684\u56de\u7b54\u65b0\u589e");
                holder.setText(R.id.message_list_remind_item_content, message.getAnswerInfo().getSimpleContent());
                // Answer likes switch wording only when exactly one like is new, so a count of 2
                // already takes the second text here; the article and comment branches keep the
                // first text up to 2.
                if (newNumber == 1) {
                    holder.setText(R.id.message_list_remind_item_users_action, "\u8d5e\u4e86\u4f60\u7684\u56de\u7b54");
                } else {
                    holder.setText(R.id.message_list_remind_item_users_action, "\u7b49\u8d5e\u4e86\u4f60\u7684\u56de\u7b54");
                }
                break;
            case 10049://对文章点赞
                holder.setText(R.id.message_list_remind_item_aciton_text, "\u4f60\u7684\u6587\u7ae0\u65b0\u589e");
                // A null or empty title falls back to the article's short content.
                if (TextUtils.isEmpty(message.getArticleInfo().getTitle())) {
                    holder.setText(R.id.message_list_remind_item_content, message.getArticleInfo().getSimpleContent());
                } else {
                    holder.setText(R.id.message_list_remind_item_content, message.getArticleInfo().getTitle());
                }
                if (newNumber <= 2) {
                    holder.setText(R.id.message_list_remind_item_users_action, "\u8d5e\u4e86\u4f60\u7684\u6587\u7ae0");
                } else {
                    holder.setText(R.id.message_list_remind_item_users_action, "\u7b49\u8d5e\u4e86\u4f60\u7684\u6587\u7ae0");
                }
                break;
            case 10078://对评论或分享点赞
            case 10081:
            case 10083:
                // Comment info wins over share-comment info; with neither present, the content,
                // action text and users-action views are left untouched.
                if (message.getCommentInfo() != null) {
                    holder.setText(R.id.message_list_remind_item_content, message.getCommentInfo().getContent());
                    holder.setText(R.id.message_list_remind_item_aciton_text, "\u4f60\u7684\u8bc4\u8bba\u65b0\u589e");
                    if (newNumber <= 2) {
                        holder.setText(R.id.message_list_remind_item_users_action, "\u8d5e\u4e86\u4f60\u7684\u8bc4\u8bba");
                    } else {
                        holder.setText(R.id.message_list_remind_item_users_action, "\u7b49\u8d5e\u4e86\u4f60\u7684\u8bc4\u8bba");
                    }
                } else if (message.getShareCommentInfo() != null) {
                    holder.setText(R.id.message_list_remind_item_content, message.getShareCommentInfo().getContent());
                    holder.setText(R.id.message_list_remind_item_aciton_text, "\u4f60\u7684\u5206\u4eab\u65b0\u589e");
                    if (newNumber <= 2) {
                        holder.setText(R.id.message_list_remind_item_users_action, "\u8d5e\u4e86\u4f60\u7684\u5206\u4eab");
                    } else {
                        holder.setText(R.id.message_list_remind_item_users_action, "\u7b49\u8d5e\u4e86\u4f60\u7684\u5206\u4eab");
                    }
                }
                break;
        }

        // Must stay after the switch: a read row overrides the action text set there with a fixed
        // string, clears the count and unit, and hides the users block.
        if (message.isRead()) {
            holder.setTextColor(R.id.message_list_remind_item_aciton_text, holder.getContext().getResources().getColor(R.color.color_b0b0b0));
            holder.setTextColor(R.id.message_list_remind_item_content, holder.getContext().getResources().getColor(R.color.color_b0b0b0));
            holder.setTextColor(R.id.message_list_remind_item_users_action, holder.getContext().getResources().getColor(R.color.color_b0b0b0));
            holder.setText(R.id.message_list_remind_item_aciton_text, "\u6b63\u5728\u594b\u529b\u4e3a\u4f60\u7edf\u8ba1\u8d5e\u6570");
            holder.setText(R.id.message_list_remind_item_num, "");
            holder.setText(R.id.message_list_remind_item_num_unit, "");
            holder.setVisibility(R.id.message_list_remind_item_users_view, View.GONE);
        } else {
            holder.setTextColor(R.id.message_list_remind_item_aciton_text, holder.getContext().getResources().getColor(R.color.color_333333));
            holder.setTextColor(R.id.message_list_remind_item_content, holder.getContext().getResources().getColor(R.color.color_626262));
            holder.setTextColor(R.id.message_list_remind_item_users_action, holder.getContext().getResources().getColor(R.color.color_626262));
            holder.setVisibility(R.id.message_list_remind_item_users_view, View.VISIBLE);
        }


        // The listener captures this bind's message, which is never null here because convert
        // returns early on null.
        holder.setOnClickListener(R.id.root_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message != null) {
                    Intent intent = new Intent(v.getContext(), MessageBoxActivity.class);
                    // The message is handed over through a static field on MessageBoxActivity,
                    // assigned before startActivity, not through intent extras.
                    MessageBoxActivity.newMessage = message;
                    v.getContext().startActivity(intent);
                    // Marking read happens after the activity is launched and only sends a request
                    // while the message is still unread.
                    markRead(v, message);
                }

            }
        });
    }

    /**
     * Sends the read mark for the message key. An errno of 0 sets the local read flag and posts a
     * praise-message event for the stored position plus a tab-dot event with argument 1. Any other
     * errno, or an IOException, only shows the no-connection toast and leaves the message unread,
     * so a later tap retries.
     */
    private void markRead(final View view, final NewMessage message) {
        if (!message.isRead()) {
            com.evrovan.groupwenwen.core.http.HttpExecutor.markMessageRead(view.getContext(), message.getMsgKey(), new com.evrovan.groupwenwen.core.http.HttpRequestCallBack<BaseData>() {
                @Override
                public void onSuccess(final BaseData data) {
                    // Both outcomes are re-posted to the main thread before touching the message,
                    // the events or the toast.
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data.getResult().getErrno() == 0) {

                                message.setRead(true);
                                EventManager.getInstance().sendPraiseMessageEvent(message.getPosition());
                                EventManager.getInstance().sendMessageTabDotEvent(null, 1);
                            } else {
                                ToastUtils.showResourceToastSafely(view.getContext(), R.string.passport_string_content_net_no_conn);
                            }
                        }
                    });
                }

                @Override
                public void onError(IOException error) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showResourceToastSafely(view.getContext(), R.string.passport_string_content_net_no_conn);
                        }
                    });
                }
            });
        }

    }
}
