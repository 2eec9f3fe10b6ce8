/*
 * Hosts the message centre as three tab fragments in a view pager, opening on the page named by
 * the msg_cur_page extra both at creation and when a new intent arrives. A push launch flag makes
 * both the back button and system back open MainTabActivity before finishing. A "more" button in
 * the top bar opens a popup whose read-all and delete-all actions clear the tab dots, call each
 * fragment and send a server request whose reply is ignored. The activity registers with EventBus
 * in onCreate and unregisters in onDestroy, and between those two calls tab dot events update the
 * tab layout on the main thread.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.ui.fragment.BaseFragment;
import com.evrovan.groupwenwen.ui.fragment.OfficialMessageFragment;
import com.evrovan.groupwenwen.ui.fragment.PraiseMessageFragment;
import com.evrovan.groupwenwen.ui.fragment.RemindMessageFragment;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageDetailActivityWithTab extends MyBaseTabActivity {
    private RemindMessageFragment remindFragment;
    private PraiseMessageFragment praiseFragment;
    private OfficialMessageFragment officialFragment;
    /**
     * Fragment order must match tabTitles, since the adapter uses the same position to index both.
     */
    protected ArrayList<BaseFragment> fragments = new ArrayList<>();
    protected String[] tabTitles = {"提醒", "点赞", "官方"};
    private int curPageIndex = 0;
    private boolean fromPush;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        EventBus.getDefault().register(MessageDetailActivityWithTab.this);
        Intent it = getIntent();
        if (it != null) {
            // A missing extra opens the first tab; the push flag is read only here, never on a new
            // intent.
            curPageIndex = it.getIntExtra("msg_cur_page", 0);
            fromPush = it.getBooleanExtra("key_push_message", false);
            SGLog.logMessage("mCurPageIndex=" + curPageIndex);
        }
        initPresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            curPageIndex = intent.getIntExtra("msg_cur_page", 0);
            SGLog.logMessage("mCurPageIndex=" + curPageIndex);
            // A new intent only moves the pager, so fromPush keeps the value from creation.
            viewPager.setCurrentItem(curPageIndex);
        }
    }

    private void initPresenter() {
        ImageView moreView = new ImageView(context);
        moreView.setImageResource(R.drawable.selector_message_more);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The button is given a 45dp height and a 15dp right margin, and sits vertically centred
        // at the right edge of the top bar.
        params.height = PhoneUtil.dpToPx(context, 45.0F);
        params.rightMargin = PhoneUtil.dpToPx(context, 15.0F);
        topBar.addView(moreView, params);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(v);
            }
        });
        titleView.setText(getText(R.string.my_tab_message));
        remindFragment = RemindMessageFragment.newInstance();
        praiseFragment = PraiseMessageFragment.newInstance();
        officialFragment = OfficialMessageFragment.newInstance();
        fragments.add(remindFragment);
        fragments.add(praiseFragment);
        fragments.add(officialFragment);
        // A limit of 2 with three pages keeps every fragment alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        tabLayout.setTabsFillWidth(true);
        tabLayout.setViewPager(viewPager);
        tabLayout.setBackgroundColor(Color.parseColor("#F5F6F8"));
        viewPager.setCurrentItem(curPageIndex);
        // The base class's back handler is removed first, so only the handler below runs.
        backView.setOnClickListener(null);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromPush) {
                    Intent intent = new Intent(context, MainTabActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        SGStatisticManager.reportPage("LDMessage", null);
        topBar.findViewById(com.evrovan.luedong.R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title sends a scroll-to-top event for the message lists.
                EventManager.getInstance().sendMessageScrollTopEvent();
            }
        });
    }

    private void showMoreMenu(View v) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_message_edit, null);
        // A fixed 120 by 84 dp popup; with the background drawable set and outside touch enabled,
        // a tap outside it dismisses it.
        final PopupWindow popupWindow = new PopupWindow(contentView, PhoneUtil.dpToPx(context, 120.0F), PhoneUtil.dpToPx(context, 84.0F));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // With LEFT|TOP gravity the popup's left edge sits 130dp from the right edge of the
        // display. For example, a 1080px-wide screen at density 3 gives x = 1080 - 390 = 690 and y
        // = 189, leaving 10dp to the right of the 120dp popup.
        int x = PhoneUtil.getDisplayWidth(context) - PhoneUtil.dpToPx(context, 130.0F);
        int y = PhoneUtil.dpToPx(context, 63.0F);
        popupWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x, y);
        contentView.findViewById(R.id.btn_delall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAll();
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_readall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readAll();
                popupWindow.dismiss();
            }
        });
    }

    private void readAll() {
        // Dots are cleared and the fragments updated before the request is sent; both callbacks
        // are empty, so the local change stands whatever the server replies.
        tabLayout.clearDots();
        remindFragment.pauseAdapter();
        praiseFragment.pauseAdapter();
        officialFragment.pauseAdapter();
        HttpExecutor.markAllMessagesRead(context, new HttpRequestCallBack<BaseData>() {
            @Override
            public void onSuccess(BaseData baseData) {
            }

            @Override
            public void onError(IOException exception) {
            }
        });
    }

    private void deleteAll() {
        // Delete-all follows the same order as read-all but calls resumeAdapter on each fragment.
        tabLayout.clearDots();
        remindFragment.resumeAdapter();
        praiseFragment.resumeAdapter();
        officialFragment.resumeAdapter();
        HttpExecutor.deleteAllMessages(context, new HttpRequestCallBack<BaseData>() {
            @Override
            public void onSuccess(BaseData baseData) {
            }

            @Override
            public void onError(IOException exception) {
            }
        });
    }

    /**
     * Serves the fragments from the shared list by position. destroyItem has an empty body, so the
     * base class never detaches a fragment when its page leaves the window.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    //小红点数量显示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tabMessageEvent(Event.MessageTabDotEvent event) {
        // An event carrying data sets all dot counts at once; an event without data shows a single
        // dot at event.position.
        if (event.data != null) {//设置红点数量
            tabLayout.setDotDatas(event.data);
        } else {
            tabLayout.showDotAt(event.position);
        }
    }

    @Override
    protected void onDestroy() {
        // The fragment list and the pager adapter are released, and the EventBus unregistration
        // runs only if registration is still in place, so a second teardown does not fail.
        fragments.clear();
        viewPager.setAdapter(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button: a push launch first opens the main tabs, and the screen is
        // always finished.
        if (fromPush) {
            startActivity(new Intent(context, MainTabActivity.class));
        }
        finish();
    }
}
