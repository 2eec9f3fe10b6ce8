/*
 * Binds a question card that shows the title, view and comment counts, and up to three answer
 * images, each with a comment-count label. Tapping the card opens the answer video list for the
 * question. The constructor sizes the three image views once from the screen width and builds the
 * Glide options used for every image load in bindData. bindData sets visibility from the number of
 * answers, so a recycled holder shows no images or labels left from an earlier bind. It then hands
 * each image and label to LayoutDataHelper by answer index.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;
import com.evrovan.groupwenwen.ui.activity.AnswerVideoListActivity;
import com.evrovan.groupwenwen.ui.holder.CommonCardViewHolder;
import com.evrovan.groupwenwen.ui.holder.LayoutData;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class VQImageViewHolder extends CommonCardViewHolder {

    private static final String TAG = "VQImageViewHolder";

    protected TextView titleTv;
    protected TextView lookCountTv;
    protected TextView commentCountTv;

    private ImageView ivOne;
    private ImageView ivTwo;
    private ImageView ivThree;
    private ImageView ivThreeShadow;
    private ImageView ivOneLable;
    private ImageView ivTwoLable;
    private ImageView ivThreeLable;

    private TextView tvOneLable;
    private TextView tvTwoLable;
    private TextView tvThreeLable;

    /**
     * Starts as centre-crop; the constructor adds the rounded-corner transform, and the result is
     * shared by every image load made by this holder.
     */
    private RequestOptions iconRequstOption = new RequestOptions().centerCrop();

    public VQImageViewHolder(View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(R.id.tv_topic_title);
        lookCountTv = itemView.findViewById(R.id.tv_look_count);
        commentCountTv = itemView.findViewById(R.id.tv_comment_count);

        ivOne = itemView.findViewById(R.id.iv_one);
        ivTwo = itemView.findViewById(R.id.iv_two);
        ivThree = itemView.findViewById(R.id.iv_three);
        ivThreeShadow = itemView.findViewById(R.id.iv_three_shadow);
        ivOneLable = itemView.findViewById(R.id.pics_1_lable_iv);
        ivTwoLable = itemView.findViewById(R.id.pics_2_lable_iv);
        ivThreeLable = itemView.findViewById(R.id.pics_3_lable_iv);
        tvOneLable = itemView.findViewById(R.id.pics_1_lable_tv);
        tvTwoLable = itemView.findViewById(R.id.pics_2_lable_tv);
        tvThreeLable = itemView.findViewById(R.id.pics_3_lable_tv);

        // three images per row, screen width minus 32dp of margins
        int imageWidth = (itemView.getContext().getResources().getDisplayMetrics().widthPixels
                - PhoneUtil.dpToPx(itemView.getContext(), 32.0F)) / 3;
        // Height is width divided by 0.65, and integer division and the cast both truncate; for
        // example, a 1080 px screen at density 3 gives (1080 - 96) / 3 = 328 px wide and 328 /
        // 0.65 = 504 px high.
        int imageHeight = (int) (imageWidth * 1.0F / 0.65F);

        makeViewSize(ivOne, imageWidth, imageHeight);
        makeViewSize(ivTwo, imageWidth, imageHeight);
        makeViewSize(ivThree, imageWidth, imageHeight);

        // The corner radius comes from vq_icon_radius, and the margin is zero.
        iconRequstOption.apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(itemView.getResources().getDimensionPixelSize(R.dimen.vq_icon_radius), 0)));
    }

    /**
     * Sets both width and height; a null view is ignored, but a view with no
     * layout params yet would fail on the first assignment.
     */
    public static void makeViewSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // The params are set back on the view so that it requests a new layout with the changed
        // size.
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(Context context, LayoutData data, int position) {
        // The cast throws a ClassCastException if the adapter passes anything other than a
        // ListCard.
        CommonCardData commonCardData = ((ListCard) data).commonCardData;
        itemView.setTag(commonCardData);
        // The id is copied into a final local that the click lambda captures, and the listener is
        // replaced on every bind, so a recycled row opens the question it now shows.
        final String questionId = commonCardData.questionId;
        itemView.setOnClickListener(v -> {
            Intent intent = AnswerVideoListActivity
                    .createIntent(itemView.getContext(), questionId);
            itemView.getContext().startActivity(intent);
        });

        titleTv.setText(commonCardData.questionContent);
        // Concatenating with an empty string turns the count into text, so it is not passed to a
        // setText overload that would read an int as a string resource id.
        lookCountTv.setText("" + commonCardData.questionBrowerCount);
        commentCountTv.setText("" + commonCardData.commentNum);

        List<NewAnswer> answers = commonCardData.vqAnswers;

        // Only one, two or three answers change the images; with zero answers or more than three,
        // no image or label is touched.
        switch (answers.size()) {
            case 1:
                // As in the two-image case, the third shadow and the unused labels are hidden here,
                // so a prior three-image bind leaves nothing visible.
                ivTwo.setVisibility(View.INVISIBLE);
                ivThree.setVisibility(View.INVISIBLE);
                ivThreeShadow.setVisibility(View.INVISIBLE);
                ivTwoLable.setVisibility(View.INVISIBLE);
                tvTwoLable.setVisibility(View.INVISIBLE);
                ivThreeLable.setVisibility(View.INVISIBLE);
                tvThreeLable.setVisibility(View.INVISIBLE);
                // Index 0 of answers always feeds the first image and its label, so the image
                // order follows the list order.
                LayoutDataHelper.setImage(ivOne, 0, answers, iconRequstOption, questionId);
                LayoutDataHelper.setCommentCount(tvOneLable, 0, answers);

                break;
            case 2:
                // The second image and its labels may have been hidden by an earlier one-answer
                // bind, so they are shown again here.
                ivTwo.setVisibility(View.VISIBLE);
                ivTwoLable.setVisibility(View.VISIBLE);
                tvTwoLable.setVisibility(View.VISIBLE);
                ivThree.setVisibility(View.INVISIBLE);
                ivThreeShadow.setVisibility(View.INVISIBLE);
                ivThreeLable.setVisibility(View.INVISIBLE);
                tvThreeLable.setVisibility(View.INVISIBLE);
                LayoutDataHelper.setImage(ivOne, 0, answers, iconRequstOption, questionId);
                LayoutDataHelper.setImage(ivTwo, 1, answers, iconRequstOption, questionId);
                LayoutDataHelper.setCommentCount(tvOneLable, 0, answers);
                LayoutDataHelper.setCommentCount(tvTwoLable, 1, answers);
                break;
            case 3:
                // Only the three-answer case makes the third image's shadow visible.
                ivTwo.setVisibility(View.VISIBLE);
                ivTwoLable.setVisibility(View.VISIBLE);
                tvTwoLable.setVisibility(View.VISIBLE);
                ivThree.setVisibility(View.VISIBLE);
                ivThreeLable.setVisibility(View.VISIBLE);
                tvThreeLable.setVisibility(View.VISIBLE);
                ivThreeShadow.setVisibility(View.VISIBLE);
                LayoutDataHelper.setImage(ivOne, 0, answers, iconRequstOption, questionId);
                LayoutDataHelper.setImage(ivTwo, 1, answers, iconRequstOption, questionId);
                LayoutDataHelper.setImage(ivThree, 2, answers, iconRequstOption, questionId);
                LayoutDataHelper.setCommentCount(tvOneLable, 0, answers);
                LayoutDataHelper.setCommentCount(tvTwoLable, 1, answers);
                LayoutDataHelper.setCommentCount(tvThreeLable, 2, answers);

                break;
            default:

                break;
        }


    }


}
