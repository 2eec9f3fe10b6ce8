package com.ralrorex.net;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CollectResponse;
import com.ralrorex.model.distinct.CommentArticleResponse;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.DiscoverResult;
import com.ralrorex.model.distinct.HomeFeedResult;
import com.ralrorex.model.distinct.HomepageTagResult;
import com.ralrorex.model.distinct.HotSearchResult;
import com.ralrorex.model.distinct.InvitationCodeResult;
import com.ralrorex.model.distinct.ModifyUserResult;
import com.ralrorex.model.distinct.NewMessageResult;
import com.ralrorex.model.distinct.NoReadMessageData;
import com.ralrorex.model.distinct.PatchInfoResult;
import com.ralrorex.model.distinct.SearchResult;
import com.ralrorex.model.distinct.TopicCircleResult;
import com.ralrorex.model.distinct.TopicFocusContentResult;
import com.ralrorex.model.distinct.TopicGatherData;
import com.ralrorex.model.distinct.UserJoinTopicResult;
import com.ralrorex.model.domain.AnalysisUriResult;
import com.ralrorex.model.domain.AnswerInfoResult;
import com.ralrorex.model.domain.ArticleInfoResult;
import com.ralrorex.model.domain.FollowQuestionResult;
import com.ralrorex.model.domain.FollowTopicResult;
import com.ralrorex.model.domain.FollowUserResult;
import com.ralrorex.model.domain.ModifyQuestionResult;
import com.ralrorex.model.domain.PublishQuestionResult;
import com.ralrorex.model.domain.PublishResult;
import com.ralrorex.model.domain.PublishShareUriResult;
import com.ralrorex.model.domain.QuestionInfoResult;
import com.ralrorex.model.domain.QuestionListResponse;
import com.ralrorex.model.domain.ReferArticleCommentListResult;
import com.ralrorex.model.domain.ReferArticleInfoResult;
import com.ralrorex.model.domain.ShareDetailResult;
import com.ralrorex.model.domain.TopicSquareInfoResult;
import com.ralrorex.model.domain.TopicSquareMoreResult;
import com.ralrorex.model.domain.UploadImageResult;
import com.ralrorex.model.domain.VideoSignResult;
import com.ralrorex.model.pretty.TopicDetailResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface RequestService {
    /**
     * The Java parameter lastAction is sent as the form field "status".
     */
    @FormUrlEncoded
    @POST(value = "submit/ldapp/user/push")
    Observable<CommonResponse> pushUserStatus(@Field(value = "status") int lastAction);

    /**
     * A null locationAnchor is left out of the URL; classify and limit are always sent as decimal
     * text.
     */
    @GET(value = "wapi/ldapp/msg/list")
    Observable<NewMessageResult> getMessageList(@Query(value = "classify") int classify, @Query(value = "limit") int limit, @Query(value = "locationAnchor") String locationAnchor);

    @GET(value = "wapi/ldapp/wenda/feedlist")
    Observable<HomeFeedResult> getWendaFeed(@Query(value = "locationAnchor") String anchor, @Query(value = "limit") int limit);

    @POST(value = "submit/ldapp/follow-tag")
    Observable<BaseData> followTag(@Query(value = "tagId") String tagId, @Query(value = "tagType") int tagType, @Query(value = "tagStatus") int tagStatus);

    /**
     * Shares this path with getFollowTopicList but maps the reply to TopicCircleResult and sends
     * no limit.
     */
    @GET(value = "wapi/ldapp/followed-topic")
    Observable<TopicCircleResult> getFollowedTopics(@Query(value = "anchor") String anchor);

    @GET(value = "wapi/ldapp/topicList")
    Observable<TopicGatherData> getTopicGather(@Query(value = "id") String id, @Query(value = "limit") int limit, @Query(value = "locationAnchor") String locationAnchor);

    /**
     * Shares this path with getReferArticleInfo; this variant sends a single limit and maps to
     * ArticleInfoResult.
     */
    @GET(value = "wapi/ldapp/article/info")
    Observable<ArticleInfoResult> getArticleInfo(@Query(value = "article_id") String articleId, @Query(value = "comment_id") String commentIdId, @Query(value = "limit") int limit);

    /**
     * Same path as getArticleInfo but sends separate hotlimit and newlimit values and maps to
     * ReferArticleInfoResult.
     */
    @GET(value = "wapi/ldapp/article/info")
    Observable<ReferArticleInfoResult> getReferArticleInfo(@Query(value = "article_id") String articleId, @Query(value = "comment_id") String commentId, @Query(value = "hotlimit") int hotlimit, @Query(value = "newlimit") int newlimit);

    /**
     * This and the hot and new variants below share ReferArticleCommentListResult and differ only
     * in path.
     */
    @GET(value = "wapi/ldapp/comment/more")
    Observable<ReferArticleCommentListResult> getCommentMore(@Query(value = "anchor") String anchor, @Query(value = "limit") int limit);

    @GET(value = "wapi/ldapp/hotcomment/more")
    Observable<ReferArticleCommentListResult> getHotCommentsMore(@Query(value = "anchor") String anchor, @Query(value = "limit") int limit);

    @GET(value = "wapi/ldapp/newcomment/more")
    Observable<ReferArticleCommentListResult> getNewCommentsMore(@Query(value = "anchor") String anchor, @Query(value = "limit") int limit);

    /**
     * limit is a String here, unlike the int limits elsewhere, so the caller controls its exact
     * text.
     */
    @GET(value = "wapi/ldapp/topic/rank")
    Observable<UserJoinTopicResult> getTopicRank(@Query(value = "topicId") String topicId, @Query(value = "limit") String limit, @Query(value = "anchor") String anchor);

    @GET(value = "wapi/ldapp/index/tag")
    Observable<HomepageTagResult> getHomepageTags();

    /**
     * All four values go as form fields; the ints are written as decimal text.
     */
    @FormUrlEncoded
    @POST(value = "submit/ldapp/content/manager")
    Observable<CommonResponse> manageContent(@Field(value = "contentType") int contentType, @Field(value = "operType") int operType, @Field(value = "targetId") String targetId, @Field(value = "topicId") String topicId);

    @GET(value = "wapi/ldapp/share/info")
    Observable<ShareDetailResult> getShareInfo(@Query(value = "cid") String cid, @Query(value = "comment_id") String commentId, @Query(value = "limit") int limit);

    /**
     * slipDirection is passed through as a raw string; this class does not restrict its values.
     */
    @GET(value = "wapi/ldapp/share/feedlist")
    Observable<HomeFeedResult> getShareFeedList(@Query(value = "limit") int limit, @Query(value = "locationAnchor") String locationAnchor, @Query(value = "slipDirection") String slipDirection);

    @GET(value = "wapi/ldapp/collect-feedlist")
    Observable<CollectResponse> getCollectFeed(@Query(value = "anchor") String anchor, @Query(value = "limit") int limit);

    @GET(value = "wapi/ldapp/msg/unread-count")
    Observable<NoReadMessageData> getUnreadCount();

    @GET(value = "wapi/ldapp/followed-people")
    Observable<FollowUserResult> getFollowedPeople(@Query(value = "anchor") String anchor, @Query(value = "limit") int limit);

    @GET(value = "wapi/ldapp/video/feedlist")
    Observable<HomeFeedResult> getVideoFeed(@Query(value = "tagId") String tagId, @Query(value = "limit") int limit, @Query(value = "locationAnchor") String locationAnchor, @Query(value = "slipDirection") String slipDirection);

    /**
     * Same path as getFollowedTopics, but it adds limit and maps the reply to FollowTopicResult.
     */
    @GET(value = "wapi/ldapp/followed-topic")
    Observable<FollowTopicResult> getFollowTopicList(@Query(value = "anchor") String anchor, @Query(value = "limit") int limit);

    @GET(value = "wapi/ldapp/topic-square")
    Observable<TopicSquareInfoResult> getTopicSquareInfo();

    /**
     * Pages by a numeric start offset rather than an anchor string.
     */
    @GET(value = "wapi/ldapp/topic-square/more")
    Observable<TopicSquareMoreResult> getTopicSquareMore(@Query(value = "tag_id") String tagId, @Query(value = "start") int start, @Query(value = "limit") int limit);

    @GET(value = "wapi/ldapp/videoQuestion/list")
    Observable<QuestionListResponse> getVideoQuestionList(@Query(value = "limit") int limit, @Query(value = "locationAnchor") String locationAnchor, @Query(value = "selectQid") String selectQid);

    /**
     * Like followTag, a bodiless POST whose values sit in the query string.
     */
    @POST(value = "submit/ldapp/topic/push")
    Observable<BaseData> pushTopic(@Query(value = "topicId") String topicId, @Query(value = "type") String type);

    /**
     * Parameter order differs from similar feeds: limit comes last, which matters only for
     * positional callers.
     */
    @GET(value = "wapi/ldapp/followed-feedlist")
    Observable<TopicFocusContentResult> getFollowedFeed(@Query(value = "locationAnchor") String locationAnchor, @Query(value = "slipDirection") String slipDirection, @Query(value = "limit") int limit);

    @GET(value = "wapi/ldapp/followed-question")
    Observable<FollowQuestionResult> getFollowedQuestions(@Query(value = "anchor") String anchor, @Query(value = "limit") int limit);

    /**
     * This and the next three calls all map to QuestionInfoResult despite their different paths.
     */
    @GET(value = "wapi/ldapp/videoquestion/info")
    Observable<QuestionInfoResult> getVideoQuestionInfo(@Query(value = "question_id") String questionId, @Query(value = "limit") int limit);

    @GET(value = "wapi/ldapp/videoanswer/more")
    Observable<QuestionInfoResult> getVideoAnswerMore(@Query(value = "anchor") String anchor, @Query(value = "limit") int limit);

    /**
     * The form keys "pushJobId" and "platForm" are sent exactly with this casing.
     */
    @FormUrlEncoded
    @POST(value = "submit/ldapp/statistics/click")
    Observable<CommonResponse> reportClick(@Field(value = "pushJobId") String pushJobId, @Field(value = "platForm") int platForm);

    @GET(value = "wapi/ldapp/question/info")
    Observable<QuestionInfoResult> getQuestionInfo(@Query(value = "question_id") String questionId, @Query(value = "answer_id") String answerId, @Query(value = "limit") int limit);

    @GET(value = "wapi/ldapp/answer/more")
    Observable<QuestionInfoResult> getAnswerMore(@Query(value = "anchor") String anchor, @Query(value = "limit") int limit);

    /**
     * The parameter keeps the name answer_id, matching its query key.
     */
    @GET(value = "wapi/ldapp/answer/info")
    Observable<AnswerInfoResult> getAnswerInfo(@Query(value = "answer_id") String answer_id, @Query(value = "limit") int limit);

    @FormUrlEncoded
    @POST(value = "submit/ldapp/answer/praise")
    Observable<CommonResponse> praiseAnswer(@Field(value = "answer_id") String answerId);

    @GET(value = "wapi/ldapp/discover-new-feedlist")
    Observable<DiscoverResult> getDiscoverFeed(@Query(value = "locationAnchor") String locationAnchor, @Query(value = "limit") int limit);

    /**
     * The form key is "Content" with a capital C, unlike the lowercase keys around it.
     */
    @FormUrlEncoded
    @POST(value = "submit/ldapp/answer/publish")
    Observable<PublishResult> publishAnswer(@Field(value = "qid") String qid, @Field(value = "Content") String content, @Field(value = "videos") String videos, @Field(value = "anid") String anid);

    @Multipart
    @POST(value = "submit/ldapp/upload-pic")
    Observable<UploadImageResult> uploadPic(@Part MultipartBody.Part file);

    /**
     * Each key of the images map becomes a part name, next to a fixed "content" part.
     */
    @Multipart
    @POST(value = "submit/ldapp/app/feedback")
    Observable<BaseData> submitFeedback(@Part(value = "content") RequestBody body, @PartMap Map<String, RequestBody> images);

    @FormUrlEncoded
    @POST(value = "submit/ldapp/user/follow")
    Observable<CommonResponse> followUser(@Field(value = "targetId") String targetId, @Field(value = "type") String type);

    /**
     * The text parts use the names given here, while pic must carry its own name like uploadPic's
     * file.
     */
    @Multipart
    @POST(value = "submit/ldapp/user/modify")
    Observable<ModifyUserResult> modifyUser(@Part(value = "nickName") RequestBody nickName, @Part(value = "shortIntro") RequestBody shortIntro, @Part MultipartBody.Part pic);

    @FormUrlEncoded
    @POST(value = "submit/ldapp/question/modify")
    Observable<ModifyQuestionResult> modifyQuestion(@FieldMap Map<String, String> map);

    // 频道推荐
    @GET(value = "wapi/ldapp/feedlist")
    Observable<HomeFeedResult> getHomeFeed(@Query(value = "tagId") String tagId, @Query(value = "locationAnchor") String locationAnchor, @Query(value = "slipDirection") String slipDirection, @Query(value = "hwratio") float hwration);

    /**
     * The url string goes in as a query value and is URL-encoded by Retrofit.
     */
    @GET(value = "wapi/ldapp/share/spider")
    Observable<AnalysisUriResult> analyseShareUri(@Query(value = "url") String url);

    @FormUrlEncoded
    @POST(value = "submit/ldapp/question/publish")
    Observable<PublishQuestionResult> publishQuestion(@FieldMap Map<String, String> params);

    /**
     * Path starts with "v1/app" instead of the "wapi" or "submit" prefixes but still resolves
     * against the same base URL.
     */
    @FormUrlEncoded
    @POST(value = "v1/app/upstatis")
    Observable<BaseData> uploadStatistics(@Field(value = "statis") String statisData);

    /**
     * All six values are strings; Retrofit leaves any null field out of the form body.
     */
    @FormUrlEncoded
    @POST(value = "submit/ldapp/addcomment")
    Observable<CommentArticleResponse> addComment(@Field(value = "thread_id") String threadId, @Field(value = "content") String content, @Field(value = "refer_comment_id") String referCommentId,
                                                  @Field(value = "type") String type, @Field(value = "share") String share, @Field(value = "need_comment") String needComment);

    @GET(value = "wapi/ldapp/version/patch/info")
    Observable<PatchInfoResult> getPatchInfo();

    @FormUrlEncoded
    @POST(value = "submit/ldapp/share/publish")
    Observable<PublishShareUriResult> publishShare(@FieldMap Map<String, String> params);

    @GET(value = "wapi/ldapp/search-hot-words")
    Observable<HotSearchResult> getHotSearchWords();

    /**
     * topicId is optional in practice, since a null value drops it from the query.
     */
    @GET(value = "wapi/ldapp/search/info")
    Observable<SearchResult> searchInfo(@Query(value = "query") String query, @Query(value = "limit") int limit, @Query(value = "anchor") String anchor, @Query(value = "topicId") String topicId);

    @GET(value = "wapi/ldapp/search/topic")
    Observable<SearchResult> searchTopic(@Query(value = "query") String query, @Query(value = "limit") int limit, @Query(value = "anchor") String anchor);

    /**
     * Takes no parameters; the reply carries a Parcelable VideoSign.
     */
    @GET(value = "wapi/ldapp/video/sign")
    Observable<VideoSignResult> getVideoSign();

    @FormUrlEncoded
    @POST(value = "submit/ldapp/invitecode/verify")
    Observable<BaseData> verifyInviteCode(@Field(value = "topicId") String topicId, @Field(value = "inviteCode") String inviteCode);

    @FormUrlEncoded
    @POST(value = "submit/ldapp/userinfo/report")
    Observable<CommonResponse> reportUserInfo(@Field(value = "origin") String origin, @Field(value = "deviceToken") String deviceToken);

    /**
     * change is sent as text, so the caller decides its exact form.
     */
    @GET(value = "wapi/ldapp/invite/code")
    Observable<InvitationCodeResult> getInviteCode(@Query(value = "topicId") String topicId, @Query(value = "change") String change);

    /**
     * This and getTopicForumDetail share TopicDetailResponse and differ only in path.
     */
    @GET(value = "wapi/ldapp/topicpage-feedlist")
    Observable<TopicDetailResponse> getTopicDetail(@Query(value = "topicId") String topicId, @Query(value = "locationAnchor") String locationAnchor, @Query(value = "limit") int limit);

    @GET(value = "wapi/ldapp/topicpage-forum-feedlist")
    Observable<TopicDetailResponse> getTopicForumDetail(@Query(value = "topicId") String topicId, @Query(value = "locationAnchor") String locationAnchor, @Query(value = "limit") int limit);

    /**
     * Sends the single form field "comment_id"; its result type is CommonResponse, as for
     * praiseAnswer.
     */
    @FormUrlEncoded
    @POST(value = "submit/ldapp/comment/praise")
    Observable<CommonResponse> praiseComment(@Field(value = "comment_id") String commentId);

}
