/*
 * Shows a dialog of share targets and passes every target click, cancel included, to a
 * ShareHelper. The helper reports a finished share back through onShareDone, which closes the
 * dialog. The content layout falls back to the big share layout, and the theme given to the
 * constructor is reused as the window animation style. The setters only forward to the helper,
 * which exists from construction on, so they work before the dialog is shown.
 */
package com.evrovan.groupwenwen.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralrorex.model.distinct.ShareData;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ShareHelper;

public class ShareDialog extends Dialog implements ShareHelper.ShareView{

    /**
     * Minus one means "not set": onCreate swaps an unset layoutRes for the default layout, and
     * themeRes holds the constructor's theme for later reuse.
     */
    private int layoutRes = -1, themeRes = -1;
    private Context context;
    private ShareHelper shareHelper;

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.themeRes = themeResId;
        this.context = context;
        // The helper gets this dialog as its ShareView, which is how its share callbacks reach
        // onShareDone.
        shareHelper = new ShareHelper(context, this);
    }

    @Override
    public void onShareDone() {
        dismiss();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (layoutRes == -1) {
            layoutRes = R.layout.dialog_big_share;
        }

        setContentView(layoutRes);
        findViewById(R.id.share_to_qq).setOnClickListener(shareHelper);
        findViewById(R.id.share_to_qqzone).setOnClickListener(shareHelper);
        findViewById(R.id.share_to_weixin).setOnClickListener(shareHelper);
        findViewById(R.id.share_to_friends).setOnClickListener(shareHelper);
        findViewById(R.id.cancel_share).setOnClickListener(shareHelper);
        // Only under shareDialogTheme is the root stretched to the display width; the params
        // object is changed in place before the first layout pass.
        if(themeRes == R.style.shareDialogTheme) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.share_dialog_root);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = PhoneUtil.getDisplayWidth(context);
        }
        // A tap on the root view that no child consumes also closes the dialog, on top of the
        // outside-touch cancel below.
        findViewById(R.id.share_dialog_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The theme id is used again as the window animation style.
        getWindow().setWindowAnimations(themeRes);
    }

    public void setShareData(int position, ShareData data){
        shareHelper.setShareContent(position, data);
    }

    public void setShareData(ShareData data){
        shareHelper.setShareData(data);
    }

    public void setShareMode(int mode){
        shareHelper.setShareChannel(mode);
    }

}
