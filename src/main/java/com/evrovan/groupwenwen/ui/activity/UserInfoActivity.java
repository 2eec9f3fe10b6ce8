/*
 * Shows the signed-in user's profile rows, one for each entry of a string array resource: the
 * portrait on row 0, the nickname on row 1 and the short intro on row 2. Tapping row 0 opens
 * PortraitModifyActivity, and rows 1 and 2 open ModifyNicknameActivity with a title and the
 * current value as extras. The row data is UserManager's local user, read once in populate and
 * again whenever an EventBus UserInfoChangeEvent arrives. The activity registers with EventBus in
 * setListeners and unregisters in onDestroy, and leaving by the back key or the back icon sets
 * result code 200 before finishing.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewUser;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends BaseActivity{


    private TextView titleView;
    private ListView listView;
    private SettingsItemAdapter adapter;
    /**
     * Starts empty so the adapter reports zero rows if it is asked before initPresenter loads the
     * array.
     */
    private String[] itemNames = {};


    @Override
    protected  void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.activity_personal_info);
        // initPresenter must run first because the adapter created in initViews sizes itself from
        // itemNames. setListeners needs the listView from initViews, and populate needs both
        // titleView and the adapter.
        initPresenter();
        initViews();
        setListeners();
        populate();

    }

    @Override
    public void onBackPressed() {
        // Uses the same result code as the back icon, so the caller receives 200 whichever way the
        // screen is left.
        setResult(200);
        finish();
    }

    private void initPresenter(){
        itemNames = getResources().getStringArray(R.array.array_personal_info_items);
    }

    private void initViews(){
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        listView = (ListView) findViewById(R.id.lv_personal_info_items);
        adapter = new SettingsItemAdapter();
        listView.setAdapter(adapter);
    }

    private void setListeners() {
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.this.setResult(200);
                UserInfoActivity.this.finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        context.startActivity(new Intent(context,PortraitModifyActivity.class));
                        break;
                    case 1:
                        // Nothing opens until the adapter holds a user.
                        if(adapter ==null || adapter.getUser() == null)return;
                        Intent intent = new Intent(context, ModifyNicknameActivity.class);
                        // title_key carries the editor's title and content_key the current text,
                        // so rows 1 and 2 reuse one editor screen with different values.
                        intent.putExtra ("title_key", "修改昵称");
                        intent.putExtra ("content_key", adapter.getUser().getNickName());
                        context.startActivity(intent);
                        break;
                    case 2:
                        if(adapter ==null || adapter.getUser() == null)return;
                        Intent intent1 = new Intent(context, ModifyNicknameActivity.class);
                        intent1.putExtra ("title_key", "修改签名");
                        intent1.putExtra ("content_key", adapter.getUser().getShortIntro());
                        context.startActivity(intent1);
                        break;
                    default:
                        break;
                }
            }
        });

        // Pairs with the isRegistered check in onDestroy, which only unregisters when this
        // registration has taken place.
        EventBus.getDefault().register(this);
    }

    private void populate() {
        titleView.setText("个人信息");
        adapter.setUser(UserManager.getInstance().getLocalUser());


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChangeEvent(Event.UserInfoChangeEvent event) {
        // Runs on the main thread as the annotation requests. It re-reads the local user instead
        // of taking data from the event, and setUser redraws the rows.
        adapter.setUser(UserManager.getInstance().getLocalUser());
    }


    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    private class SettingsItemAdapter extends BaseAdapter{
        private NewUser user;
        /**
         * Setting a new user calls notifyDataSetChanged so every visible row is redrawn with the
         * new values.
         */
        public void setUser(NewUser user){
            this.user = user;
            notifyDataSetChanged();
        }
        public NewUser getUser(){
            return user;
        }

        @Override
        public int getCount() {
            // One row per array entry; the user object adds no rows.
            return itemNames.length;
        }

        @Override
        public Object getItem(int position) {
            return itemNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            // Row views are reused: the holder built on first inflation is stored as the view's
            // tag and read back on later calls.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_personal_info_item,parent,false);
                holder = new ItemViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.text);
                holder.divider = convertView.findViewById(R.id.divider_line);
                holder.nickname = (TextView) convertView.findViewById(R.id.item_nickname);
                holder.portrait = (SoGoImageView) convertView.findViewById(R.id.item_portrait);
                convertView.setTag(holder);
            }else{
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.titleText.setText(itemNames[position]);
            // Each of the three user rows shows either the portrait or the text and hides the
            // other, because a recycled view may come from a different row.
            if(position ==0){
                holder.portrait.setVisibility(View.VISIBLE);
                if(user !=null){
                    holder.portrait.loadUrl(user.getPortraitUrl());
                }
                holder.nickname.setVisibility(View.GONE);
            }
            if(position ==1){
                holder.nickname.setVisibility(View.VISIBLE);
                if(user != null){
                    String name = user.getNickName();
                    // A null or empty name is written as an empty string, so the row does not keep
                    // text left over from a recycled view.
                    if(TextUtils.isEmpty(name)){
                        holder.nickname.setText("");
                    }else{
                        holder.nickname.setText(name);
                    }
                }
                holder.portrait.setVisibility(View.GONE);
            }
            if(position ==2){
                holder.nickname.setVisibility(View.VISIBLE);
                if(user != null){
                    String shortIntro = user.getShortIntro();
                    if(TextUtils.isEmpty(shortIntro)){
                        holder.nickname.setText("");
                    }else{
                        holder.nickname.setText(shortIntro);
                    }
                }
                holder.portrait.setVisibility(View.GONE);
            }

            // Example: with four names, rows 0 to 2 show the divider and row 3 hides it.
            if(position == itemNames.length -1){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ItemViewHolder{
            TextView titleText;
            View divider;
            SoGoImageView portrait;
            TextView nickname;

        }
    }

}
