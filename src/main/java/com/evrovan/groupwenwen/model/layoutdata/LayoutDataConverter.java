/*
 * Turns TopicDataItem feed entries into CommonCardData and then into an ordered list of LayoutData
 * rows. convertForDiscovery dispatches on the entry type to per-source converters (question,
 * answer, article, ys article, ys comment, share), which fill one CommonCardData; handleDataTime
 * then stamps the item's timestamp. createLayoutData splits that data into header, title, content,
 * image, video, comment and bottom rows, each a ListCard built from the same CommonCardData, and
 * the add methods also write display text and flags into it. A view type packs the row kind into
 * bits 16–19 (0xF0000) and sub-kinds into lower nibbles, and masks keep only the nibbles each row
 * needs. The other create methods wrap a whole entry in a single card for the topic, user-share
 * and video-list styles.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.Thumbnail;
import com.ralrorex.model.distinct.TopicChild;
import com.ralrorex.model.distinct.TopicDataItem;
import com.ralrorex.model.distinct.YsCommentInfo;
import com.ralrorex.util.DateUtil;
import com.ralrorex.util.VUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;
import com.evrovan.groupwenwen.model.layoutdata.v3.Bottom;
import com.evrovan.groupwenwen.ui.help.CardViewHelper;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All members are static and the class keeps no state besides the log tag, so each call works only
 * on its arguments and on the CommonCardData objects it creates or is given.
 */
public class LayoutDataConverter {
    private static final String TAG = "LayoutDataConverter";

    /**
     * Converts the entry once, and every row added below is created from that same CommonCardData.
     * The add methods also store text and flags on it, so the rows and the shared data must be
     * built together in this call.
     */
    public static List<LayoutData> createLayoutData(TopicDataItem entity, int position) {
        CommonCardData commonCardData = convertForDiscovery(entity, position);
        new ListCard(position, commonCardData).setCommonCardData(commonCardData);
        List<LayoutData> layoutData = new ArrayList<LayoutData>();
        // video-question cards are laid out as a single item
        if ((commonCardData.viewType & 0xf000) == 24576) {
            addVideoItems(commonCardData, position, layoutData);
        } else {
            // The call order fixes the on-screen order of rows; every step except the bottom one
            // may add nothing.
            addHeaderIfNessary(commonCardData, position, layoutData);
            addTitleAndContent(commonCardData, position, layoutData);
            addImage(commonCardData, position, layoutData);
            addVideo(commonCardData, position, layoutData);
            addComment(commonCardData, position, layoutData);
            addBottom(commonCardData, position, layoutData);
        }
        return layoutData;
    }

    /**
     * Adds exactly one row: more than one answer (vqImageCount, filled by handleVqCard) picks
     * 851968 (0xD0000), and zero or one answer picks 786432 (0xC0000).
     */
    private static void addVideoItems(CommonCardData commonCardData, int position, List<LayoutData> layoutData) {
        if (commonCardData.vqImageCount > 1) {
            ListCard moreCard = new ListCard(position, 851968, commonCardData);
            // Masking with 0xF0000 keeps only bits 16–19, the row kind, and clears every lower
            // nibble.
            moreCard.viewType &= 0xF0000;
            layoutData.add(moreCard);
        } else {
            ListCard image1Card = new ListCard(position, 786432, commonCardData);
            image1Card.viewType &= 0xF0000;
            layoutData.add(image1Card);
        }
    }

    /**
     * Adds the bottom row, a Bottom card of kind 458752 (0x70000), as the last row. With neither a
     * video nor pictures it also sets useSmallBottomMargin on the shared data, where every row
     * built from that data can see it.
     */
    private static void addBottom(CommonCardData commonCardData, int position, List<LayoutData> layoutData) {
        ListCard bottom = new Bottom(position, 458752, commonCardData);
        bottom.viewType &= 0xF0000;
        if (!commonCardData.hasVideo() && !commonCardData.hasPics()) {
            commonCardData.useSmallBottomMargin = true;
        }
        layoutData.add(bottom);
    }

    /**
     * Adds a row only when commentInfo is set. Its text is "nickname: content", with a colored
     * clickable span over the nickname part.
     */
    private static void addComment(CommonCardData commonCardData, int position, List<LayoutData> layoutData) {
        if (commonCardData.commentInfo != null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivitySwitchUtil.openUserCenter(view.getContext(), commonCardData.commentInfo.getAuthorInfo().getUid());
                }
            };
            String nickName = commonCardData.commentInfo.getAuthorInfo().getNickName();
            String comment = commonCardData.commentInfo.getContent();
            // If nickName is null, the concatenation yields "null: ..." and
            // String.valueOf(nickName) is "null" as well, so the span end of 4 still matches the
            // prefix.
            String text = nickName + ": " + comment;
            SpannableString clickSpannable = new SpannableString(text);
            clickSpannable.setSpan(new LayoutDataHelper.CommentClickable(clickListener, VUtil.getApplication().getResources().getColor(R.color.color_597cbb)), 0, String.valueOf(nickName).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commonCardData.commentSpannable = clickSpannable;
            ListCard comment_item = new ListCard(position, 393216, commonCardData);
            comment_item.viewType &= 0xF0000;
            layoutData.add(comment_item);
        }
    }

    /**
     * Adds an image row only for entries with pictures and no video, so a video always wins over
     * pictures. The kind is 262144 (0x40000), and bits 4–7 carry the layout: 0x1 for a single
     * picture, 0xB for any other count.
     */
    private static void addImage(CommonCardData commonCardData, int position, List<LayoutData> layoutData) {
        ListCard imageCard = null;
        if (!commonCardData.hasVideo() && commonCardData.hasPics()) {
            // The count comes from the full yuntuPics list, not from thumbPics, which
            // handleImageUrls caps at nine.
            int imageCount = commonCardData.yuntuPics.size();
            if (imageCount == 1) {
                imageCard = new ListCard(position, 262144, commonCardData);
                // Clearing bits 4–7 with 0xFFFFFF0F and then OR-ing 0x10 sets that nibble to 1; a
                // value of 0x40000 becomes 0x40010.
                imageCard.viewType &= 0xFFFFFF0F;
                imageCard.viewType |= 0x10;
            } else if (imageCount > 1 && imageCount <= 3) {
                imageCard = new ListCard(position, 262144, commonCardData);
                imageCard.viewType &= 0xFFFFFF0F;
                imageCard.viewType |= 0xB0;
            } else if (imageCount > 3 && imageCount <= 6) {
                imageCard = new ListCard(position, 262144, commonCardData);
                imageCard.viewType &= 0xFFFFFF0F;
                imageCard.viewType |= 0xB0;
            } else {
                imageCard = new ListCard(position, 262144, commonCardData);
                imageCard.viewType &= 0xFFFFFF0F;
                imageCard.viewType |= 0xB0;
            }
        }
        if (imageCard != null) {
            // 0xF00F0 keeps the row kind and the picture nibble: 0x400B0 stays 0x400B0, while bits
            // 0–3 and 8–15 are dropped.
            imageCard.viewType &= 0xF00F0;
            layoutData.add(imageCard);
        }
    }

    /**
     * Adds one video row, kind 327680 (0x50000), whenever hasVideo() is true; addImage skips in
     * that case, so a card gets at most one of the two media rows.
     */
    private static void addVideo(CommonCardData commonCardData, int position, List<LayoutData> layoutData) {
        ListCard videoCard = null;
        if (commonCardData.hasVideo()) {
            videoCard = new ListCard(position, 327680, commonCardData);
        }
        if (videoCard != null) {
            videoCard.viewType &= 0xF0000;
            layoutData.add(videoCard);
        }
    }

    /**
     * Picks title and body from textContent and simpleContent and adds up to two rows. Titles are
     * bold unless a rule below applies, and the chosen strings and flags are stored on the shared
     * data for the row views.
     */
    private static void addTitleAndContent(CommonCardData commonCardData, int position, List<LayoutData> layoutData) {
        boolean titleBold = true;
        String title = commonCardData.textContent;
        String content = commonCardData.simpleContent;
        int type = commonCardData.openType;
        // 8192 is 0x2000 in bits 12–15. A card like that with openType 11, a video and both texts
        // keeps only the title, drawn plain.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && type == 11 && ((commonCardData.viewType & 0xf000) == 8192) && commonCardData.hasVideo()) {
            content = "";
            titleBold = false;
        } else if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            title = commonCardData.simpleContent;
            content = "";
            titleBold = false;
        }
        // A card with a video, a title and no body shows a plain title, including the results of
        // the two rules above.
        if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && commonCardData.hasVideo()) {
            titleBold = false;
        }
        if (!TextUtils.isEmpty(title)) {
            ListCard titleCard = new ListCard(position, 131072, commonCardData);
            // 0xF000F keeps the row kind (0x20000 from 131072) and the low nibble, clearing bits
            // 4–15.
            titleCard.viewType &= 0xF000F;
            // titleBold and theTitle are written only when a title row is added; otherwise they
            // keep whatever the shared data already held.
            commonCardData.titleBold = titleBold;
            commonCardData.theTitle = title;
            layoutData.add(titleCard);
        }
        if (!TextUtils.isEmpty(content)) {
            ListCard contentCard = new ListCard(position, 196608, commonCardData);
            contentCard.viewType &= 0xF000F;
            commonCardData.theContent = content;
            // Under a title the body is limited to two lines; without a title, contentMaxLine is
            // left unchanged.
            if (!TextUtils.isEmpty(title)) {
                commonCardData.contentMaxLine = 2;
            }
            layoutData.add(contentCard);
        }
    }

    /**
     * Chooses whether a header row is added, and of which kind, from the low nibble (bits 0–3) and
     * bits 12–15 of viewType. A low nibble of 6 always gives 589824 (0x90000).
     */
    private static void addHeaderIfNessary(CommonCardData commonCardData, int position, List<LayoutData> layoutData) {
        ListCard header = null;
        if ((commonCardData.viewType & 0xf) == 6) {
            header = new ListCard(position, 589824, commonCardData);
        } else {
            switch (commonCardData.viewType & 0xf000) {
                // For 0x1000, 0x4000 and 0x5000 there is always a header: 0x90000 when the low
                // nibble is 5, otherwise 524288 (0x80000).
                case 4096:
                case 16384:
                case 20480:
                    if ((commonCardData.viewType & 0xf) == 5) {
                        header = new ListCard(position, 589824, commonCardData);
                    } else {
                        header = new ListCard(position, 524288, commonCardData);
                    }
                    break;
                default:
                    // For other values a low nibble of 5 gives 655360 (0xA0000), except at 0x6000.
                    // Otherwise 65536 (0x10000) is used only when both icon and tagName are
                    // non-empty, and no header is added if either is missing.
                    if ((commonCardData.viewType & 0xf) == 5) {
                        if ((commonCardData.viewType & 0xf000) == 24576) {
                            break;
                        }
                        header = new ListCard(position, 655360, commonCardData);
                    } else if (!TextUtils.isEmpty(commonCardData.icon) && !TextUtils.isEmpty(commonCardData.tagName)) {
                        header = new ListCard(position, 65536, commonCardData);
                    } else {
                        break;
                    }
                    break;
            }
        }
        if (header != null) {
            header.viewType &= 0xF0000;
            // titleUpSpannable and titleUpText are both built from tagName and tip2, so the header
            // shows the name followed by the action label the converter set.
            commonCardData.titleUpSpannable = CardViewHelper.buildNameAndContent(commonCardData.tagName, commonCardData.tip2);
            // A low nibble of 2 shows a relative time from the item's timestamp, which
            // handleDataTime wrote at the end of convertForDiscovery, so that call must come
            // first. Without a source item, DateUtil.formatNow supplies a formatted date instead.
            if ((commonCardData.viewType & 0xf) == 2) {
                TopicDataItem dataItem = commonCardData.topicDataItem;
                if (dataItem != null) {
                    commonCardData.titleDownText = DateUtil.getRelativeTime(dataItem.getTimestamp());
                } else {
                    commonCardData.titleDownText = DateUtil.formatNow("dd/MM/yyyy");
                }
                commonCardData.titleUpText = CardViewHelper.buildNameAndContent(commonCardData.tagName, commonCardData.tip2);
            } else {
                // Other headers show a tag built by LayoutDataHelper.getSrcTag from the article's
                // reason fields, or the converter's tip1 when no article is attached.
                if (commonCardData.articleInfo != null) {
                    commonCardData.titleDownText = LayoutDataHelper.getSrcTag(commonCardData.articleInfo.getReason(), commonCardData.articleInfo.getReasonStr());
                } else {
                    commonCardData.titleDownText = commonCardData.tip1;
                }
                commonCardData.titleUpText = CardViewHelper.buildNameAndContent(commonCardData.tagName, commonCardData.tip2);
            }
            layoutData.add(header);
        }
    }

    /**
     * Wraps the whole entry in one card of kind 2 in topic style; the follow flag is forced to
     * true, overriding what the converter read.
     */
    public static CommonCardLayoutData createTopicLayoutData(TopicDataItem dataItem, int position) {
        CommonCardData commonCardData = convertForDiscovery(dataItem, position);
        commonCardData.type = "TopicCard";
        commonCardData.style = CommonCardData.Style.topiccard;
        commonCardData.setFollowed(true);
        CommonCardLayoutData layoutData = new ListCard(2, commonCardData);
        layoutData.setCommonCardData(commonCardData);
        return layoutData;
    }

    /**
     * Converts through convertForUserShare directly, which dispatches on the share type, and wraps
     * the result in one card of kind 3.
     */
    public static CommonCardLayoutData createUserShareData(TopicDataItem dataItem, int position) {
        CommonCardData commonCardData = convertForUserShare(dataItem, position);
        commonCardData.type = "UserShareCard";
        commonCardData.style = CommonCardData.Style.usershare;
        CommonCardLayoutData layoutData = new ListCard(3, commonCardData);
        layoutData.setCommonCardData(commonCardData);
        return layoutData;
    }

    /**
     * Uses card kind 4. convertForVideoCard returns null for any type other than "ysVideoInfo",
     * and that null is passed on to the card.
     */
    public static CommonCardLayoutData createVideoCardData(TopicDataItem dataItem, int position) {
        CommonCardData commonCardData = convertForVideoCard(dataItem, position);
        commonCardData.type = "VideoFeedListCard";
        commonCardData.style = CommonCardData.Style.videolist;
        CommonCardLayoutData layoutData = new ListCard(4, commonCardData);
        layoutData.setCommonCardData(commonCardData);
        return layoutData;
    }

    /**
     * Dispatches on the type string and records a dataType code: 7 for the two ys types, 3 for
     * articles, 1 for answers and questions, 8 for video questions. Shares keep the code that
     * convertForUserShare sets, and any other type throws RuntimeException.
     */
    public static CommonCardData convertForDiscovery(TopicDataItem entity, int position) {
        CommonCardData commonCardData = null;
        String entityType = entity.getType();
        if (entityType.equals("ysComment")) {
            commonCardData = converFromYsComment(entity, position);
            commonCardData.dataType = 7;
        } else if (entityType.equals("ysArticle")) {
            commonCardData = converFromYsArticle(entity, position);
            commonCardData.dataType = 7;
        } else if (entityType.equals("article")) {
            commonCardData = converFromArticle(entity, position);
            commonCardData.dataType = 3;
        } else if (entityType.equals("answer")) {
            commonCardData = converFromAnswer(entity, position);
            commonCardData.dataType = 1;
        } else if (entityType.equals("question")) {
            commonCardData = converFromQuestion(entity, position);
            commonCardData.dataType = 1;
        } else if (entityType.equals("share")) {
            commonCardData = convertForUserShare(entity, position);
        } else if (entityType.equals("videoQuestion")) {
            // A video question is read as an ordinary question, then its answers are copied in for
            // addVideoItems to choose between its two layouts.
            commonCardData = converFromQuestion(entity, position);
            handleVqCard(entity, commonCardData);
            commonCardData.dataType = 8;
        } else {
            throw new RuntimeException("not supprt type:" + entityType);
        }
        // Runs after every supported conversion, overwriting the item timestamp that the header
        // later formats.
        handleDataTime(entity);
        return commonCardData;
    }

    /**
     * Appends every answer of the item to vqAnswers and stores their number in vqImageCount; three
     * answers give vqImageCount 3.
     */
    private static void handleVqCard(TopicDataItem topicDataItem, CommonCardData commonCardData) {
        ArrayList<NewAnswer> answers = topicDataItem.getAnswerInfos();
        commonCardData.vqImageCount = answers.size();
        for (int i = 0; i < commonCardData.vqImageCount; i++) {
            NewAnswer answer = answers.get(i);
            commonCardData.vqAnswers.add(answer);
        }
    }

    /**
     * Takes the creation time from the first present source, in this order: ys article, article,
     * then the article attached to a ys comment. An item carrying none of them gets the current
     * time.
     */
    private static void handleDataTime(TopicDataItem topicDataItem) {
        if (topicDataItem != null) {
            long dateTime = 0;
            NewArticle ysArticleInfo = topicDataItem.getYsArticleInfo();
            NewArticle articleInfo = topicDataItem.getArticleInfo();
            YsCommentInfo ysCommentInfo = topicDataItem.getYsCommentInfo();
            if (ysArticleInfo != null) {
                dateTime = ysArticleInfo.getCreateTime();
            } else if (articleInfo != null) {
                dateTime = articleInfo.getCreateTime();
            } else if (ysCommentInfo != null) {
                NewArticle article = ysCommentInfo.getArticleInfo();
                if (article != null) {
                    dateTime = article.getCreateTime();
                }
            }
            // Both a missing source and a stored create time of 0 fall back to now in whole
            // seconds; the division truncates, so 5,999 ms gives 5.
            topicDataItem.setTimestamp(dateTime == 0 ? new Date().getTime() / 1000 : dateTime);
        }
    }

    /**
     * Builds a share card in two steps. The shared content is converted as its own type, then the
     * sharer's comment replaces the card's name, icon, ids, counts and text, and the content moves
     * to refTitle and refDetail. getCommentInfo() and its author must be non-null, as they are
     * read without checks.
     */
    public static CommonCardData convertForUserShare(TopicDataItem entity, int position) {
        CommonCardData commonCardData = null;
        String shareType = entity.getShareType();
        Log.d(TAG, "convertForUserShare: ..." + shareType);
        if (shareType.equals("ysArticle")) {
            commonCardData = converFromYsArticle(entity, position);
            commonCardData.dataType = 7;
            commonCardData.refTitle = commonCardData.articleInfo.getTitle();
            // A ys article with no photos and no video shows its title and summary. With media it
            // shows only the title, or only the summary when the title is empty.
            if (commonCardData.getPhotoSize() == 0 && !commonCardData.hasVideo) {
                commonCardData.refDetail = commonCardData.articleInfo.getSimpleContent();
                Log.d(TAG, "convertForUserShare: set detail to simple content");
            } else if (!TextUtils.isEmpty(commonCardData.articleInfo.getTitle())) {
                commonCardData.refTitle = commonCardData.articleInfo.getTitle();
                //title && detail. keep only title.
                commonCardData.refDetail = "";
                Log.d(TAG, "convertForUserShare: set detail to empty!");
            } else if (!TextUtils.isEmpty(commonCardData.articleInfo.getSimpleContent())) {
                commonCardData.refTitle = "";
                commonCardData.refDetail = commonCardData.articleInfo.getSimpleContent();
                Log.d(TAG, "convertForUserShare: set title to detail!");
            }
        } else if (shareType.equals("article")) {
            commonCardData = converFromArticle(entity, position);
            commonCardData.dataType = 3;
            commonCardData.refTitle = commonCardData.articleInfo.getTitle();
            commonCardData.refDetail = commonCardData.articleInfo.getSimpleContent();
        } else if (shareType.equals("answer")) {
            commonCardData = converFromAnswer(entity, position);
            commonCardData.dataType = 2;
            // The quoted text falls back to the question summary when the question title is empty.
            String questionContent = commonCardData.questionContent;
            if (TextUtils.isEmpty(questionContent)) {
                questionContent = commonCardData.simpleContent;
            }
            if (entity.getAnswerInfo() != null && entity.getAnswerInfo().getAuthorInfo() != null) {
                commonCardData.answerNickName = entity.getAnswerInfo().getAuthorInfo().getNickName();
                // The reference title joins the answerer's nickname, a fixed label and the
                // question text; without answer author info it stays empty.
                commonCardData.refTitle = commonCardData.answerNickName + " 回答了: " + questionContent;
            } else {
                commonCardData.refTitle = "";
            }
            // answerId is set only when getAnswerInfo is present, as the branch above allows it to
            // be null.
            if (entity.getAnswerInfo() != null) {
                commonCardData.answerId = "" + entity.getAnswerInfo().getId();
            }
            // Answer shares clear pictures and video after conversion. thumbPics, originUrls and
            // photoTypes, already built by handleImageUrls, are left as they are.
            if (commonCardData.yuntuPics != null) {
                commonCardData.yuntuPics.clear();
            }
            commonCardData.hasVideo = false;
            commonCardData.video = null;
        } else if (shareType.equals("question")) {
            commonCardData = converFromQuestion(entity, position);
            commonCardData.dataType = 1;
            commonCardData.refTitle = commonCardData.textContent;
        } else {
            throw new RuntimeException("not supprt type:" + shareType);
        }
        // From here the sharer's comment replaces converter values; an article's own commentInfo
        // is replaced too.
        commonCardData.commentInfo = entity.getCommentInfo();
        commonCardData.icon = commonCardData.commentInfo.getAuthorInfo().getPortraitUrl();
        commonCardData.tagName = commonCardData.commentInfo.getAuthorInfo().getNickName();
        commonCardData.tagId = commonCardData.commentInfo.getId() + "";
        commonCardData.praiseNum = commonCardData.commentInfo.getPraisedNum();
        commonCardData.isCurUserPraise = commonCardData.commentInfo.getIsCurUserPraise() == 1 ? true : false;
        commonCardData.commentNum = commonCardData.commentInfo.getCommentNum();
        // textContent becomes the comment text, so addTitleAndContent shows the sharer's words as
        // the title.
        commonCardData.textContent = commonCardData.commentInfo.getContent();
        commonCardData.id = commonCardData.commentInfo.getId() + "";
        // Trimming also turns null into "", so the checks below never see null.
        commonCardData.refTitle = commonCardData.refTitle != null ? commonCardData.refTitle.trim() : "";
        commonCardData.refDetail = commonCardData.refDetail != null ? commonCardData.refDetail.trim() : "";
        Log.d(TAG, "convertForUserShare: textContent:" + commonCardData.textContent);

        // For answers and questions an empty title with a body moves the body up: refTitle "" and
        // refDetail "abc" become "abc" and "".
        if (shareType.equals("answer") || shareType.equals("question")) {
            if (TextUtils.isEmpty(commonCardData.refTitle) && !TextUtils.isEmpty(commonCardData.refDetail)) {
                commonCardData.refTitle = commonCardData.refDetail;
                commonCardData.refDetail = "";
            }
        }
        // With photos or a video, only one reference line is kept: when both are filled, the
        // detail is dropped.
        if ((commonCardData.getPhotoSize() > 0 || commonCardData.hasVideo) && !TextUtils.isEmpty(commonCardData.refTitle) && !TextUtils.isEmpty(commonCardData.refDetail)) {
            commonCardData.refDetail = "";
        }

        return commonCardData;
    }

    /**
     * Converts only "ysVideoInfo" entries and returns null for others. Sources are tried in the
     * order ys article, article, question, answer, and one must be present, since id is then read
     * from the result.
     */
    public static CommonCardData convertForVideoCard(TopicDataItem dataItem, int position) {
        CommonCardData commonCardData = null;
        if (dataItem.getType().equals("ysVideoInfo")) {
            if (dataItem.getYsArticleInfo() != null) {
                commonCardData = LayoutDataConverter.converFromYsArticle(dataItem, position);
                commonCardData.dataType = 7;
            } else if (dataItem.getArticleInfo() != null) {
                commonCardData = LayoutDataConverter.converFromArticle(dataItem, position);
                commonCardData.dataType = 3;
            } else if (dataItem.getQuestionInfo() != null) {
                commonCardData = LayoutDataConverter.converFromQuestion(dataItem, position);
                commonCardData.dataType = 1;
            } else if (dataItem.getAnswerInfo() != null) {
                commonCardData = LayoutDataConverter.converFromAnswer(dataItem, position);
                commonCardData.dataType = 2;
            }
            // For a ys article, id here is the article id set by initFromNewArticle.
            commonCardData.tagId = commonCardData.id;
        }
        return commonCardData;
    }

    /**
     * Fills the card from the question and its author. The author's nickname, portrait and uid
     * identify the card, and the title is used as both questionContent and textContent.
     */
    private static CommonCardData converFromQuestion(TopicDataItem dataItem, int position) {
        String id = dataItem.getId();
        CommonCardData commonCardData = new CommonCardData(id);
        commonCardData.topicDataItem = dataItem;
        NewQuestion question = dataItem.getQuestionInfo();
        NewUser user = question.getAuthorInfo();
        commonCardData.tagName = user.getNickName();
        commonCardData.icon = user.getPortraitUrl();
        commonCardData.topicId = user.getUid();
        commonCardData.setFollowed(user.getIsCurUserFollow() > 0 ? true : false);
        commonCardData.questionContent = question.getTitle();
        commonCardData.textContent = question.getTitle();
        commonCardData.simpleContent = question.getSimpleContent();
        commonCardData.questionBrowerCount = question.getPvNum();
        commonCardData.authorInfo = user;
        commonCardData.questionId = question.getId() + "";
        // hasVideo is true only when the answer-video flag is exactly 1; the first expanded video
        // then becomes the card video, with videoId set to the question id.
        commonCardData.hasVideo = question.getAnswerHasVideo() == 1 ? true : false;
        if (commonCardData.hasVideo && question.getExpandVideos() != null && question.getExpandVideos().size() > 0) {
            commonCardData.video = (NewVideo) question.getExpandVideos().get(0);
            commonCardData.videoId = question.getId() + "";
        }
        List<String> urls = new ArrayList<>();
        if (question.getPics() != null && question.getPics().size() > 0) {
            for (String pic : question.getPics()) {
                urls.add(pic);
            }
        } else if (question.getExpandPics() != null && question.getExpandPics().size() > 0) {
            for (Thumbnail pic : question.getExpandPics()) {
                urls.add(pic.getThumbnailUrl());
            }
        }
        // Expanded pictures win over yuntu pictures; when both are empty, yuntuPics keeps its
        // previous value.
        if (question.getExpandPics() != null && question.getExpandPics().size() > 0) {
            commonCardData.yuntuPics = question.getExpandPics();
        } else if (question.getYuntuPics() != null && question.getYuntuPics().size() > 0) {
            commonCardData.yuntuPics = question.getYuntuPics();
        }
        handleImageUrls(commonCardData);
        commonCardData.pvNum = question.getPvNum();
        // The comment count shown for a question is its total number of answers.
        commonCardData.commentNum = question.getAllAnswerNum();
        // addHeaderIfNessary reads these labels: tip1 as the line under the name when no article
        // is attached, and tip2 after the name.
        commonCardData.tip1 = "优质问答";
        commonCardData.tip2 = "发布了问题";
        return commonCardData;
    }

    /**
     * Reads only the entry's question info, which must be non-null, and mirrors converFromQuestion
     * except that it sets neither textContent nor questionBrowerCount.
     */
    public static CommonCardData converFromAnswer(TopicDataItem dataItem, int position) {
        String id = dataItem.getId();
        CommonCardData commonCardData = new CommonCardData(id);
        commonCardData.topicDataItem = dataItem;
        NewQuestion question = dataItem.getQuestionInfo();
        NewUser user = question.getAuthorInfo();
        commonCardData.tagName = user.getNickName();
        commonCardData.icon = user.getPortraitUrl();
        commonCardData.topicId = user.getUid();
        commonCardData.setFollowed(user.getIsCurUserFollow() > 0 ? true : false);
        commonCardData.questionContent = question.getTitle();
        commonCardData.simpleContent = question.getSimpleContent();
        commonCardData.authorInfo = user;
        commonCardData.questionId = question.getId() + "";
        commonCardData.hasVideo = question.getAnswerHasVideo() == 1 ? true : false;
        if (commonCardData.hasVideo && question.getExpandVideos() != null && question.getExpandVideos().size() > 0) {
            commonCardData.video = (NewVideo) question.getExpandVideos().get(0);
            commonCardData.videoId = question.getId() + "";
        }
        List<String> urls = new ArrayList<>();
        if (question.getPics() != null) {
            for (String pic : question.getPics()) {
                urls.add(pic);
            }
        }
        if (question.getExpandPics() != null && question.getExpandPics().size() > 0) {
            commonCardData.yuntuPics = question.getExpandPics();
        } else if (question.getYuntuPics() != null && question.getYuntuPics().size() > 0) {
            commonCardData.yuntuPics = question.getYuntuPics();
        }
        handleImageUrls(commonCardData);
        commonCardData.pvNum = question.getPvNum();
        commonCardData.commentNum = question.getAllAnswerNum();
        commonCardData.tip1 = "优质问答";
        commonCardData.tip2 = "发布了问题";
        return commonCardData;
    }

    /**
     * Rebuilds three lists from yuntuPics and stores fresh ones, which are empty when yuntuPics is
     * null. Thumbnails stop at nine, while originals and type codes cover every picture: 12
     * pictures give 9 thumbPics and 12 entries in each of the other two lists.
     */
    private static void handleImageUrls(CommonCardData commonCardData) {
        List<String> list = new ArrayList<>();
        List<String> originList = new ArrayList<>();
        List<Integer> typeList = new ArrayList<>();
        int imgCnt = commonCardData.yuntuPics == null ? 0 : commonCardData.yuntuPics != null ? commonCardData.yuntuPics.size() : 0;

        // 优先显示9张
        if (imgCnt > 9) {
            imgCnt = 9;
        }
        // 缩略图
        for (int i = 0; i < imgCnt; i++) {
            list.add(commonCardData.yuntuPics.get(i).getThumbnailUrl());
        }
        commonCardData.thumbPics = list;

        // 原图
        if (commonCardData.yuntuPics != null) {
            for (int i = 0; i < commonCardData.yuntuPics.size(); i++) {
                Thumbnail thumb = commonCardData.yuntuPics.get(i);
                originList.add(thumb.getOriginUrl());
                String type = thumb.getType();
                // Type codes: null gives -1, "gif" in any letter case gives 2, "large" gives 1,
                // and any other value gives 0.
                typeList.add(type == null ? -1 :  type.equalsIgnoreCase("gif") ? 2
                        : type.equalsIgnoreCase("large") ? 1 : 0);
            }
        }
        commonCardData.originUrls = originList;
        commonCardData.photoTypes = typeList;
    }

    /**
     * Fills the card from the article and its author. The article must be non-null, since its
     * author is read first, and its yuntu pictures are used as they are, even when null.
     */
    public static CommonCardData converFromArticle(TopicDataItem dataItem, int position) {
        String id = dataItem.getId();
        CommonCardData commonCardData = new CommonCardData(id);
        commonCardData.topicDataItem = dataItem;
        NewArticle article = dataItem.getArticleInfo();
        NewUser user = article.getAuthorInfo();
        commonCardData.tagName = user.getNickName();
        commonCardData.icon = user.getPortraitUrl();
        commonCardData.topicId = user.getUid();
        commonCardData.setFollowed(user.getIsCurUserFollow() > 0 ? true : false);
        commonCardData.textContent = article.getTitle();
        commonCardData.articleContent = article.getSimpleContent();
        commonCardData.simpleContent = article.getSimpleContent();
        commonCardData.authorInfo = user;
        commonCardData.articleInfo = article;
        // The article's own comment, if any, becomes commentInfo, which addComment turns into a
        // comment row.
        if (article != null && article.getCommentInfo() != null) {
            commonCardData.commentInfo = article.getCommentInfo();
        }
        commonCardData.hasVideo = article.getHasVideo() == 1 ? true : false;
        if (commonCardData.hasVideo && article.getVideos() != null && article.getVideos().size() > 0) {
            commonCardData.video = (NewVideo) article.getVideos().get(0);
        }
        commonCardData.yuntuPics = article.getYuntuPics();
        handleImageUrls(commonCardData);
        commonCardData.pvNum = article.getPvNum();
        commonCardData.commentNum = article.getCommentNum();
        commonCardData.tip1 = "精彩好文";
        commonCardData.tip2 = "发布了文章";
        return commonCardData;
    }


    /**
     * Takes topic, text, media and ids from the article attached to the ys comment, then attaches
     * the comment so addComment shows it. With no article, only the entry id, the item and the
     * comment are set.
     */
    public static CommonCardData converFromYsComment(TopicDataItem dataItem, int position) {
        String id = dataItem.getId();
        CommonCardData commonCardData = new CommonCardData(id);
        commonCardData.topicDataItem = dataItem;
        YsCommentInfo ysCommentInfo = dataItem.getYsCommentInfo();
        commonCardData = initFromNewArticle(ysCommentInfo.getArticleInfo(), commonCardData);
        NewComment commentInfo = ysCommentInfo.getCommentInfo();
        if (commentInfo != null) {
            commonCardData.commentInfo = commentInfo;
        }
        return commonCardData;
    }

    /**
     * Like converFromYsComment without the comment; with no ys article, the card gets only the
     * entry id and the item.
     */
    public static CommonCardData converFromYsArticle(TopicDataItem dataItem, int position) {
        String id = dataItem.getId();
        CommonCardData commonCardData = new CommonCardData(id);
        commonCardData = initFromNewArticle(dataItem.getYsArticleInfo(), commonCardData);
        commonCardData.topicDataItem = dataItem;
        return commonCardData;
    }
    /**
     * Mutates and returns the given card, and leaves it unchanged when article is null. The first
     * topic in the article's list, if any, supplies the card's tag id, name, icon and follow
     * state.
     */
    public static CommonCardData initFromNewArticle(NewArticle article, CommonCardData commonCardData) {
        if (article != null) {
            List<TopicChild> topicList = article.getTopicList();
            if (topicList != null && topicList.size() > 0) {
                TopicChild child = topicList.get(0);
                commonCardData.topicId = "" + child.getTag_id();
                commonCardData.tagName = child.getTag_name();
                commonCardData.icon = child.getIcon();
                commonCardData.setFollowed(child.getIsCurUserFollow() > 0 ? true : false);
                commonCardData.topicChild = child;
            }
            commonCardData.textContent = article.getTitle();
            commonCardData.simpleContent = article.getSimpleContent();
            commonCardData.pvNum = article.getPvNum();
            commonCardData.commentNum = article.getCommentNum();
            commonCardData.hasVideo = article.getHasVideo() == 1 ? true : false;
            if (commonCardData.hasVideo && article.getVideos() != null && article.getVideos().size() > 0) {
                commonCardData.video = (NewVideo) article.getVideos().get(0);
            }
            commonCardData.articleInfo = article;
            List<String> urls = new ArrayList<>();
            if (article.getPics() != null) {
                for (String pic : article.getPics()) {
                    urls.add(pic);
                }
            }
            commonCardData.yuntuPics = article.getYuntuPics();
            handleImageUrls(commonCardData);
            // openType feeds the openType 11 rule in addTitleAndContent.
            commonCardData.openType = article.getOpenType();
            // id and videoId both become the article id, so cards from ys sources carry the
            // article id rather than the entry id.
            commonCardData.id = article.getId() + "";
            commonCardData.videoId = article.getId() + "";
        }
        return commonCardData;
    }

}
