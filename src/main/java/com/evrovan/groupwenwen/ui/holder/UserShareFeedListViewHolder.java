/*
 * Binds a user-share card. The avatar and name open the author's user center, the share text folds
 * to three lines behind a fold button, a reference block shows an optional title and detail, and
 * the comment and praise counters open the detail page or send a praise request. A tap on the text
 * does not act at once. It posts a message delayed 320 ms, so a second tap within 400 ms can
 * cancel it and toggle expansion instead. lastClickTime is shared by the click listener, the
 * posted measuring runnable and bindData, and it decides between those paths. The measured,
 * expandable and expanded flags live on the CommonCardData, so the fold state comes back when the
 * same card is bound again.
 */
package com.evrovan.groupwenwen.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.StringUtils;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataStatisticHelper;
import com.evrovan.groupwenwen.ui.activity.ShareDetailActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 用户分享列表
 */
public class UserShareFeedListViewHolder extends CardPartViewHolder {
    private ImageView avatarImage;
    private TextView nameText;
    private TextView contentText;
    private View refLayout;
    private TextView refTitle, refDetail;
    private TextView praiseCountText, commentCountText;
    private View praiseCountLayout, commentCountLayout;
    private ImageView praiseIcon;
    /**
     * This is the context from the latest bindData call. openShareDetail uses it when the delayed
     * message fires.
     */
    private Context context;
    private static final int MSG_WHAT_CLICK = 1;
    /**
     * This is the window, in milliseconds, within which a tap counts as a second tap. The
     * measuring runnable also skips its work when a tap happened within this long.
     */
    private static final int SCROLL_THRESHOLD = 400;
    private TextView foldButton;
    private ImageView foldShade;
    private View titleLeft;
    /**
     * Millisecond time of the last tap on the text. A value of 0 makes the next tap always count
     * as a first tap.
     */
    private long lastClickTime = 0;
    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * holder. obj carries the card id and arg1 its dataType.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_CLICK:
                    String id = (String) msg.obj;
                    int dataType = (int) msg.arg1;
                    openShareDetail(id, dataType);
                    break;
                default:
                    break;
            }
        }
    };

    public UserShareFeedListViewHolder(View itemView) {
        super(itemView);
        avatarImage =  itemView.findViewById(R.id.iv_topic_image);
        nameText = itemView.findViewById(R.id.tv_topic_name);
        contentText = itemView.findViewById(R.id.usershare_content);
        refLayout =  itemView.findViewById(R.id.usershare_ref_layout);
        refTitle =  itemView.findViewById(R.id.usershare_ref_title);
        refDetail = itemView.findViewById(R.id.usershare_ref_detail);
        commentCountText = itemView.findViewById(R.id.tv_comment_count);
        praiseCountText = itemView.findViewById(R.id.tv_praise_count);
        commentCountLayout = itemView.findViewById(R.id.comment_count_rl);
        praiseCountLayout = itemView.findViewById(R.id.praise_count_rl);
        praiseIcon = itemView.findViewById(R.id.iv_praise);
        foldButton = itemView.findViewById(R.id.usershare_content_folder);
        foldShade = itemView.findViewById(R.id.usershare_content_folder_shade);
        titleLeft = itemView.findViewById(R.id.title_left);
    }

    @Override
    public void bindData(Context context, final CommonCardData card, final int position) {
        Log.d("UserShareViewHolder", "bindData["+position+"]: card.tagName:"+card.tagName);
        this.context = context;
        Glide.with(rootView.getContext()).asBitmap().load(card.icon).apply(new RequestOptions().circleCrop()).into(avatarImage);
        nameText.setText(card.tagName);

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The author uid is read from commentInfo only when the click happens.
                ActivitySwitchUtil.openUserCenter(view.getContext(), card.commentInfo.getAuthorInfo().getUid());
            }
        });
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySwitchUtil.openUserCenter(view.getContext(), card.commentInfo.getAuthorInfo().getUid());
            }
        });
        // A null text is treated as empty. The text is trimmed so trailing blank lines do not
        // count when lines are measured.
        final String text;
        if (card.textContent == null) {
            text = "";
        } else {
            text = card.textContent.trim();
        }
        Log.d("UserShareViewHolder", "bindData["+position+"]: card.tagNameExpandable:"+card.tagNameExpandable+", card.tagNameExpanded:"+card.tagNameExpanded);

        Log.d("UserShareViewHolder", "bindData["+position+"]: card.tagNameMeasured:"+card.tagNameMeasured);
        // Once measured, the saved state is applied. Expandable and collapsed gives three lines
        // plus the button. Expanded, or not expandable, gives up to 40 lines with no button.
        // Before measuring, four lines and the button are shown until the posted check below
        // decides.
        if(card.tagNameMeasured){
            if(card.tagNameExpandable&&!card.tagNameExpanded){
                contentText.setMaxLines(3);
                showExpandButton();
            }else if(card.tagNameExpandable&&card.tagNameExpanded){
                contentText.setMaxLines(40);
                foldButton.setVisibility(View.INVISIBLE);
                foldShade.setVisibility(View.INVISIBLE);
            }else if(!card.tagNameExpandable){
                contentText.setMaxLines(40);
                foldButton.setVisibility(View.INVISIBLE);
                foldShade.setVisibility(View.INVISIBLE);
            }
        }else {
            contentText.setMaxLines(4);
            showExpandButton();
        }
        contentText.setText(text);

        // An expanded card that was already measured skips measuring and allows 50 lines. Every
        // other case measures after layout through the posted runnable.
        if (card.tagNameMeasured&&card.tagNameExpanded) {
            contentText.setMaxLines(50);
        } else {
            Log.d("UserShareViewHolder", "bindData["+position+"]: addOnGlobalLayoutListener ... ");
            contentText.setText(text);
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = contentText.getLineCount();
                    Log.d("UserShareViewHolder", "post.run["+position+"]: userShareContentTv.getLineCount():"+lineCount);
                    Log.d("UserShareViewHolder", "post.run["+position+"]: userShareContentTv.text():"+contentText.getText().toString());
                    // The check proceeds only while the view still shows part of this card's text,
                    // and only if no tap happened in the last 400 ms. A toggle just made by a
                    // double tap is therefore not overridden.
                    if(text.contains(contentText.getText().toString()) && System.currentTimeMillis() - lastClickTime >= 400) {
                        // Example: a five-line text is cut to three lines, gets the button, and is
                        // saved as expandable and collapsed.
                        if (lineCount > 3) {
                            contentText.setMaxLines(3);
                            showExpandButton();
                            card.tagNameExpandable = true;
                            card.tagNameExpanded = false;
                        }else if(card.tagNameMeasured && lineCount==3 && foldButton.getVisibility()==View.VISIBLE){
                            showExpandButton();
                        }
                        else {
                            foldButton.setVisibility(View.INVISIBLE);
                            foldShade.setVisibility(View.INVISIBLE);
                            card.tagNameExpandable = false;
                            card.tagNameExpanded = false;
                        }
                        // Once this is set, later binds of the card use the saved state instead of
                        // the four-line default.
                        card.tagNameMeasured = true;
                    }
                }
            });
        }

        // The last tap time is taken from the view's tag when it holds a Long. Otherwise it resets
        // to 0, so taps from an earlier bind never count as a first tap here.
        Object tagClick = contentText.getTag();
        if (null != tagClick && (tagClick instanceof Long)) {
            lastClickTime = (long)tagClick;
        } else {
            lastClickTime = 0;
        }

        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: taps at 0 ms and 200 ms. The first schedules the detail page for 320
                // ms. On an expandable card, the second tap removes that message and toggles
                // expansion. On a card that is not expandable, the second tap reschedules the page
                // for 520 ms, so it still opens once.
                if (System.currentTimeMillis() - lastClickTime > SCROLL_THRESHOLD) {
                        lastClickTime = System.currentTimeMillis();
                        postDelayedClick(card.id,card.dataType);
                } else {
                    if(!card.tagNameExpandable){
                        lastClickTime = System.currentTimeMillis();
                        postDelayedClick(card.id,card.dataType);
                    }else {
                        messageHandler.removeMessages(MSG_WHAT_CLICK);
                        Log.d("UserShareViewHolder", "onClick: lineCount:"+contentText.getLineCount());
                        Log.d("UserShareViewHolder", "onClick: card.tagNameExpanded:"+card.tagNameExpanded);
                        // This toggles between up to 40 lines without the button and three lines
                        // with the button, and saves the result on the card.
                        if(!card.tagNameExpanded){
                            contentText.setMaxLines(40);
                            foldButton.setVisibility(View.INVISIBLE);
                            foldShade.setVisibility(View.INVISIBLE);
                            card.tagNameExpanded = true;
                        }else if(card.tagNameExpanded){
                            contentText.setMaxLines(3);
                            showExpandButton();
                            card.tagNameExpanded = false;
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            }
        });
        // A tap on the title area always goes through the delayed open, without the double-tap
        // check.
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDelayedClick(card.id, card.dataType);
            }
        });

        Log.d("UserShareViewHolder", "bindData["+position+"]: card.articleInfo:"+card.articleInfo);
        LayoutDataHelper.initUserShareItemViewOnClickListener(refLayout, card);

        //Ref
        //if isNullOrEmpty(refTitle) && isNullOrEmpty(refDetail), don't show the ref layout
        if (StringUtils.isNullOrEmpty(card.refTitle) && StringUtils.isNullOrEmpty(card.refDetail)) {
            refLayout.setVisibility(View.GONE);
        } else {
            refLayout.setVisibility(View.VISIBLE);
        }

        //Title
        if (!StringUtils.isNullOrEmpty(card.refTitle)) {
            refTitle.setVisibility(View.VISIBLE);
            refTitle.setText(card.refTitle);
        } else {
            refTitle.setVisibility(View.GONE);
        }

        //Detail
        if (!StringUtils.isNullOrEmpty(card.refDetail)) {
            refDetail.setVisibility(View.VISIBLE);
            refDetail.setText(card.refDetail);
        } else {
            refDetail.setVisibility(View.GONE);
        }

        //Comment: clickable
        if (card.commentNum > 0) {
            commentCountText.setText(card.commentNum + "");
        } else {
            commentCountText.setText("评论");
        }

        commentCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShareDetailPage(context, card.id);
            }
        });

        //Praise: clickable
        if (card.praiseNum > 0) {
            praiseCountText.setText(card.praiseNum + "");
        } else {
            praiseCountText.setText("点赞");
        }
        // The icon and text color follow whether the current user has already praised this card.
        if (card.isCurUserPraise) {
            praiseIcon.setImageResource(R.drawable.yidianzan);
            praiseCountText.setTextColor(context.getResources().getColor(R.color.yidianzan_textcolor));
        } else {
            praiseIcon.setImageResource(R.drawable.dianzan);
            praiseCountText.setTextColor(context.getResources().getColor(R.color.dianzan_textcolor));
        }
        praiseCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A praised card only shows a toast. This handler has no path that removes a
                // praise.
                if (!card.isCurUserPraise) {
                    likeCard(context, card);
                } else {
                    ToastUtils.makeToast(context, "已经点过赞了~").show();
                }
            }
        });
    }

    /**
     * Shows the fold button with a white background, together with the shade.
     */
    private void showExpandButton(){
        foldButton.setVisibility(View.VISIBLE);
        foldButton.setBackgroundColor(Color.WHITE);
        foldShade.setVisibility(View.VISIBLE);
    }

    /**
     * Guests are sent to the login dialog and no request is made. Other users call praiseComment
     * with card.id on the io scheduler, and the result is handled on the main thread.
     */
    private void likeCard(Context context, final CommonCardData card){
        if(UserManager.getInstance().isGuest()){
            LoginDialogActivity.start(context);
        }else {
            RetrofitClient.getInstance().getRequestService().praiseComment(card.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RequestSubscriber(context) {
                        @Override
                        public void onRequestSuccess(Object data) {
                            handlePraiseResult((CommonResponse) data);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // A transport failure shows the generic server-error string, while a
                            // server-side error shows the server's own message.
                            ToastUtils.showToast(context, context.getResources().getString(R.string.server_error_please_try_later));
                        }

                        @Override
                        public void onRequestError(int errno, String errMsg) {
                            ToastUtils.showToast(context, errMsg);
                        }

                        public void handlePraiseResult(CommonResponse response){
                            // Only errno 0 counts as success. The card itself is updated, so later
                            // binds show the praised state. For example, a count of 7 becomes 8 on
                            // screen and on the card.
                            if(response != null && response.getResult() != null && response.getResult().getErrno() == 0){
                                praiseIcon.setImageResource(R.drawable.yidianzan);
                                // 对传入的card对象点赞状态与数量做修改
                                card.isCurUserPraise = true;
                                card.praiseNum++;

                                praiseCountText.setText(card.praiseNum + "");
                                praiseCountText.setTextColor(context.getResources().getColor(R.color.yidianzan_textcolor));
                            }
                        }
                    });
        }
    }

    /**
     * This runs when the delayed message fires. It opens the share detail with the stored context
     * and reports a click statistic carrying the card's dataType and id.
     */
    private void openShareDetail(String questionId, int dataType) {
        Intent intent = ShareDetailActivity.createIntent(context, questionId);
        context.startActivity(intent);
        LayoutDataStatisticHelper.reportAction("0", "LDDYQClick",dataType, questionId);
    }

    private void postDelayedClick(String id, int dataType) {
        // Removing any pending message first means a burst of taps opens the page at most once.
        // The 320 ms delay is shorter than the 400 ms window, so a second tap arriving between 320
        // and 400 ms finds the page already opened.
        messageHandler.removeMessages(MSG_WHAT_CLICK);
        Message msg = Message.obtain();
        msg.what = MSG_WHAT_CLICK;
        msg.obj = id;
        msg.arg1 = dataType;
        messageHandler.sendMessageDelayed(msg, 320);
    }

    private void openShareDetailPage(Context context, String questionId) {
        // This opens the share detail through the four-argument createIntent and, unlike
        // openShareDetail, reports no statistic.
        context.startActivity(ShareDetailActivity.createIntent(context, questionId, true, null));
    }
}
