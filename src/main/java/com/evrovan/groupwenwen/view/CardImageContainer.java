/*
 * Horizontal strip that shows thumbnails for a list of picture URLs: one large image for a single
 * URL, or two or three small slots, plus a total count label when there are more than three.
 * setPics chooses the layout and loads each URL with "/500" appended. If click handling is enabled
 * before setPics, tapping a slot opens the preview library's viewer starting at that slot.
 * setClickEnable therefore has to be called before setPics, because listeners are attached only
 * inside setPics, and the click handler checks the flag again.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.previewlibrary.GPreviewBuilder;
import com.evrovan.groupwenwen.R;

import java.util.ArrayList;
import java.util.List;

public class CardImageContainer extends LinearLayout {

    private FrameLayout oneContainer;
    private FrameLayout twoContainer;
    private FrameLayout threeContainer;
    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;
    private View firstDivider;
    private View secondDivider;
    private ImageView bigImage;
    private TextView picCountText;

    /**
     * Read both when setPics attaches listeners and again on each click.
     */
    private boolean clickEnabled;
    /**
     * Replaced only by a non-empty list; an empty or null list leaves the previous one in place.
     */
    private List<String> pics;

    /**
     * Maps the tapped view to the preview start index; the first slot and the large image both
     * fall to the default 0.
     */
    View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            int curIndex = 0;
            switch (view.getId()) {
                case R.id.fl_two_container:
                    curIndex = 1;
                    break;
                case R.id.fl_three_container:
                    curIndex = 2;
                    break;
                default:break;
            }

            if (clickEnabled) {
                // The three small image views are passed in slot order so the index picked above
                // matches them.
                List<ImageView> imageList = new ArrayList<>();
                imageList.add(imageOne);
                imageList.add(imageTwo);
                imageList.add(imageThree);
                // Opens the preview at curIndex, with the same URL list given in both URL
                // positions.
                GPreviewBuilder.from(getContext())
                        .setData(curIndex, imageList, pics, pics, null).start();
            }
        }
    };


    public CardImageContainer(Context context) {
        this(context, null);
    }

    public CardImageContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardImageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before inflating, so the inflated children line up side by side.
        setOrientation(HORIZONTAL);
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the layout's views become direct content of this view and the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.item_card_image, this, true);
        oneContainer = (FrameLayout) findViewById(R.id.fl_one_container);
        twoContainer = (FrameLayout) findViewById(R.id.fl_two_container);
        threeContainer = (FrameLayout) findViewById(R.id.fl_three_container);
        imageOne = (ImageView) findViewById(R.id.iv_one);
        imageTwo = (ImageView) findViewById(R.id.iv_two);
        imageThree = (ImageView) findViewById(R.id.iv_three);
        firstDivider = findViewById(R.id.first_divider);
        secondDivider = findViewById(R.id.second_divider);
        bigImage = (ImageView) findViewById(R.id.iv_one_big);
        picCountText = (TextView) findViewById(R.id.tv_pic_count);
    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnabled = clickEnable;
    }

    /**
     * Null or empty hides the whole strip with GONE. With 5 URLs, the first three show and the
     * label reads "5张"; with 2, the third slot is hidden; with 1, only the large image shows.
     */
    public void setPics(List<String> pics) {
        if (pics == null || pics.size() == 0) {
            setVisibility(GONE);
        } else {
            this.pics = pics;
            setVisibility(VISIBLE);
            if (clickEnabled) {
                oneContainer.setOnClickListener(clickListener);
                twoContainer.setOnClickListener(clickListener);
                threeContainer.setOnClickListener(clickListener);
                oneContainer.setOnClickListener(clickListener);
                bigImage.setOnClickListener(clickListener);
            }
            // Only the first three URLs are displayed; the rest are counted by the label.
            if (pics.size() >= 3) {
                oneContainer.setVisibility(VISIBLE);
                twoContainer.setVisibility(VISIBLE);
                threeContainer.setVisibility(VISIBLE);
                firstDivider.setVisibility(VISIBLE);
                secondDivider.setVisibility(VISIBLE);
                // A "/500" path segment is appended to each URL before parsing.
                imageOne.setImageURI(Uri.parse(pics.get(0) + "/500"));
                imageTwo.setImageURI(Uri.parse(pics.get(1) + "/500"));
                imageThree.setImageURI(Uri.parse(pics.get(2) + "/500"));
                if (pics.size() > 3) {
                    picCountText.setVisibility(VISIBLE);
                    picCountText.setText(pics.size() + "张");
                } else {
                    picCountText.setVisibility(GONE);
                }
                bigImage.setVisibility(GONE);
            } else if (pics.size() == 2) {
                oneContainer.setVisibility(VISIBLE);
                twoContainer.setVisibility(VISIBLE);
                // INVISIBLE rather than GONE keeps the third slot's space in the row.
                threeContainer.setVisibility(INVISIBLE);
                firstDivider.setVisibility(VISIBLE);
                secondDivider.setVisibility(INVISIBLE);
                imageOne.setImageURI(Uri.parse(pics.get(0) + "/500"));
                imageTwo.setImageURI(Uri.parse(pics.get(1) + "/500"));
                bigImage.setVisibility(GONE);
            } else if (pics.size() == 1) {
                // All small slots and dividers are removed so the single large image takes the
                // row.
                oneContainer.setVisibility(GONE);
                twoContainer.setVisibility(GONE);
                threeContainer.setVisibility(GONE);
                firstDivider.setVisibility(GONE);
                secondDivider.setVisibility(GONE);
                bigImage.setVisibility(VISIBLE);
                String url = pics.get(0);
                url += "/500";
                bigImage.setImageURI(Uri.parse(url));
            }
        }
    }
}
