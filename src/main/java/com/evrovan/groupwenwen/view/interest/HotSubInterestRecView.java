/*
 * Shows a horizontal row of recommended sub-interest cards for one category, plus a "more" icon
 * that opens the full sub-interest list. setRecommendTags stores the category id and name, then
 * rebuilds the row from scratch with one inflated card per tag, each showing a cover, a name and a
 * follower count. Each card opens its own tag and logs an analytics event. The "more" click reads
 * the stored id and name when it is clicked, so it does nothing until setRecommendTags has run
 * with a non-null id. setTitle and setTitleColor change only the header.
 */
package com.evrovan.groupwenwen.view.interest;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.util.FormatUtil;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.ToatalSubInterestActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Explanation：热门子兴趣推荐view
 */

public class HotSubInterestRecView extends RelativeLayout{


    private View rootView;
    private Context context;

    /**
     * Both are set by setRecommendTags and read later by the "more" click handler; categoryId
     * stays null until then.
     */
    private String categoryId,categoryName;

    public HotSubInterestRecView(Context context) {
        this(context,null);
    }

    public HotSubInterestRecView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HotSubInterestRecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs,defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        this.context=context;
        // Passing this view as the root attaches the layout's content as children of this
        // RelativeLayout and returns this view, so rootView lookups search the inflated layout.
        rootView= inflate(this.context, R.layout.layout_hot_subinterest_rec_view,this);

        rootView.findViewById(R.id.hot_subinterest_icon_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard keeps the click a no-op before data is bound. With a name, the target
                // gets type 0 plus the name; with a null or empty name only type 1 is sent, so the
                // receiving screen must tell the two cases apart by type.
                if(categoryId!=null){
                    Intent intent=new Intent(HotSubInterestRecView.this.context,ToatalSubInterestActivity.class);
                    intent.putExtra("cid",categoryId);
                    if (!TextUtils.isEmpty(categoryName)){
                        intent.putExtra("cname",categoryName);
                        intent.putExtra("type",0);
                    }else {
                        intent.putExtra("type",1);
                    }
                    HotSubInterestRecView.this.context.startActivity(intent);
                    MobclickAgent.onEvent(HotSubInterestRecView.this.context,categoryId+"_like_recomsublikes_more_click");

                }
            }
        });

    }

    public void setTitle(String title){

        ((TextView)rootView.findViewById(R.id.hot_subinterest_title)).setText(title);

        // Setting a custom title also hides the header icon; setTitleColor leaves the icon as it
        // is.
        rootView.findViewById(R.id.hot_subinterest_icon).setVisibility(GONE);

    }

    public void setTitleColor(int color){

        ((TextView)rootView.findViewById(R.id.hot_subinterest_title)).setTextColor(color);

    }

    public void setRecommendTags(String cid, String name, List<NewTagInfo> tags) {
        // Stored before the empty check, so the "more" click uses the new id even when the view
        // ends up hidden.
        this.categoryId=cid;
        this.categoryName =name;

        int itemMar= PhoneUtil.dpToPx(context,10);

        LinearLayout llList=(LinearLayout)rootView.findViewById(R.id.ll_subinterest_list);
        // Cards from any earlier call are dropped, so repeated calls don't stack rows.
        llList.removeAllViews();

        int itemWith= PhoneUtil.dpToPx(context,115);
        int itemHeight= PhoneUtil.dpToPx(context,140);

        // An empty or null list hides the whole view; a later non-empty call shows it again.
        if(tags==null||tags.size()<=0){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        //设置数据
        for(int i=0;i<tags.size();i++){

            final  NewTagInfo tagInfo = tags.get(i);

            View itemView = inflate(context,R.layout.layout_hot_subinterest_rec_view_item,null);
            // The card is added before its params are read. It is inflated without a parent, so
            // the LinearLayout.LayoutParams cast below only works once addView has given it the
            // list's default params.
            llList.addView(itemView);

            LinearLayout.LayoutParams itemLayoutParams= (LinearLayout.LayoutParams) itemView.getLayoutParams();
            itemLayoutParams.width=itemWith;
            itemLayoutParams.height=itemHeight;
            // Margins go between and after cards only. With three tags, the first card has no left
            // margin, the second and third get 10dp on the left, and the third also gets 10dp on
            // the right.
            if(i!=0){
                itemLayoutParams.leftMargin=itemMar;
            }
            if(i==tags.size()-1){
                itemLayoutParams.rightMargin=itemMar;
            }

            ImageView imageView=(ImageView)itemView.findViewById(R.id.item_cover);
            TextView title=(TextView)itemView.findViewById(R.id.item_name);
            TextView num=(TextView)itemView.findViewById(R.id.item_num);

            GlideImageLoader.with(imageView).load(tagInfo.getIcon());
            title.setText(tagInfo.getTag_name());
            num.setText(FormatUtil.formatCount(tagInfo.getFollowedNum())+"人在召唤");

            // tagInfo is captured per card, so each card opens and logs its own tag id.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySwitchUtil.openNothing(context,tagInfo.getTag_id());
                    MobclickAgent.onEvent(context,tagInfo.getTag_id()+"_like_recomsublikes_icon_click");
                }
            });

        }

    }
}
