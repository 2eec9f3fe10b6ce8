/*
 * Adds a banner list and two boolean toggles, for loading and for refreshing, to the feed list
 * view contract.
 */
package com.evrovan.groupwenwen.mvp.view;

import com.ralrorex.model.distinct.DiscoverBannerData;

import java.util.ArrayList;

public interface DiscoverFeedView extends FeedListBaseView{


    void showBanners(ArrayList<DiscoverBannerData> dataList);

    void setLoading(boolean b);

    void setRefreshing(boolean b);
}
