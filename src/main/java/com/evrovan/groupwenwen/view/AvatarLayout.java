/*
 * Lays out a horizontal row of round avatar images. setData trims the given URL list to maxCount,
 * loads each URL into a circular image with a white border, fills the empty slots up to maxCount
 * with bundled placeholder avatars, and ends the row with a small user icon. With a null or empty
 * list it shows the seven placeholder avatars instead, with no trailing icon. The row is rebuilt
 * on each setData call, so a new setMaxCount value only shows after the next setData.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;

import java.util.List;

/**
 * @ClassName: AvatarLayout
 * @Description: 头像 布局
 */
public class AvatarLayout extends LinearLayout {
    /**
     * Kept from the constructor for creating child views and for converting dp sizes to pixels.
     */
    private Context context;
    /**
     * After setData this holds at most maxCount entries, or null when the input was null or empty.
     */
    private List<String> avatars;
    /**
     * Must stay between 0 and 7, the length of resIds in setData, because placeholder slots index
     * that array by position.
     */
    private int maxCount = 7; //最大显示人数
    /**
     * Sizes and margins are in dp and converted per view with PhoneUtil.dpToPx.
     */
    private int avatarSize = 23;//头像尺寸
    private int avatarMargin = 13;//头像右边距
    private int lastAvatarMargin = 19;//最后一个头像右边距

    public AvatarLayout(Context context) {
        this(context, null);
    }

    public AvatarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    /**
     * Only stores the limit; call setData afterwards to rebuild the row with it.
     */
    public void setMaxCount(int max){
        maxCount = max;
    }

    /**
     * @Description: 设置头像信息
     * @Param: [avatars]
     */
    public void setData(List<String> avatars) {
        // A list longer than maxCount is cut with subList, which is a view backed by the caller's
        // list, so the caller should not structurally change that list afterwards.
        if (avatars != null && avatars.size() > 0) {
            if (avatars.size() > maxCount) {
                this.avatars = avatars.subList(0,maxCount);
            } else {
                this.avatars = avatars;
            }
        }else{
            this.avatars = null;
        }
        // Placeholder images by slot: slot i falls back to resIds[i], so each slot always shows
        // the same picture.
        int[] resIds = {R.drawable.icon_account_1, R.drawable.icon_account_2, R.drawable.icon_account_3, R.drawable.icon_account_4, R.drawable.icon_account_5, R.drawable.icon_account_6, R.drawable.icon_account_7};
        // Clearing first makes repeated calls replace the row rather than append to it.
        removeAllViews();
        if (this.avatars != null) {
            if (this.avatars.size() > maxCount) {
                for (int i = 0; i < this.avatars.size(); i++) {
                    String url = this.avatars.get(i);
                    SoGoImageView avatar = new SoGoImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtil.dpToPx(context, avatarSize), PhoneUtil.dpToPx(context, avatarSize));
                    params.gravity = Gravity.CENTER_VERTICAL;
                    if (i == this.avatars.size() - 1) {
                        params.rightMargin = PhoneUtil.dpToPx(context, lastAvatarMargin);
                        avatar.setLayoutParams(params);
                        avatar.setRoundingBorderWidth(getResources().getDimensionPixelSize(R.dimen.homecard_icon_border_width));
                        avatar.setRoundingBorderColor(ColorUtil.getColor(context, R.color.white));
                        avatar.setRoundAsCircle(true);
                        addView(avatar);

                        avatar.loadUrl(url);
                    } else {
                        params.rightMargin = PhoneUtil.dpToPx(context, avatarMargin);
                        avatar.setLayoutParams(params);
                        avatar.setRoundingBorderWidth(getResources().getDimensionPixelSize(R.dimen.homecard_icon_border_width));
                        avatar.setRoundingBorderColor(ColorUtil.getColor(context, R.color.white));
                        avatar.setRoundAsCircle(true);
                        addView(avatar);

                        avatar.loadUrl(url);
                    }
                }
            } else {
                // Each URL gets a 23 dp square, vertically centered circular image with a white
                // border and a 13 dp right margin, with the dp values converted to pixels on each
                // call.
                for (int i = 0; i < this.avatars.size(); i++) {
                    String url = this.avatars.get(i);
                    SoGoImageView avatar = new SoGoImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtil.dpToPx(context, avatarSize), PhoneUtil.dpToPx(context, avatarSize));
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.rightMargin = PhoneUtil.dpToPx(context, avatarMargin);
                    avatar.setLayoutParams(params);
                    avatar.setRoundingBorderWidth(getResources().getDimensionPixelSize(R.dimen.homecard_icon_border_width));
                    avatar.setRoundingBorderColor(ColorUtil.getColor(context, R.color.white));
                    avatar.setRoundAsCircle(true);
                    addView(avatar);
                    avatar.loadUrl(url);
                }

                // Example with maxCount 7 and three URLs: slots 0 to 2 load the URLs and slots 3
                // to 6 load icon_account_4 to icon_account_7, giving seven avatars before the user
                // icon.
                if (this.avatars.size() < maxCount) {
                    //不足几个位置的显示灰色系统默认头像
                    for (int i = this.avatars.size(); i < maxCount; i++) {
                        SoGoImageView avatar = new SoGoImageView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtil.dpToPx(context, avatarSize), PhoneUtil.dpToPx(context, avatarSize));
                        params.gravity = Gravity.CENTER_VERTICAL;
                        params.rightMargin = PhoneUtil.dpToPx(context, avatarMargin);
                        avatar.setLayoutParams(params);
                        avatar.setRoundingBorderWidth(getResources().getDimensionPixelSize(R.dimen.homecard_icon_border_width));
                        avatar.setRoundingBorderColor(ColorUtil.getColor(context, R.color.white));
                        avatar.setRoundAsCircle(true);
                        addView(avatar);

                        avatar.loadResource(resIds[i]);
                    }
                }
            }
            // Only rows built from real URLs end with this wrap-content user icon, which is also
            // vertically centered.
            ImageView userImg = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            userImg.setImageResource(R.drawable.ic_topic_detail_user);
            addView(userImg,params);
        }else{
            // With null or empty input all seven placeholders are shown whatever maxCount is,
            // bordered in homepage_topic_icon_stroke rather than white; the chained calls need
            // each setter to return the image view.
            for (int i = 0; i < resIds.length; i++) {
                SoGoImageView avatar = new SoGoImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtil.dpToPx(context, avatarSize), PhoneUtil.dpToPx(context, avatarSize));
                params.gravity = Gravity.CENTER_VERTICAL;
                params.rightMargin = PhoneUtil.dpToPx(context, avatarMargin);
                avatar.setLayoutParams(params);
                avatar.setRoundAsCircle(true)
                        .setRoundingBorderColor(getResources().getColor(R.color.homepage_topic_icon_stroke))
                        .setRoundingBorderWidth(getResources().getDimensionPixelSize(R.dimen.homecard_icon_border_width));
                addView(avatar);
                avatar.loadResource(resIds[i]);
            }
        }
    }

}
