/*
 * ListCard turns one feed card's flag bits into a layout resource and a matching view holder. A
 * card is either one whole-card row, built by the first constructor with segment 0, or several
 * rows built by the second constructor, each adding its own segment flag to the card's flags.
 * getItemLayoutId and createViewHolder switch on the same segment bits, so a segment added to one
 * switch must be added to the other with a holder that fits that layout. Whole-card rows fall to
 * the default branches and are assembled part by part in createCardViewHolder.
 */
package com.evrovan.groupwenwen.model.layoutdata.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardLayoutData;
import com.evrovan.groupwenwen.model.layoutdata.v3.BottomViewHolder;
import com.evrovan.groupwenwen.model.layoutdata.v3.CommentViewHolder;
import com.evrovan.groupwenwen.model.layoutdata.v3.ContentViewHolder;
import com.evrovan.groupwenwen.model.layoutdata.v3.HeaderArticleViewHolder;
import com.evrovan.groupwenwen.model.layoutdata.v3.HeaderViewHolder;
import com.evrovan.groupwenwen.model.layoutdata.v3.MutiImageViewHolder;
import com.evrovan.groupwenwen.model.layoutdata.v3.SingleImageViewHolder;
import com.evrovan.groupwenwen.model.layoutdata.v3.TitleViewHolder;
import com.evrovan.groupwenwen.model.layoutdata.v3.VQImageViewHolder;
import com.evrovan.groupwenwen.model.layoutdata.v3.VQSingleImageViewHolder;
import com.evrovan.groupwenwen.model.layoutdata.v3.VideoViewHolder;
import com.evrovan.groupwenwen.ui.adapter.CommonAdapter;
import com.evrovan.groupwenwen.ui.holder.CommonCardViewHolder;
import com.evrovan.groupwenwen.ui.holder.LayoutDataViewHolder;

/**
 * One row of a feed card. Its viewType holds the card's flags (CommonCardData.FLAG_*): a segment
 * (header, title, ... bottom) when the card is split into rows, or segment 0 for a whole card
 * drawn by the style's card layout.
 */
public class ListCard extends CommonCardLayoutData {

    // 话题id, 底部栏的管理操作使用
    public String targetId;
    /**
     * Stays false unless the topic-page builder in SGLayoutDataFactory sets it on every row of the
     * page.
     */
    public boolean isManager;

    /**
     * Asks the card data for its flags with segment 0, the whole-card case; createCardViewHolder
     * later reads the picture, video and comment bits from this value.
     */
    public ListCard(int pageType, CommonCardData commonCardData) {
        super(commonCardData);
        viewType = commonCardData.getViewType(pageType, 0, commonCardData.topicDataItem);
    }

    /**
     * ORs the segment into the card's stored flags, so all rows cut from one card share their
     * non-segment bits and differ only in segment; the stored viewType must carry no segment bits
     * of its own, or the two would mix.
     */
    public ListCard(int pageType, int segment, CommonCardData commonCardData) {
        super(commonCardData);
        viewType = commonCardData.viewType | segment;
    }

    @Override
    public String getId() {
        // Card id plus the full flag value keeps the rows of one card distinct, e.g. card "a1"
        // gives one id per segment, "a1_" followed by that row's viewType in decimal.
        return commonCardData.id + "_" + viewType;
    }

    @Override
    public boolean canSplit() {
        // Each ListCard is already a single row and is never split further.
        return false;
    }

    @Override
    public int getLayoutDataItemLayoutId(int pos) {
        // The whole flag value serves as the item type, not only the segment, because the image
        // and whole-card holders are shaped by the picture and video bits too.
        return viewType;
    }

    @Override
    public int getItemLayoutId() {
        // Only the segment bits pick the layout; the picture bits matter only inside the image
        // branch and in the default branch's holder.
        switch (viewType & CommonCardData.FLAG_SEGMENT_MASK) {
            case CommonCardData.FLAG_SEGMENT_HEADER:
            case CommonCardData.FLAG_SEGMENT_HEADER_JINGCAI_MARGINTOP:
                return R.layout.card_header_layout;
            case CommonCardData.FLAG_SEGMENT_HEADER_ARTICLE:
            case CommonCardData.FLAG_SEGMENT_HEADER_TAOLUN:
                return R.layout.card_header_article_layout;
            case CommonCardData.FLAG_SEGMENT_TITLE:
                return R.layout.card_title_layout;
            case CommonCardData.FLAG_SEGMENT_CONTENT:
                return R.layout.card_content_layout;
            case CommonCardData.FLAG_SEGMENT_IMAGE:
                // Only the one-picture type A uses the single image container; every other picture
                // type gets the nine-picture layout, matching the holder choice in
                // createViewHolder.
                return (viewType & CommonCardData.FLAG_TYPE_PICMASK) == CommonCardData.FLAG_TYPE_1PIC_A
                        ? R.layout.card_image_container : R.layout.homepage_item_9_pic_layout;
            case CommonCardData.FLAG_SEGMENT_VIDEO:
                return R.layout.common_video_layout;
            case CommonCardData.FLAG_SEGMENT_COMMENT:
                return R.layout.card_comment_layout;
            case CommonCardData.FLAG_SEGMENT_BOTTOM:
                return R.layout.card_bottom_layout;
            case CommonCardData.FLAG_SEGMENT_IMAGE_VQ:
                return R.layout.card_vq_single_image_layout;
            case CommonCardData.FLAG_SEGMENT_IMAGE_VQ2:
                return R.layout.card_vq_image_layout;
            // Segment 0, a whole card, or any unlisted segment: the layout comes from the style,
            // with the topic layout for every style other than user-share and video-list.
            default:
                if (commonCardData.style == CommonCardData.Style.usershare) {
                    return R.layout.card_usershare_layout;
                } else if (commonCardData.style == CommonCardData.Style.videolist) {
                    return R.layout.card_videofeed_layout;
                }
                return R.layout.card_topic_layout;
        }
    }

    @Override
    public LayoutDataViewHolder createViewHolder(CommonAdapter adapter, Context context, View itemView) {
        // Mirrors getItemLayoutId case for case; each holder built here expects the views of the
        // layout picked there for the same bits.
        switch (viewType & CommonCardData.FLAG_SEGMENT_MASK) {
            case CommonCardData.FLAG_SEGMENT_HEADER:
            case CommonCardData.FLAG_SEGMENT_HEADER_JINGCAI_MARGINTOP:
                return new HeaderViewHolder(itemView);
            case CommonCardData.FLAG_SEGMENT_HEADER_ARTICLE:
            case CommonCardData.FLAG_SEGMENT_HEADER_TAOLUN:
                return new HeaderArticleViewHolder(itemView);
            case CommonCardData.FLAG_SEGMENT_TITLE:
                return new TitleViewHolder(itemView);
            case CommonCardData.FLAG_SEGMENT_CONTENT:
                return new ContentViewHolder(itemView);
            case CommonCardData.FLAG_SEGMENT_IMAGE:
                if ((viewType & CommonCardData.FLAG_TYPE_PICMASK) == CommonCardData.FLAG_TYPE_1PIC_A) {
                    return new SingleImageViewHolder(itemView);
                }
                // The multi-image holder gets the full flags so it can read the picture count bits
                // itself.
                return new MutiImageViewHolder(itemView, viewType, false);
            case CommonCardData.FLAG_SEGMENT_VIDEO:
                return new VideoViewHolder(itemView);
            case CommonCardData.FLAG_SEGMENT_COMMENT:
                return new CommentViewHolder(itemView);
            case CommonCardData.FLAG_SEGMENT_BOTTOM:
                // The bottom holder is the only one given the adapter and context along with the
                // view.
                return new BottomViewHolder(context, adapter, itemView);
            case CommonCardData.FLAG_SEGMENT_IMAGE_VQ:
                return new VQSingleImageViewHolder(itemView);
            case CommonCardData.FLAG_SEGMENT_IMAGE_VQ2:
                return new VQImageViewHolder(itemView);
            default:
                return createCardViewHolder(itemView);
        }
    }

    /**
     * A whole card: the style's parts over one view; pictures or the player go into the card's
     * image_container.
     */
    private CommonCardViewHolder createCardViewHolder(View itemView) {
        // The holder is created over the card view first, and the part methods below then add the
        // parts the flags call for.
        CommonCardViewHolder holder = CommonCardViewHolder.create(this, itemView);
        CommonCardData.Style style = commonCardData.style;
        // Video-list cards return here, skipping the title part, the image container and the
        // comment check; video is set up on the card layout itself.
        if (style == CommonCardData.Style.videolist) {
            return holder.video(style);
        }
        if (style == CommonCardData.Style.usershare) {
            // User-share cards take the user-share part in place of the title part.
            holder.userShare();
        } else {
            holder.titlePart(viewType);
        }
        // Each inflate below passes attachToRoot true, adding its picture or player layout
        // straight into image_container ahead of the holder call for that part.
        ViewGroup container = itemView.findViewById(R.id.image_container);
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        // The video flag wins over the picture bits: a card with both gets only the player.
        if ((viewType & CommonCardData.FLAG_TYPE_HAS_VIDEO) != 0) {
            inflater.inflate(R.layout.common_video_layout, container, true);
            holder.video(style);
        } else {
            // The three one-picture variants share one container and holder part; with no picture
            // bits, nothing is inflated and the container stays empty.
            switch (viewType & CommonCardData.FLAG_TYPE_PICMASK) {
                case CommonCardData.FLAG_TYPE_1PIC_A:
                case CommonCardData.FLAG_TYPE_1PIC_B:
                case CommonCardData.FLAG_TYPE_1PIC_C:
                    inflater.inflate(R.layout.card_image_container, container, true);
                    holder.singlePic();
                    break;
                case CommonCardData.FLAG_TYPE_3PIC:
                    inflater.inflate(R.layout.homepage_item_3_pic_layout, container, true);
                    holder.mutiPic(viewType);
                    break;
                case CommonCardData.FLAG_TYPE_6PIC:
                    inflater.inflate(R.layout.homepage_item_6_pic_layout, container, true);
                    holder.mutiPic(viewType);
                    break;
                case CommonCardData.FLAG_TYPE_9PIC:
                    inflater.inflate(R.layout.homepage_item_9_pic_layout, container, true);
                    holder.mutiPic(viewType);
                    break;
                default:
                    break;
            }
        }
        // The comment part is added only when the comment flag is set and the card is not
        // user-share; video-list cards never reach this line.
        if ((viewType & CommonCardData.FLAG_TYPE_HAS_COMMENT) != 0 && style != CommonCardData.Style.usershare) {
            holder.comment();
        }
        return holder;
    }
}
