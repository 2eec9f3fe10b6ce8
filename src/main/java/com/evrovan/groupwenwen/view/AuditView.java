/*
 * Shows a review-status bar for a question, article, answer or vote, made of an icon, a status
 * text and an optional action button inflated from layout_audit into this RelativeLayout. Callers
 * pass the content type and status as enum ordinals to setAuditState, which stores them and calls
 * refresh to repaint the three child views. The action button is exposed through getActionView so
 * the caller can attach its own click handling.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.util.ColorUtil;
import com.evrovan.groupwenwen.R;

/**
 * @ClassName: AuditView
 * @Description: 审核状态bar
 */
public class AuditView extends RelativeLayout {
    /** 审核状态 */
    public enum AuditStatus{
        /**
         * Callers pass these ordinals as ints: STATUS_ON is 0, STATUS_PASS 1, AuditStatus 2 and
         * STATUS_UNPASS 3, so reordering the constants changes what existing int values mean.
         */
        STATUS_ON,STATUS_PASS, AuditStatus, STATUS_UNPASS
    }

    /** 审核类型 */
    public enum AuditType{
        /**
         * Ordinals run from 0 to 3 in this order, and refresh compares the stored type against
         * them.
         */
        TYPE_QUESTION,TYPE_ARTICLE,TYPE_ANSWER,TYPE_VOTE
    }

    private ImageView icon;
    private TextView statusText;
    private TextView actionButton;

    /**
     * Stored as plain ints, so any value is accepted; refresh reads them, and it runs only from
     * setAuditState.
     */
    private int status = AuditStatus.STATUS_ON.ordinal();
    private int type = AuditType.TYPE_QUESTION.ordinal();


    public AuditView(Context context) {
        this(context, null);
    }

    public AuditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the layout's children directly, so the returned
        // view is this layout and the lookups below search it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_audit, this);

        icon = (ImageView) view.findViewById(R.id.audit_icon);
        statusText = (TextView) view.findViewById(R.id.audit_status);
        actionButton = (TextView) view.findViewById(R.id.audit_aciton);
    }

    /**
     * Returns the button that is shown only for an unpassed review, so the caller can attach its
     * click handling.
     */
    public View getActionView(){
        return actionButton;
    }

    /**
     * @Description 设置审核状态
     * @param type 审核类型 （问题、文章、回答、投票）
     * @param status 审核状态（审核中、通过、未通过）
     */
    public void setAuditState(int type,int status){
        this.type = type;
        this.status = status;
        // refresh reads the fields rather than its arguments, so it must come after both
        // assignments.
        refresh();
    }

    private void refresh(){
        // The bar is made visible before any matching, so a pair no branch handles, such as
        // STATUS_PASS, still shows the bar with its icon, text and button left as they were.
        setVisibility(VISIBLE);
        // Each type branch differs only in wording: under review shows the pending icon and yellow
        // text with the button hidden, while unpassed shows red 建议修改 text and a red button naming
        // the type, e.g. type 2 with status 3 gives 修改回答.
        if (type ==  AuditType.TYPE_QUESTION.ordinal()) {
            if (status == AuditStatus.STATUS_ON.ordinal()) {
                icon.setImageResource(R.drawable.icon_audit_on);
                statusText.setText("问题审核中");
                statusText.setTextColor(ColorUtil.getColor(getContext(),R.color.color_yellow));
                actionButton.setVisibility(GONE);
            } else if (status == AuditStatus.STATUS_UNPASS.ordinal()) {
                icon.setImageResource(R.drawable.icon_audit_unpass);
                statusText.setText("建议修改");
                statusText.setTextColor(ColorUtil.getColor(getContext(),R.color.color_red));
                // Set visible explicitly because an earlier STATUS_ON call may have hidden it with
                // GONE.
                actionButton.setVisibility(VISIBLE);
                actionButton.setText("修改问题");
                actionButton.setBackgroundResource(R.drawable.shape_side_circle_rect_red);
            }
        }else if (type == AuditType.TYPE_ARTICLE.ordinal()) {
            if (status == AuditStatus.STATUS_ON.ordinal()) {
                icon.setImageResource(R.drawable.icon_audit_on);
                statusText.setText("文章审核中");
                statusText.setTextColor(ColorUtil.getColor(getContext(),R.color.color_yellow));
                actionButton.setVisibility(GONE);
            } else if (status == AuditStatus.STATUS_UNPASS.ordinal()) {
                icon.setImageResource(R.drawable.icon_audit_unpass);
                statusText.setText("建议修改");
                statusText.setTextColor(ColorUtil.getColor(getContext(),R.color.color_red));
                actionButton.setVisibility(VISIBLE);
                actionButton.setText("修改文章");
                actionButton.setBackgroundResource(R.drawable.shape_side_circle_rect_red);
            }
        }else if (type == AuditType.TYPE_ANSWER.ordinal()) {
            if (status == AuditStatus.STATUS_ON.ordinal()) {
                icon.setImageResource(R.drawable.icon_audit_on);
                statusText.setText("回答审核中");
                statusText.setTextColor(ColorUtil.getColor(getContext(),R.color.color_yellow));
                actionButton.setVisibility(GONE);
            } else if (status == AuditStatus.STATUS_UNPASS.ordinal()) {
                icon.setImageResource(R.drawable.icon_audit_unpass);
                statusText.setText("建议修改");
                statusText.setTextColor(ColorUtil.getColor(getContext(),R.color.color_red));
                actionButton.setVisibility(VISIBLE);
                actionButton.setText("修改回答");
                actionButton.setBackgroundResource(R.drawable.shape_side_circle_rect_red);
            }
        }else if (type == AuditType.TYPE_VOTE.ordinal()) {
            if (status == AuditStatus.STATUS_ON.ordinal()) {
                icon.setImageResource(R.drawable.icon_audit_on);
                statusText.setText("投票审核中");
                statusText.setTextColor(ColorUtil.getColor(getContext(),R.color.color_yellow));
                actionButton.setVisibility(GONE);
            } else if (status == AuditStatus.STATUS_UNPASS.ordinal()) {
                icon.setImageResource(R.drawable.icon_audit_unpass);
                statusText.setText("建议修改");
                statusText.setTextColor(ColorUtil.getColor(getContext(),R.color.color_red));
                actionButton.setVisibility(VISIBLE);
                actionButton.setText("修改投票");
                actionButton.setBackgroundResource(R.drawable.shape_side_circle_rect_red);
            }
        }
    }
}
