/*
 * Binds the bottom strip of a feed card: view and comment counts, plus a more-options button that
 * lets managers recommend an item, cancel its recommendation or delete it through a popup.
 * bindData stores the card data and its target id in the item view's tag. The popup listener reads
 * that tag back, so a bind must happen before a click. Each action calls manageContent with a kind
 * code and an action code, runs the request on the IO scheduler, and handles the result on the
 * main thread with a toast, a removal from the adapter or a TopicRecommendManager record.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;
import com.evrovan.groupwenwen.ui.adapter.CommonAdapter;
import com.evrovan.groupwenwen.ui.holder.CommonCardViewHolder;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.util.TopicRecommendManager;
import com.evrovan.groupwenwen.util.FormatUtil;
import com.evrovan.groupwenwen.view.BubblePopupWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BottomViewHolder extends CommonCardViewHolder {
    private static final String TAG = "BottomViewHolder";
    protected TextView interestCountTv;
    protected TextView commentCountTv;
    private View llContainer;
    private ImageView moreOptsIv;
    private Context mContext;
    /**
     * Holds the popup from the latest click; the row listeners dismiss it through this field.
     */
    private BubblePopupWindow popupWindow;
    private int bigMarginTop;
    private int smallMarginTop;
    /**
     * The card is removed from this adapter after a successful delete or a successful cancel.
     */
    private CommonAdapter commonAdapter;
    private static final boolean USE_SMALL_MARGIN = false;

    public BottomViewHolder(Context context, CommonAdapter commonAdapter, View itemView) {
        super(itemView);
        mContext = context;
        this.commonAdapter = commonAdapter;
        interestCountTv = (TextView) itemView.findViewById(R.id.tv_look_count);
        commentCountTv = (TextView) itemView.findViewById(R.id.tv_comment_count);
        llContainer = itemView.findViewById(R.id.ll_container);
        moreOptsIv = itemView.findViewById(R.id.iv_options_more);
        itemView.setOnClickListener(new ItemViewClickListener());

        //Bottom上边距的尺寸
        Resources resources = context.getResources();
        bigMarginTop = resources.getDimensionPixelSize(R.dimen.card_bottom_margintop);
        smallMarginTop = resources.getDimensionPixelSize(R.dimen.card_bottom_margintop_small);

        //点击出现推荐/删除popup
        moreOptsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every click, sized from dimension resources and anchored
                // at the tapped button, before its rows are filled in.
                int popupWidth = resources.getDimensionPixelSize(R.dimen.bubblePopup_window_width);
                int popupHeight = resources.getDimensionPixelSize(R.dimen.bubblePopup_window_height);
                popupWindow = new BubblePopupWindow(mContext, R.layout.layout_popwindow_recyclerview, popupWidth, popupHeight);
                popupWindow.showWithBubble(v, mContext);

                //根据内容设置popup布局的显示
                View recommendLl = popupWindow.findContentViewById(R.id.recommend_action);
                View deleteLl = popupWindow.findContentViewById(R.id.delete_action);
                TextView recommendTv = (TextView) popupWindow.findContentViewById(R.id.recommend_tv);
                TextView deleteTv = (TextView) popupWindow.findContentViewById(R.id.delete_tv);

                // This is the tag set in bindData; a click before any bind would find no data
                // here.
                final CommonCardData data = (CommonCardData) itemView.getTag();
                final int isQuestion;
                String id = "";
                // Bits 12–15 of viewType pick the item kind. 0x5000 (20480) is a question and gets
                // code 2, 0x4000 (16384) is an answer and gets code 3, and 0x1000 (4096) is an
                // article and gets code 1. The code is sent as manageContent's first argument.
                if ((data.viewType & 0xf000) == 20480) {
                    isQuestion = 2;
                    id = "" + data.topicDataItem.getQuestionInfo().getId();
                } else if ((data.viewType & 0xf000) == 16384) {
                    isQuestion = 3;
                    id = "" + data.topicDataItem.getAnswerInfo().getId();
                } else if ((data.viewType & 0xf000) == 4096) {
                    id = "" + data.topicDataItem.getArticleInfo().getId();
                    isQuestion = 1;
                } else {
                    // Any other kind gets -1 and leaves the id empty; bindData shows the button
                    // only for the three kinds above.
                    isQuestion = -1;
                }
                // This final copy lets the nested click listeners capture the id.
                final String theId = id;

                boolean isRecommended = TopicRecommendManager.isRecommended(data.targetId, theId);
                boolean isRecommendCanceled = TopicRecommendManager.isRecommendCanceled(data.targetId, theId);
                // Offer cancel when the item is recorded locally as recommended, or when the
                // server status is 6 and no local cancellation is recorded. Example: status 6 with
                // no records gives cancel; after a successful cancel, the cancellation record
                // stops status 6 alone from choosing cancel.
                boolean shouldCancelRecommend = isRecommended || (!isRecommendCanceled && data.getStatus() == 6);
                if (shouldCancelRecommend) {
                    //已推荐时显示取消推荐
                    recommendTv.setText("取消推荐");
                    recommendLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "onClick: cancel rec ..." + theId);
                            cancelRecommend(data, isQuestion, theId, data.targetId);
                            // The popup closes as soon as the request is sent; the outcome arrives
                            // later as a toast.
                            popupWindow.dismiss();
                        }
                    });
                } else {
                    recommendTv.setText("推荐");
                    recommendLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "onClick: do rec ..." + theId);
                            doRecommend(data, isQuestion, theId, data.targetId);
                            popupWindow.dismiss();
                        }
                    });
                }


                deleteLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick: delete action ..." + theId + ", mContext:" + mContext);
                        // The popup closes first, then a confirm dialog asks about the deletion,
                        // naming an article when the kind code is 1 and a question for any other
                        // code.
                        popupWindow.dismiss();
                        DialogUtils.createContentDialog(mContext, "您确定删除该" + (isQuestion == 1 ? "文章" : "问题") + "吗？", "取消", "确定", null,
                                new DialogUtils.OnNegativeClickListenerInterface() {
                                    // The delete request is sent only from this dialog callback,
                                    // never straight from the popup row.
                                    @Override
                                    public void onClick() {
                                        //删除
                                        doDelete(data, isQuestion, theId, data.targetId);
                                    }
                                });
                    }
                });

            }
        });
    }

    /**
     * Sends action code 3 (delete). On success the card leaves the adapter; on failure only a
     * toast shows and the list stays as it is.
     */
    private void doDelete(final CommonCardData data, int isQuestion, String id, String topicId) {
        // subscribeOn and unsubscribeOn keep the request on the IO scheduler, and observeOn moves
        // the callbacks to the main thread, where toasts and adapter changes have to run.
        RetrofitClient.getInstance().getRequestService()
                .manageContent(isQuestion, 3, id, topicId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber<CommonResponse>(this.mContext) {

                    // Thrown errors get fixed text; onRequestError below instead shows the message
                    // that comes with the error code.
                    @Override
                    public void onError(Throwable e) {
                        //删除失败
                        ToastUtils.showToast(mContext, "删除失败");
                    }

                    @Override
                    public void onRequestSuccess(CommonResponse response) {
                        //删除成功
                        ToastUtils.showToast(mContext, "删除成功");
                        commonAdapter.removeCardData(data);
                    }

                    @Override
                    public void onRequestError(int code, String message) {
                        ToastUtils.showToast(mContext, message);
                    }
                });
    }

    /**
     * Sends action code 1 (recommend). On success the card stays in the list and the topic and
     * item pair is recorded, so the next popup for it offers cancel.
     */
    private void doRecommend(final CommonCardData data, int isQuestion, final String id, final String topicId) {
        RetrofitClient.getInstance().getRequestService()
                .manageContent(isQuestion, 1, id, topicId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber<CommonResponse>(this.mContext) {

                    @Override
                    public void onError(Throwable e) {
                        //推荐失败
                        ToastUtils.showToast(mContext, "推荐失败");
                    }

                    @Override
                    public void onRequestSuccess(CommonResponse response) {
                        //推荐成功
                        ToastUtils.showToast(mContext, "已推荐");
                        onItemRecommendSuccess(id, topicId);
                    }

                    @Override
                    public void onRequestError(int code, String message) {
                        ToastUtils.showToast(mContext, message);
                    }
                });
    }

    /**
     * The argument order flips here: the manager takes the topic id first and the item id second,
     * the same order as the lookups in the popup.
     */
    private void onItemRecommendSuccess(String id, String topicId) {
        TopicRecommendManager.addRecommended(topicId, id);
    }

    private void onItemCancelRecommendSuccess(String id, String topicId) {
        TopicRecommendManager.addRecommendCanceled(topicId, id);
    }

    /**
     * Sends action code 2 (cancel recommendation). On success the card is removed from the adapter
     * and the cancellation is recorded, so status 6 alone no longer picks cancel for this item.
     */
    private void cancelRecommend(final CommonCardData data, int isQuestion, final String id, final String topicId) {
        //cancelRec
        RetrofitClient.getInstance().getRequestService()
                .manageContent(isQuestion, 2, id, topicId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber<CommonResponse>(this.mContext) {

                    @Override
                    public void onError(Throwable e) {
                        //取消推荐失败
                        ToastUtils.showToast(mContext, "取消推荐失败");
                    }

                    @Override
                    public void onRequestSuccess(CommonResponse response) {
                        //取消推荐成功
                        ToastUtils.showToast(mContext, "已取消");
                        commonAdapter.removeCardData(data);
                        onItemCancelRecommendSuccess(id, topicId);
                    }

                    @Override
                    public void onRequestError(int code, String message) {
                        ToastUtils.showToast(mContext, message);
                    }
                });
    }

    @Override
    public void bindData(Context context, LayoutData data, int position) {
        ListCard listCard = (ListCard) data;
        CommonCardData commonCardData = listCard.commonCardData;
        //绑定时将targetId封装进commonCardData，方便后面直接取出来取消或者增加 推荐item
        commonCardData.targetId = listCard.targetId;

        // The tag is refreshed on every bind because the popup listener reads it and the holder is
        // reused for other cards.
        itemView.setTag(commonCardData);
        // The low four bits of viewType must be 5 or 6. Example: 0x5005 has low bits 5 and kind
        // bits 0x5000, so a manager sees the button; 0x5003 hides it.
        boolean showMoreSettings =
                (commonCardData.viewType & 0x0F) == 5
                        || (commonCardData.viewType & 0x0F) == 6;
        // 只有推荐列表管理下 才显示动作
        showMoreSettings = showMoreSettings && listCard.isManager && canBeRecommend(commonCardData);
        // Visibility is set on both branches, since a reused holder may still show the button from
        // its previous card.
        if (showMoreSettings) {
            moreOptsIv.setVisibility(View.VISIBLE);
        } else {
            moreOptsIv.setVisibility(View.GONE);
        }

        // Each count view is null-checked, so a layout without it still binds;
        // FormatUtil.formatCount turns the raw numbers into display text.
        if (interestCountTv != null) {
            interestCountTv.setText(FormatUtil.formatCount(commonCardData.pvNum));
        }
        if (commentCountTv != null) {
            commentCountTv.setText(FormatUtil.formatCount(commonCardData.commentNum));
        }
    }

    /**
     * Accepts only the kinds for which the popup can find an item id, so bindData never shows the
     * button for a kind that would be sent as -1.
     */
    private boolean canBeRecommend(CommonCardData data) {
        int innerType = data.viewType & 0xF000;
        if (innerType == 20480
                || innerType == 16384
                || innerType == 4096) {
            return true;
        }
        return false;
    }
}
