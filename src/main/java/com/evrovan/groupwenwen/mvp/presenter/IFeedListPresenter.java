/*
 * Lists the feed list operations a screen calls, plus getFeedList, the hook through which an
 * implementation issues the actual request.
 */
package com.evrovan.groupwenwen.mvp.presenter;

import java.util.Map;

public interface IFeedListPresenter {

    void putFloatParam(String s, float v);

    void loadOlder();

    void loadNewer();

    void getFeedList(String channelId, String anchor, boolean pullFromTop, boolean replace, Map<String, Object> params);

    void reload();

    void loadMore();

    void onRefresh();
}
