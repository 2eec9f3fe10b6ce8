/*
 * Builds a horizontal strip of participant avatars followed by a participation count text.
 * setJoinUsers clears earlier children each time, then adds at most four circular 25dp avatars
 * with fixed gaps and one TextView for the count. Pixel sizes are converted from dp once, in the
 * constructor.
 */
package com.evrovan.groupwenwen.view.interest;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.util.FormatUtil;
import com.ralrorex.util.PhoneUtil;

import java.util.List;

public class InterestListItemJoinUsersView extends LinearLayout{

    private Context context;
    private int textSize=14;
    private int textColor;

    /**
     * Pixel sizes are computed in the constructor from dp values for the current display density.
     */
    private int avatarSize=0;

    private int avatarMargin;

    private boolean gifRoundEnabled=true;

    public void setGIFRoundEnable(boolean b){
        this.gifRoundEnabled=b;
    }

    public InterestListItemJoinUsersView(Context context) {
        this(context,null);
    }

    public InterestListItemJoinUsersView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public InterestListItemJoinUsersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;

        avatarSize= PhoneUtil.dpToPx(this.context,25);

        avatarMargin= PhoneUtil.dpToPx(this.context,5);


        textColor=Color.parseColor("#A3A3A3");


        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

    }

    public void setJoinUsers(List<NewUser> newUsers,String num){

        // The strip is cleared even when newUsers is null, so a null list leaves it empty, with no
        // count text either.
        removeAllViews();
        if(newUsers!=null){
            int size=newUsers.size();
            // Capped at four: a list of seven users shows only the first four avatars.
            if(size>4){
                size=4;
            }
            for(int i=0;i<size;i++){
                SoGoImageView imageView=new SoGoImageView(context);
                addView(imageView);
                // The cast is valid only after addView, which supplies this LinearLayout's own
                // params type.
                LayoutParams layoutParams= (LayoutParams) imageView.getLayoutParams();
                layoutParams.height=avatarSize;
                layoutParams.width=avatarSize;
                layoutParams.rightMargin=avatarMargin;

                // The last avatar gets a wider 9dp gap before the count text instead of the usual
                // 5dp.
                if(i==size-1){
                    layoutParams.rightMargin= PhoneUtil.dpToPx(context,9);
                }
                imageView.setRoundAsCircle(true);
                imageView.loadUrl(newUsers.get(i).getPortraitUrl());
            }

            TextView textView=new TextView(context);
            textView.setTextSize(textSize);
            textView.setTextColor(textColor);

            // num must be an integer string; a null or non-numeric value makes parseInt throw
            // NumberFormatException. A count of zero or below shows placeholder text instead of a
            // number.
            if (Integer.parseInt(num)<=0){
                textView.setText("还木有人参与");
            }else {
                textView.setText(FormatUtil.formatDurationString(num)+"人参与");
            }

            addView(textView);
        }

    }
}
