/*
 * Lists reminder messages using the base message screen, with RemindMessageDelegate supplying the
 * item views. It listens on the main thread for reminder events and redraws the one row each event
 * names.
 */
package com.evrovan.groupwenwen.ui.fragment;

import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewMessage;
import com.evrovan.groupwenwen.ui.help.ItemViewDelegate;
import com.evrovan.groupwenwen.ui.help.delegateimpl.RemindMessageDelegate;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提醒消息
 */

public class RemindMessageFragment extends MessageBaseFragment {
    public static RemindMessageFragment newInstance() {
        RemindMessageFragment remindMessageFragment = new RemindMessageFragment();
        return remindMessageFragment;
    }

    @Override
    protected ItemViewDelegate<NewMessage> initPresenter() {
        return new RemindMessageDelegate();
    }

    @Override
    protected int showLoading() {
        return 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remindMessageEvent(Event.RemindMessageEvent remindMessageEvent) {
        // Redraws only the row at the event's position, not the whole list.
        adapter.notifyItemChanged(remindMessageEvent.position);
    }
}
