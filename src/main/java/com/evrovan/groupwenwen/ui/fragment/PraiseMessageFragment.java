/*
 * Message list for praise messages; it gives MessageBaseFragment a PraiseMessageDelegate to render
 * rows and returns 2 from showLoading.
 */
package com.evrovan.groupwenwen.ui.fragment;

import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewMessage;
import com.evrovan.groupwenwen.ui.help.ItemViewDelegate;
import com.evrovan.groupwenwen.ui.help.delegateimpl.PraiseMessageDelegate;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PraiseMessageFragment extends MessageBaseFragment {

    public static PraiseMessageFragment newInstance() {
        return new PraiseMessageFragment();
    }

    @Override
    protected ItemViewDelegate<NewMessage> initPresenter() {
        return new PraiseMessageDelegate();
    }

    @Override
    protected int showLoading() {
        return 2;
    }

    /**
     * Runs on the main thread when a praise message changes and redraws only the row at the
     * event's position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void praiseStateEvent(Event.PraiseMessageEvent praiseEvent) {
        adapter.notifyItemChanged(praiseEvent.position);
    }

}
