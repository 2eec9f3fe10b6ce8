/*
 * Hosts a slide-in share panel for landscape video. After inflation the share_to_qq,
 * share_to_weixin and share_to_friends buttons go straight to a ShareHelper, while share_to_qqzone
 * first pauses the current player. The panel starts hidden. showShareDialog slides it in from the
 * right, and onShareDone, the ShareView callback also fired by tapping the panel root, slides it
 * back out. share hands the helper the content to send.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrorex.exoplayer.PlayerManager;
import com.ralrorex.model.distinct.ShareData;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ShareHelper;

public class VideoLandShareLayout extends RelativeLayout implements ShareHelper.ShareView{

    private Context context;
    private ShareData shareData;
    private View shareDialogRoot;
    private ShareHelper shareHelper;
    /**
     * Each constructor builds a ShareHelper with this layout as its ShareView.
     */
    public VideoLandShareLayout(Context context) {
        super(context);
        this.context = context;
        shareHelper = new ShareHelper(context, this);
    }

    public VideoLandShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        shareHelper = new ShareHelper(context, this);
    }

    public VideoLandShareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        shareHelper = new ShareHelper(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.share_to_qq).setOnClickListener(shareHelper);
        findViewById(R.id.share_to_qqzone).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance().pauseCurrent();
                if (shareHelper != null) {
                    shareHelper.onClick(v);
                }
            }
        });
        findViewById(R.id.share_to_weixin).setOnClickListener(shareHelper);
        findViewById(R.id.share_to_friends).setOnClickListener(shareHelper);
        shareDialogRoot = findViewById(R.id.share_dialog_root);
        shareDialogRoot.setVisibility(GONE);
        shareDialogRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareDone();
            }
        });
    }

    /**
     * Starts the panel offset by landvideo_share_anim_width to the right, makes it visible and
     * animates it to 0 over 200 ms.
     */
    public void showShareDialog() {
        shareDialogRoot.setTranslationX(getResources().getDimensionPixelSize(R.dimen.landvideo_share_anim_width));
        shareDialogRoot.setVisibility(VISIBLE);
        shareDialogRoot.animate().translationX(0).setDuration(200).start();
    }

    /**
     * Slides the panel back out by the same width over 200 ms; it stays VISIBLE, only translated
     * out.
     */
    @Override
    public void onShareDone() {
        shareDialogRoot.animate().translationX(getResources().getDimensionPixelSize(R.dimen.landvideo_share_anim_width))
                .setDuration(200).start();
    }

    /**
     * Keeps the data and passes the id and data to the helper for later shares.
     */
    public void share(int id, ShareData shareData) {
        this.shareData = shareData;

        shareHelper.setShareContent(id, shareData);
    }
}
