/*
 * Turns search response data into an ordered list of LayoutData rows, and gives each row kind its
 * layout and a view holder that binds it. convertSearchResultData is the entry point: depending on
 * its two mode flags it appends a topic-gather block, topic rows and content rows, then adds an
 * empty-state row when nothing qualifies. Content rows come from convert, which takes an answer,
 * article or ysArticle path; for articles, convertArticleInfo then picks a video, image or text
 * row. Holders read the row fields when they bind. Topic follow state is shared through
 * UserFocusManager: the converter seeds it and the follow button reads it again.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.SearchResult.DataBean.TopicListBean;
import com.ralrorex.model.distinct.Thumbnail;
import com.ralrorex.model.distinct.TopicChild;
import com.ralrorex.model.distinct.TopicDataItem;
import com.ralrorex.model.distinct.TopicGatherInfo;
import com.ralrorex.util.DateUtil;
import com.ralrorex.util.NetStatusUtil;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.databinding.SearchResultContentImgLayoutBinding;
import com.evrovan.groupwenwen.databinding.SearchResultContentLayoutBinding;
import com.evrovan.groupwenwen.databinding.SearchResultContentVideoLayoutBinding;
import com.evrovan.groupwenwen.databinding.SearchResultTitleLayoutBinding;
import com.evrovan.groupwenwen.databinding.SearchResultTopicLayoutBinding;
import com.evrovan.groupwenwen.ui.activity.SearchResultTopicListActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.ui.holder.LayoutDataViewHolder;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.ImageUtils;
import com.evrovan.groupwenwen.util.UserFocusManager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SearchResult {
    private static final String TAG = "SearchResult";

    /**
     * Row order is fixed: gather title and item, then topic title and topics, then content title
     * and content, then at most one empty-state row. With both flags false, only content rows
     * appear and they have no title. With onlySplit true, only topic rows appear, also untitled,
     * and content is skipped even when given. A null or empty list adds nothing.
     */
    public static ArrayList<LayoutData> convertSearchResultData(boolean onlyTopic, boolean onlySplit,
                                                                List<TopicListBean> topicList, List<TopicDataItem> contentList,
                                                                List<TopicGatherInfo> topicGatherInfoList,
                                                                String mSearchWord
    ,boolean isFrist) {
        // Each counter is raised at most once, so both stay 0 or 1 and only record whether their
        // block was entered.
        int topicGatherInfoListSize = 0;
        int topicListSize = 0;
        ArrayList<LayoutData> list = new ArrayList<>();
        if (onlyTopic && topicGatherInfoList != null && topicGatherInfoList.size() > 0){
            topicGatherInfoListSize ++;
            list.add(new Title("话题集合"));
            // Only the first gather entry is shown; any further entries in the list are not turned
            // into rows.
            TopicGatherInfo info=topicGatherInfoList.get(0);
            list.add(new TopicGatherLayoutItem(info));
        }
        if ((onlySplit || onlyTopic) && topicList!=null && topicList.size() > 0) {
            // Raised before the loop runs, so a topic list whose entries all lack topic info still
            // counts as having topics. That later selects the lighter empty message.
            topicListSize ++ ;
            if(!onlySplit) {
                list.add(new Title("相关话题",topicList.size(),mSearchWord));
            }
            for (int i = 0; i < topicList.size(); i++) {
                TopicListBean.TopicInfoBean topicInfoBean = topicList.get(i).getTopicInfo();
                if (topicInfoBean == null) {
                    continue;
                }
                // isLast compares against the raw list index. If the final entry has no topic info
                // and is skipped, no shown row carries the divider.
                TopicItem item = new TopicItem(topicInfoBean,i == topicList.size() - 1);
                // Follows reported by the server are pushed into UserFocusManager here, so the
                // follow icon drawn in SearchTopicHolder matches them; topics that are not
                // followed are not removed by this step.
                if (topicInfoBean != null &&topicInfoBean.getIsCurUserFollow()  > 0) {
                    UserFocusManager.addFocus("" + topicInfoBean.getTag_id());
                }
                item.mSearchWord = mSearchWord;
                list.add(item);
            }
        }
        if(!onlySplit) {
            if (contentList != null && contentList.size() > 0) {
                if(onlyTopic) {
                    list.add(new Title("相关内容"));
                }
                for (int i = 0; i < contentList.size(); i++) {
                    // convert returns null for a null entry or an unknown type, and such entries
                    // are skipped.
                    ContentItem item = convert(mSearchWord,contentList.get(i));
                    //过滤重复内容
                    if(item!=null && !isNotContained(list,item)){
                        item.mSearchWord = mSearchWord;
                        list.add(item);
                    }
                }
            }
            //无相关内容
            else if (onlyTopic) {
                //有话题类型
                if(topicListSize > 0){
                    // Style 0 is the light notice used when topics were listed but no content
                    // matched.
                    list.add(new NoSearchContent("咦...暂无相关内容",0));
                }
                //单纯的搜索内容为空,也没有话题集合
                else if (topicGatherInfoListSize == 0){
                    // Style 1 is the full empty state, reached only when there was no gather
                    // block, no topic block and no content.
                    list.add(new NoSearchContent("报告BOSS! \n未发现任何线索",1));
                }

            }
        }
        return list;
    }

    /**判断该内容是否已经存在数据列表中
     */
    private static boolean  isNotContained(List<LayoutData> list ,ContentItem item){
        // Returns true as soon as any existing row has the same id as item, and false after
        // scanning the whole list; the caller adds the item only when the result is false.
        boolean hascontained = false;
        for(LayoutData data:list){
            // For a ContentItem, getId() is the decimal text of the long id, for example 42 gives
            // "42". Equal ids from different content types therefore count as duplicates. Rows
            // without an id (titles, topics) never match.
            if(item.getId().equals(data.getId())){
                hascontained = true;
                break;
            }
        }
        return hascontained;
    }

    /**
     * Dispatches on the item's type string. ysArticle also needs its own info object present,
     * article uses the article info, answer goes through convertAnswerInfo, and any other type
     * yields null. getType must not be null, since equals is called on it.
     */
    private static ContentItem convert(String mSeachWord,TopicDataItem item) {
        ContentItem contentItem = null;
        if (item != null) {
            NewArticle articleInfo = item.getArticleInfo();
            NewArticle ySArticleInfo = item.getYsArticleInfo();
            if (item.getType().equals("ysArticle") && ySArticleInfo != null) {
                contentItem = convertArticleInfo(mSeachWord,ySArticleInfo);
                // id and openType are copied from the article info here because convertArticleInfo
                // sets neither of them.
                contentItem.id = ySArticleInfo.getId();
                contentItem.openType = ySArticleInfo.getOpenType();
                List<TopicChild> topicChilds = ySArticleInfo.getTopicList();
                if (topicChilds != null && topicChilds.size() > 0) {
                    contentItem.mItemName = topicChilds.get(0).getTag_name();
                    // Names longer than 10 characters are cut to 10 plus an ellipsis: a
                    // 14-character tag name becomes its first 10 characters followed by "...", 13
                    // characters in all.
                    if(!TextUtils.isEmpty(contentItem.mItemName) && contentItem.mItemName.length() > 10){
                        contentItem.mItemName = contentItem.mItemName.substring(0,10) + "...";
                    }
                }
                // When no topic supplied a name, the row falls back to a label built from
                // getSrcName.
                if(TextUtils.isEmpty(contentItem.mItemName)){
                    contentItem.mItemName = "这是来自" + ySArticleInfo.getSrcName() + "的内容";
                }
                contentItem.mCreateTime = ySArticleInfo.getCreateTime();
            } else if (item.getType().equals("article")) {
                // For plain articles the displayed name is the author's nickname, shortened by the
                // same 10-character rule; with no author it stays null.
                contentItem = convertArticleInfo(mSeachWord,articleInfo);
                contentItem.id = articleInfo.getId();
                contentItem.openType = articleInfo.getOpenType();
                NewUser user = articleInfo.getAuthorInfo();
                if(user!=null) {
                    contentItem.mItemName = user.getNickName();
                    if(!TextUtils.isEmpty(contentItem.mItemName) && contentItem.mItemName.length() > 10){
                        contentItem.mItemName = contentItem.mItemName.substring(0,10) + "...";
                    }
                }
                contentItem.mCreateTime = articleInfo.getCreateTime();
            } else {
                // Answer rows take their name from the question's author and their time from the
                // question. If either the question or the author is missing, mItemName stays null
                // and mCreateTime stays 0.
                if (item.getType().equals("answer")) {
                    contentItem = convertAnswerInfo(mSeachWord,item);
                    NewQuestion question = item.getQuestionInfo() ;
                    if(question != null ) {
                        NewUser user = question.getAuthorInfo() ;
                        if(user!=null) {
                            contentItem.mItemName = user.getNickName();
                            if(!TextUtils.isEmpty(contentItem.mItemName) && contentItem.mItemName.length() > 10){
                                contentItem.mItemName = contentItem.mItemName.substring(0,10) + "...";
                            }
                            contentItem.mCreateTime = question.getCreateTime();
                        }
                    }
                }
                //未知类型时没有对应的内容项
                if (contentItem != null) {
                    // type is only assigned on this path, so rows built by the two article
                    // branches keep a null type.
                    contentItem.type = item.getType();
                }
            }
        }
        return contentItem;
    }

    /**
     * Builds a plain text row: the question title is the heading, the answer summary is the second
     * line, and the question's id is the row id. Because of that, two answers to the same question
     * count as duplicates during filtering. A missing question leaves id 0 and a null title.
     */
    private static ContentItem convertAnswerInfo(String mSearchWord,TopicDataItem item) {
        NewAnswer answer = item.getAnswerInfo();
        NewQuestion question = item.getQuestionInfo();
        ContentItem contentItem = new ContentItem();
        if (question != null) {
            contentItem.content1 = question.getTitle();
            contentItem.id = question.getId();
        }
        if (answer != null) {
            contentItem.content2 = answer.getSimpleContent();
        }
        // openType is fixed at 1001 for every answer row and is passed unchanged to
        // LayoutDataHelper.setOnClickListener on tap.
        contentItem.openType = 1001;
        return contentItem;
    }

    /**
     * Chooses the row kind by priority. hasVideo equal to 1 gives a video row; otherwise the first
     * yuntu thumbnail gives an image row; otherwise the first plain picture URL does; otherwise
     * the row is text only. Only the first video or picture is used.
     */
    private static ContentItem convertArticleInfo(String mSearchWord,NewArticle articleInfo) {
        ContentItem item = null;
        if (articleInfo.getHasVideo() == 1) {
            ContentItemVideo itemVideo = new ContentItemVideo();
            // This content1 is the field declared in ContentItemVideo, which hides
            // ContentItem.content1. The holder reads it through the ContentItemVideo type, so the
            // base field stays null for video rows.
            itemVideo.content1 = articleInfo.getCardTitle();
            ArrayList<NewVideo> videos = articleInfo.getVideos();
            // videos is used without a null check, so a video-flagged article must carry a
            // non-null list; an empty list leaves the cover URL null.
            if (videos.size() > 0) {
                NewVideo video = videos.get(0);
                Thumbnail thumbnail = video.getYuntuVideoPic();
                itemVideo.videoCoverImageUrl = thumbnail.getThumbnailUrl();
            }
            itemVideo.article = articleInfo;
            item = itemVideo;
        } else {
            ArrayList<Thumbnail> yuntuPics = articleInfo.getYuntuPics();
            if (yuntuPics != null && yuntuPics.size() > 0) {
                Thumbnail thumbnail = yuntuPics.get(0);
                ContentItemImage itemImage = new ContentItemImage();
                itemImage.content1 = articleInfo.getCardTitle();
                itemImage.imageUrl = thumbnail.getThumbnailUrl();
                itemImage.article = articleInfo;
                item = itemImage;
            } else {
                ArrayList<String> pics = articleInfo.getPics();
                if (pics != null && pics.size() > 0) {
                    ContentItemImage itemImage = new ContentItemImage();
                    itemImage.content1 = articleInfo.getCardTitle();
                    itemImage.imageUrl = pics.get(0);
                    itemImage.article = articleInfo;
                    item = itemImage;
                } else {
                    item = new ContentItem();
                    // The text row uses getTitle, where media rows use the card title. It falls
                    // back to the summary only when the title is empty and the summary is not.
                    item.content1 = articleInfo.getTitle();
                    if (TextUtils.isEmpty(item.content1) && !TextUtils.isEmpty(articleInfo.getSimpleContent())) {
                        item.content1 = articleInfo.getSimpleContent();
                    }
                    item.article = articleInfo;
                }
            }
        }
        return item;
    }

    /**@function 搜索无结果view
     */
    static class NoSearchContent extends SearchData{
        /**
         * 0 selects the search-not-result text colour and the empty-result image; any other value
         * selects the default text colour and the placeholder image.
         */
        private int style;
        private String title;
        public NoSearchContent( String title,int style){
            this.title = title;
            this.style = style;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.search_result_content_nodata_layout;
        }

        @Override
        public LayoutDataViewHolder createViewHolder(Context context, View itemView) {
            return new SearchContentHolder(itemView);
        }


        static class SearchContentHolder extends LayoutDataViewHolder {
            private TextView titleTv;
            private ImageView tipIv;
            public SearchContentHolder(View itemView) {
                super(itemView);
                titleTv = (TextView) itemView.findViewById(R.id.no_searchcontent_tv);
                tipIv = (ImageView) itemView.findViewById(R.id.no_searchcontent_iv);

            }
            @Override
            public void bindData(Context context, LayoutData data, int position) {
                NoSearchContent searchdata = (NoSearchContent)data;
                titleTv.setText(searchdata.title);//设置共有文案
                if(searchdata.style == 0){//搜索有结果有话题的显示文案
                    titleTv.setTextColor(context.getResources().getColor(R.color.search_not_result_textcolor));
                    tipIv.setImageResource(R.drawable.empty_no_search_result);
                }else{//默认的显示文案
                    titleTv.setTextColor(context.getResources().getColor(R.color.home_textcolor_1));
                    tipIv.setImageResource(R.drawable.sousuo_zhanwei);
                }
            }
        }

    }

    static class ContentItemVideo extends ContentItem {

        public String videoCoverImageUrl;
        /**
         * Hides ContentItem.content1; it is written by convertArticleInfo and read only through
         * this type.
         */
        public String content1;

        @Override
        public int getItemLayoutId() {
            return R.layout.search_result_content_video_layout;
        }

        @Override
        public LayoutDataViewHolder createViewHolder(Context context, View itemView) {
            return new SearchContentHolder(itemView);
        }


        static class SearchContentHolder extends LayoutDataViewHolder {
            SearchResultContentVideoLayoutBinding mBinding;


            public SearchContentHolder(View itemView) {
                super(itemView);
                mBinding = SearchResultContentVideoLayoutBinding.bind(itemView);

            }

            @Override
            public void bindData(final Context context, LayoutData data, int position) {
                final ContentItemVideo content = (ContentItemVideo) data;

                mBinding.tvTitle.setText(content.content1);
                mBinding.tvTitle.setHightWord(content.mSearchWord);
                ImageUtils.loadImage(context, mBinding.ivCover, content.videoCoverImageUrl);
                ((TextView)mBinding.contentInfo.findViewById(R.id.tv_content_info)).setText(content.mItemName);
                ((TextView)mBinding.contentInfo.findViewById(R.id.tv_time)).setText(DateUtil.getRelativeTime(content.mCreateTime));//获得格式化时间戳
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The long id is cast to int for the click handler, so ids above
                        // Integer.MAX_VALUE wrap: for example 2147483648 becomes -2147483648.
                        LayoutDataHelper.setOnClickListener(itemView, context, (int) content.id, content.openType, content.article);
                    }
                });
                // The margin is set in a posted runnable because getLineCount needs the title to
                // be laid out first; before layout the TextView has no Layout and reports 0 lines.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        int line = mBinding.tvTitle.getLineCount();
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBinding.infoContainer.getLayoutParams();
                        // Titles of three or more lines push the info row down by the 25dp
                        // dimension, while one or two lines use search_result_margintop. The
                        // margin is set again on every bind, so a recycled holder does not keep
                        // the previous row's margin.
                        if (line > 2) {
                            layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.length_25dp);
                        } else {
                            layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.search_result_margintop);
                        }
                        mBinding.infoContainer.setLayoutParams(layoutParams);
                    }
                });
            }
        }
    }

    static class ContentItemImage extends ContentItem {

        public String imageUrl;
        /**
         * Hides ContentItem.content1 in the same way as ContentItemVideo, so image rows keep their
         * heading in this field only.
         */
        public String content1;

        @Override
        public int getItemLayoutId() {
            return R.layout.search_result_content_img_layout;
        }

        @Override
        public LayoutDataViewHolder createViewHolder(Context context, View itemView) {
            return new SearchContentHolder(itemView);
        }

        static class SearchContentHolder extends LayoutDataViewHolder {
            SearchResultContentImgLayoutBinding mBinding;

            public SearchContentHolder(View itemView) {
                super(itemView);
                mBinding = SearchResultContentImgLayoutBinding.bind(itemView);

            }

            @Override
            public void bindData(final Context context, LayoutData data, int position) {

                final ContentItemImage content = (ContentItemImage) data;

                mBinding.tvTitle.setText(content.content1);
                mBinding.tvTitle.setHightWord(content.mSearchWord);
                ImageUtils.loadImage(context, mBinding.ivImage, content.imageUrl);
                ((TextView)mBinding.contentInfo.findViewById(R.id.tv_content_info)).setText(content.mItemName);
                ((TextView)mBinding.contentInfo.findViewById(R.id.tv_time)).setText(DateUtil.getRelativeTime(content.mCreateTime));//获得格式化时间戳
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutDataHelper.setOnClickListener(itemView, context, (int) content.id, content.openType, content.article);
                    }
                });
                // Same post-layout margin rule as the video holder: a title longer than two lines
                // selects the 25dp top margin for the info container.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        int line = mBinding.tvTitle.getLineCount();
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBinding.infoContainer.getLayoutParams();
                        if (line > 2) {
                            layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.length_25dp);
                        } else {
                            layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.search_result_margintop);
                        }
                        mBinding.infoContainer.setLayoutParams(layoutParams);

                    }
                });
            }
        }
    }

    /**
     * Text-only row and the base of the image and video rows. Its fields are filled by convert and
     * the convert helpers and read by the holders at bind time; id is the row identity used by
     * duplicate filtering through getId.
     */
    static class ContentItem extends SearchData {
        public long id;
        public String content1;
        public String content2;
        public NewArticle article;
        public String type;
        public String mItemName;//内容上要显示的名字
        public long mCreateTime;//内容上要显示的时间
        /**
         * On tap, openType and id are handed to LayoutDataHelper together with article, which is
         * null for answer rows.
         */
        public int openType;

        @Override
        public int getItemLayoutId() {
            return R.layout.search_result_content_layout;
        }

        @Override
        public LayoutDataViewHolder createViewHolder(Context context, View itemView) {
            return new SearchContentHolder(itemView);
        }

        @Override
        public String getId() {
            return "" + id;
        }

        static class SearchContentHolder extends LayoutDataViewHolder {
            SearchResultContentLayoutBinding mBinding;

            public SearchContentHolder(View itemView) {
                super(itemView);
                mBinding = SearchResultContentLayoutBinding.bind(itemView);

            }

            @Override
            public void bindData(final Context context, LayoutData data, int position) {

                final ContentItem content = (ContentItem) data;

                mBinding.tvTitle.setText(content.content1);
                mBinding.tvTitle.setHightWord(content.mSearchWord);
                // The second line is hidden when content2 is empty, which holds for every
                // article-derived row since only convertAnswerInfo sets content2.
                if (TextUtils.isEmpty(content.content2)) {
                    mBinding.tvContent.setVisibility(View.GONE);
                } else {
                    mBinding.tvContent.setVisibility(View.VISIBLE);
                    mBinding.tvContent.setText(content.content2);
                    mBinding.tvContent.setHightWord(content.mSearchWord);
                }
                ((TextView)mBinding.contentInfo.findViewById(R.id.tv_content_info)).setText(content.mItemName);
                ((TextView)mBinding.contentInfo.findViewById(R.id.tv_time)).setText(DateUtil.getRelativeTime(content.mCreateTime));//获得格式化时间戳
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutDataHelper.setOnClickListener(itemView, context, (int) content.id, content.openType, content.article);
                    }
                });
            }
        }
    }

    /**
     * One row per related topic; isLast marks the final index of the source list and decides
     * whether the divider shows.
     */
    static class TopicItem extends SearchData {
        public TopicListBean.TopicInfoBean mTopic;
        public boolean isLast;

        public TopicItem(TopicListBean.TopicInfoBean topic,boolean isLast) {
            this.mTopic = topic;
            this.isLast = isLast;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.search_result_topic_layout;
        }

        @Override
        public LayoutDataViewHolder createViewHolder(Context context, View itemView) {
            return new SearchTopicHolder(itemView);
        }

        static class SearchTopicHolder extends LayoutDataViewHolder {
            SearchResultTopicLayoutBinding mBinding;
            /**
             * Set true while a follow request is in flight and reset to false in either callback.
             */
            boolean isFetchingData = false;
            public SearchTopicHolder(View itemView) {
                super(itemView);
                mBinding = SearchResultTopicLayoutBinding.bind(itemView);
            }

            @Override
            public void bindData(final Context context, LayoutData data, int position) {
                final TopicItem topicItem = (TopicItem) data;
                Log.d(TAG, "bindData: .." + topicItem.mTopic.getTag_name() + ", topicId:" + topicItem.mTopic.getTag_id());
                mBinding.tvTopicName.setText(topicItem.mTopic.getTag_name());
                mBinding.tvTopicName.setHightWord(topicItem.mSearchWord);
                mBinding.tvTopicDesc.setText(topicItem.mTopic.getDesc());


                // Follow state is read from UserFocusManager by tag id rather than from the topic
                // bean, so the icon reflects follows recorded either by the converter or by this
                // button.
                final boolean isFollowed = UserFocusManager.isFollowed("" + topicItem.mTopic.getTag_id());
                mBinding.ivFollow.setImageResource(isFollowed ? R.drawable.yiguanzhu_anniu: R.drawable.guanzhu_anniu);

                ImageUtils.loadImage(context, mBinding.ivTopicIcon,topicItem.mTopic.getIcon());

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Topics with function type 2 or 3 require login before their detail page
                        // opens; for other types, guests open it directly.
                        if ((topicItem.mTopic.getFunctionType() == 2 || topicItem.mTopic.getFunctionType() == 3) && UserManager.getInstance().isGuest()) {
                            LoginDialogActivity.start(itemView.getContext());
                        } else {
                            ActivitySwitchUtil.openNewTopicDetail(v.getContext(), String.valueOf(topicItem.mTopic.getTag_id()));
                        }
                    }
                });

                mBinding.ivFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserManager.getInstance().isGuest()) {
                            LoginDialogActivity.start(itemView.getContext());
                            return;
                        }
                        if (!NetStatusUtil.isNetworkAvailable(v.getContext())) {
                            ToastUtils.showResourceToastSafely(v.getContext(), R.string.no_network_load_data_tip);
                            return;
                        }
                        // Read again at click time instead of reusing the bind-time value, so a
                        // follow change made since binding is taken into account.
                        final boolean isFollowed = UserFocusManager.isFollowed("" + topicItem.mTopic.getTag_id());
                        // Topics of function type 2 or 3 can only be followed from the topic page,
                        // but an existing follow on them can still be removed from here.
                        if (!isFollowed && (topicItem.mTopic.getFunctionType() == 2 || topicItem.mTopic.getFunctionType() == 3)) {
                            ToastUtils.showToast(v.getContext(), "请进入话题页关注");
                            return;
                        }
                        // The icon fades out over 200 ms and the progress view shows while the
                        // request runs.
                        mBinding.ivFollow.animate().alpha(0f).setDuration(200).start();
                        mBinding.followProgress.setVisibility(View.VISIBLE);
                        isFetchingData = true;
                        // followTag is the requested new state: true to follow a topic that is not
                        // followed, false to unfollow one that is.
                        boolean followTag = !isFollowed;
                        String tagid = String.valueOf(topicItem.mTopic.getTag_id());
                        UserFocusManager.followTopic(v.getContext(),tagid,followTag, new UserFocusManager.CallBack() {
                            @Override
                            public void onFollowTopicSucess(BaseData data, String tg_idList) {
                                isFetchingData = false;
                                // Errno 0 means success. The bean's follow flag becomes 1 after a
                                // follow and 0 after an unfollow, and the icon is redrawn from
                                // that flag.
                                if (data.getResult().getErrno() == 0) {
                                    topicItem.mTopic.setIsCurUserFollow(!isFollowed? 1:0);
                                    mBinding.ivFollow.setImageResource(topicItem.mTopic.getIsCurUserFollow() > 0 ? R.drawable.yiguanzhu_anniu : R.drawable.guanzhu_anniu);
                                    mBinding.ivFollow.animate().alpha(1f).setDuration(200).start();
                                    mBinding.followProgress.setVisibility(View.INVISIBLE);
                                }
                            }


                            @Override
                            public void onFollowTopicFail(BaseData data, String tg_idList) {
                                // On failure the icon fades back in unchanged and the progress
                                // view is hidden, so the previous follow state stays on screen.
                                isFetchingData = false;
                                mBinding.ivFollow.animate().alpha(1f).setDuration(200).start();
                                mBinding.followProgress.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                });

                //分割线
                if (topicItem.isLast) {
                    mBinding.divider.setVisibility(View.VISIBLE);
                } else {
                    mBinding.divider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Footer row that opens the full topic list for word; onlySplit hides its top part.
     */
    static class CheckMoreTopicFooter extends SearchData {
        public String word;
        public boolean onlySplit;

        public CheckMoreTopicFooter(String word,boolean onlySplit) {
            this.word = word;
            this.onlySplit = onlySplit;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.search_result_checkmore_layout;
        }

        @Override
        public LayoutDataViewHolder createViewHolder(Context context, View itemView) {
            return new CheckMoreHolder(itemView,word);
        }

        static class CheckMoreHolder extends LayoutDataViewHolder {
            private TextView checkMoreTopicTv;
            private ImageView checkMoreTopicIv;
            private View topView;
            public String word;
            public boolean onlySplit;
            public CheckMoreHolder(View itemView, String word) {
                super(itemView);
                this.topView = itemView.findViewById(R.id.top_part);
                this.checkMoreTopicTv = (TextView) itemView.findViewById(R.id.check_more_topic_tv);
                this.checkMoreTopicIv = (ImageView) itemView.findViewById(R.id.check_more_topic_iv);
            }

            @Override
            public void bindData(final Context context, LayoutData data, int position) {
                final CheckMoreTopicFooter item = (CheckMoreTopicFooter) data;
                // Copied into the holder on each bind because the click listener reads these
                // holder fields, so a recycled holder opens the list for the row it currently
                // shows.
                this.word = item.word;
                this.onlySplit = item.onlySplit;
                View.OnClickListener onClickListener = new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SearchResultTopicListActivity.class);//明确指定该Activity是哪个类的实例
                        intent.putExtra("word",word);
                        context.startActivity(intent);//启动该Activity
                    }
                };
                checkMoreTopicTv.setOnClickListener(onClickListener);
                checkMoreTopicIv.setOnClickListener(onClickListener);
                if(onlySplit){
                    topView.setVisibility(View.GONE);
                }else{
                    topView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * @描述: 搜索结果内容
     */
    abstract static class SearchData extends LayoutData {
        /**
         * Set by convertSearchResultData and passed to setHightWord by the holders that highlight
         * titles and text.
         */
        public String mSearchWord;//关键字高亮


    }

    /**
     * Section header. The three-argument form is used for the related-topic header and carries the
     * topic count and search word that the see-more link needs.
     */
    static class Title extends LayoutData {

        public String mTitle;
        public int mTopicSize;
        public String mWord;

        public Title(String title) {
            this.mTitle = title;
        }

        public Title(String title,int topicSize,String word) {
            this.mTitle = title;
            this.mTopicSize = topicSize;
            this.mWord = word;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.search_result_title_layout;
        }

        @Override
        public LayoutDataViewHolder createViewHolder(Context context, View itemView) {
            return new SearchTitleHolder(itemView);
        }

        static class SearchTitleHolder extends LayoutDataViewHolder {
            SearchResultTitleLayoutBinding mBinding;


            public SearchTitleHolder(View itemView) {
                super(itemView);
                mBinding = SearchResultTitleLayoutBinding.bind(itemView);

            }

            @Override
            public void bindData(final Context context, LayoutData data, int position) {
                final Title title = (Title) data;
                mBinding.tvTitle.setText(title.mTitle);
                mBinding.tvTitle.setVisibility(View.VISIBLE);
                // The see-more link shows only for three or more topics. A header built for two
                // topics hides it, and headers from the one-argument constructor keep mTopicSize 0
                // and always hide it.
                if(title.mTopicSize>=3) {
                    mBinding.checkMore.setVisibility(View.VISIBLE);
                    mBinding.checkMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, SearchResultTopicListActivity.class);//明确指定该Activity是哪个类的实例
                            intent.putExtra("word",title.mWord);
                            context.startActivity(intent);//启动该Activity
                        }
                    });
                }else{
                    mBinding.checkMore.setVisibility(View.GONE);
                }
            }
        }
    }
    /**@function  话题集合的LayoutItem
     */
    static class TopicGatherLayoutItem extends LayoutData{
        public TopicGatherInfo mGatherInfo;

        public TopicGatherLayoutItem(TopicGatherInfo info) {
            this.mGatherInfo = info;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_search_topic_gather;
        }

        @Override
        public LayoutDataViewHolder createViewHolder(Context context, View itemView) {
            return new SearchTopicGatherHolder(itemView);
        }

        static class SearchTopicGatherHolder extends LayoutDataViewHolder{
            private ImageView mGatherImageView;
            private TextView mTitleView;
            private TextView mInfoView;
            public SearchTopicGatherHolder(View itemView) {
                super(itemView);
                mGatherImageView = itemView.findViewById(R.id.iv_gather_topic);
                mTitleView = itemView.findViewById(R.id.tv_topic_list_title);
                mInfoView = itemView.findViewById(R.id.tv_topic_list_info);
            }

            @Override
            public void bindData(final Context context, LayoutData data, int position) {
                TopicGatherLayoutItem layoutItem = (TopicGatherLayoutItem)data;
                final TopicGatherInfo info = layoutItem.mGatherInfo;
                // Glide center-crops first and then rounds the corners by the length_4dp dimension
                // with zero margin; the array order sets that sequence, so the rounding applies to
                // the cropped bounds.
                Glide.with(itemView)
                        .asBitmap()
                        .apply(new RequestOptions().transforms(
                                new Transformation[]{new CenterCrop(), new RoundedCornersTransformation(itemView.getResources()
                                        .getDimensionPixelSize(R.dimen.length_4dp), 0)}))
                        .load(GlideImageLoader.buildUrl(info.getPic()))
                        .into(mGatherImageView);
                mTitleView.setText(info.getTitle());
                mInfoView.setText(info.getDesc());
                // Only the image is clickable; it opens the gather page, passing the gather id
                // converted to a string.
                mGatherImageView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        ActivitySwitchUtil.openTopicGather(context,String.valueOf(info.getId()));
                    }
                });
            }
        }
    }


}
