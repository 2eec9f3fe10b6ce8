/*
 * Shows a loading dialog that plays a frame animation from its layout's image and, once
 * setProgress is called, displays a percentage line.
 */
package com.evrovan.groupwenwen.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;

public class LoadingViewDialog extends Dialog{

    private Context context;
    private TextView progressText;

    public LoadingViewDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading_view);
        // The back key can cancel the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        ImageView img = (ImageView) findViewById(R.id.iv_loading);
        progressText = (TextView)findViewById(R.id.tv_progress);

        // 拿到ImageView显示的AnimationDrawable并启动
        AnimationDrawable animationDrawable = (AnimationDrawable) img.getDrawable();
        animationDrawable.start();
    }

    /**
     * progressText is bound in onCreate, so this must be called after the dialog is shown. The
     * first call makes the text visible. Example: 40 shows "40%正在提交...".
     */
    public void setProgress(int progress){
        if(progressText.getVisibility()!= View.VISIBLE){
            progressText.setVisibility(View.VISIBLE);
        }
        progressText.setText(progress + "%正在提交...");
    }
}
