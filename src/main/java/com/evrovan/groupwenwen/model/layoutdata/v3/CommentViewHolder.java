/*
 * Binds the comment preview under an article card, showing the comment text and opening the
 * article's detail page when the text is tapped. bindData puts the card data in the item view's
 * tag and passes the views to the static layoutComment, which works with any layout's comment
 * views.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.model.distinct.NewArticle;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;
import com.evrovan.groupwenwen.ui.holder.CommonCardViewHolder;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

public class CommentViewHolder extends CommonCardViewHolder {

    private static final String TAG = "CommentViewHolder";
    /**
     * 文章评论部分
     */
    public TextView commentTv;
    public View commentLayout;

    public CommentViewHolder(View itemView) {
        super(itemView);
        commentTv = (TextView) itemView.findViewById(R.id.tv_comment_content);
        commentLayout = itemView.findViewById(R.id.comment_layout);
        itemView.setOnClickListener(new ItemViewClickListener());
    }

    @Override
    public void bindData(Context context, LayoutData data, int position) {

        CommonCardData commonCardData = ((ListCard) data).commonCardData;
        itemView.setTag(commonCardData);
        layoutComment(context, commentLayout, commentTv, commonCardData);

    }

    /**
     * 文章评论部分
     */
    public static void layoutComment(final Context context, View commentLayout, TextView commentTv, final CommonCardData commonCardData) {
        // Nothing happens when the layout has no comment area. Otherwise the area is shown or
        // hidden on every call, so a reused view never keeps a comment from an earlier card.
        if (commentLayout != null) {
            if (commonCardData.commentInfo == null) {
                commentLayout.setVisibility(View.GONE);
            } else {
                commentLayout.setVisibility(View.VISIBLE);
                // The touch listener wraps the same spannable that is set as the text on the next
                // line.
                commentTv.setOnTouchListener(new LayoutDataHelper.TouchTextView(commonCardData.commentSpannable));
                commentTv.setText(commonCardData.commentSpannable);
                //评论点击跳转,到当前文章详情页
                commentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The article is read from the captured card data at tap time, and the
                        // comment's id goes along with the article's open type and id.
                        NewArticle article = commonCardData.articleInfo;
                        Log.d(TAG, "onClick: ...articleInfo:" + article);
                        //跳转到文章详情
                        ActivitySwitchUtil.openArticleByType(v.getContext(),
                                String.valueOf(article.getOpenType()),
                                String.valueOf(article.getId()),
                                true,
                                String.valueOf(commonCardData.commentInfo.getId()));
                    }
                });
            }
        }
    }
}
