/*
 * Binds the header and text part of a feed card. The constructor looks up the views once, and any
 * view missing from a layout stays null, so most later steps check for null first. bindData
 * chooses the title and body strings and their weight. It then sends the header to one of three
 * private helpers (user, question or topic) based on the top four bits of viewType. After that it
 * sets visibility, line limits and counts. The final switch in bindData runs after the helpers, so
 * for main type 0x5000 its listener is the one left on rootView.
 */
package com.evrovan.groupwenwen.ui.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralrorex.model.distinct.TopicDataItem;
import com.ralrorex.util.DateUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;
import com.evrovan.groupwenwen.ui.help.CardViewHelper;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.ImageUtils;
import com.evrovan.groupwenwen.util.FormatUtil;
import com.evrovan.groupwenwen.util.Util;

/**
 * 显示标题
 * 包括列表每一个Cell的顶部
 *
 */

public class TitlePartViewHolder extends CardPartViewHolder {
    protected TextView topicName;
    protected TextView topicSource;
    protected TextView hotFocus;
    protected ImageView addFocusIcon;
    protected ProgressBar focusProgress;
    protected View hotFocusLayout;
    protected TextView topicTitle;
    protected TextView topicTitlePrefix;
    protected TextView lookCount;
    protected TextView commentCount;
    protected View topicArea;
    public TextView topicContent;
    public TextView topicContentPrefix;
    protected ImageView topicImage;
    protected ImageView topicImageHover;
    private View titleContainer;
    private View contentContainer;
    private View topMarginView;
    protected String topicId;
    /**
     * The card from the most recent bindData call. It is public so other code can read what this
     * holder currently shows.
     */
    public CommonCardData cardData;
    private int type;


    /**
     * findViewById returns null when an id is absent from the inflated layout, which is why
     * topicArea, titleContainer, contentContainer and the others are null-checked before use.
     */
    public TitlePartViewHolder(View itemView, int type) {
        super(itemView);
        this.type = type;
        topicImage = itemView.findViewById(R.id.iv_topic_image);
        topicImageHover = (ImageView) itemView.findViewById(R.id.iv_topic_image_hover);
        topicName = (TextView) itemView.findViewById(R.id.tv_topic_name);
        topicSource = (TextView) itemView.findViewById(R.id.tv_topic_source);
        hotFocus = (TextView) itemView.findViewById(R.id.tv_hot_focus);
        addFocusIcon = (ImageView) itemView.findViewById(R.id.iv_add_focus);
        focusProgress = (ProgressBar) itemView.findViewById(R.id.topic_focus_progress);
        hotFocusLayout = itemView.findViewById(R.id.layout_hot_focus);
        topicTitle = (TextView) itemView.findViewById(R.id.tv_topic_title);
        topicTitlePrefix = (TextView) itemView.findViewById(R.id.tv_topic_title_prefix);
        // This runs once at construction, not per bind, so the prefix margin never depends on card
        // data.
        CardViewHelper.applyTitlePrefixMargin(itemView, topicTitlePrefix);
        lookCount = (TextView) itemView.findViewById(R.id.tv_look_count);
        commentCount = (TextView) itemView.findViewById(R.id.tv_comment_count);
        topicArea = itemView.findViewById(R.id.rl_topic_area);
        titleContainer = itemView.findViewById(R.id.container_topic_title);
        contentContainer = itemView.findViewById(R.id.container_topic_content);
        topMarginView = itemView.findViewById(R.id.content_top_margin_view);
        topicContent = (TextView) itemView.findViewById(R.id.tv_topic_content);
        topicContentPrefix = (TextView)itemView.findViewById(R.id.tv_topic_content_prefix);

    }

    /**
     * This is the topic-style header. The source label, the name and the icon all report the topic
     * click event and open the topic detail for card.topicId. The source label is filled and made
     * clickable only when articleInfo exists. The focus button goes through setFocusTopicListener
     * rather than the user variant.
     */
    private void bindTopicClicks(CommonCardData card) {
        View.OnClickListener topicListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.reportEvent("index_feed_topicclick");
                // topicId is a String, and String.valueOf turns a null value into the text "null"
                // instead of throwing.
                ActivitySwitchUtil.openNewTopicDetail(v.getContext(), String.valueOf(card.topicId));
            }
        };
        if (null != topicSource && null != card.articleInfo) {
            topicSource.setText(LayoutDataHelper.getSrcTag(card.articleInfo.getReason(), card.articleInfo.getReasonStr()));
            topicSource.setOnClickListener(topicListener);
        }

        if (null != topicName) {
            topicName.setText(card.tagName);
            topicName.setOnClickListener(topicListener);
        }

        if (null != topicImage) {
            topicImage.setOnClickListener(topicListener);
        }

        if (null != hotFocusLayout) {
            LayoutDataHelper.setFocusTopicListener(rootView, hotFocusLayout, addFocusIcon, hotFocus, card);
        }

        LayoutDataHelper.initItemViewOnClickListener(rootView, card);
    }

    /**
     * This is the user-style header. The name line joins tagName and tip2, and the name, avatar
     * and source label open the user center keyed by card.topicId. rootView is set to open the
     * article detail for articleInfo's id.
     */
    private void bindUserClicks(CommonCardData card) {
        topicName.setText(CardViewHelper.buildNameAndContent(card.tagName, card.tip2));

        if (null != topicImage) {
            // A bundled default avatar is drawn circle-cropped here. When the card has an icon or
            // tagName, bindData later calls ImageUtils.loadIcon with card.icon on the same view,
            // after this helper has run.
            Glide.with(rootView).load(R.drawable.morentouxiang_xiao).apply(new RequestOptions().circleCrop()).into(topicImage);
        }

        View.OnClickListener userListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.reportEvent("index_feed_userclick");
                ActivitySwitchUtil.openUserCenter(v.getContext(), String.valueOf(card.topicId));
            }
        };
        topicName.setOnClickListener(userListener);

        topicImage.setOnClickListener(userListener);

        if (null != topicSource) {
            topicSource.setText(card.tip1);
            topicSource.setOnClickListener(userListener);
        }

        if (null != hotFocusLayout) {
            LayoutDataHelper.setFocusListener(rootView, hotFocusLayout, addFocusIcon, hotFocus, card);
        }

        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // articleInfo is read only when the click happens, not at bind time.
                ActivitySwitchUtil.openArticleDetail(v.getContext(), "" + card.articleInfo.getId());
            }
        });

        LayoutDataHelper.updateFocus(addFocusIcon, hotFocus, card);
    }

    /**
     * This matches the user-style header, except that a click on rootView opens the question
     * detail for card.questionId instead of an article.
     */
    private void bindQuestionClicks(CommonCardData card) {
        topicName.setText(CardViewHelper.buildNameAndContent(card.tagName, card.tip2));

        if (null != topicImage) {
            Glide.with(rootView).load(R.drawable.morentouxiang_xiao).apply(new RequestOptions().circleCrop()).into(topicImage);
        }

        View.OnClickListener questionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TitlePartViewHolder", "onClick: ...jumpToQuestionListener  q.id:"+card.questionId);
                ActivitySwitchUtil.openQuestionDetail(view.getContext(), card.questionId);
            }
        };
        View.OnClickListener userListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.reportEvent("index_feed_userclick");
                ActivitySwitchUtil.openUserCenter(v.getContext(), String.valueOf(card.topicId));
            }
        };
        topicName.setOnClickListener(userListener);

        topicImage.setOnClickListener(userListener);

        if (null != topicSource) {
            topicSource.setText(card.tip1);
            topicSource.setOnClickListener(userListener);
        }

        if (null != hotFocusLayout) {
            LayoutDataHelper.setFocusListener(rootView, hotFocusLayout, addFocusIcon, hotFocus, card);
        }

        // For main type 0x5000, the final switch in bindData assigns rootView's listener again,
        // and that assignment is the one that stays.
        rootView.setOnClickListener(questionListener);

        LayoutDataHelper.updateFocus(addFocusIcon, hotFocus, card);
    }

    @Override
    public void bindData(final Context context, final CommonCardData card, int position) {
        this.cardData = card;
        topicId = card.topicId;

        // The title is bold by default. The branches below clear it for the video layout and for
        // text moved from the body into the title.
        boolean topicBold = true;

        String mTitle = card.textContent;
        String mContent = card.simpleContent;
        int openType = card.openType;

        // viewType高4位(0xf000)为主类型，低4位(0xf)为子类型
        if (!TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mContent)
                && openType == 11
                && (card.viewType & 0xf000) == 8192
                && card.hasVideo()) {
            //新视频文章，取消了标题，正文显示内容
            mContent = "";
            // Example: openType 11, viewType 0x2001, video present and both strings set. 0x2001 &
            // 0xf000 is 0x2000 (8192), so textContent stays as the title, the body is dropped, and
            // the title is drawn in normal weight.
            topicBold = false;
        } else if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mContent)) {
            //textContent为空，内容在simpleContent中
            mTitle = card.simpleContent;
            // With an empty textContent, simpleContent becomes the title and the body is cleared,
            // so the same text is never shown twice.
            mContent = "";
            topicBold = false;
        }
        // This runs after both branches above, so a video card with an empty body also gets a
        // non-bold title, whether the body arrived empty or was cleared above.
        if (!TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mContent) && card.hasVideo()) {
            //视频：textContent不为空，内容在textContent中
            topicBold = false;
        }


        // With no topic area in the layout, the click helpers, the date override and the icon load
        // are all skipped.
        if (null != topicArea) {
            // The visibility set here is decided again further down, where a non-empty tagName
            // makes the area visible even without an icon.
            if(TextUtils.isEmpty(card.icon)){
                topicArea.setVisibility(View.GONE);
            }
            // 0x1000 gives the user header, 0x4000 and 0x5000 give the question header, and any
            // other main type gives the topic header.
            switch(card.viewType & 0xf000) {
                case 4096:
                    bindUserClicks(card);
                    break;
                case 16384:
                case 20480:
                    bindQuestionClicks(card);
                    break;
                default:
                    bindTopicClicks(card);
                    break;
            }
            // 带日期标记时来源处显示日期
            if (null != topicSource && (card.viewType & 2) == 2) {
                // Bit 1 of viewType (mask 2) replaces whatever source text the helper set. A card
                // with topicDataItem shows the relative time of its timestamp. Without it, the
                // card shows the current date as day/month/year.
                TopicDataItem topicDataItem = card.topicDataItem;
                if(null != topicDataItem) {
                    String date = DateUtil.getRelativeTime(topicDataItem.getTimestamp());
                    topicSource.setText(date);
                }else{
                    String date = DateUtil.formatNow("dd/MM/yyyy");
                    topicSource.setText(date);
                }

            }

            if(TextUtils.isEmpty(card.icon)&&TextUtils.isEmpty(card.tagName)){
                topicArea.setVisibility(View.GONE);
            }else {
                topicArea.setVisibility(View.VISIBLE);
                // This loads the card icon over the default avatar that the user and question
                // helpers drew.
                ImageUtils.loadIcon(context, topicImage,card.icon);
                LayoutDataHelper.updateFocus(addFocusIcon, hotFocus, card);
            }

            // This compares the whole low four bits, unlike the single-bit date test above. For
            // example, 0x1002 shows the date and hides the focus layout, while 0x1003 shows the
            // date but keeps the focus layout.
            if((card.viewType & 0xf)==2){
                hotFocusLayout.setVisibility(View.GONE);
            }

        }

        // TextView keeps its last max-lines setting, so the limits are set again on every bind.
        // The media check below may lower the body limit to two.
        topicTitle.setMaxLines(2);
        topicContent.setMaxLines(3);
        if (null != titleContainer) {
            if (!TextUtils.isEmpty(mTitle)) {
                titleContainer.setVisibility(View.VISIBLE);
                // The title and its prefix get the same typeface, so the prefix matches the
                // title's weight.
                topicTitle.getPaint().setTypeface(topicBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                topicTitlePrefix.getPaint().setTypeface(topicBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                CardViewHelper.setTopicTitle(topicTitle, topicTitlePrefix, mTitle);
            } else {
                titleContainer.setVisibility(View.GONE);
            }
        }
        // topMarginView is shown and hidden together with the body. A card without a body
        // therefore leaves no gap under the title.
        if (null != contentContainer) {
            if (!TextUtils.isEmpty(mContent)) {
                contentContainer.setVisibility(View.VISIBLE);
                topMarginView.setVisibility(View.VISIBLE);
                topicContent.setMaxLines(3);
                CardViewHelper.setTopicTitle(topicContent, topicContentPrefix, mContent);
            } else {
                contentContainer.setVisibility(View.GONE);
                topMarginView.setVisibility(View.GONE);
            }
        }

        if (null != titleContainer && null != contentContainer
                && (card.hasVideo() || card.hasPics())) {
            if (TextUtils.isEmpty(mTitle) && null != titleContainer && !TextUtils.isEmpty(mContent)) {
                topicContent.setMaxLines(3);
            } else if (!TextUtils.isEmpty(mContent)) {
                // When the card has pictures or video and both a title and a body, the body is
                // limited to two lines so the header and media fit.
                topicContent.setMaxLines(2);
            }
        }

        View.OnClickListener questionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySwitchUtil.openQuestionDetail(view.getContext(), card.questionId);
            }
        };
        // This runs after the header helpers. For main type 0x5000 it puts a question listener on
        // rootView that only opens the detail, with no log line. Every other type goes through
        // LayoutDataHelper.initItemViewOnClickListener.
        switch (card.viewType & 0xf000) {
            case 20480:
                rootView.setOnClickListener(questionListener);
                break;

            default:
                LayoutDataHelper.initItemViewOnClickListener(rootView, card);
                break;
        }

        if (null != lookCount){
            // Page views and comment counts are shown through FormatUtil.formatCount rather than
            // as raw numbers.
            lookCount.setText(FormatUtil.formatCount(card.pvNum));
        }

        if (null != commentCount) {
            commentCount.setText(FormatUtil.formatCount(card.commentNum));
        }
    }
}
