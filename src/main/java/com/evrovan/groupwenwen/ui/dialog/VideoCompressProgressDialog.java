package com.evrovan.groupwenwen.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.video.VideoCompressProgressView;

/**
 * Modal progress dialog: neither back nor an outside touch can cancel it while compression runs.
 */
public class VideoCompressProgressDialog extends Dialog {

    private VideoCompressProgressView progressView;
    private TextView progressText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_compress_progress_view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        progressView = (VideoCompressProgressView) findViewById(R.id.view_progress);
        progressText = (TextView) findViewById(R.id.tv_progress);
    }

    /**
     * Passes a null Context to Dialog, so an instance built this way has no Context to create its
     * window from.
     */
    protected VideoCompressProgressDialog() {
        super(null);
    }
}
