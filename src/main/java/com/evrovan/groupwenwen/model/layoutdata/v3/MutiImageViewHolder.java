/*
 * Binds a card that shows up to nine pictures in up to three rows of three. The constructor looks
 * up only the rows the card type needs and collects the picture and label views it finds, in row
 * order, into two lists. bindData then shows or hides rows by picture count, reorders the third
 * view for four-picture cards and passes the lists to LayoutDataHelper.layoutMutiPic. Each picture
 * is a third of the configured home picture width.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.util.AppProperties;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;
import com.evrovan.groupwenwen.ui.holder.CommonCardViewHolder;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图卡片：每行三张图，最多三行
 */

public class MutiImageViewHolder extends CommonCardViewHolder {
    private static final String TAG = "MutiImageViewHolder";
    private int perPicWidth = 0;
    /**
     * Picture views in display order, with nulls skipped. bindData may move iv3 within this list,
     * so its order can change between binds.
     */
    private List<ImageView> photoViews = new ArrayList<ImageView>();
    /**
     * Label views, kept index-aligned with photoViews; lable3Tv moves together with iv3.
     */
    private List<TextView> lableViews = new ArrayList<TextView>();
    private List<TextView> numberLableViews = new ArrayList<TextView>();

    private View row1;
    private View row2;
    private View row3;

    protected TextView picNumberLable3Tv;

    // row 3
    private ImageView iv9;
    private TextView lable9Tv;
    private ImageView iv8;
    private TextView lable8Tv;
    private ImageView iv7;
    private TextView lable7Tv;
    // row 2
    private ImageView iv6;
    private TextView lable6Tv;
    private ImageView iv5;
    private TextView lable5Tv;
    private ImageView iv4;
    private TextView lable4Tv;
    // row 1
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private TextView lable1Tv;
    private TextView lable2Tv;
    private TextView lable3Tv;

    public MutiImageViewHolder(View view, int detailCardType, boolean isCardDetail) {
        super(view);

        view.setOnClickListener(new ItemViewClickListener());
        this.row1 = view.findViewById(R.id.iv_image_container_1);
        this.row2 = view.findViewById(R.id.iv_image_container_2);
        this.row3 = view.findViewById(R.id.iv_image_container_3);
        // Integer division: a home_pic_width of 1000 gives 333 px per picture, and the remainder
        // is dropped.
        perPicWidth = AppProperties.getInt("home_pic_width") / 3;
        ImageUtils.setPicWidth(perPicWidth);

        this.picNumberLable3Tv = (TextView) view.findViewById(R.id.pics_label3_tv);

        // 根据卡片类型取出各行的图片控件，多行时依次向下贯穿
        switch (detailCardType & 0xf0) {
            // Cases fall through: 176 fills rows 3, 2 and 1, 128 fills rows 2 and 1, and 16, 32,
            // 48 and 80 fill row 1 only. Any other value leaves every picture field null and both
            // lists empty.
            case 176:
                this.iv9 = (ImageView) view.findViewById(R.id.iv_nine);
                this.lable9Tv = (TextView) view.findViewById(R.id.pics_9_lable_tv);
                this.iv8 = (ImageView) view.findViewById(R.id.iv_eight);
                this.lable8Tv = (TextView) view.findViewById(R.id.pics_8_lable_tv);
                this.iv7 = (ImageView) view.findViewById(R.id.iv_seven);
                this.lable7Tv = (TextView) view.findViewById(R.id.pics_7_lable_tv);
            case 128:
                this.iv6 = (ImageView) view.findViewById(R.id.iv_six);
                this.lable6Tv = (TextView) view.findViewById(R.id.pics_6_lable_tv);
                this.iv5 = (ImageView) view.findViewById(R.id.iv_five);
                this.lable5Tv = (TextView) view.findViewById(R.id.pics_5_lable_tv);
                this.iv4 = (ImageView) view.findViewById(R.id.iv_four);
                this.lable4Tv = (TextView) view.findViewById(R.id.pics_4_lable_tv);
            case 16:
            case 32:
            case 48:
            case 80:
                this.iv1 = (ImageView) view.findViewById(R.id.iv_one);
                this.iv2 = (ImageView) view.findViewById(R.id.iv_two);
                this.iv3 = (ImageView) view.findViewById(R.id.iv_three);
                this.lable1Tv = (TextView) view.findViewById(R.id.pics_1_lable_tv);
                this.lable2Tv = (TextView) view.findViewById(R.id.pics_2_lable_tv);
                this.lable3Tv = (TextView) view.findViewById(R.id.pics_3_lable_tv);
                break;
            default:
                break;
        }


        // Adding row 1 first, then rows 2 and 3, gives the list order iv1 to iv9. Fields the
        // switch left null are skipped, so a holder of type 128 ends up with six entries.
        addLableView(this.lable1Tv);
        addLableView(this.lable2Tv);
        addLableView(this.lable3Tv);

        addLableView(this.lable4Tv);
        addLableView(this.lable5Tv);
        addLableView(this.lable6Tv);

        addLableView(this.lable7Tv);
        addLableView(this.lable8Tv);
        addLableView(this.lable9Tv);

        addImageView(this.iv1);
        addImageView(this.iv2);
        addImageView(this.iv3);

        addImageView(this.iv4);
        addImageView(this.iv5);
        addImageView(this.iv6);

        addImageView(this.iv7);
        addImageView(this.iv8);
        addImageView(this.iv9);
    }

    public void release() {
    }

    private void addNumberLableView(TextView tv) {
        if (null != tv) {
            numberLableViews.add(tv);
        }
    }

    private void addLableView(TextView tv) {
        if (null != tv) {
            lableViews.add(tv);
        }
    }

    private void addImageView(ImageView iv) {
        if (null != iv) {
            // Each picture is sized to perPicWidth when it is added, once per holder.
            LayoutDataHelper.makeViewWidth(iv, perPicWidth);
            photoViews.add(iv);
        }
    }

    @Override
    public void bindData(final Context context, LayoutData data, int position) {
        final CommonCardData commonCardData = ((ListCard) data).commonCardData;
        itemView.setTag(commonCardData);

        // Rows follow the picture count: 0–3 pictures show row 1 only, 4–6 add row 2, and 7 or
        // more add row 3. For example, 5 pictures show rows 1 and 2.
        if (commonCardData.yuntuPics.size() <= 3) {
            this.row2.setVisibility(View.GONE);
            this.row3.setVisibility(View.GONE);
        } else if (commonCardData.yuntuPics.size() > 6) {
            this.row2.setVisibility(View.VISIBLE);
            this.row3.setVisibility(View.VISIBLE);
        } else {
            this.row2.setVisibility(View.VISIBLE);
            this.row3.setVisibility(View.GONE);
        }
        // 四张图时把第三个控件移到末尾，否则放回第三位
        if (commonCardData.yuntuPics.size() == 4) {
            // With four pictures the list order becomes iv1, iv2, iv4, iv5, …, iv3, so the first
            // four entries are two in row 1 and two in row 2.
            lableViews.remove(this.lable3Tv);
            lableViews.add(this.lable3Tv);
            photoViews.remove(iv3);
            photoViews.add(iv3);
        } else {
            // The holder is reused across cards, so after a four-picture bind iv3 is put back at
            // index 2, restoring the iv1, iv2, iv3 order.
            lableViews.remove(this.lable3Tv);
            lableViews.add(2, this.lable3Tv);
            photoViews.remove(iv3);
            photoViews.add(2, iv3);
        }

        // The last flag is false only when the low four bits of viewType equal 3 (for example,
        // 0x83); every other value passes true.
        LayoutDataHelper.layoutMutiPic(itemView, photoViews, lableViews, picNumberLable3Tv, commonCardData, (commonCardData.viewType & 0x0000000f) != 3);
    }
}
