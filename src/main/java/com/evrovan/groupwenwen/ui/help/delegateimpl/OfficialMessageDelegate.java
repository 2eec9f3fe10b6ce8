/*
 * Draws official notices in the message list and handles taps on them. convert fills the row,
 * colours the text by read state and stores the adapter position on the message. A tap opens the
 * attached article, if there is one, and then asks the server to mark the message read. A
 * successful reply flips the message to read and sends events, so the list row and the tab red dot
 * can update.
 */
package com.evrovan.groupwenwen.ui.help.delegateimpl;

import android.view.View;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewMessage;
import com.ralrorex.util.DateUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.ui.help.CommonViewHolder;
import com.evrovan.groupwenwen.ui.help.ItemViewDelegate;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.io.IOException;

/**
 * 官方消息 viewHolder 代替类：通知内容，点击打开所附文章并标为已读
 */
public class OfficialMessageDelegate implements ItemViewDelegate<NewMessage> {

    @Override
    public int getItemViewType() {
        return R.layout.message_list_official_item;
    }

    @Override
    public boolean isForViewType(NewMessage message, int position, int viewType) {
        // Always true, so this delegate is offered every message in the list regardless of type.
        return true;
    }

    @Override
    public void convert(final CommonViewHolder holder, final NewMessage message, final int position) {
        if (message == null) {
            return;
        }
        holder.setText(R.id.message_list_remind_item_time, DateUtil.getRelativeTime(message.getTimestamp()));
        holder.setImageResource(R.id.message_list_remind_item_header, R.drawable.message_sys_icon);
        holder.setText(R.id.message_list_remind_item_content, message.getReasonStr());
        holder.setTextColor(R.id.message_list_remind_item_content, holder.getContext().getResources()
                .getColor(message.isRead() ? R.color.color_b0b0b0 : R.color.color_333333));
        // The position is saved on the message so that the event sent after marking it read names
        // the row to refresh.
        message.setPosition(position);
        holder.setOnClickListener(R.id.root_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getYsArticleInfo() != null) {
                    ActivitySwitchUtil.openArticleDetail(v.getContext(), "" + message.getYsArticleInfo().getId());
                }
                // Runs whether or not an article is attached, so tapping marks the notice read
                // even when no screen opens.
                markRead(v, message);
            }
        });
    }

    /**
     * Only unread messages are sent; the row turns read once the server reports errno 0.
     */
    private void markRead(final View view, final NewMessage message) {
        // Read messages send no request, so tapping a read row again makes no network call.
        if (message.isRead()) {
            return;
        }
        HttpExecutor.markMessageRead(view.getContext(), message.getMsgKey(), new HttpRequestCallBack<BaseData>() {
            @Override
            public void onSuccess(final BaseData data) {
                // The reply is handled on the main thread, where the message is changed and the
                // toasts and events are raised.
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data.getResult().getErrno() == 0) {
                            message.setRead(true);
                            EventManager.getInstance().sendOfficialMessageEvent(message.getPosition());
                            EventManager.getInstance().sendMessageTabDotEvent(null, 2);
                        } else {
                            // A non-zero errno shows the same no-connection toast as a network
                            // error. The message stays unread, so the next tap tries again.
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
