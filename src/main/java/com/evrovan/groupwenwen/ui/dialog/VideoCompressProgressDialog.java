/*
 * Shows a dialog for video compression that back and outside taps cannot close, so the caller must
 * dismiss it. updateProgress writes one percent value to both a progress view and a text label.
 */
package com.evrovan.groupwenwen.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.video.VideoCompressProgressView;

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
     * Uses a dedicated dialog style for compression progress.
     */
    public VideoCompressProgressDialog(Context context) {
        super(context, R.style.video_compress_progress_dialog);
    }

    /** Shows the percent on the bar and in the text. */
    public void updateProgress(int percent) {
        // The views are bound only in onCreate, so calling this before the dialog is created would
        // hit null fields.
        progressView.setProgress(percent);
        progressText.setText(percent + "%");
    }
}
