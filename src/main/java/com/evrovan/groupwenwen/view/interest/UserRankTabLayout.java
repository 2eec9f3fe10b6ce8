/*
 * Draws a two-tab switcher, week and all, over a ViewPager whose page i matches tab i in tabViews.
 * setViewPager must run before any tab click, because it stores the pager and copies the first two
 * page titles onto the tabs. A click or a setCurrentTab call restyles the old and new tabs, then
 * moves the pager, and currentTab remembers which tab is styled as selected. The class registers
 * no page-change listener, so swiping the pager does not restyle the tabs by itself.
 */
package com.evrovan.groupwenwen.view.interest;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.util.ColorUtil;
import com.evrovan.groupwenwen.R;

import java.util.ArrayList;
import java.util.List;

public class UserRankTabLayout extends RelativeLayout implements View.OnClickListener{

    private Context context;
    private View rootView;
    private TextView weekTab,allTab;
    /**
     * currentTab starts at 0, so setCurrentTab(0) does nothing until another tab has been
     * selected.
     */
    private int currentTab=0;//当前的项
    private int tabIndex=0; //需要设置的项
    private ViewPager viewPager;

    private List<TextView> tabViews=new ArrayList<>();

    public UserRankTabLayout(Context context) {
        this(context,null);
    }

    public UserRankTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UserRankTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context=context;
        rootView= inflate(context, R.layout.layout_user_rank_tab,this);

        weekTab=(TextView)rootView.findViewById(R.id.tab_rank_week);
        allTab=(TextView)rootView.findViewById(R.id.tab_rank_all);

        weekTab.setOnClickListener(this);
        allTab.setOnClickListener(this);

        tabViews.add(weekTab);
        tabViews.add(allTab);

    }

    public void setViewPager(ViewPager viewPager){//设置两个tab的名字
        this.viewPager=viewPager;

        for(int i=0;i<tabViews.size();i++){
            // getPageTitle is called for pages 0 and 1, so the pager must already have its adapter
            // before this call.
            tabViews.get(i).setText(this.viewPager.getAdapter().getPageTitle(i));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tab_rank_week:
                setCurrentTab(0);
                break;
            case R.id.tab_rank_all:
                setCurrentTab(1);
                break;
        }
    }

    public void setCurrentTab(int cur) {

        tabIndex=cur;

        // Selecting the tab that is already selected is ignored. With currentTab at 0,
        // setCurrentTab(1) restyles tab 0 as unselected and tab 1 as selected, then shows page 1.
        if(tabIndex!=currentTab){
            updateTabStyle(cur);
            viewPager.setCurrentItem(cur);
        }

    }

    private void updateTabStyle(int cur) {

        tabIndex=cur;

        // Both tabs are looked up before currentTab changes, so the old tab is reset and the new
        // one highlighted; the left or right rounded background is chosen by the new tab's index.
        TextView currentTV=tabViews.get(currentTab);
        TextView tabTV=tabViews.get(tabIndex);

        currentTV.setTextColor(ColorUtil.getColor(context,R.color.color_black2));
        currentTV.setBackgroundResource(ColorUtil.getColor(context,R.color.transparent));
        tabTV.setTextColor(ColorUtil.getColor(context,R.color.white));

        if(tabIndex==0){
            tabTV.setBackgroundResource(R.drawable.shape_bg_user_rank_tab_item_left);
        }else if(tabIndex==1){
            tabTV.setBackgroundResource(R.drawable.shape_bg_user_rank_tab_item_right);
        }

        // Updated last, so the next switch resets this tab.
        currentTab=tabIndex;
    }

}
