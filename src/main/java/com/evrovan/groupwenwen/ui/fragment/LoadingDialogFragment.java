/*
 * Shows a small modal loading indicator: an AlertDialog wrapping a layout whose image runs a frame
 * animation. onResume then styles the window as centered, 168dp wide, undimmed, on a transparent
 * background, and not closed by touches outside it.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;

public class LoadingDialogFragment extends DialogFragment {
    @Override
    @SuppressLint("RestrictedApi")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View content = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_loading,null,false);
        // The setView overload with zero padding is a restricted API, which is why the lint
        // suppression is needed.
        builder.setView(content,0,0,0,0);
        ImageView loading = content.findViewById(R.id.iv_loading);
        // The image's drawable in fragment_dialog_loading must be an AnimationDrawable, or this
        // cast fails.
        AnimationDrawable anim = (AnimationDrawable) loading.getDrawable();
        anim.start();
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Override
    public void onResume() {
        // The window is styled in onResume because the dialog from onCreateDialog exists by then,
        // so getDialog() is not null.
        Window window  = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.CENTER);
        window.setDimAmount(0f);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(PhoneUtil.dpToPx(getActivity(),168),WindowManager.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }
}
