/*
 * Shows a settings list built from a string-array resource. The first row carries a
 * push-notification switch, the clear-cache row shows the cache size, the check-update row shows a
 * new-version badge, and the last row opens About. Rows are matched partly by position and partly
 * by label text, so the resource's order and labels must agree with the literals here. The push
 * switch writes the choice to the message setting and preferences, then tells the server and
 * registers or unregisters push. A logout button, hidden for guests, reports the logout and logs
 * out after confirmation, and analytics events are recorded for each action.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.StringUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.http.cache.CacheManager;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.core.update.UpdateManager;
import com.evrovan.groupwenwen.push.PushManager;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.util.FileUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

public class SettingsActivity extends BaseActivity {

    private ListView listView;
    /**
     * Starts as an empty array so the adapter reports zero rows before initData loads the
     * resource.
     */
    private String[] settingsItems = new String[0];
    /**
     * The object returned by UserManager; the switch reads receive_push from it and
     * saveReceivePush calls its setter.
     */
    private NewUser.MsgSetting msgSetting;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initData();
        initViews();
        initListeners();
        setupTitleAndLogout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter on every resume recomputes the cache sizes and the update badge, for
        // example after coming back from About or after an update check.
        listView.setAdapter(new SettingsItemsAdapter());
        MobclickAgent.onEvent(context, "set_pv");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MobclickAgent.onEvent(context, "set_back_click");
    }

    @Override
    protected void onDestroy() {
        context = null;
        listView = null;
        super.onDestroy();
    }

    private void initData() {
        settingsItems = getResources().getStringArray(R.array.array_settings_items);
        msgSetting = UserManager.getInstance().getMsgSetting();
    }

    private void initViews() {
        titleView = findViewById(com.evrovan.luedong.R.id.tv_title);
        listView = findViewById(R.id.lv_settings_items);
    }

    private void initListeners() {
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(view -> finish());

        findViewById(R.id.logout).setOnClickListener(view ->
                DialogUtils.createContentDialog(SettingsActivity.this, "诶~确定要退出吗?", "再用用看", "去意已决", null, () ->{
                    HttpExecutor.reportLogout(context, String.valueOf(PushManager.getInstance().getPushType()), new HttpRequestCallBack<BaseData>() {
                        @Override
                        public void onSuccess(BaseData response) {
                        }

                        @Override
                        public void onError(IOException e) {
                        }
                    });
                    UserManager.getInstance().logout(context,false);
                }));


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the push row; its toggle is handled by the switch's own click listener,
                // so a row click here only records an analytics event.
                if (position == 0) {
                    MobclickAgent.onEvent(context, "set_push_click");
                }
                // The clear-cache and check-update rows are found by label text, so a renamed
                // resource entry would stop matching.
                if (settingsItems[position].equals("清除缓存")) {
                    // Clears the request cache, Glide's photo cache directory and the video folder
                    // under the external cache dir.
                    CacheManager.getInstance(context.getApplicationContext()).clearCache();
                    FileUtils.deleteDir(Glide.getPhotoCacheDir(SettingsActivity.this).getAbsolutePath());
                    // The video cache lives under the external cache dir; getExternalCacheDir()
                    // can return null when external storage is unavailable, in which case it is
                    // skipped.
                    File externalCacheDir = TinkerApplicationLike.getApplicationLike().getApplication().getExternalCacheDir();
                    if (externalCacheDir != null) {
                        FileUtils.deleteDir(externalCacheDir.getAbsolutePath() + "/video");
                    }

                    // The dialog opens with its button disabled and an "in progress" message; a
                    // fixed 600 ms later the message changes to "done" and the button is enabled.
                    final DialogUtils.DialogWrapper wrapper = DialogUtils.createSingleButtonDialog(context,
                            "清除缓存",
                            "正在清除...", null);
                    wrapper.positiveButton.setEnabled(false);
                    wrapper.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing rebuilds the adapter so the cache row shows the new size.
                            wrapper.dialog.dismiss();
                            listView.setAdapter(new SettingsItemsAdapter());
                        }
                    });
                    Worker.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wrapper.messageView.setText("清除完成");
                            wrapper.positiveButton.setEnabled(true);
                        }
                    }, 600);
                    MobclickAgent.onEvent(context, "set_clear_cache_click");
                }
                if (settingsItems[position].equals("检查更新")) {
                    UpdateManager.getInstance().checkVersion(context, true);
                    MobclickAgent.onEvent(context, "set_update_click");
                }
                // The last row always opens About, whatever its label.
                if (position == settingsItems.length - 1) {
                    context.startActivity(new Intent(context, AboutActivity.class));
                    MobclickAgent.onEvent(context, "set_about_click");
                }
            }
        });
    }

    /**
     * Guests get no logout button.
     */
    private void setupTitleAndLogout() {
        titleView.setText("设置");
        if (UserManager.getInstance().isGuest()) {
            findViewById(R.id.logout).setVisibility(View.GONE);
        }
    }

    /**
     * List rows are recycled, so each per-row state (badge, extra text, switch or arrow, divider,
     * switch listener) is set on every getView call and not only when a row is inflated.
     */
    private class SettingsItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return settingsItems.length;
        }

        @Override
        public Object getItem(int position) {
            return settingsItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_settings_item, parent, false);
                viewHolder = new ItemViewHolder();
                viewHolder.textView = convertView.findViewById(R.id.text);
                viewHolder.extraTextView = convertView.findViewById(R.id.extra_text);
                viewHolder.dividerView = convertView.findViewById(R.id.divider_line);
                viewHolder.switchView = convertView.findViewById(R.id.view_switch);
                viewHolder.moreIconView = convertView.findViewById(R.id.icon_more);
                viewHolder.upgradeIconView = convertView.findViewById(R.id.app_upgrade_icon_message);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            viewHolder.upgradeIconView.setVisibility(View.GONE);
            if(settingsItems[position].equals("检查更新") && UpdateManager.getInstance().hasNewVersion){
                viewHolder.upgradeIconView.setVisibility(View.VISIBLE);
            }
            viewHolder.textView.setText(settingsItems[position]);

            if (settingsItems[position].equals("清除缓存")) {

                // The displayed size is image cache + request disk cache + video cache passed to
                // StringUtils.formatDecimal with "M" appended, so 12.5 + 3.0 + 0 gives the
                // formatted 15.5 followed by "M"; a missing image or external cache dir counts as
                // 0.
                File imageCacheFile = Glide.getPhotoCacheDir(SettingsActivity.this);
                double imageCacheSize = 0;
                if (imageCacheFile != null) {
                    imageCacheSize = FileUtils.getFolderSize(imageCacheFile);
                }

                File externalCacheDir = TinkerApplicationLike.getApplicationLike().getApplication().getExternalCacheDir();
                double videoCacheSize = 0;
                if (externalCacheDir != null) {
                    File videoCacheFile = new File(externalCacheDir.getAbsolutePath() + "/video");
                    videoCacheSize = FileUtils.getFolderSize(videoCacheFile);
                }

                CacheManager cacheManager = CacheManager.getInstance(context.getApplicationContext());
                double diskCacheSize = cacheManager.getCacheSize();

                viewHolder.extraTextView.setText(StringUtils.formatDecimal(imageCacheSize + diskCacheSize + videoCacheSize) + "M");
                viewHolder.extraTextView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.extraTextView.setText("");
                viewHolder.extraTextView.setVisibility(View.GONE);
            }
            // Only row 0 shows the switch; every other row shows the arrow icon.
            if (position == 0) {
                viewHolder.switchView.setVisibility(View.VISIBLE);
                viewHolder.moreIconView.setVisibility(View.GONE);
            } else {
                viewHolder.switchView.setVisibility(View.GONE);
                viewHolder.moreIconView.setVisibility(View.VISIBLE);
            }
            if (position == settingsItems.length - 1) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
            // Reflects receive_push == 1; this is set on every bound row even though only row 0
            // shows the switch.
            viewHolder.switchView.setChecked(msgSetting.getReceive_push() == 1);
            final ItemViewHolder switchHolder = viewHolder;
            viewHolder.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckBox flips its checked state before onClick runs, so isChecked is
                    // already the new value: turning it on saves and sends 1 at once, while
                    // turning it off asks first.
                    if (switchHolder.switchView.isChecked()) {
                        saveReceivePush(1);
                        switchPushSetting(1);
                    } else {
                        // The positive-click listener sets the switch back to checked and leaves
                        // the setting at 1; only the negative-click listener saves and sends 0.
                        DialogUtils.createIconDialog(context, "关闭后将不能收到推送消息,确定要关闭吗？", "取消", "确定", new DialogUtils.OnPositiveClickListenerInterface() {
                            @Override
                            public void onClick() {
                                switchHolder.switchView.setChecked(true);
                            }
                        }, new DialogUtils.OnNegativeClickListenerInterface() {
                            @Override
                            public void onClick() {
                                saveReceivePush(0);
                                switchPushSetting(0);


                            }
                        },R.drawable.ic_dialog_push_switch);
                    }
                }
            });
            return convertView;
        }

        /**
         * Updates the message setting and the "receive_push_key" preference before the server
         * call, so the local value changes even if the request later fails.
         */
        public void saveReceivePush(int state) {
            msgSetting.setReceive_push(state);
            SharedPreferencesUtils.putInt(SettingsActivity.this, "receive_push_key", state);

        }

        class ItemViewHolder {
            TextView textView;
            TextView extraTextView;
            View dividerView;
            CheckBox switchView;
            View moreIconView;
            ImageView upgradeIconView;

        }
    }

    /**
     * Sends receivePush to the server on an IO thread, delivers the result on the main thread and
     * disposes the subscription when the activity is destroyed.
     */
    private void switchPushSetting(final int receivePush) {
        RetrofitClient.getInstance().getRequestService().pushUserStatus(receivePush).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new RequestSubscriber(context) {
            @Override
            public void onRequestSuccess(Object response) {
                CommonResponse responseData = (CommonResponse) response;
                handleResponse(responseData);
            }

            @Override
            public void onError(Throwable e) {
                Log.i("ZINK", "总开关开启/关闭失败");
            }

            // Only a successful response changes push registration: 0 unregisters the push center
            // and any other value registers it. Errors are only logged, and the saved local value
            // stays in place.
            public void handleResponse(CommonResponse responseData){
                Log.i("ZINK", "总开关开启/关闭成功");
                if (receivePush == 0) { // 1开启,0关闭
                    Log.i("ZINK", "设置中关闭推送服务");
                    PushManager.getInstance().getPushCenter().unregister(SettingsActivity.this);
                } else {
                    Log.i("ZINK", "设置中打开推送服务");
                    PushManager.getInstance().getPushCenter().register(SettingsActivity.this);
                }
            }

            @Override
            public void onRequestError(int errNo, String errMsg) {
                Log.i("ZINK", "总开关开启/关闭失败");
            }
        });
    }

}
