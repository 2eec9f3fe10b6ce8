/* Stand-in for the Tencent UGC SDK's editing types: preview, thumbnail and result settings, and a video's info. */
package com.tencent.ugc;

import android.widget.FrameLayout;

public class TXVideoEditConstants {

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    public static class TXThumbnail {
        public int count;
        public int width;
        public int height;
    }

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }

    public static class TXVideoInfo {
        public long duration;
        public int width;
        public int height;
        public long fileSize;

        @Override
        public String toString() {
            return "TXVideoInfo{duration=" + duration + ", width=" + width + ", height=" + height
                    + ", fileSize=" + fileSize + "}";
        }
    }
}
