/*
 * Builds request parameters for the app's server endpoints and hands each request to the
 * HttpClient singleton, reporting results only through the callback passed in. GET calls collect
 * query values in RequestParams, and POST calls use a String map. Before sending, many methods
 * register their path with UrlManager through addPrefixedPath, addRawPath or addV2Path, and some
 * send without registering. The class keeps no state of its own. operateInterestTopic and
 * followUser wrap the caller's callback, so that on success they update UserFocusManager and post
 * a change event before passing the result on.
 */
package com.evrovan.groupwenwen.core.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.net.UrlManager;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.util.UserFocusManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;

/**
 * Has no fields, so every method is a stateless static call. None returns a value; results arrive
 * only through the callback each one is given.
 */
public class HttpExecutor {

    /**
     * 拉取App配置信息
     */
    public static void fetchAppConfig(Context context, HttpRequestCallBack callback) {
        // An empty RequestParams is passed rather than null. The final false sits in the
        // hideDialog position used by the other getWithCookieCache calls.
        RequestParams params = new RequestParams();
        HttpClient.getInstance().getWithCookieCache(context,
                "/app/getconfig", params, callback, false);
    }


    public static void getFollowedTagList(Context context, String uid, boolean hideDialog, HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        // Only a null uid is left out; an empty string is still put, because there is no emptiness
        // check here.
        if (uid != null) {
            params.put("uid", uid);
        }

        String url = "/user/followlist/tag";
        // The path is registered in UrlManager's prefixed group before the request is made, and
        // the same local string is then sent, so both steps use one path.
        UrlManager.addPrefixedPath(url);

        // Uses the cookie-cache GET variant and passes the caller's hideDialog flag through.
        HttpClient.getInstance().getWithCookieCache(context,
                url, params, callback, hideDialog);
    }

    public static void getExpertTagList(Context context, String uid, boolean hideDialog, HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        if (uid != null) {
            params.put("uid", uid);
        }

        String url = "/user/taglist/expert";
        // Same sequence as getFollowedTagList: the uid is optional, the path is registered as
        // prefixed, and the request goes through the cookie-cache GET.
        UrlManager.addPrefixedPath(url);

        HttpClient.getInstance().getWithCookieCache(context,
                url, params,callback, hideDialog);
    }

    public static void getUserInfo(Context context, HttpRequestCallBack callback) {
        String url = "/wapi/ldapp/user/info";
        // This /wapi path is registered as a raw path, unlike the /user/... list endpoints, which
        // use addPrefixedPath.
        UrlManager.addRawPath(url);

        // Casting null to RequestParams makes the compiler choose the RequestParams overload of
        // getWithCookie; no parameters are passed.
        HttpClient.getInstance().getWithCookie(context,
                url, (RequestParams) null, callback);
    }

    public static void getCollectedAnswerList(Context context, Object callLine, String uid,
                                              String locationAnchor,
                                              int limit, int direction,
                                              HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        // The three cursor values are put unconditionally, with direction sent under
        // slip_direction, so a null locationAnchor is handed to put unchanged.
        params.put("location_anchor", locationAnchor);
        params.putInt("limit", limit);
        params.putInt("slip_direction", direction);

        String url = "/user/collectlist/answer";
        UrlManager.addPrefixedPath(url);
        // The async variant takes the caller's callLine as its last argument, and hideDialog is
        // fixed to false.
        HttpClient.getInstance().getWithCookieAsync(context,
                url, params, callback, false, callLine);
    }

    public static void getCollectedArticleList(Context context, String uid,
                                               String locationAnchor,
                                               int limit, int direction,
                                               HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        params.put("location_anchor", locationAnchor);
        params.putInt("limit", limit);
        params.putInt("slip_direction", direction);

        String url = "/user/collectlist/article";
        UrlManager.addPrefixedPath(url);
        // Unlike getCollectedAnswerList, this uses getWithCookie, which takes no callLine or
        // hideDialog argument.
        HttpClient.getInstance().getWithCookie(context, url, params, callback);
    }

    public static void getFollowedQuestionList(Context context, Object callLine,
                                               String uid,
                                               String locationAnchor,
                                               int limit, int direction,
                                               HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        params.put("location_anchor", locationAnchor);
        params.putInt("limit", limit);
        params.putInt("slip_direction", direction);

        String url = "/user/followlist/question";
        UrlManager.addPrefixedPath(url);
        // Follows the same async path as getCollectedAnswerList, with callLine forwarded and
        // hideDialog fixed to false.
        HttpClient.getInstance().getWithCookieAsync(context, url, params, callback, false, callLine);
    }

    public static void getFollowedPkQuestionList(Context context, String uid,
                                                 String locationAnchor,
                                                 int limit, int direction,
                                                 HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        params.put("location_anchor", locationAnchor);
        params.putInt("limit", limit);
        params.putInt("slip_direction", direction);

        String url = "/user/followlist/pkquestion";
        UrlManager.addPrefixedPath(url);
        // Same parameter set as the other followlist queries, sent through plain getWithCookie.
        HttpClient.getInstance().getWithCookie(context, url, params, callback);
    }

    public static void getFollowedVoteList(Context context, String uid,
                                           String locationAnchor,
                                           int limit, int direction,
                                           HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        params.put("location_anchor", locationAnchor);
        params.putInt("limit", limit);
        params.putInt("slip_direction", direction);

        String url = "/user/followlist/vote";
        UrlManager.addPrefixedPath(url);
        HttpClient.getInstance().getWithCookie(context, url, params, callback);
    }

    /**
     * The body's own statements never raise IOException, yet callers must still catch or declare
     * it because of the throws clause.
     */
    public static void submitForm(Context context, String url, Map<String, String> params,
                                  List<String> imagePaths, String imageKey,
                                  HttpRequestCallBack callback)
            throws IOException {
        // Only these four publish and modify paths are registered as raw paths; any other url
        // reaches uploadMultipart unregistered. equals is called on url, so a null url throws
        // NullPointerException before any upload starts.
        if (url.equals("/submit/ldapp/article/publish")
                || url.equals("/submit/ldapp/article/modify")
                || url.equals("/submit/ldapp/answer/publish")
                || url.equals("/submit/ldapp/answer/modify")) {
            UrlManager.addRawPath(url);
        }
        // The form fields go as a String map, and imagePaths and imageKey are passed straight to
        // the multipart upload.
        HttpClient.getInstance().uploadMultipart(
                context,
                url, params, imagePaths, imageKey, callback);
    }

    public static void followCategory(Context context, String categoryId,
                                      HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        params.put("category_id", categoryId);
        // No UrlManager call comes before this request; the literal path goes straight to
        // getWithCookie.
        HttpClient.getInstance().getWithCookie(context, "/category/follow",
                params, callback);
    }

    public static void unfollowCategory(Context context, String categoryId,
                                        HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        params.put("category_id", categoryId);
        HttpClient.getInstance().getWithCookie(context, "/category/unfollow",
                params, callback);
    }

    public static void setQuestionFollow(Context context, String questionId, boolean follow,
                                         HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        params.put("question_id", questionId);
        // The two branches differ only in path: true selects /question/follow and false selects
        // /question/unfollow. Both register the path with addV2Path and send the same question_id
        // by GET.
        if (follow) {
            String url = "/question/follow";
            UrlManager.addV2Path(url);
            HttpClient.getInstance().getWithCookie(context, url,
                    params, callback);
        } else {
            String url = "/question/unfollow";
            UrlManager.addV2Path(url);
            HttpClient.getInstance().getWithCookie(context, url,
                    params, callback);
        }
    }

    public static void praiseAnswer(Context context, String answerId, HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        params.put("answer_id", answerId);
        String url = "/answer/praise";
        // Registered in the v2 group, like setQuestionFollow.
        UrlManager.addV2Path(url);
        HttpClient.getInstance().getWithCookie(context, url, params, callback);
    }

    public static void getHotArticleComments(Context context, String limit, String articleId,
                                             String locationAnchor, int slipDirection, HttpRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("article_id", articleId);
        params.putInt("slip_direction", slipDirection);
        params.put("location_anchor", locationAnchor);
        // limit arrives as a String and is put with put, not putInt as in the other list methods.
        // The anchor and slip_direction follow the same scheme as the followlist calls.
        params.put("limit", limit);

        String url = "/article/commentlist/hot";
        UrlManager.addPrefixedPath(url);
        HttpClient.getInstance().getWithCookie(context, url, params, callBack);
    }

    public static void setArticleCollected(Context context, String articleId, boolean collect,
                                           HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        params.put("article_id", articleId);
        // collect true requests /article/collect and false requests /article/uncollect; neither
        // path is registered with UrlManager.
        if (collect) {
            HttpClient.getInstance().getWithCookie(context, "/article/collect",
                    params, callback);
        } else {
            HttpClient.getInstance().getWithCookie(context, "/article/uncollect",
                    params, callback);
        }
    }

    public static void addArticleComment(Context context, String articleId, String referCommentId, String content,
                                         HttpRequestCallBack callBack) {
        // article_id and content are always put, null or not. refer_comment_id is added only when
        // referCommentId is non-null.
        Map<String, String> params = new HashMap<>();
        params.put("article_id", articleId);
        params.put("content", content);
        if (referCommentId != null) {
            params.put("refer_comment_id", referCommentId);
        }
        HttpClient.getInstance().postWithCookie(context, "/article/addcomment", params, callBack);
    }

    public static void publishAnswer(Context context, String questionId, String content, String viewpoint,
                                     HttpRequestCallBack callback) {
        Map<String, String> params = new HashMap<>();
        params.put("question_id", questionId);
        params.put("content", content);
        params.put("viewpoint", viewpoint);

        // This path is one of the four that submitForm registers as raw, but here it is posted
        // directly with no UrlManager call before it.
        HttpClient.getInstance().postWithCookie(context, "/submit/ldapp/answer/publish", params, callback);
    }

    public static void getFollowedUserList(Context context, String uid, String locationAnchor,
                                           boolean hideDialog, HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        if (uid != null) {
            params.put("uid", uid);
        }

        // slip_direction is fixed at 1, so callers can only move in that one direction from
        // locationAnchor.
        params.putInt("slip_direction", 1);
        params.put("location_anchor", locationAnchor);

        String url = "/user/followlist/user";
        UrlManager.addPrefixedPath(url);
        HttpClient.getInstance().getWithCookieCache(context,
                url, params, callback, hideDialog);
    }

    public static void getFanList(Context context, String uid, String locationAnchor,
                                  boolean hideDialog, HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        if (uid != null) {
            params.put("uid", uid);
        }

        // Uses the same fixed slip_direction of 1 as getFollowedUserList.
        params.putInt("slip_direction", 1);
        params.put("location_anchor", locationAnchor);

        String url = "/user/fanslist";
        UrlManager.addPrefixedPath(url);
        HttpClient.getInstance().getWithCookieCache(context,
                url, params, callback, hideDialog);
    }

    public static void checkUpgrade(Context context,
                                    HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();

        // The empty RequestParams is passed as is; no UrlManager call is made for /app/upgrade.
        HttpClient.getInstance().getWithCookie(context,
                "/app/upgrade", params, callback);
    }

    public static void uploadClientId(Context context, String clientId,
                                      HttpRequestCallBack callback) {
        Map<String, String> params = new HashMap<>();
        // The id is put unconditionally, under the key clientid.
        params.put("clientid", clientId);

        HttpClient.getInstance().postWithCookie(context,
                "/app/upclientid", params, callback);
    }

    public static void getFameRank(Context context, int rankType, String typeId,
                                   boolean hideDialog, HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        // typeId is sent under the key tag_id, and only when it is non-null.
        if (typeId != null) {
            params.put("tag_id", typeId);
        }

        // -1 means "no type". For example, rankType -1 leaves type out of the query, while
        // rankType 0 or 2 is sent as type 0 or type 2.
        if (rankType != -1) {
            params.putInt("type", rankType);
        }

        String url = "/app/famerank";
        UrlManager.addPrefixedPath(url);

        HttpClient.getInstance().getWithCookieCache(context,
                url, params, callback, hideDialog);
    }

    public static void getTagSigninList(Context context, String tagId,
                                        boolean hideDialog, HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        // As in the other tag queries, only a null tagId is omitted; an empty string is still put
        // as tag_id.
        if (tagId != null) {
            params.put("tag_id", tagId);
        }

        String url = "/tag/signinlist";
        UrlManager.addPrefixedPath(url);

        HttpClient.getInstance().getWithCookieCache(context,
                url, params, callback, hideDialog);
    }

    public static void getTagExpertList(Context context, String tagId,
                                        boolean hideDialog, HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        if (tagId != null) {
            params.put("tag_id", tagId);
        }

        String url = "/tag/expertlist";
        UrlManager.addPrefixedPath(url);

        HttpClient.getInstance().getWithCookieCache(context,
                url, params, callback, hideDialog);
    }

    public static void getTagDetail(Context context, String tagId,
                                    boolean hideDialog, HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        if (tagId != null) {
            params.put("tag_id", tagId);
        }

        String url = "/tag/detailinfo";
        UrlManager.addPrefixedPath(url);

        // Sent through the cookie-cache GET with the caller's hideDialog flag, like the tag signin
        // and expert lists.
        HttpClient.getInstance().getWithCookieCache(context,
                url, params, callback, hideDialog);

    }

    public static void getTagChildList(Context context, String tagId,
                                       boolean hideDialog, HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        if (tagId != null) {
            params.put("tag_id", tagId);
        }

        String url = "/tag/childlist";
        UrlManager.addPrefixedPath(url);

        HttpClient.getInstance().getWithCookieCache(context,
                url, params, callback, hideDialog);

    }

    public static void getRecommendedTagChildList(Context context, String tagId, HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        // TextUtils.isEmpty drops both null and "" here, whereas the neighbouring tag methods drop
        // only null. For example, tagId "" is omitted here but is put as an empty tag_id by
        // getTagChildList.
        if (!TextUtils.isEmpty(tagId)) {
            params.put("tag_id", tagId);
        }

        String url = "/tag/recchildlist";
        UrlManager.addPrefixedPath(url);

        // Plain getWithCookie, so unlike the other tag queries there is no hideDialog choice and
        // no cookie-cache variant.
        HttpClient.getInstance().getWithCookie(context,
                url, params, callback);

    }


    public static void deleteQuestion(Context context, String questionId, HttpRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // A null questionId only leaves question_id out; the request is still sent. The path is
        // not registered with UrlManager.
        if (questionId != null) {
            params.put("question_id", questionId);
        }

        String url = "/question/delete";
        HttpClient.getInstance().getWithCookie(context, url, params, callBack);
    }

    /**
     * delete article
     */
    public static void deleteArticle(Context context, String articleId, HttpRequestCallBack callBack) {
        // Same shape as deleteQuestion: article_id is omitted when null, and the path goes
        // unregistered.
        RequestParams params = new RequestParams();
        if (articleId != null) {
            params.put("article_id", articleId);
        }

        String url = "/article/delete";
        HttpClient.getInstance().getWithCookie(context, url, params, callBack);
    }

    /**
     * 通过授权码获取access token
     */
    public static void getWeChatAccessToken(String url, String appId, String secret,
                                            String code, String grantType,
                                            Callback callback) {
        // This request takes no Context or HttpRequestCallBack and has no fixed path: the caller
        // supplies the full url and a raw okhttp3 Callback.
        RequestParams params = new RequestParams();

        params.put("appid", appId);
        params.put("secret", secret);
        params.put("code", code);
        params.put("grant_type", grantType);

        // enqueueGet hands the okhttp Callback the response directly, so none of the
        // HttpRequestCallBack handling used elsewhere applies. All four values are put even when
        // null.
        HttpClient.getInstance().enqueueGet(url, params, callback);
    }


    public static void voteQuestionComment(Context context, String questionId, String content,
                                           String referCommentId, HttpRequestCallBack callback) {
        // Each of the three fields is put only when non-null, so a call with all nulls posts an
        // empty map to the v2 path.
        Map<String, String> params = new HashMap<>();
        if (questionId != null) {
            params.put("question_id", questionId);
        }

        if (content != null) {
            params.put("content", content);
        }

        if (referCommentId != null) {
            params.put("refer_comment_id", referCommentId);
        }

        String url = "/question/commentvote";
        UrlManager.addV2Path(url);

        HttpClient.getInstance().postWithCookie(context,
                url, params, callback);
    }

    public static void reportShare(Context context, String targetId, int dest,
                                   int shareType, HttpRequestCallBack callback) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf on a String argument resolves to the Object overload, which turns null
        // into the text "null" and leaves any other value unchanged. The two ints become decimal
        // text.
        params.put("target_id", String.valueOf(targetId));
        params.put("target_type", String.valueOf(dest));
        params.put("dest", String.valueOf(shareType));

        HttpClient.getInstance().postWithCookie(context,
                "/app/share", params, callback);
    }


    public static void uploadStatistics(Context context, String statistics,
                                        HttpRequestCallBack callback) {
        Map<String, String> params = new HashMap<>();
        // A null statistics still posts the request, just with an empty map.
        if (statistics != null) {
            params.put("statis", statistics);
        }

        HttpClient.getInstance().postWithCookie(context,
                "/app/upstatis", params, callback);
    }

    public static void praiseComment(
            Context context, String commentId,
            HttpRequestCallBack callback) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("comment_id", commentId);

        String url = "/comment/praise";
        // This POST path is registered with addPrefixedPath, while most other POSTs here use
        // addRawPath.
        UrlManager.addPrefixedPath(url);

        HttpClient.getInstance().postWithCookie(context, url, params, callback);
    }

    /**
     * 话题   关注/取消关注
     */
    public static void operateInterestTopic(
            Context context, final String tagId, String tagIdsStr, final int tagType,
            final int tagStatus, final HttpRequestCallBack callback) {
        Log.d("HttpExecutor", "operateInterestTopic: tagType:" + tagType + ", tagStatus:" + tagStatus + ", tagId:" + tagId);
        HashMap<String, String> params = new HashMap<>();
        // tagId, tagIdsStr or both may be sent, and each is left out when null or empty. tagType
        // and tagStatus are always sent as decimal strings.
        if (!TextUtils.isEmpty(tagId)) {
            params.put("tagId", tagId);
        }
        if (!TextUtils.isEmpty(tagIdsStr)) {
            params.put("tagIdsStr", tagIdsStr);
        }
        params.put("tagType", String.valueOf(tagType));
        params.put("tagStatus", String.valueOf(tagStatus));

        // The path is written out as a literal here and again in the postWithCookie call below, so
        // both copies must be changed together.
        UrlManager.addRawPath("/submit/ldapp/follow-tag");

        // 请求结果回调
        HttpRequestCallBack httpRequestCallBack = new HttpRequestCallBack<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse data) {
                CommonResponse commonResponse = (CommonResponse) data;
                Log.d("HttpExecutor", "onSuccess: tagType:" + tagType + ", tagStatus:" + tagStatus);
                // 更新本地关注记录
                if (tagType == 1) {
                    if (tagStatus == 1) {
                        UserFocusManager.addFocus(tagId);
                    } else {
                        UserFocusManager.removeFocus(tagId);
                    }
                }
                // 发送状态变更事件
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.getInstance().sendTopicStatusChangedEvent(tagId);
                    }
                });
                callback.onSuccess(commonResponse);
            }

            @Override
            public void onError(IOException e) {
                Log.d("HttpExecutor", "onError: tagType:", e);
                // No local state is changed on error; the exception goes to the caller's callback
                // unchanged.
                callback.onError(e);
            }
        };

        // HttpClient receives the wrapper, not the caller's callback, so every outcome passes
        // through the handling above.
        HttpClient.getInstance().postWithCookie(context, "/submit/ldapp/follow-tag", params,
                httpRequestCallBack);
        // Logged as soon as postWithCookie returns, whenever the wrapper's onSuccess or onError
        // runs.
        Log.d("HttpExecutor", "operateInterestTopic: finish. tagType:" + tagType + ", tagStatus:" + tagStatus + ", tagId:" + tagId);
    }

    public static void updateVideoUrl(Context context, String aid, HttpRequestCallBack callback) {
        Map<String, String> params = new HashMap<>(1);
        // aid is put unconditionally, even when null.
        params.put("aid", aid);

        String url = "/wapi/ldapp/video/update-url";
        UrlManager.addRawPath(url);

        HttpClient.getInstance().postWithCookie(context, url, params, callback);
    }

    /**
     * 获取更多热门评论
     */
    public static void getMoreHotComments(Context context, String anchor, int limit, HttpRequestCallBack callback) {
        RequestParams params = new RequestParams();
        params.put("anchor", anchor);
        // A limit of zero or below falls back to 5. For example, limit 0 or -3 sends 5, while
        // limit 8 sends 8.
        if (limit <= 0) {
            limit = 5;
        }
        params.putInt("limit", limit);

        String url = "/wapi/ldapp/hotcomment/more";
        UrlManager.addRawPath(url);
        HttpClient.getInstance().getWithCookie(context, url, params, callback);
    }

    /**
     * 获取更多最新评论
     */
    public static void getMoreNewComments(Context context, String anchor, int limit, HttpRequestCallBack callback) {
        String url = "/wapi/ldapp/newcomment/more";
        UrlManager.addRawPath(url);
        RequestParams params = new RequestParams();
        params.put("anchor", anchor);
        // The fallback here is 10, not the 5 used by getMoreHotComments, so limit 0 sends 10.
        if (limit <= 0) {
            limit = 10;
        }
        params.putInt("limit", limit);
        HttpClient.getInstance().getWithCookie(context, url, params, callback);
    }

    public static void markMessageRead(Context context, String msgKey, HttpRequestCallBack callback) {
        String url = "/submit/ldapp/msg/read";
        UrlManager.addRawPath(url);
        HashMap<String, String> params = new HashMap<>(1);
        // An empty or null msgKey leaves the map empty, and the request is still posted with no
        // key.
        if (!TextUtils.isEmpty(msgKey)) {
            params.put("msgKey", msgKey);
        }
        HttpClient.getInstance().postWithCookie(context, url, params, callback);
    }

    public static void markAllMessagesRead(Context context, HttpRequestCallBack callback) {
        String url = "/submit/ldapp/msg/read-all";
        UrlManager.addRawPath(url);
        // null is passed as the parameter map, so no fields are posted.
        HttpClient.getInstance().postWithCookie(context, url, null, callback);
    }

    public static void deleteAllMessages(Context context, HttpRequestCallBack callback) {
        String url = "/submit/ldapp/msg/delete-all";
        UrlManager.addRawPath(url);
        // Same as markAllMessagesRead apart from the path: raw registration and a null parameter
        // map.
        HttpClient.getInstance().postWithCookie(context, url, null, callback);
    }

    public static void getRelatedMessages(Context context, String uid, String limit, String locationAnchor,
                                          HttpRequestCallBack callback) {
        String url = "/wapi/ldapp/msg/related-list";
        UrlManager.addRawPath(url);
        RequestParams params = new RequestParams();
        // uid is sent under the key msgKey, and only when it is non-empty.
        if (!TextUtils.isEmpty(uid)) {
            params.put("msgKey", uid);
        }
        // limit is a String here, and null or "" becomes "10" before it is put. locationAnchor is
        // added only when non-empty.
        if (TextUtils.isEmpty(limit)) {
            limit = "10";
        }
        params.put("limit", limit);
        if (!TextUtils.isEmpty(locationAnchor)) {
            params.put("locationAnchor", locationAnchor);
        }
        HttpClient.getInstance().getWithCookie(context, url, params, callback);
    }

    public static void getUserStatus(Context context, HttpRequestCallBack callBack) {
        String url = "/wapi/ldapp/user/status";
        UrlManager.addRawPath(url);
        // As in getUserInfo, the null cast selects the RequestParams overload of getWithCookie.
        HttpClient.getInstance().getWithCookie(context, url,
                (RequestParams) null, callBack);
    }


    public static void recommendTopics(Context context, String topicIds, HttpRequestCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        // topicIds is put unconditionally as one string, even when null.
        params.put("topicIds", topicIds);

        String url = "/wapi/ldapp/user/recommend-topic";
        UrlManager.addRawPath(url);

        HttpClient.getInstance().postWithCookie(context, url,
                params, callBack);
    }

    public static void getUserFeedList(Context context, String userID,
                                       String anchor, int limit, String clientTag,
                                       HttpRequestCallBack callback) {
        String url = "/wapi/ldapp/usercenter-feedlist";
        UrlManager.addRawPath(url);

        RequestParams params = new RequestParams();
        params.put("uid", userID);
        // A non-positive limit falls back to 10. For example, limit -1 or 0 sends 10, while 20
        // sends 20. anchor is added only when it is non-empty.
        params.putInt("limit", limit > 0 ? limit : 10);
        if (!TextUtils.isEmpty(anchor)) {
            params.put("anchor", anchor);
        }
        // clientTag is forwarded to getWithCookieTag, the only call here that takes a tag
        // argument.
        HttpClient.getInstance().getWithCookieTag(context, url, params, callback, clientTag);
    }

    /**
     * 话题成员排行
     */
    public static void getUserJoinTopicList(Context context, String topicId, String anchor, HttpRequestCallBack callback) {
        String url = "/wapi/ldapp/topic/rank";
        UrlManager.addRawPath(url);
        RequestParams params = new RequestParams();
        // topicId is always put, and anchor only when it is non-empty.
        params.put("topicId", topicId);
        if (!TextUtils.isEmpty(anchor)) {
            params.put("anchor", anchor);
        }
        HttpClient.getInstance().getWithCookie(context, url, params, callback);
    }

    public static void getAnswerInfo(Context context, String answerId,
                                     String headCommentId, int limit,
                                     HttpRequestCallBack callback) {
        String url = "/wapi/ldapp/answer/info";
        UrlManager.addRawPath(url);

        RequestParams params = new RequestParams();
        params.put("answer_id", answerId);
        // headCommentId is sent under the key comment_id. limit falls back to 10 when it is not
        // positive, so limit 0 sends 10.
        if (!TextUtils.isEmpty(headCommentId)) {
            params.put("comment_id", headCommentId);
        }
        if (limit > 0) {
            params.putInt("limit", limit);
        } else {
            params.putInt("limit", 10);
        }
        HttpClient.getInstance().getWithCookie(context, url, params, callback);
    }

    public static void getMoreComments(Context context, String anchor, int limit, HttpRequestCallBack callBack) {
        String url = "/wapi/ldapp/comment/more";
        UrlManager.addRawPath(url);

        RequestParams params = new RequestParams();
        params.put("anchor", anchor);
        // Uses the same limit rule as getAnswerInfo: a positive value is sent as given and
        // anything else becomes 10.
        if (limit > 0) {
            params.putInt("limit", limit);
        } else {
            params.putInt("limit", 10);
        }
        HttpClient.getInstance().getWithCookie(context, url, params, callBack);
    }

    public static void submitComment(Context context, String threadId,
                                     String content, String commentId, int type,
                                     int flag, int nickStatus,
                                     HttpRequestCallBack callback) {
        String url = "/submit/ldapp/addcomment";
        UrlManager.addRawPath(url);
        // Holds at most six keys: thread_id, content, the optional refer_comment_id, type, share
        // and need_comment.
        Map<String, String> params = new HashMap<>(6);
        params.put("thread_id", threadId);
        params.put("content", content);
        if (!TextUtils.isEmpty(commentId)) {
            params.put("refer_comment_id", commentId);
        }
        params.put("type", String.valueOf(type));
        // flag is sent under share and nickStatus under need_comment, both as decimal strings.
        params.put("share", String.valueOf(flag));
        params.put("need_comment", String.valueOf(nickStatus));
        HttpClient.getInstance().postWithCookie(context, url, params, callback);
    }

    public static void submitQuestionFollow(Context context, String questionId, int followType, HttpRequestCallBack callback) {
        String url = "/submit/ldapp/question/follow";
        UrlManager.addRawPath(url);
        Map<String, String> params = new HashMap<>(2);
        // questionId goes under targetId and followType under type, as decimal text.
        params.put("targetId", questionId);
        params.put("type", String.valueOf(followType));
        HttpClient.getInstance().postWithCookie(context, url, params, callback);
    }

    public static void reportAnswer(Context context, String answerId, HttpRequestCallBack callback) {
        String url = "/submit/ldapp/answer/report";
        UrlManager.addRawPath(url);
        Map<String, String> params = new HashMap<>(1);
        params.put("answer_id", answerId);
        HttpClient.getInstance().postWithCookie(context, url, params, callback);
    }

    public static void submitCollect(Context context, String targetId, int type, int shouldCollect, HttpRequestCallBack callback) {
        String url = "/submit/ldapp/collect";
        UrlManager.addRawPath(url);
        Map<String, String> params = new HashMap<>(3);
        // For example, type 2 with shouldCollect 1 posts targetType "2" and type "1".
        params.put("targetId", targetId);
        params.put("targetType", String.valueOf(type));
        params.put("type", String.valueOf(shouldCollect));
        HttpClient.getInstance().postWithCookie(context, url, params, callback);
    }

    public static void sendSmsCode(Context context, String phoneNumber, HttpRequestCallBack requestCallBack) {
        String url = "/login/app/send-sms";
        UrlManager.addRawPath(url);
        HashMap<String, String> params = new HashMap<>(1);
        // The phone number is put as given; no format check is made here.
        params.put("phone", phoneNumber);
        HttpClient.getInstance().postWithCookie(context, url, params, requestCallBack);
    }

    public static void bindPhone(Context context, String phoneNumber, String smsCode, HttpRequestCallBack callBack) {
        String url = "/login/app/bind-phone";
        UrlManager.addRawPath(url);
        HashMap<String, String> params = new HashMap<>(2);
        params.put("phone", phoneNumber);
        // Both the phone and sms_code values are put as given, even when null.
        params.put("sms_code", smsCode);
        HttpClient.getInstance().postWithCookie(context, url, params, callBack);
    }

    public static void praiseArticle(Context context, String articleId, HttpRequestCallBack callback) {
        String url = "/submit/ldapp/article/praise";
        UrlManager.addRawPath(url);
        HashMap<String, String> params = new HashMap<>(1);
        // Registered as a raw path and posted like the other /submit/ldapp actions.
        params.put("article_id", articleId);
        HttpClient.getInstance().postWithCookie(context, url, params, callback);
    }

    public static void followUser(Context context, final String targetId, final boolean follow, final HttpRequestCallBack callback) {
        String url = "/submit/ldapp/user/follow";
        UrlManager.addRawPath(url);
        HashMap<String, String> params = new HashMap<>(2);
        params.put("targetId", targetId);
        // follow true sends type "1" and false sends "2"; the same boolean later chooses addFocus
        // or removeFocus.
        params.put("type", follow ? "1" : "2");

        // Same wrapping as operateInterestTopic, without the tagType guard: every success updates
        // UserFocusManager for targetId and posts sendTopicStatusChangedEvent with that id.
        HttpRequestCallBack httpRequestCallBack = new HttpRequestCallBack<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                if (follow) {
                    UserFocusManager.addFocus(targetId);
                } else {
                    UserFocusManager.removeFocus(targetId);
                }
                // 发送状态变更事件
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.getInstance().sendTopicStatusChangedEvent(targetId);
                    }
                });
                // Called right after the event is queued, not from inside the Runnable.
                callback.onSuccess(data);
            }

            @Override
            public void onError(IOException exception) {
                // Errors skip both the focus update and the event.
                callback.onError(exception);
            }
        };

        HttpClient.getInstance().postWithCookie(context, url, params, httpRequestCallBack);
    }

    public static void reportLogout(Context context, String origin, HttpRequestCallBack callback) {
        String url = "/submit/ldapp/loginout/report";
        UrlManager.addRawPath(url);
        Map<String, String> params = new HashMap<>(1);
        // origin is put unconditionally and posted to the raw-registered path.
        params.put("origin", origin);
        HttpClient.getInstance().postWithCookie(context, url, params, callback);
    }
}
