/*
 * Card part for a grid of pictures, whose slot count is set by the high four bits of picMode. The
 * constructor first picks the grid's overall label view for that mode. It then collects three, six
 * or nine picture and label views by falling through a switch, and sizes each picture to a third
 * of the home_pic_width property. On each bind, the collected views go in slot order, with the
 * card data and the showLabel flag, to LayoutDataHelper.layoutMutiPic.
 */
package com.evrovan.groupwenwen.ui.holder;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.util.AppProperties;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;

import java.util.ArrayList;
import java.util.List;

public class MutiPicCardViewHolder extends CardPartViewHolder {
    protected TextView labelView;

    /**
     * One third of home_pic_width; integer division drops the remainder, so 1000 gives 333.
     */
    private int picWidth = 0;
    private boolean showLabel = false;

    private ImageView pic1View;
    private ImageView pic2View;
    private ImageView pic3View;
    private ImageView pic4View;
    private ImageView pic5View;
    private ImageView pic6View;
    private ImageView pic7View;
    private ImageView pic8View;
    private ImageView pic9View;

    private TextView label1View;
    private TextView label2View;
    private TextView label3View;
    private TextView label4View;
    private TextView label5View;
    private TextView label6View;
    private TextView label7View;
    private TextView label8View;
    private TextView label9View;
    /**
     * Only non-null views are kept, in slot order from one to nine.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private List<TextView> labelViews = new ArrayList<>();
    private int picMode;


    public MutiPicCardViewHolder(View v, int picMode, boolean showLabel) {
        super(v);
        this.picMode = picMode;
        Context context = v.getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        picWidth = AppProperties.getInt("home_pic_width") / 3;
        // Only the high four bits pick the layout; for example, picMode 0x83 masks to 0x80, which
        // is 128. Modes 16, 32, 48 and 80 share the first label view, 128 uses the second and 176
        // the third.
        switch(picMode & 0xf0) {
            case 16:
            case 32:
            case 48:
            case 80:
                labelView = (TextView) v.findViewById(R.id.pics_label1_tv);
                break;
            case 128:
                labelView = (TextView) v.findViewById(R.id.pics_label2_tv);
                break;
            case 176:
                labelView = (TextView) v.findViewById(R.id.pics_label3_tv);
                break;
            // For any other mode labelView stays null, and the second switch collects no views, so
            // both lists stay empty.
            default:
                break;
        }
        // falls through: larger layouts also bind the views of the smaller ones
        switch(picMode & 0xf0) {
            // Mode 176 collects all nine slots, 128 collects six and the four small modes collect
            // three.
            case 176:
                pic9View = (ImageView) v.findViewById(R.id.iv_nine);
                label9View = (TextView) v.findViewById(R.id.pics_9_lable_tv);
                pic8View = (ImageView) v.findViewById(R.id.iv_eight);
                label8View = (TextView) v.findViewById(R.id.pics_8_lable_tv);
                pic7View = (ImageView) v.findViewById(R.id.iv_seven);
                label7View = (TextView) v.findViewById(R.id.pics_7_lable_tv);
            case 128:
                pic6View = (ImageView) v.findViewById(R.id.iv_six);
                label6View = (TextView) v.findViewById(R.id.pics_6_lable_tv);
                pic5View = (ImageView) v.findViewById(R.id.iv_five);
                label5View = (TextView) v.findViewById(R.id.pics_5_lable_tv);
                pic4View = (ImageView) v.findViewById(R.id.iv_four);
                label4View = (TextView) v.findViewById(R.id.pics_4_lable_tv);
            case 16:
            case 32:
            case 48:
            case 80:
                pic1View = (ImageView) v.findViewById(R.id.iv_one);
                pic2View = (ImageView) v.findViewById(R.id.iv_two);
                pic3View = (ImageView) v.findViewById(R.id.iv_three);
                label1View = (TextView) v.findViewById(R.id.pics_1_lable_tv);
                label2View = (TextView) v.findViewById(R.id.pics_2_lable_tv);
                label3View = (TextView) v.findViewById(R.id.pics_3_lable_tv);
                break;
            default:
                break;
        }

        // A view missing from the layout is skipped, so every later view moves down one slot in
        // the list.
        addLabel(label1View);
        addLabel(label2View);
        addLabel(label3View);
        addLabel(label4View);
        addLabel(label5View);
        addLabel(label6View);
        addLabel(label7View);
        addLabel(label8View);
        addLabel(label9View);

        addPic(pic1View);
        addPic(pic2View);
        addPic(pic3View);
        addPic(pic4View);
        addPic(pic5View);
        addPic(pic6View);
        addPic(pic7View);
        addPic(pic8View);
        addPic(pic9View);

        // Stored only for bindData; the constructor's view lookups do not use it.
        this.showLabel = showLabel;
    }

    private void addLabel(TextView labelView) {
        if(labelView != null) {
            labelViews.add(labelView);
        }
    }

    private void addPic(ImageView imageView) {
        if(imageView != null) {
            // The width is fixed once at construction; a later change to the property does not
            // resize this row.
            LayoutDataHelper.makeViewWidth(imageView, picWidth);
            imageViews.add(imageView);
        }
    }

    @Override
    public void bindData(Context context, CommonCardData data, int reqPos) {
        LayoutDataHelper.layoutMutiPic(rootView, imageViews, labelViews, labelView, data, showLabel);
    }
}
