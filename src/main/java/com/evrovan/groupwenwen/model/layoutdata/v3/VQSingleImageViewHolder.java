/*
 * Binds a question card with at most one answer image: title, view and comment counts, a tap that
 * opens the answer video list for the question, and the first answer's image and comment label.
 * Whether the image block takes space at all depends on vqImageCount.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralrorex.model.distinct.NewAnswer;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;
import com.evrovan.groupwenwen.ui.activity.AnswerVideoListActivity;
import com.evrovan.groupwenwen.ui.holder.CommonCardViewHolder;
import com.evrovan.groupwenwen.ui.holder.LayoutData;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class VQSingleImageViewHolder extends CommonCardViewHolder {

    protected TextView titleTv;
    protected TextView lookCountTv;
    protected TextView commentCountTv;

    private ImageView ivOne;
    private View imageContainer;
    private ImageView ivOneLable;
    private TextView tvOneLable;

    /**
     * Centre-crop is set here, and the constructor adds the rounded corners, so each load through
     * setImage uses both.
     */
    private RequestOptions iconRequstOption = new RequestOptions().centerCrop();

    public VQSingleImageViewHolder(View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(R.id.tv_topic_title);
        lookCountTv = itemView.findViewById(R.id.tv_look_count);
        commentCountTv = itemView.findViewById(R.id.tv_comment_count);

        ivOne = itemView.findViewById(R.id.iv_one);
        imageContainer = itemView.findViewById(R.id.image_container);
        ivOneLable = itemView.findViewById(R.id.pics_1_lable_iv);
        tvOneLable = itemView.findViewById(R.id.pics_1_lable_tv);

        iconRequstOption.apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(itemView.getResources().getDimensionPixelSize(R.dimen.vq_icon_radius), 0)));
    }

    @Override
    public void bindData(Context context, LayoutData data, int position) {
        CommonCardData commonCardData = ((ListCard) data).commonCardData;
        itemView.setTag(commonCardData);
        titleTv.setText(commonCardData.questionContent);
        lookCountTv.setText("" + commonCardData.questionBrowerCount);
        commentCountTv.setText("" + commonCardData.commentNum);

        // The id is held in a final local so that the lambda captures this bind's question;
        // rebinding replaces the listener.
        final String questionId = commonCardData.questionId;
        itemView.setOnClickListener(v -> {
            Intent intent = AnswerVideoListActivity
                    .createIntent(itemView.getContext(), questionId);
            itemView.getContext().startActivity(intent);
        });

        List<NewAnswer> answers = commonCardData.vqAnswers;
        // GONE, rather than INVISIBLE, releases the container's space when there are no images,
        // and the card's count field decides this, not the size of answers.
        if (commonCardData.vqImageCount == 0) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
        }
        // These calls run even when the container is gone, so LayoutDataHelper always receives
        // index 0 of answers whatever vqImageCount says.
        LayoutDataHelper.setImage(ivOne, 0, answers, iconRequstOption, questionId);
        LayoutDataHelper.setCommentCount(tvOneLable, 0, answers);
    }


}
