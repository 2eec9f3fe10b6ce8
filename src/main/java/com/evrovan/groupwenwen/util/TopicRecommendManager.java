/*
 * Keeps two process-wide sets of topic-item keys that record opposite states. Each add moves the
 * key out of the other set, so a pair is in at most one of them. All methods lock on the class,
 * and the state lasts until the process ends.
 */
package com.evrovan.groupwenwen.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Recommend / cancel-recommend actions a topic manager took in this session, keyed by topic and
 * item, so the card popup offers the right action before the list is reloaded.
 */
public class TopicRecommendManager {

    private static final Set<String> recommended = new HashSet<>();
    private static final Set<String> recommendCanceled = new HashSet<>();

    private static String key(String topicId, String itemId) {
        // For example, topic 12 and item 7 give the key 12_7.
        return topicId + "_" + itemId;
    }

    public static synchronized boolean isRecommended(String topicId, String itemId) {
        return recommended.contains(key(topicId, itemId));
    }

    public static synchronized boolean isRecommendCanceled(String topicId, String itemId) {
        return recommendCanceled.contains(key(topicId, itemId));
    }

    public static synchronized void addRecommended(String topicId, String itemId) {
        recommendCanceled.remove(key(topicId, itemId));
        recommended.add(key(topicId, itemId));
    }

    public static synchronized void addRecommendCanceled(String topicId, String itemId) {
        recommended.remove(key(topicId, itemId));
        recommendCanceled.add(key(topicId, itemId));
    }
}
