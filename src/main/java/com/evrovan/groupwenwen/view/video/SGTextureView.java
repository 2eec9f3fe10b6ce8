/*
 * Measures itself to the video's aspect ratio inside the space it is given. adaptVideoSize and
 * setRotation store what onMeasure needs, and they call requestLayout only when a value has
 * actually changed.
 */
package com.evrovan.groupwenwen.view.video;

import android.content.Context;
import android.view.TextureView;

/**
 * The video's surface in SGVideoPlayerImpl: it keeps the video's aspect ratio inside the space it
 * is given, also when the video is turned by 90 or 270 degrees.
 */
public class SGTextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;

    public SGTextureView(Context context) {
        super(context);
    }

    public void adaptVideoSize(int videoWidth, int videoHeight) {
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setRotation(float rotation) {
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a size is known, videoWidth and videoHeight are 0, and the view takes what the
        // spec offers.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Rotation turns the view after layout, so at 90 or 270 degrees the fit uses the
            // video's sides swapped, and the result is swapped back for the unrotated view.
            boolean turned = getRotation() == 90 || getRotation() == 270;
            int sourceWidth = turned ? videoHeight : videoWidth;
            int sourceHeight = turned ? videoWidth : videoHeight;
            // The larger of the two fits; the other side shrinks to the video's ratio.
            if (sourceWidth * height > width * sourceHeight) {
                // Example: 1920x1080 in 1080x1920. 1920*1920 > 1080*1080, so the height becomes
                // 1080*1080/1920 = 607.
                height = width * sourceHeight / sourceWidth;
            } else {
                width = height * sourceWidth / sourceHeight;
            }
            if (turned) {
                int swap = width;
                width = height;
                height = swap;
            }
        }
        setMeasuredDimension(width, height);
    }
}
