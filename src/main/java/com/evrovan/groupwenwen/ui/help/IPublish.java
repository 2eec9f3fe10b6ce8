/*
 * Declares the publishing operations behind the editor: creating and modifying articles, answers
 * and votes, with video variants for articles and answers and image variants for votes. Every
 * method takes the Context that starts the request, a map of string form fields and a list of
 * images; the video variants also take a PublishVideoData describing the clip.
 */
package com.evrovan.groupwenwen.ui.help;

import android.content.Context;

import com.ralrorex.model.distinct.PublishVideoData;

import java.util.List;
import java.util.Map;

public interface IPublish {

    /**
     * Every method returns void, so outcomes are reported by the implementation itself rather than
     * to the caller.
     */
    void publishArticleWithVideo(Context context, PublishVideoData videoInfo, Map<String, String> stringUploadHashMap, List<String> urlList);

    void publishArticle(Context context, Map<String, String> stringUploadHashMap, List<String> urlList);

    void publishAnswerWithVideo(Context context, PublishVideoData videoInfo, Map<String, String> stringUploadHashMap, List<String> urlList);

    void modifyArticle(Context context, Map<String, String> stringUploadHashMap, List<String> urlList);

    void modifyArticleWithVideo(Context context, PublishVideoData videoInfo, Map<String, String> stringUploadHashMap, List<String> urlList);

    void publishAnswer(Context context, Map<String, String> stringUploadHashMap, List<String> urlList);

    void modifyAnswerWithVideo(Context context, PublishVideoData videoInfo, Map<String, String> stringUploadHashMap, List<String> urlList);

    void modifyAnswer(Context context, Map<String, String> stringUploadHashMap, List<String> urlList);

    void createVoteWithImages(Context context, Map<String, String> stringUploadHashMap, List<String> urlList);

    void modifyVoteWithImages(Context context, Map<String, String> stringUploadHashMap, List<String> urlList);

    void createVote(Context context, Map<String, String> stringUploadHashMap, List<String> urlList);

    void modifyVote(Context context, Map<String, String> stringUploadHashMap, List<String> urlList);
}
