/*
 * Renders one row of small grey text for a list item: a status label, then up to two tag names,
 * then an optional heat rating drawn as flame icons. bindTags clears the row and rebuilds it from
 * its four arguments on every call. Items after the label are separated by 3dp round dots with 3dp
 * margins on both sides.
 */
package com.evrovan.groupwenwen.view.interest;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;

import java.util.List;

public class InterestListItemTagView extends LinearLayout {

    private Context context;

    private int textSize=13;
    private int textColor;

    public InterestListItemTagView(Context context) {
        this(context,null);
    }

    public InterestListItemTagView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public InterestListItemTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;

        textColor= ColorUtil.getColor(this.context, R.color.cl_AAA9A9);

        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

    }

    public void bindTags(int bottomTagType, int tagType, List<NewTagInfo> tags,int hot) {
        removeAllViews();

        // Any bottomTagType outside 1 to 5 keeps this default, which is the same text as type 1.
        String txt="等你答";
        if(bottomTagType==1){
            txt="等你答";
        }else if(bottomTagType==2){
            txt="优质解答";
        }else if(bottomTagType==3){
            txt="大家都在看";
        }else if(bottomTagType==4){
            txt="等你投票";
        }else if(bottomTagType==5){
            txt="等你PK";
        }

        TextView bottomTagTV=new TextView(context);
        bottomTagTV.setTextSize(textSize);
        bottomTagTV.setTextColor(textColor);
        bottomTagTV.setText(txt);
        addView(bottomTagTV);

        // tags is read only when tagType is 1, and must then be non-null; at most its first two
        // entries are shown, each preceded by a dot.
        if(tagType==1){
            for(int i=0;i<tags.size()&&i<2;i++){

                View dot=new View(context);

                ColorUtil.setBackground(dot,ColorUtil.createCircleDrawable(Color.parseColor("#AAA9A9")));
                addView(dot);

                // Params are read after addView so the cast gets LinearLayout params; the explicit
                // 3dp width and height set the dot's size.
                LayoutParams layoutParams= (LayoutParams) dot.getLayoutParams();
                layoutParams.width= PhoneUtil.dpToPx(context,3);
                layoutParams.height= PhoneUtil.dpToPx(context,3);
                layoutParams.leftMargin= PhoneUtil.dpToPx(context,3);
                layoutParams.rightMargin= PhoneUtil.dpToPx(context,3);

                TextView tagTXTV=new TextView(context);
                String tagTXT=tags.get(i).getTag_name();
                tagTXTV.setText(tagTXT);
                tagTXTV.setTextSize(textSize);
                tagTXTV.setTextColor(textColor);
                addView(tagTXTV);

            }
        }

        // The heat section appears only for hot values from 1 to 5; zero, negatives and anything
        // above 5 show nothing. For example, hot=3 gives a dot, the heat label and three icons
        // with left margins of 4dp, 2dp and 2dp.
        if(hot>0&&hot<=5){
            View dot=new View(context);

            ColorUtil.setBackground(dot,ColorUtil.createCircleDrawable(Color.parseColor("#AAA9A9")));
            addView(dot);

            LayoutParams layoutParams= (LayoutParams) dot.getLayoutParams();
            layoutParams.width= PhoneUtil.dpToPx(context,3);
            layoutParams.height= PhoneUtil.dpToPx(context,3);
            layoutParams.leftMargin= PhoneUtil.dpToPx(context,3);
            layoutParams.rightMargin= PhoneUtil.dpToPx(context,3);

            TextView hotTV=new TextView(context);
            String tagTXT="热度";
            hotTV.setText(tagTXT);
            hotTV.setTextSize(textSize);
            hotTV.setTextColor(textColor);
            addView(hotTV);

            for(int i=0;i<hot;i++){
                ImageView hotIV=new ImageView(context);

                hotIV.setImageResource(R.drawable.icon_hot);
                addView(hotIV);

                LayoutParams layoutParamshot=(LayoutParams)hotIV.getLayoutParams();
                if(i==0){
                    layoutParamshot.leftMargin=PhoneUtil.dpToPx(context,4);
                }else{
                    layoutParamshot.leftMargin=PhoneUtil.dpToPx(context,2);
                }

            }
        }

    }
}
