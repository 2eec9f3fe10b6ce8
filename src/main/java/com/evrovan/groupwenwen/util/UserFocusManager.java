/*
 * Process-wide cache of follow state, which screens read to draw follow buttons and counts without
 * asking the server. followedIds holds topic and user ids in one set, so the two kinds share a
 * namespace. followCounts maps a topic id to its last shown follower count. Both are thread-safe
 * collections. followTopic sends the request through HttpExecutor and hands the reply back on the
 * main thread through CallBack. clear resets both stores.
 */
package com.evrovan.groupwenwen.util;

import android.content.Context;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What this process knows of the current user's follows: the ids of followed topics and users, and
 * the follower counts last shown for topics. The follow requests keep it in step; logout clears it.
 */
public class UserFocusManager {

    /** Answers a followTopic request on the main thread; a reply with a non-zero errno is a success call too. */
    public interface CallBack {
        void onFollowTopicSucess(BaseData data, String topicId);

        void onFollowTopicFail(BaseData data, String topicId);
    }

    private static final Set<String> followedIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * A ConcurrentHashMap rejects null keys and values, so a null topicId throws in both
     * getFollowedCount and updateFollowCount.
     */
    private static final Map<String, Integer> followCounts = new ConcurrentHashMap<>();

    public static boolean isFollowed(String id) {
        return followedIds.contains(id);
    }

    public static void addFocus(String id) {
        followedIds.add(id);
    }

    public static void removeFocus(String id) {
        followedIds.remove(id);
    }

    /** Null when no count was recorded for the topic. */
    public static Integer getFollowedCount(String topicId) {
        return followCounts.get(topicId);
    }

    public static void updateFollowCount(String topicId, int count) {
        followCounts.put(topicId, count);
    }

    /**
     * After this, isFollowed returns false and getFollowedCount returns null for every id until
     * the stores are filled again.
     */
    public static void clear() {
        followedIds.clear();
        followCounts.clear();
    }

    /** Follows (or unfollows) a topic; the request itself records the new state here. */
    public static void followTopic(Context context, final String topicId, boolean follow, final CallBack callBack) {
        // follow is sent as 1 and unfollow as 0.
        HttpExecutor.operateInterestTopic(context, topicId, null, 1, follow ? 1 : 0,
                new HttpRequestCallBack<CommonResponse>() {
                    @Override
                    public void onSuccess(final CommonResponse data) {
                        // Both outcomes are posted to the main thread before reaching callBack,
                        // which must be non-null.
                        Worker.postOnMainThread(() -> callBack.onFollowTopicSucess(data, topicId));
                    }

                    @Override
                    public void onError(IOException e) {
                        // A network failure carries no reply, so data is null here.
                        Worker.postOnMainThread(() -> callBack.onFollowTopicFail(null, topicId));
                    }
                });
    }
}
