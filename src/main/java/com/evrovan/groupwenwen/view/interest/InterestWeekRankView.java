/*
 * Shows a three-place weekly ranking of users for a category, with each place's avatar, nickname
 * and received-praise count, plus a "more" link to the full ranking screen. initView fills four
 * parallel lists in place order, so index 0 to 2 in each list means first to third place. setCid
 * stores the category id used by the "more" link and by the analytics event names. setData fills
 * the places and hides the whole view when there are no users.
 */
package com.evrovan.groupwenwen.view.interest;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.util.FormatUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.UserRankActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class InterestWeekRankView extends RelativeLayout {

    private Context context;

    private View rootView;

    /**
     * These parallel lists are filled once in initView. Index i in each list belongs to place i+1,
     * and setData relies on every list having three entries.
     */
    private List<SoGoImageView> avatarViews =new ArrayList<>();
    private List<TextView> nameViews=new ArrayList<>();
    private List<TextView> numViews=new ArrayList<>();
    private List<View> rankViews=new ArrayList<>();

    /**
     * Read when a click happens, so setCid may be called before or after setData.
     */
    private String categoryId=null;

    public InterestWeekRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs,defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context=context;
        rootView= inflate(this.context, R.layout.layout_interest_week_rank_view,this);

        SoGoImageView no1=(SoGoImageView)rootView.findViewById(R.id.sdv_no1);
        SoGoImageView no2=(SoGoImageView)rootView.findViewById(R.id.sdv_no2);
        SoGoImageView no3=(SoGoImageView)rootView.findViewById(R.id.sdv_no3);
        avatarViews.add(no1);
        avatarViews.add(no2);
        avatarViews.add(no3);

        nameViews.add((TextView) rootView.findViewById(R.id.tv_name1));
        nameViews.add((TextView) rootView.findViewById(R.id.tv_name2));
        nameViews.add((TextView) rootView.findViewById(R.id.tv_name3));

        numViews.add((TextView) rootView.findViewById(R.id.tv_num1));
        numViews.add((TextView) rootView.findViewById(R.id.tv_num2));
        numViews.add((TextView) rootView.findViewById(R.id.tv_num3));

        rankViews.add(rootView.findViewById(R.id.rank_no1));
        rankViews.add(rootView.findViewById(R.id.rank_no2));
        rankViews.add(rootView.findViewById(R.id.rank_no3));

        rootView.findViewById(R.id.rank_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(InterestWeekRankView.this.context,UserRankActivity.class);
                // Without a cid, the ranking screen is opened with no category extra.
                if(categoryId!=null){
                    intent.putExtra("cid",categoryId);
                }
                InterestWeekRankView.this.context.startActivity(intent);
                MobclickAgent.onEvent(InterestWeekRankView.this.context,"disco_honourslist_more_click");
                // Each click logs two events: a fixed one, and one whose name is prefixed with the
                // category id.
                MobclickAgent.onEvent(InterestWeekRankView.this.context,categoryId+"_like_honourslist_more_click");

            }
        });

    }

    public InterestWeekRankView(Context context) {
        this(context,null);
    }

    public InterestWeekRankView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public void setCid(String cid){
        this.categoryId=cid;
    }

    public void setData(final List<NewUser> users){

        // A null or empty list hides the view; a later non-empty call shows it again.
        if(users!=null&&users.size()>0){

            setVisibility(VISIBLE);

            // Only the first three users are shown: with five users, places 1 to 3 get users 0 to
            // 2.
            for(int i=0;i<users.size()&&i<3;i++){
                avatarViews.get(i).loadUrl(users.get(i).getPortraitUrl());
                nameViews.get(i).setText(users.get(i).getNickName());
                numViews.get(i).setText(FormatUtil.formatCount(users.get(i).getRecvPraiseNum()));

                // Copied to a final local so each listener keeps its own index; the users list
                // itself is read when the click happens.
                final int position=i;
                rankViews.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivitySwitchUtil.openUserCenter(context,String.valueOf(users.get(position).getUid()));
                        MobclickAgent.onEvent(context,categoryId+"_like_honourslist_head_click");
                    }
                });

            }

        }else {
            setVisibility(GONE);
        }

    }
}
