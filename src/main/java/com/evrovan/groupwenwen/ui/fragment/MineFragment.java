/*
 * Shows the signed-in user's name and portrait on the "mine" tab and routes taps on its six rows
 * to other screens. onCreateView inflates the layout and gives every row one listener, which
 * dispatches on the view id in onRowClicked. onResume and a user-info event both call showUser,
 * which redraws the header from UserManager. The fragment subscribes to EventBus, and a red-dot
 * event toggles new_message_tip. Guests see a login prompt instead of a name, and every row except
 * settings sends them to the login dialog.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.PublishData;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.MainTabActivity;
import com.evrovan.groupwenwen.ui.activity.MessageDetailActivityWithTab;
import com.evrovan.groupwenwen.ui.activity.MineCollectActivity;
import com.evrovan.groupwenwen.ui.activity.MineFollowActivity;
import com.evrovan.groupwenwen.ui.activity.SettingsActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * "我的"页：头像昵称，以及个人主页、消息、我的关注、我的收藏、设置、意见反馈入口。
 */
public class MineFragment extends BaseFragment {

    SoGoImageView photo;
    TextView name;
    TextView new_message_tip;
    ImageView mUpgradeImage;
    private Unbinder unbinder;

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // One shared listener serves all rows, so a new row needs both a setOnClickListener line
        // here and a branch in onRowClicked.
        View.OnClickListener rowListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClicked(v);
            }
        };
        rootView.findViewById(R.id.mine_profile_layout).setOnClickListener(rowListener);
        rootView.findViewById(R.id.mine_message_layout).setOnClickListener(rowListener);
        rootView.findViewById(R.id.mine_follow_layout).setOnClickListener(rowListener);
        rootView.findViewById(R.id.mine_collect_layout).setOnClickListener(rowListener);
        rootView.findViewById(R.id.mine_settings_layout).setOnClickListener(rowListener);
        rootView.findViewById(R.id.mine_feedback_layout).setOnClickListener(rowListener);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    /**
     * Reads everything afresh from UserManager, so running it on every resume picks up a login or
     * logout made on another screen. Guests get the default portrait and a hidden red dot. A
     * signed-in user with an empty portrait URL also gets the default portrait. The signed-in
     * branch casts the host to MainTabActivity, so this fragment must live in that activity.
     */
    private void showUser() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isGuest()) {
            name.setText("点击登录");
            photo.loadResource(R.drawable.morentouxiang_xiao);
            new_message_tip.setVisibility(View.GONE);
        } else {
            name.setText(userManager.getNickname());
            if (TextUtils.isEmpty(userManager.getPortraitUrl())) {
                photo.loadResource(R.drawable.morentouxiang_xiao);
            } else {
                photo.loadUrl(userManager.getPortraitUrl());
            }
            // the tab asks for the unread count as the main screen does at its start, before this tab exists
            ((MainTabActivity) getActivity()).initMessageReadData();
        }
    }

    private void onRowClicked(View v) {
        int id = v.getId();
        // 设置页游客也可进入，其余需要登录
        if (id == R.id.mine_settings_layout) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            return;
        }
        // A guest tapping any other row only gets the login dialog and no screen opens, so after
        // logging in the user taps the row again.
        if (UserManager.getInstance().isGuest()) {
            LoginDialogActivity.start(getActivity());
            return;
        }
        if (id == R.id.mine_profile_layout) {
            ActivitySwitchUtil.openUserCenter(getActivity(), UserManager.getInstance().getUid());
        } else if (id == R.id.mine_message_layout) {
            // The red dot is hidden as soon as the messages screen opens, without waiting for a
            // new red-dot event.
            new_message_tip.setVisibility(View.GONE);
            startActivity(new Intent(getActivity(), MessageDetailActivityWithTab.class));
        } else if (id == R.id.mine_follow_layout) {
            startActivity(new Intent(getActivity(), MineFollowActivity.class));
        } else if (id == R.id.mine_collect_layout) {
            startActivity(new Intent(getActivity(), MineCollectActivity.class));
        } else if (id == R.id.mine_feedback_layout) {
            // Feedback goes through the publish screen with PublishData type 4 rather than through
            // a screen of its own.
            PublishData publishData = new PublishData();
            publishData.type = 4;
            ActivitySwitchUtil.openPublish(getActivity(), publishData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageState(Event.MainTabRedDotEvent event) {
        // When the field is null the event is dropped and nothing is shown.
        if (new_message_tip != null) {
            new_message_tip.setVisibility(event.isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(Event.UserInfoChangeEvent event) {
        // Events are ignored while name is null; onResume redraws the header anyway once the
        // fragment is back on screen.
        if (name != null) {
            showUser();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if onCreateView never ran, and the check keeps onDestroyView from
        // failing in that case.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
