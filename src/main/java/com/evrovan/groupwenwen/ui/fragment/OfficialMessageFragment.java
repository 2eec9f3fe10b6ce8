/*
 * Message list for official messages; it gives MessageBaseFragment an OfficialMessageDelegate to
 * render rows and returns 3 from showLoading.
 */
package com.evrovan.groupwenwen.ui.fragment;

import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewMessage;
import com.evrovan.groupwenwen.ui.help.ItemViewDelegate;
import com.evrovan.groupwenwen.ui.help.delegateimpl.OfficialMessageDelegate;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfficialMessageFragment extends MessageBaseFragment {


    public static OfficialMessageFragment newInstance() {
        return new OfficialMessageFragment();
    }

    @Override
    protected ItemViewDelegate<NewMessage> initPresenter() {
        return new OfficialMessageDelegate();
    }

    @Override
    protected int showLoading() {
        return 3;
    }


    /**
     * Runs on the main thread when an official message changes and redraws only the row at the
     * event's position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void officialStateChange(Event.OfficialMessageEvent event) {
        adapter.notifyItemChanged(event.position);
    }
}
