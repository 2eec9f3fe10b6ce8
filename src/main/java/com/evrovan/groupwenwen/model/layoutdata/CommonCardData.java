/*
 * Holds the display data for one feed card and derives from it an integer view type that packs
 * page, segment, source, picture layout and content flags into separate bit fields. Callers fill
 * the public fields, then call getViewType, which also stores the result in viewType and rebuilds
 * label. Each new instance hands itself to CommonCardManager under its id at construction. Follow
 * state is kept both in a local flag and in UserFocusManager, keyed by topicId.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import android.text.SpannableString;

import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.Thumbnail;
import com.ralrorex.model.distinct.TopicChild;
import com.ralrorex.model.distinct.TopicDataItem;
import com.evrovan.groupwenwen.util.CommonCardManager;
import com.evrovan.groupwenwen.util.UserFocusManager;

import java.util.ArrayList;
import java.util.List;

public class CommonCardData {
    /**
     * Bit layout of a view type: page in bits 0-3 (FLAG_PAGE_MASK), picture layout in bits 4-7,
     * content flags in bits 8-11, source in bits 12-15, segment in bits 16-19 and FLAG_V3 in bits
     * 20-27. Page, picture, source and segment values are codes that are compared after masking,
     * not independent bits; only the HAS flags are single bits that combine.
     */
    public final static int FLAG_PAGE_SHOUYE_TUIJIAN     = 0x1;  // 首页推荐
    public final static int FLAG_PAGE_SHOUYE_GUANZHU     = 0x2;  // 首页关注
    public final static int FLAG_PAGE_SHOUYE_DONGYOUQUAN = 0x3;  // 首页动游圈
    public final static int FLAG_PAGE_SHOUYE_SHIPIN      = 0x4;  // 首页视频
    public final static int FLAG_PAGE_HUATI_JINGCAI      = 0x5;  // 话题精彩
    public final static int FLAG_PAGE_HUATI_TAOLUN       = 0x6;  // 话题讨论
    public final static int FLAG_PAGE_MASK               = 0xF;
    public final static int FLAG_SOURCE_ARTICLE            = 0x1000;
    public final static int FLAG_SOURCE_YSARTICLE          = 0x2000;
    public final static int FLAG_SOURCE_YSCOMMENT          = 0x3000;
    public final static int FLAG_SOURCE_ANSWER             = 0x4000;
    public final static int FLAG_SOURCE_QUESTION           = 0x5000;
    public final static int FLAG_SOURCE_VIDEO_QUESTION     = 0x6000;
    public final static int FLAG_SOURCE_MASK               = 0x0000F000;

    /**
     * Picture codes are read through FLAG_TYPE_PICMASK; 0PIC is zero, so a view type with no
     * picture bits set matches it.
     */
    public final static int FLAG_TYPE_0PIC = 0x00000000;
    public final static int FLAG_TYPE_1PIC_A = 0x00000010;
    public final static int FLAG_TYPE_1PIC_B = 0x00000020;
    public final static int FLAG_TYPE_1PIC_C = 0x00000030;
    public final static int FLAG_TYPE_3PIC = 0x00000050;
    public final static int FLAG_TYPE_6PIC = 0x00000080;
    public final static int FLAG_TYPE_9PIC = 0x000000B0;
    public final static int FLAG_TYPE_PICMASK = 0x000000F0;

    public final static int FLAG_TYPE_HAS_TITLE = 0x00000100;
    public final static int FLAG_TYPE_HAS_CONTENT = 0x00000200;
    public final static int FLAG_TYPE_HAS_COMMENT = 0x00000400;
    public final static int FLAG_TYPE_HAS_VIDEO = 0x00000800;
    public final static int FLAG_TYPE_HAS_MASK = 0x00000F00;

    /**
     * getViewType ORs exactly this value into every result it returns.
     */
    public final static int FLAG_V3 = 0x0FF00000;

    public final static int FLAG_SEGMENT_HEADER          = 0x00010000;
    public final static int FLAG_SEGMENT_TITLE           = 0x00020000;
    public final static int FLAG_SEGMENT_CONTENT         = 0x00030000;
    public final static int FLAG_SEGMENT_IMAGE           = 0x00040000;
    public final static int FLAG_SEGMENT_VIDEO           = 0x00050000;
    public final static int FLAG_SEGMENT_COMMENT         = 0x00060000;
    public final static int FLAG_SEGMENT_BOTTOM          = 0x00070000;
    public final static int FLAG_SEGMENT_HEADER_ARTICLE  = 0x00080000;
    public final static int FLAG_SEGMENT_HEADER_TAOLUN   = 0x00090000;
    public final static int FLAG_SEGMENT_HEADER_JINGCAI_MARGINTOP   = 0x000A0000;
    public final static int FLAG_SEGMENT_IMAGE_VQ        = 0x000C0000;
    public final static int FLAG_SEGMENT_IMAGE_VQ2       = 0x000D0000;
    public final static int FLAG_SEGMENT_BOTTOM_VQ       = 0x000B0000;
    public final static int FLAG_SEGMENT_MASK            = 0x000F0000;

    public final static int FLAG_SEGMENT_TOTAL           = 0x00000000;

    public CommonCardData(String _id) {
        this.id = _id;
        // Registration happens before any other field is set, and it passes this very instance, so
        // the cached object is the one callers fill afterwards.
        CommonCardManager.cacheCardData(_id, this);
    }

    // 默认内容
    public int dataType;
    public String id;
    public String targetId;
    public String type = "";
    public String icon;
    public String label;
    public String tip1;
    public String tip2;
    public SpannableString titleUpText;
    public SpannableString titleUpSpannable;
    public boolean titleBold = true;
    public String titleDownText;
    public String answerId;
    public SpannableString commentSpannable;
    public String questionContent;  // 问题内容
    public String textContent;      // 文字内容
    public String articleContent;
    public String answerNickName;
    public NewUser authorInfo;
    public int commentNum;
    public int praiseNum;
    public boolean isCurUserPraise;
    public NewComment commentInfo;
    public NewVideo video;
    public boolean hasVideo;
    public int openType; // 打开体类型
    public String refTitle;
    public String refDetail;
    public int contentMaxLine = 3;
    public boolean useSmallBottomMargin = false;
    public List<NewAnswer> vqAnswers = new ArrayList<>();
    public boolean tagNameMeasured = false;
    public boolean tagNameExpandable = false;
    public boolean tagNameExpanded = false;
    public String theTitle;
    public String theContent;

    /**
     * getPhotoSize counts this list, so it alone decides the picture layout code; thumbPics only
     * drives hasPics.
     */
    public ArrayList<Thumbnail> yuntuPics = new ArrayList<>();
    public List<String> thumbPics = new ArrayList<>();
    public List<Integer> photoTypes = new ArrayList<>();
    public List<String> originUrls = new ArrayList<>();
    public String videoId;
    // 话题信息
    public String tagId;
    public String tagName;
    public String topicId;
    public int questionBrowerCount;
    public String questionId;
    public String simpleContent;
    public TopicDataItem topicDataItem;
    public NewArticle articleInfo = null;
    public int pvNum;

    /**
     * Last value returned by getViewType; it stays 0 until that method runs.
     */
    public int viewType; // 用来为转换 viewtype
    public Style style;// 样式
    public int vqImageCount;
    public TopicChild topicChild;

    public enum Style{
        /**
         * Each style carries an integer code read through value(); noneList uses -1.
         */
        noneList(-1), homecard(1), topicdetail(2), topicdetail_forum(3),topiccard(4),articlecard(5),questioncard(6),discovercard(7), usershare(8),videolist(9);

        private int value;
        Style(int v) {
            value = v;
        }

        public int value() {
           return value;
        }
    }

    /**
     * Builds label and the packed view type from the card's own video, pictures and comment plus
     * the given page, segment and item type. pageType and segmentType are ORed in unmasked, so
     * they must already lie within FLAG_PAGE_MASK and FLAG_SEGMENT_MASK or they spill into
     * neighbouring fields. datum must be non-null.
     */
    public int getViewType(int pageType, int segmentType, TopicDataItem datum) {
        // Example: page 1, type article, no video, one picture and no comment give
        // 1_article_noVideo_photoSize[1]_.
        label = pageType + "_" + datum.getType();
        label += hasVideo() ? "_hasVideo" : "_noVideo";
        label += "_photoSize[" + getPhotoSize() + "]";
        label += commentInfo == null ? "_" : "_comment";
        int tempViewType = 0;
        tempViewType |= 0x0FF00000;
        tempViewType |= pageType;
        tempViewType |= segmentType;

        // A type string outside these six cases leaves the source field 0; a null type string
        // throws NullPointerException in the switch.
        switch (datum.getType()) {
            case "article":
                tempViewType |= CommonCardData.FLAG_SOURCE_ARTICLE;
                break;
            case "ysArticle":
                tempViewType |= CommonCardData.FLAG_SOURCE_YSARTICLE;
                break;
            case "ysComment":
                tempViewType |= CommonCardData.FLAG_SOURCE_YSCOMMENT;
                break;
            case "answer":
                tempViewType |= CommonCardData.FLAG_SOURCE_ANSWER;
                break;
            case "question":
                tempViewType |= CommonCardData.FLAG_SOURCE_QUESTION;
                break;
            case "videoQuestion":
                tempViewType |= CommonCardData.FLAG_SOURCE_VIDEO_QUESTION;
                break;
        }

        // A picture code is chosen only when there is no video: one picture by aspect, 2-3 give
        // 3PIC, 4-6 give 6PIC, 7 or more give 9PIC. With a video the picture field stays 0.
        if (!hasVideo() && getPhotoSize() == 0) {
            tempViewType |= CommonCardData.FLAG_TYPE_HAS_TITLE;
        } else if (!hasVideo() && getPhotoSize() == 1) {
            Thumbnail pic = yuntuPics.get(0);
            int w = pic.getWidth();
            int h = pic.getHeight();
            // Example: an 800x600 thumbnail is wider than tall and gets 1PIC_B; 600x800 gets
            // 1PIC_C; equal sides get 1PIC_A.
            if (w == h)
                tempViewType |= FLAG_TYPE_1PIC_A;
            else if (w > h) {
                tempViewType |= FLAG_TYPE_1PIC_B;
            } else {
                tempViewType |= FLAG_TYPE_1PIC_C;
            }
        } else if (!hasVideo() && getPhotoSize() >= 2 && getPhotoSize() <= 3) {
            tempViewType |= CommonCardData.FLAG_TYPE_3PIC;
        } else if (!hasVideo() && getPhotoSize() > 3 && getPhotoSize() <= 6) {
            tempViewType |= CommonCardData.FLAG_TYPE_6PIC;
        } else if (!hasVideo() && getPhotoSize() > 6) {
            tempViewType |= CommonCardData.FLAG_TYPE_9PIC;
        }

        // The title flag ends up on every result, whatever the picture count.
        tempViewType |= CommonCardData.FLAG_TYPE_HAS_TITLE;
        if (hasVideo()) {
            tempViewType |= CommonCardData.FLAG_TYPE_HAS_VIDEO;
        }
        if (commentInfo != null) {
            tempViewType |= CommonCardData.FLAG_TYPE_HAS_COMMENT;
        }

        // Worked example: page 0x1, FLAG_SEGMENT_HEADER, article, one 800x600 picture, no video,
        // no comment: 0x0FF00000 | 0x10000 | 0x1000 | 0x100 | 0x20 | 0x1 = 0x0FF11121.
        viewType = tempViewType;
        return tempViewType;

    }

    /**
     * 文章状态
     */

    public int getStatus() {
        // Prefers the article's status; otherwise the question's status, then the answer's, both
        // from topicDataItem; -1 when none of these exists. A present question wins even when an
        // answer is also present.
        int status = -1;
        if (articleInfo != null) {
            status = articleInfo.getStatus();
        } else if (topicDataItem != null) {
            NewQuestion question = topicDataItem.getQuestionInfo();
            if (question != null) return question.getStatus();
            NewAnswer answer = topicDataItem.getAnswerInfo();
            if (answer != null) return answer.getStatus();
        }
        return status;
    }

    public boolean hasVideo() {
        return video != null;
    }

    public boolean hasPics() {
        return thumbPics != null && thumbPics.size() > 0;
    }

    /**
     * Local flag only, set through setFollowed; getCardIsFollowed asks UserFocusManager instead,
     * so the two can differ if UserFocusManager changes without setFollowed.
     */
    public boolean isFollowed() {
        return isFollowed;
    }

    public boolean getCardIsFollowed() {
        return UserFocusManager.isFollowed(topicId);
    }

    private static final String TAG = "CommonCardData";

    public static CommonCardData convertForTopic(TopicDataItem topicDataItem) {
        return null;
    }

    private boolean isFollowed;

    /**
     * Updates the local flag, then adds or removes topicId in UserFocusManager to match.
     */
    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
        if (this.isFollowed) {
            UserFocusManager.addFocus(topicId);
        } else {
            UserFocusManager.removeFocus(topicId);
        }
    }

    /**
     * Counts yuntuPics; 0 when the list is null.
     */
    public int getPhotoSize() {
        return yuntuPics != null && yuntuPics != null ? yuntuPics.size() : 0;
    }

    /**
     * Sends the card's tagId, dataType and id together with the action to
     * LayoutDataStatisticHelper.
     */
    public void reportAction(String action) {
        LayoutDataStatisticHelper.reportAction(tagId, action, dataType, id);
    }
}
