/*
 * Drives a repeating image banner in a ViewPager. setBannerData builds one ImageView per banner;
 * each view loads its picture and gets a click handler that opens either a web page or an in-app
 * screen. Once there are two or more banners, getCount reports a large fixed count, and
 * instantiateItem maps each page position back onto the ImageView list with a modulo, so swiping
 * keeps cycling through the banners. The ImageViews are created once and reused, and a view is
 * detached from its current parent before it is added to the page being built. getBannerCount
 * gives the real number of banners.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.model.distinct.DiscoverBannerData;
import com.ralrorex.model.distinct.WebArticleInfo;
import com.evrovan.groupwenwen.ui.activity.ShareDetailActivity;
import com.evrovan.groupwenwen.ui.activity.WebViewDetailActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * banner适配器
 */
public class DiscoverBannerAdapter extends PagerAdapter {

    /**
     * The built views are reused across pages; with two or three banners each banner appears here
     * twice (see setBannerData).
     */
    private ArrayList<ImageView> imageViews;
    private List<DiscoverBannerData> banners;



    public void setBannerData(List<DiscoverBannerData> banners, final Context context) {
        // Null data, empty data or a null context leave the previous banners and views unchanged.
        if (banners == null || banners.size() <= 0 || context == null) {
            return;
        }

        this.banners = banners;

        // Clearing instead of reallocating means a later call rebuilds the views for the new data
        // in the same list.
        if (imageViews != null) {
            imageViews.clear();
        } else {
            imageViews = new ArrayList<>();
        }

        createBannerViews(banners,context);

        // With two or three banners the views are built a second time, giving 4 or 6 views. For
        // example, two banners produce A, B, A', B', and page 5 maps to 5 % 4 = 1, view B. More
        // distinct views make it less likely that neighbouring pages need the same ImageView,
        // which instantiateItem would pull away from its other page. One banner, or four and more,
        // keep a single copy.
        if (imageViews.size() > 1 && imageViews.size() < 4) {

            createBannerViews(banners,context);
        }

    }

    /**
     * 创建banner图片列表
     *
     * @param banners Banner数据
     * @param context 上下文
     */
    private void createBannerViews(List<DiscoverBannerData> banners, final Context context) {

        for (int i = 0; i < banners.size(); i++) {
            final DiscoverBannerData banner = banners.get(i);
            ImageView view = new ImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageViews.add(view);
            final String type = banner.getType();
            final int inner = banner.getInner();
            // A one-based index used in the analytics event name; the first banner reports
            // "discover_banner_1click".
            final int position = i + 1;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MobclickAgent.onEvent(context, "discover_banner_" + position + "click");

                    // inner 0 opens the banner url in the in-app web view with the bottom bar
                    // hidden. inner 1 routes by type to an in-app screen. Any other value only
                    // logs the event.
                    if (inner == 0) {
                        //是外部链接
                        WebArticleInfo info = new WebArticleInfo();
                        info.setShowBottomBar(false);
                        info.setUrl(banner.getUrl());
                        Intent intent = new Intent(context, WebViewDetailActivity.class);
                        intent.putExtra("web_article_info", info);
                        context.startActivity(intent);

                    } else if (inner == 1) {
                        //是内链

                        long targedId = banner.getTargetId();
                        // An empty or unrecognised type does nothing after the event is logged.
                        if (!TextUtils.isEmpty(type)) {
                            if (type.equals("question")) {
                                //跳转到问题
                                ActivitySwitchUtil.openQuestionDetail(context, String.valueOf(targedId));
                            } else if (type.equals("answer")) {
                                //跳转到回复
                                ActivitySwitchUtil.openAnswerDetail(context, String.valueOf(targedId));
                            } else if (type.equals("article")) {
                                //跳转到文章
                                ActivitySwitchUtil.openArticleDetail(context, String.valueOf(targedId));
                            } else if (type.equals("ysArticle")) {
                                // Unlike the other types, this call passes the banner's open type
                                // as well as the target id.
                                ActivitySwitchUtil.openArticleByType(context, String.valueOf(banner.getOpenType()), String.valueOf(targedId), false, null);
                            } else if (type.equals("topic")) {
                                //话题详情页
                                ActivitySwitchUtil.openNewTopicDetail(context, String.valueOf(targedId));
                            } else if (type.equals("topicList")) {
                                //跳转到话题集合页面
                                ActivitySwitchUtil.openTopicGather(context, String.valueOf(targedId));
                            } else if (type.equals("share")) {
                                //跳转到分享详情
                                Intent intent = ShareDetailActivity.createIntent(context, String.valueOf(targedId));
                                context.startActivity(intent);
                            }



                        }


                    }


                }
            });



            // The image loads asynchronously into the view, and the page shows the view whether or
            // not the image has arrived.
            GlideImageLoader.with(view).load( banner.getPic());
        }
    }

    public List<DiscoverBannerData> getBanners() {
        return banners;
    }

    @Override
    public int getCount() {
        // With more than one banner the pager gets 32767 pages, so it behaves as if endless; a
        // single banner gives exactly one page with no wrapping. setBannerData must have stored
        // data before this is called.
        return banners.size() > 1 ? 32767 : banners.size();
    }

    public int getBannerCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Wraps the page index onto the view list; for example, page 7 with 4 views uses view 3.
        position %= imageViews.size();
        ImageView imageView = imageViews.get(position);
        // An ImageView can have only one parent, so a view still attached to another page is first
        // removed from the pager. The cast assumes that parent is the ViewPager.
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            ViewPager vp = (ViewPager) parent;
            vp.removeView(imageView);
        }
        container.addView(imageView);

        return imageView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removing the view here does not discard it; it stays in imageViews for reuse by a later
        // page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Pages are keyed by the ImageView itself, as returned from instantiateItem.
        return view == object;
    }
}
