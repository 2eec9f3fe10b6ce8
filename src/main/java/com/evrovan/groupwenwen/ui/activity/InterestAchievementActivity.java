/*
 * Shows two grids of interest tags taken from the "admin_list_key" and "expert_list_key"
 * parcelable extras. Each tag becomes a cell with its name and icon in a four-column GridLayout;
 * tapping the icon calls ActivitySwitchUtil.openNothing with the tag id. A missing or empty list
 * hides its title and grid, and the divider shows only when the expert list has entries. onCreate
 * must call initTopBar before initPresenter, because initTopBar assigns divider and initPresenter
 * uses it.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.NewTagInfo;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.util.ArrayList;

public class InterestAchievementActivity extends BaseActivity{

    /**
     * Assigned in initTopBar, then shown or hidden in initPresenter depending on the expert list.
     */
    private View divider;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_achievement);
        initTopBar();
        initPresenter();
    }

    private void initPresenter() {
        Intent data = getIntent();
        ArrayList<NewTagInfo> adminList = data.getParcelableArrayListExtra("admin_list_key");
        ArrayList<NewTagInfo> expertList = data.getParcelableArrayListExtra("expert_list_key");
        LinearLayout deaconTitle = (LinearLayout) findViewById(R.id.ll_deacon_title);
        GridLayout deaconLayout = (GridLayout) findViewById(R.id.gl_deacon_area);

        LinearLayout expertTitle = (LinearLayout) findViewById(R.id.ll_expert_title);
        GridLayout expertLayout = (GridLayout) findViewById(R.id.gl_expert_area);
        WindowManager windowManager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Screen width in pixels, used below to size every grid cell.
        int width = metrics.widthPixels;

        if(adminList == null || adminList.size() == 0){
            deaconTitle.setVisibility(View.GONE);
            deaconLayout.setVisibility(View.GONE);
        }else{
            int col = 4;
            // Rounds up the number of four-tag rows: 9 tags give 9/4 = 2 plus 1 for the remainder,
            // so 3 rows; 8 tags give exactly 2.
            int row = adminList.size()/col + (adminList.size()%col > 0?1:0);
            deaconLayout.setColumnCount(col);
            deaconLayout.setRowCount(row);
            deaconLayout.setOrientation(GridLayout.HORIZONTAL);
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            int index = 0;
            while (index < adminList.size()) {
                // index++ moves to the next tag. tagInfo is final so the click listener can
                // capture this iteration's tag.
                final NewTagInfo tagInfo = adminList.get(index++);
                // Inflating against the grid with attachToRoot false resolves the item's layout
                // attributes without adding it. addView below then attaches it with tagParams.
                View tagView = inflater.inflate(R.layout.item_interest_achievemt, deaconLayout, false);
                TextView textView = (TextView) tagView.findViewById(R.id.tv_topic_name);
                textView.setText(tagInfo.getTag_name());
                SoGoImageView imageView = (SoGoImageView) tagView.findViewById(R.id.iv_topic_image);
                imageView.loadUrl(tagInfo.getIcon());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivitySwitchUtil.openNothing(InterestAchievementActivity.this, tagInfo.getTag_id());
                    }
                });
                GridLayout.LayoutParams tagParams = new GridLayout.LayoutParams();
                tagParams.setGravity(Gravity.CENTER);
                // Each cell gets a quarter of the screen width minus 20dp. For example, 1080px
                // wide at 3x density gives (1080 - 60) / 4 = 255px, with any remainder dropped by
                // integer division.
                tagParams.width = (width - getResources().getDimensionPixelSize(R.dimen.length_20dp)) / col;
                deaconLayout.addView(tagView, tagParams);
            }
        }

        // The expert grid repeats the admin grid's steps and also drives the divider's visibility.
        if(expertList == null || expertList.size() == 0){
            expertTitle.setVisibility(View.GONE);
            expertLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }else{
            divider.setVisibility(View.VISIBLE);
            int col = 4;
            int row = expertList.size()/col + (expertList.size()%col > 0?1:0);
            expertLayout.setColumnCount(col);
            expertLayout.setRowCount(row);
            expertLayout.setOrientation(GridLayout.HORIZONTAL);
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            int index = 0;
            while (index < expertList.size()) {
                final NewTagInfo tagInfo = expertList.get(index++);
                View tagView = inflater.inflate(R.layout.item_interest_achievemt, expertLayout, false);
                TextView textView = (TextView) tagView.findViewById(R.id.tv_topic_name);
                textView.setText(tagInfo.getTag_name());
                SoGoImageView imageView = (SoGoImageView) tagView.findViewById(R.id.iv_topic_image);
                imageView.loadUrl(tagInfo.getIcon());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivitySwitchUtil.openNothing(InterestAchievementActivity.this, tagInfo.getTag_id());
                    }
                });
                GridLayout.LayoutParams tagParams = new GridLayout.LayoutParams();
                tagParams.setGravity(Gravity.CENTER);
                tagParams.width = (width - getResources().getDimensionPixelSize(R.dimen.length_20dp)) / col;
                expertLayout.addView(tagView, tagParams);
            }
        }
    }

    private void initTopBar() {
        View topbar = findViewById(R.id.about_topbar);
        // The back and title ids come from the R class of the com.evrovan.luedong package, which
        // the included top bar layout uses.
        View backBtn = topbar.findViewById(com.evrovan.luedong.R.id.iv_back);
        TextView title = (TextView) topbar.findViewById(com.evrovan.luedong.R.id.tv_title);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("兴趣成就");
        // divider is looked up here, which is why this method has to run before initPresenter.
        divider = findViewById(R.id.item_divider);
    }
}
