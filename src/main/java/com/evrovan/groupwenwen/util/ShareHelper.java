/*
 * Routes share-button clicks to QQ, Qzone, WeChat contacts or WeChat Moments, using content set
 * through setShareContent or setShareData. Each share first reports the event to the server with a
 * channel code (QQ 1, Qzone 2, WeChat contacts 3, Moments 4) and the content type held in
 * shareChannel. It then hands title, URL, image and text to QQShareUtil or WXShareUtil, and logs
 * an analytics event chosen by shareType. After any click the ShareView callback is told the share
 * is done. shareData must be set before any share, since every path reads it.
 */
package com.evrovan.groupwenwen.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.ShareData;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.ui.activity.DetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * 该工具类主要用于分享相关业务
 */
public class ShareHelper implements View.OnClickListener {
    private Context context;
    private ShareView shareView;
    private ShareData shareData;
    private int shareType = -1; // DetailActivity.DetailType 的 ordinal
    private int shareChannel = 1; // 上报用的内容类型：3 文章，2 回答，其他为 1

    public ShareHelper(Context context,ShareView view) {
        this.context = context;
        this.shareView = view;
    }


    @Override
    public void onClick(View v) {
        // Each channel has two view ids, so one helper can serve two layouts. An id that matches
        // none falls through to notifyShareFinished without sharing.
        switch (v.getId()){
            case R.id.rlyt_share_wechat:
            case R.id.share_to_weixin:
                shareToWechatContacts();
                break;
            case R.id.rlyt_share_circle:
            case R.id.share_to_friends:
                shareToWechatMoments();
                break;
            case R.id.rlyt_share_qq:
            case R.id.share_to_qq:
                shareToQQ();
                break;
            case R.id.rlyt_share_zone:
            case R.id.share_to_qqzone:
                shareToQzone();
                break;
        }

        // Runs right after the share call returns, not when the SDK reports a result, so it also
        // fires when WeChat is not installed.
        notifyShareFinished();
    }

    private void notifyShareFinished() {
        if(shareView != null){
            shareView.onShareDone();
        }
    }

    public void reportShare(int channel) {
        // Fire-and-forget: both callbacks are empty, so a failed report is silently dropped and
        // never blocks the share. It throws NullPointerException if shareData is still null.
        HttpExecutor.reportShare(context, shareData.getDetail_id(), shareChannel, channel, new HttpRequestCallBack<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {}
            @Override
            public void onError(IOException e) {}
        });
    }

    /**
     * Must run before any share so that shareData is set; shareType also picks the analytics event
     * later. Example: TYPE_ANSWER gives shareChannel 2, and TYPE_QUESTION falls through to 1.
     */
    public void setShareContent(int shareType, ShareData shareData) {
        this.shareType = shareType;
        this.shareData = shareData;
        if (this.shareType == DetailActivity.DetailType.TYPE_ARTICLE.ordinal()) {
            shareChannel = 3;
        } else if (this.shareType == DetailActivity.DetailType.TYPE_ANSWER.ordinal()) {
            shareChannel = 2;
        } else {
            shareChannel = 1;
        }
    }

    /**
     * Overrides the content type derived in setShareContent. Call it afterwards, since a later
     * setShareContent recomputes shareChannel.
     */
    public void setShareChannel(int channel){
        this.shareChannel = channel;
    }

    /**
     * Leaves shareType and shareChannel as they were. With the initial -1, no analytics event
     * fires and the report sends content type 1.
     */
    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }

    /**
     * 分享到QQ空间
     */
    public void shareToQzone() {
        reportShare(2);
        // The context is cast to Activity here, so a helper built with a non-Activity context
        // fails on QQ and Qzone shares.
        QQShareUtil.shareToQzone((Activity) context,
                shareData.getTitle(),
                shareData.getShareUrl(),
                shareData.getImageUri(),
                shareData.getContent());

        // Only five detail types map to events; any other shareType, including the initial -1,
        // logs nothing.
        if (shareType == DetailActivity.DetailType.TYPE_QUESTION.ordinal()) {
            MobclickAgent.onEvent(context, "ques_share_qzone_click");
        } else if (shareType == DetailActivity.DetailType.TYPE_ARTICLE.ordinal()) {
            MobclickAgent.onEvent(context, "tiezi_share_qzone_click");
        } else if (shareType == DetailActivity.DetailType.TYPE_PK.ordinal()) {
            MobclickAgent.onEvent(context, "pk_share_qzone_click");
        } else if (shareType == DetailActivity.DetailType.TYPE_ANSWER.ordinal()) {
            MobclickAgent.onEvent(context, "answ_share_qzone_click");
        } else if (shareType == DetailActivity.DetailType.TYPE_VOTE.ordinal()) {
            MobclickAgent.onEvent(context, "vote_share_qzone_click");
        }
    }


    /**
     * 分享到QQ好友
     */
    public void shareToQQ() {
        reportShare(1);
        QQShareUtil.shareToQQ((Activity) context, shareData.getTitle(),
                shareData.getShareUrl(),
                shareData.getImageUri(),
                shareData.getContent());

        if (shareType == DetailActivity.DetailType.TYPE_QUESTION.ordinal()) {
            MobclickAgent.onEvent(context, "ques_share_qqcontacts_click");
        } else if (shareType == DetailActivity.DetailType.TYPE_ARTICLE.ordinal()) {
            MobclickAgent.onEvent(context, "tiezi_share_qqcontacts_click");
        } else if (shareType == DetailActivity.DetailType.TYPE_PK.ordinal()) {
            MobclickAgent.onEvent(context, "pk_share_qqcontacts_click");
        } else if (shareType == DetailActivity.DetailType.TYPE_ANSWER.ordinal()) {
            MobclickAgent.onEvent(context, "answ_share_qqcontacts_click");
        } else if (shareType == DetailActivity.DetailType.TYPE_VOTE.ordinal()) {
            MobclickAgent.onEvent(context, "vote_share_qqcontacts_click");
        }
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareToWechatMoments(){
        // The report is sent before the install check, so a share attempt is counted even when
        // WeChat is missing.
        reportShare(4);
        if (!TinkerApplicationLike.getApplicationLike().getIwxapi().isWXAppInstalled()){
            ToastUtils.showToast(context, "请先安装微信！");
        }else{
            SharedPreferencesUtils.putDefaultInt(context, "wechat_share_flag", 1);
            // The fifth argument is the only difference from shareToWechatContacts: 0 here and 1
            // there.
            WXShareUtil.share(shareData.getShareUrl(),
                    shareData.getTitle(), shareData.getContent(),
                    shareData.getImageUri(), 0, context);

            if (shareType == DetailActivity.DetailType.TYPE_QUESTION.ordinal()) {
                MobclickAgent.onEvent(context, "ques_share_wxmoments_click");
            } else if (shareType == DetailActivity.DetailType.TYPE_ARTICLE.ordinal()) {
                MobclickAgent.onEvent(context, "tiezi_share_wxmoments_click");
            } else if (shareType == DetailActivity.DetailType.TYPE_PK.ordinal()) {
                MobclickAgent.onEvent(context, "pk_share_wxmoments_click");
            } else if (shareType == DetailActivity.DetailType.TYPE_ANSWER.ordinal()) {
                MobclickAgent.onEvent(context, "answ_share_wxmoments_click");
            } else if (shareType == DetailActivity.DetailType.TYPE_VOTE.ordinal()) {
                MobclickAgent.onEvent(context, "vote_share_wxmoments_click");
            }
        }
    }

    /**
     * 分享微信好友
     */
    public void shareToWechatContacts() {
        SGLog.logMessage("shareToWeixin");
        reportShare(3);
        if (!TinkerApplicationLike.getApplicationLike().getIwxapi().isWXAppInstalled()){
            ToastUtils.showToast(context, "请先安装微信！");
        }else{
            SharedPreferencesUtils.putDefaultInt(context, "wechat_share_flag", 1);
            WXShareUtil.share(shareData.getShareUrl(),
                    shareData.getTitle(), shareData.getContent(),
                    shareData.getImageUri(), 1, context);

            if (shareType == DetailActivity.DetailType.TYPE_QUESTION.ordinal()) {
                MobclickAgent.onEvent(context, "ques_share_wxcontacts_click");
            } else if (shareType == DetailActivity.DetailType.TYPE_ARTICLE.ordinal()) {
                MobclickAgent.onEvent(context, "tiezi_share_wxcontacts_click");
            } else if (shareType == DetailActivity.DetailType.TYPE_PK.ordinal()) {
                MobclickAgent.onEvent(context, "pk_share_wxcontacts_click");
            } else if (shareType == DetailActivity.DetailType.TYPE_ANSWER.ordinal()) {
                MobclickAgent.onEvent(context, "answ_share_wxcontacts_click");
            } else if (shareType == DetailActivity.DetailType.TYPE_VOTE.ordinal()) {
                MobclickAgent.onEvent(context, "vote_share_wxcontacts_click");
            }
        }
    }

    /**
     * Callback told once per click that the share call has returned.
     */
    public interface ShareView{
        void onShareDone();
    }
}
