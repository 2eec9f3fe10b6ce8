/*
 * Header for PK detail pages. The constructor inflates the PK layout into itself, binds its child
 * views to the shared base fields, and sets type 3 so that tag taps log pk_* events. onClick logs
 * a head-click event, and setActivity keeps the host as a DetailActivity.
 */
package com.evrovan.groupwenwen.view.detailpage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.DetailActivity;
import com.evrovan.groupwenwen.view.SGTagLayout;
import com.evrovan.groupwenwen.view.interest.InterestListItemUserRoleView;
import com.umeng.analytics.MobclickAgent;

public class DetailPkHeadView extends DetailHeaderLayout implements View.OnClickListener,DetailHeaderView{
    
    private TextView nicknameView;
    private ImageView vipLabelView;
    private TextView titleView;
    
    private boolean pending = false;
    
    private DetailActivity detailActivity;

    public DetailPkHeadView(Context context) {
        this(context, null);
    }

    public DetailPkHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailPkHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run before setType and before any use of tagLayout, since it assigns the
        // views the base class relies on.
        initView(context);
        setupListeners();
        setType(3);
    }

    private void initView(Context context) {
        this.context = context;
        // With attachToRoot set to true, the layout becomes a child of this view and inflate
        // returns this view itself, so layoutView is this.
        layoutView = LayoutInflater.from(context).inflate(R.layout.layout_detail_header_for_pk, this, true);
        nicknameView = (TextView) layoutView.findViewById(R.id.detail_topbar_nickname);
        titleView = (TextView) layoutView.findViewById(R.id.detail_title);
        tagLayout = (SGTagLayout) layoutView.findViewById(R.id.detail_categories);
        userRoleView  = (InterestListItemUserRoleView) layoutView.findViewById(R.id.user_role_view);
        vipLabelView = (ImageView)layoutView.findViewById(R.id.iv_avatar_vip_label);
    }

    private void setupListeners() {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        // Only the head view id logs an event; other ids are ignored.
        case R.id.detail_topbar_head:
	        MobclickAgent.onEvent(context,"pk_head_click");
            break;
        default:
            break;
        }
    }
    
    @Override
    public void setActivity(Activity activity){
        // Because of the cast, passing any Activity other than a DetailActivity throws
        // ClassCastException.
        detailActivity = (DetailActivity)activity;
    }

}
