/*
 * Builds a share dialog whose layout and visible rows depend on shareType, which onCreate reads
 * when the dialog is created. The four third-party share rows and the cancel button pass their
 * clicks to a ShareHelper. That helper was given this dialog as its ShareView, and its onShareDone
 * callback closes the dialog. The recommend, cancel-recommend and delete rows report to an
 * OnItemClickListener instead. share(...) only passes content to the helper; the sharing itself
 * starts from the row clicks the helper handles.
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

/**
 * 分享弹窗
 */
public class MultiShareDialog extends Dialog implements ShareHelper.ShareView{
    private Context context;
    private ShareHelper shareHelper;
    private int savedState = -1;
    private int theme = -1;
    /**
     * The default 1 falls into both default branches of onCreate: the multi-share layout, the
     * third-party row shown, and the separator and recommend row hidden. onCreate reads this
     * value, so setShareType must be called before the dialog is first shown.
     */
    private int shareType = 1;

    private OnItemClickListener itemClickListener;

    /**
     * The theme id is kept because onCreate compares it with shareDialogTheme and also passes it
     * to setWindowAnimations.
     */
    public MultiShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        theme = themeResId;
        this.context = context;
        shareHelper = new ShareHelper(context, this);
    }

    /**
     * Reached through the ShareView interface that the helper received in the constructor.
     */
    @Override
    public void onShareDone() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Types 4, 5 and 6 use the single recommend layout, and the four share-row listeners are
        // attached only for the other types.
        switch (shareType)
        {
            case 4:
            case 5:
            case 6:
                setContentView(R.layout.dialog_single_recommend);
                break;
            default:
                setContentView(R.layout.dialog_multi_share);
                findViewById(R.id.rlyt_share_wechat).setOnClickListener(shareHelper);
                findViewById(R.id.rlyt_share_circle).setOnClickListener(shareHelper);
                findViewById(R.id.rlyt_share_qq).setOnClickListener(shareHelper);
                findViewById(R.id.rlyt_share_zone).setOnClickListener(shareHelper);
                break;
        }
        // These views are looked up for every type, so both layouts need the cancel, root,
        // recommend and delete ids; otherwise findViewById returns null and the call throws.
        findViewById(R.id.tv_share_cancel).setOnClickListener(shareHelper);
        // With shareDialogTheme the root's existing layout params are widened to the full display
        // width.
        if(theme == R.style.shareDialogTheme){
            RelativeLayout dialogRoot = (RelativeLayout) findViewById(R.id.share_dialog_root);
            ViewGroup.LayoutParams layoutParams = dialogRoot.getLayoutParams();
            layoutParams.width = PhoneUtil.getDisplayWidth(context);
        }
        findViewById(R.id.share_dialog_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.rlyt_share_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which callback fires depends on the label that the shareType switch below made
                // visible: types 2 and 5 show recommend, and types 3 and 6 show cancel. If neither
                // label is visible, nothing is called.
                if (itemClickListener != null) {
                    if (findViewById(R.id.tv_share_recommend).getVisibility() == View.VISIBLE) {
                        itemClickListener.onRecommend();
                    }
                    else if (findViewById(R.id.tv_share_recommend_cancel).getVisibility() == View.VISIBLE) {
                        itemClickListener.onCancelRecommend();
                    }
                }
            }
        });

        findViewById(R.id.rlyt_share_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDelete();
                }
            }
        });

        // Visibility per type: for example, type 4 hides the third-party block, the separator and
        // the recommend row. Type 5 shows only the recommend label, without changing the share
        // block.
        switch (shareType)
        {
            case 2:
                findViewById(R.id.llyt_3rd_share).setVisibility(View.VISIBLE);
                findViewById(R.id.view_share_separator).setVisibility(View.VISIBLE);
                findViewById(R.id.llyt_share_recommend).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_share_recommend).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_share_recommend_cancel).setVisibility(View.GONE);
                break;
            case 3:
                findViewById(R.id.llyt_3rd_share).setVisibility(View.VISIBLE);
                findViewById(R.id.view_share_separator).setVisibility(View.VISIBLE);
                findViewById(R.id.llyt_share_recommend).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_share_recommend_cancel).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_share_recommend).setVisibility(View.GONE);
                break;
            case 4:
                findViewById(R.id.llyt_3rd_share).setVisibility(View.GONE);
                findViewById(R.id.view_share_separator).setVisibility(View.GONE);
                findViewById(R.id.llyt_share_recommend).setVisibility(View.GONE);
                break;
            case 5:
                findViewById(R.id.llyt_share_recommend).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_share_recommend).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_share_recommend_cancel).setVisibility(View.GONE);
                break;
            case 6:
                findViewById(R.id.llyt_share_recommend).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_share_recommend_cancel).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_share_recommend).setVisibility(View.GONE);
                break;
            default:
                findViewById(R.id.llyt_3rd_share).setVisibility(View.VISIBLE);
                findViewById(R.id.view_share_separator).setVisibility(View.GONE);
                findViewById(R.id.llyt_share_recommend).setVisibility(View.GONE);
                break;
        }

        setCanceledOnTouchOutside(true);//点击外部取消弹窗
        setCancelable(true);//返回键取消弹窗
        getWindow().setWindowAnimations(theme);
    }

    /**
     * Only stores the flag and data in the helper; nothing is sent until a share row is clicked.
     */
    public void share(int flag, ShareData shareData){
        shareHelper.setShareContent(flag, shareData);
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onRecommend();
        void onCancelRecommend();
        void onDelete();
    }
}
