/*
 * Shows a modal progress dialog with a determinate bar, a text label and a looping frame
 * animation. A caller creates it with newInstance, which stores the maximum in the fragment
 * arguments; onCreate reads it back and onCreateDialog applies it to the bar when the views are
 * built. The caller then sets a format string and feeds values to updateProgress, which sets the
 * bar directly and posts the label update through a handler. onDestroyView clears pending posts
 * and drops the handler so that late updates are ignored.
 */
package com.evrovan.luedong.ui.fragment;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.luedong.R;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * Argument key; onCreate falls back to 100 when the key is absent, and maxProgress stays 0 if
     * the fragment has no arguments at all.
     */
    private static final String ARG_KEY_MAX_PROGRESS = "key_max_progress";

    private int maxProgress;
    private String format;
    private ProgressBar progressBar;
    private TextView progressText;
    private AnimationDrawable animation;
    /**
     * Created at field initialisation, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();

    public static ProgressDialogFragment newInstance(int maxProgress) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_MAX_PROGRESS, maxProgress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            maxProgress = args.getInt(ARG_KEY_MAX_PROGRESS, 100);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_action_progress, null, false);
        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        // A fully transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_progress);
        progressText = (TextView) contentView.findViewById(R.id.tv_progress);
        progressBar.setProgress(0);
        progressBar.setMax(maxProgress);

        ImageView mediaOperation = (ImageView) contentView.findViewById(R.id.iv_media_operation);
        mediaOperation.setImageResource(R.drawable.frame_anim_media_operation);
        animation = (AnimationDrawable) mediaOperation.getDrawable();
        // The frame animation loops from here until onDestroyView stops it.
        animation.start();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The handler is nulled here, so updateProgress after this point does nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (animation != null) {
            if (animation.isRunning()) {
                animation.stop();
                animation = null;
            }
        }
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Needs setFormat first, with a format holding one string placeholder: with "%s%%" and 42 the
     * label reads "42%". Negative values are ignored, and the bar itself clamps values above the
     * max set in onCreateDialog.
     */
    public void updateProgress(final int progress) {
        if (progress < 0 || handler == null) {
            return;
        }
        progressBar.setProgress(progress);
        handler.post(() -> progressText.setText(String.format(format, String.valueOf(progress))));
    }
}
