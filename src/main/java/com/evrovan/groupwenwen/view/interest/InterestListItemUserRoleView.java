/*
 * Turns a map of user roles into a row of coloured badge TextViews. Only the map's values are
 * shown, in the map's iteration order, and the keys are ignored. setData builds fixed-size badges
 * coloured by role, while setDataForProfile builds padded, wrap-content badges in a single colour.
 * Both clear the row first, and both read the shared textColor field, which setData overwrites.
 */
package com.evrovan.groupwenwen.view.interest;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;

import java.util.Iterator;
import java.util.Map;

/**
 * Explanation：用户角色展示的view
 */

public class InterestListItemUserRoleView extends LinearLayout{

    private Context context;

    private int textSize=12;
    private int textColor;

    /**
     * Badge backgrounds for setData, one per recognised role; index 0 also serves as the fallback
     * for any role not recognised.
     */
    private int[] colors={Color.parseColor("#d189f7"),Color.parseColor("#fab54a"),Color.parseColor("#76BFF7"),Color.parseColor("#8ED861")};


    public InterestListItemUserRoleView(Context context) {
        this(context,null);
    }

    public InterestListItemUserRoleView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public InterestListItemUserRoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;

        textColor= ColorUtil.getColor(this.context, R.color.white);

        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

    }

    public void setData(Map<Integer,String> map){

        // A null map leaves the existing badges in place, unlike setDataForProfile, which requires
        // a non-null map.
        if(map!=null){
            removeAllViews();

            Iterator iterator = map.entrySet().iterator();


            int width= PhoneUtil.dpToPx(context,31);
            int height= PhoneUtil.dpToPx(context,16);

            //设置数据
            int i=0;
            while (iterator.hasNext()){
                Map.Entry item = (Map.Entry) iterator.next();
                // Values are cast to String, so a value of any other type throws
                // ClassCastException.
                String s= (String) item.getValue();
                TextView roleV=new TextView(context);
                // One role value is shown under another name. The colour test below therefore sees
                // the replaced value, which maps to colors[0], the same colour the original value
                // would get.
                if("专家".equals(s)){
                    s="大神";
                }
                roleV.setText(s);
                roleV.setTextSize(textSize);

                // This writes the shared field, not a local. After any setData call,
                // setDataForProfile also draws its text in this colour instead of the
                // constructor's white resource.
                textColor=Color.parseColor("#CDFFFFFF");

                roleV.setTextColor(textColor);

                int c=colors[0];
                if(s.equals("专家")||s.equals("大神")){
                    c=colors[0];
                }else if(s.equals("执事")){
                    c=colors[1];
                }else if(s.equals("达人")){
                    c=colors[2];
                }else if(s.equals("官方")){
                    c=colors[3];
                }

                // The background is a rounded rectangle with a 2dp corner radius, filled with the
                // chosen role colour.
                ColorUtil.setBackground(roleV, ColorUtil.createRoundDrawable(PhoneUtil.dpToPx(context,2), c));

                addView(roleV);

                // Read after addView so the cast gets LinearLayout params; each badge is a fixed
                // 31 by 16dp box with 2dp to its left and centred text.
                LayoutParams params= (LayoutParams) roleV.getLayoutParams();
                params.width=width;
                params.height=height;
                params.gravity= Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                params.leftMargin= PhoneUtil.dpToPx(context,2);

                roleV.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

                i++;

            }

        }

    }

    /**
     * Uses a single colour of its own for every badge, leaving the colour array used by setData
     * untouched. map must be non-null.
     */
    public void setDataForProfile(Map<Integer,String> map){

        int[] colors=new int[]{Color.parseColor("#EF6325")};

        removeAllViews();
        Iterator iterator = map.entrySet().iterator();

        //设置数据
        int i=0;
        while (iterator.hasNext()){
            Map.Entry item = (Map.Entry) iterator.next();
            String s= (String) item.getValue();
            TextView roleV=new TextView(context);
            if("专家".equals(s)){
                s="大神";
            }
            roleV.setText(s);
            roleV.setTextSize(textSize);

            // The text colour here depends on call order: it is the white resource from the
            // constructor, or the colour left by an earlier setData call.
            roleV.setTextColor(textColor);

            int c=colors[0];

            int left= PhoneUtil.dpToPx(context,4);
            int right= PhoneUtil.dpToPx(context,4);
            int top= PhoneUtil.dpToPx(context,1.5f);
            int bottom= PhoneUtil.dpToPx(context,1.5f);

            // Unlike setData, the badge has no fixed size: it wraps its text plus 4dp of padding
            // on each side and 1.5dp at top and bottom.
            roleV.setPadding(left,top,right,bottom);

            ColorUtil.setBackground(roleV, ColorUtil.createRoundDrawable(PhoneUtil.dpToPx(context,2), c));

            addView(roleV);

            LayoutParams params= (LayoutParams) roleV.getLayoutParams();
            params.leftMargin= PhoneUtil.dpToPx(context,5);


            i++;

        }

    }
}
