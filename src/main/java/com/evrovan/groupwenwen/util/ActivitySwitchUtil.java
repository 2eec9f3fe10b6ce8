/*
 * Static helpers that build an Intent for one app screen and start it from the given Context. Most
 * open a screen by id and add optional values as extras under fixed keys only when they are
 * non-empty, while the detail helpers hand their arguments to each activity's own intent factory.
 * openArticleByType and openArticleByTypeWithInfo pick the target activity from a type code
 * string, and startActivityWithExtrasAndFinish copies a map of mixed values into extras and can
 * finish the calling activity.
 */
package com.evrovan.groupwenwen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.PublishData;
import com.ralrorex.model.distinct.WebArticleInfo;
import com.evrovan.groupwenwen.ui.activity.AnswerDetailActivity;
import com.evrovan.groupwenwen.ui.activity.ArticleDetailActivity;
import com.evrovan.groupwenwen.ui.activity.ImageDetailActivity;
import com.evrovan.groupwenwen.ui.activity.NewTopicDetailActivity;
import com.evrovan.groupwenwen.ui.activity.PlayerActivity;
import com.evrovan.groupwenwen.ui.activity.PublishActivity;
import com.evrovan.groupwenwen.ui.activity.QuestionDetailActivity;
import com.evrovan.groupwenwen.ui.activity.SearchActivity;
import com.evrovan.groupwenwen.ui.activity.ShortVideoRecordActivity;
import com.evrovan.groupwenwen.ui.activity.TextDetailActivity;
import com.evrovan.groupwenwen.ui.activity.TopicGatherActivity;
import com.evrovan.groupwenwen.ui.activity.TopicSquareActivity;
import com.evrovan.groupwenwen.ui.activity.UserCenterActivity;
import com.evrovan.groupwenwen.ui.activity.VideoDetailActivity;
import com.evrovan.groupwenwen.ui.activity.WebViewDetailActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ActivitySwitchUtil {

    /**
     * Opens with comment mode off, no comment id and the last flag false;
     * openAnswerDetailWithComment differs only in the comment arguments.
     */
    public static void openAnswerDetail(Context context, String id) {
        Intent intent = AnswerDetailActivity.createIntent(context, id, false, null, false);
        context.startActivity(intent);
    }

    public static void openAnswerDetailWithComment(Context context, String answerID, String commentID, boolean isCommentActive) {
        Intent intent = AnswerDetailActivity.createIntent(context, answerID, isCommentActive, commentID, false);
        context.startActivity(intent);
    }

    /**
     * Same call shape as the other detail helpers, but through QuestionDetailActivity.newIntent.
     */
    public static void openQuestionDetail(Context context, String id) {
        Intent intent = QuestionDetailActivity.newIntent(context, id, false, null, false);
        context.startActivity(intent);
    }

    public static void openArticleDetail(Context context, String id) {
        Intent intent = ArticleDetailActivity.createIntent(context, id, false, null, false);
        context.startActivity(intent);
    }

    public static void openArticleDetailWithComment(Context context, String articleID, String commentID, boolean isCommentActive) {
        Intent intent = ArticleDetailActivity.createIntent(context, articleID, isCommentActive, commentID, false);
        context.startActivity(intent);
    }

    /**
     * The PublishData goes through startActivityWithExtras, which adds it only if it is Parcelable
     * or Serializable.
     */
    public static void openPublish(Context context, PublishData publishData) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("publish_data", publishData);
        startActivityWithExtras(context, PublishActivity.class, params);
    }

    public static void openNothing(Context context, String url) {

    }

    /**
     * The NewVideo goes under the key video and reaches the intent only as Parcelable or
     * Serializable.
     */
    public static void openPlayer(Context context, NewVideo video) {
        Map<String, Object> params = new HashMap<>();
        params.put("video", video);
        startActivityWithExtras(context, PlayerActivity.class, params);
    }

    public static void openUserCenter(Context context, String uid) {
        Intent intent = UserCenterActivity.getStartIntent(context, uid);
        context.startActivity(intent);
    }


    public static void openSearch(Context context) {
        // A null word means no hot word extra is added.
        openSearchWithWord(context, null);
    }

    public static void openSearchWithWord(Context context, String word) {
        Intent intent = new Intent(context, SearchActivity.class);
        // TextUtils.isEmpty treats null and "" alike, so neither adds the extra.
        if (!TextUtils.isEmpty(word)) {
            intent.putExtra("hot_word_key", word);
        }
        context.startActivity(intent);
    }

    public static void openSearchWithWordAndTopic(Context context, String word, String topicId) {
        Intent intent = new Intent(context, SearchActivity.class);
        if (!TextUtils.isEmpty(word)) {
            intent.putExtra("hot_word_key", word);
        }
        if (!TextUtils.isEmpty(topicId)) {
            intent.putExtra("search_topic_id_key", topicId);
        }
        context.startActivity(intent);
    }

    /**
     * The topic string is put even when null or empty.
     */
    public static void openNewTopicDetail(Context context, String topic) {
        Intent intent = new Intent(context, NewTopicDetailActivity.class);
        intent.putExtra("topic_detail_key", topic);
        context.startActivity(intent);
    }

    public static void openTopicSquare(Context context, String id) {
        Intent intent = new Intent(context, TopicSquareActivity.class);
        // Only null is filtered here; an empty id is still put as an extra.
        if (id != null) {
            intent.putExtra("extra_id", id);
        }
        context.startActivity(intent);
    }

    /**
     * Switching on a null type throws NullPointerException. Types 1, 12 and 11 get the article id,
     * the middle-page flag and any non-empty comment id; type 2 gets only the WebArticleInfo; any
     * other code starts nothing.
     */
    public static void openArticleByTypeWithInfo(Context context, String type, String id, boolean isMiddle, String comment, WebArticleInfo articleInfo) {
        Intent intent = null;
        switch (type) {
            case "1":
                intent = new Intent(context, TextDetailActivity.class);
                break;


            case "2":
                intent = new Intent(context, WebViewDetailActivity.class);
                intent.putExtra("web_article_info", articleInfo);
                context.startActivity(intent);
                // Returns early so the shared id and comment extras below are not added.
                return;


            case "12":
                intent = new Intent(context, ImageDetailActivity.class);
                break;
            case "11":
                intent = new Intent(context, VideoDetailActivity.class);
                break;
        }
        // Null when the type matched no case, and then no activity starts.
        if (intent != null) {
            intent.putExtra("key_article_id", id);
            intent.putExtra("key_middle_page", isMiddle);
            if (!TextUtils.isEmpty(comment)) {
                intent.putExtra("key_comment_id", comment);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Same mapping as openArticleByTypeWithInfo, except that every unlisted code, 2 included,
     * falls to default. For example type "11" with comment "" opens VideoDetailActivity carrying
     * only the id and middle flag.
     */
    public static void openArticleByType(Context context, String type, String id, boolean isMiddle, String comment) {
        Intent intent = null;
        switch (type) {
            case "1":
                intent = new Intent(context, TextDetailActivity.class);
                break;


            case "12":
                intent = new Intent(context, ImageDetailActivity.class);
                break;
            case "11":
                intent = new Intent(context, VideoDetailActivity.class);
                break;
            default:
                // Falls back to the article detail screen only when both id and comment are
                // non-empty; otherwise nothing opens.
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(comment)) {
                    ActivitySwitchUtil.openArticleDetailWithComment(context, id, comment, false);
                }
                return;

        }
        if (intent != null) {
            intent.putExtra("key_article_id", id);
            intent.putExtra("key_middle_page", isMiddle);
            if (!TextUtils.isEmpty(comment)) {
                intent.putExtra("key_comment_id", comment);
            }
            context.startActivity(intent);
        }
    }

    public static void openTopicGather(Context context, String gatherID) {
        // Does nothing for a null context or an empty gather id.
        if (context != null && !TextUtils.isEmpty(gatherID)) {
            Intent intent = new Intent(context, TopicGatherActivity.class);
            intent.putExtra("key_gather_id", gatherID);
            context.startActivity(intent);
        }
    }

    public static void openShortVideoRecord(Activity activity, String questionTitle, String questionId, String answerId, boolean isCanSwitch) {
        if (activity != null) {
            Intent intent = new Intent(activity, ShortVideoRecordActivity.class);
            // Each string extra is present only when non-empty, while the switch flag is always
            // set.
            if (!TextUtils.isEmpty(questionId)) {
                intent.putExtra("key_reocrd_question_id", questionId);
            }
            if (!TextUtils.isEmpty(questionTitle)) {
                intent.putExtra("key_record_question_title", questionTitle);
            }
            if (!TextUtils.isEmpty(answerId)) {
                intent.putExtra("key_reocrd_answer_id", answerId);
            }
            intent.putExtra("key_record_switch_question", isCanSwitch);
            activity.startActivity(intent);
        }
    }

    /**
     * Never finishes the caller.
     */
    public static void startActivityWithExtras(Context context, Class<? extends Activity> to,
                                               Map<String, ? extends Object> params) {
        startActivityWithExtrasAndFinish(context, to, params, false);
    }

    /**
     * Each entry is matched against the listed types; null values and values of any other type are
     * not added.
     */
    public static void startActivityWithExtrasAndFinish(Context context, Class<? extends Activity> to,
                                                        Map<String, ? extends Object> params, boolean finish) {
        Intent intent = new Intent(context, to);

        for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String)
                intent.putExtra(key, (String) value);
            if (value instanceof Boolean)
                intent.putExtra(key, ((Boolean) value).booleanValue());
            if (value instanceof Integer)
                intent.putExtra(key, ((Integer) value).intValue());
            if (value instanceof Float)
                intent.putExtra(key, ((Float) value).floatValue());
            if (value instanceof Double)
                intent.putExtra(key, ((Double) value).doubleValue());
            if (value instanceof Parcelable)
                intent.putExtra(key, (Parcelable) value);
            // A value can match more than one check: String, Integer, Boolean, Float and Double
            // are also Serializable, so their key is written again here with the same value.
            if (value instanceof Serializable)
                intent.putExtra(key, (Serializable) value);
        }

        context.startActivity(intent);
        // Finishing happens after startActivity and is skipped when the context is not an
        // Activity.
        if (finish) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
