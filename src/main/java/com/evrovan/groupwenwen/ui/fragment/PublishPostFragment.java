/*
 * Runs the post editor screen: a title field, a rich editor that holds text plus either photos or
 * a single video, a tag strip and a submit button. onActivityCreated binds the views and
 * listeners, fills them from publishData or from a stored draft, and asks for a video signature.
 * Submitting checks the title and content lengths, then either opens PopActivity or calls
 * submitArticle. submitArticle builds a parameter map and hands it to the parent's video or plain
 * publish/modify calls. Leaving may ask for confirmation and store the title and body under the
 * keys held in title and description. The fields launchingGallery, uploadingVideo and
 * isTitleHasFocus carry state between the listeners.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.config.AppConfig;
import com.ralrorex.model.distinct.MainCategory;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.model.distinct.PublishVideoData;
import com.ralrorex.model.distinct.VideoInfo;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.GalleryActivity;
import com.evrovan.groupwenwen.ui.activity.PopActivity;
import com.evrovan.groupwenwen.ui.activity.PublishActivity;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.util.PopupTipsHelper;
import com.evrovan.groupwenwen.util.VideoUtil;
import com.evrovan.groupwenwen.view.EmojiconEditText;
import com.evrovan.groupwenwen.view.SGTagViewGroup;
import com.evrovan.groupwenwen.view.SogouEditComponent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Post-specific editor built on PublishAbsFragment, which supplies context, publishData, tags,
 * title, description, videoSign and the publish/modify calls used here.
 */
public class PublishPostFragment extends PublishAbsFragment {
    private View       rootView8;
    private ImageView  videoButton;
    private ImageView  photoButton;
    private TextView   topSubTextView;
    private TextView   topTitleTextView;
    private TextView   tipsTextView;
    private ImageView  topBackButton;
    private SGTagViewGroup tagViewGroup;
    private EmojiconEditText                 questionDescTextView;
    private SogouEditComponent editComponent;
    private LayoutInflater inflater;
    /**
     * Set to true just before startActivity in the photo and video handlers and back to false once
     * startActivity returns, all within the same click.
     */
    private boolean launchingGallery = false;
    /**
     * Set to true for the length of one uploadVideo call, so a nested call made while it is true
     * does nothing.
     */
    private boolean uploadingVideo   = false;
    /**
     * Chooses what tipsTextView shows: the title count out of 50 while the title has focus,
     * otherwise the content count out of 2000.
     */
    private boolean isTitleHasFocus = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the fragment framework adds the returned
        // view itself.
        return inflater.inflate(R.layout.publish_editor_fragment, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds views and listeners. It must run here, after onCreateView, because it reads
        // getView().
        showLoading();
        MobclickAgent.onEvent(context, "tiezi_release_pv");
        // uploadVideo later reads videoSign.getData() for appId, bucket, sign and endPoint.
        requestVideoSign();
    }

    /**
     * Back handling. When editing (isUpdate == 1) the dialog is always shown. For a new post it is
     * shown only if the title or body has text; when both are empty the screen closes with nothing
     * saved.
     */
    @Override
    public void refreshHostActivity() {
        MobclickAgent.onEvent(context, "release_cancel_click");
        if (publishData.isUpdate == 1){

            // The listener saves the title and the rich body as two separate draft entries. An
            // empty part is not written, and then the parent closes the screen.
            DialogUtils.createContentDialog(context,
                    "确定要退出编辑吗？",
                    "取消",
                    "确定", null, new DialogUtils.OnNegativeClickListenerInterface() {

                        @Override
                        public void onClick() {
                            //标题和正文分别保存
                            if(!TextUtils.isEmpty(questionDescTextView.getText())) {
                                SharedPreferencesUtils.putString(context, title,
                                        questionDescTextView.getText().toString());
                            }
                            if(!TextUtils.isEmpty(editComponent.getRichText())) {
                                SharedPreferencesUtils.putString(context, description,
                                        editComponent.getRichText());
                            }
                            //调用父类方法
                            PublishPostFragment.super.refreshHostActivity();
                        }
                    });

        }else {
            // New post with an empty title and an empty rich body: leave straight away with no
            // prompt.
            if(TextUtils.isEmpty(questionDescTextView.getText())
                    && TextUtils.isEmpty(editComponent.getRichText())){
                super.refreshHostActivity();
            }else {
                DialogUtils.createContentDialog(context,
                        "确定要退出编辑吗？",
                        "取消",
                        "确定", null, new DialogUtils.OnNegativeClickListenerInterface() {

                            @Override
                            public void onClick() {
                                //标题和正文分别保存
                                if(!TextUtils.isEmpty(questionDescTextView.getText())) {
                                    SharedPreferencesUtils.putString(context, title,
                                            questionDescTextView.getText().toString());
                                }
                                if(!TextUtils.isEmpty(editComponent.getRichText())) {
                                    SharedPreferencesUtils.putString(context, description,
                                            editComponent.getRichText());
                                }
                                //调用父类方法
                                PublishPostFragment.super.refreshHostActivity();
                            }
                        });
            }
        }
    }

    @Override
    protected void onPhotosSelected(ArrayList<PhotoInfo> photoInfoList) {
        editComponent.addPhotos(photoInfoList);
    }

    @Override
    protected void onVideosSelected(ArrayList<VideoInfo> selected) {
        editComponent.addVideos(selected);
    }

    @Override
    protected void onMainCategorySelected(MainCategory mainCategory) {
        // The cid of the chosen category's tag becomes topic_ids in the request.
        submitArticle(mainCategory.getTagInfo().getCid());
    }

    @Override
    protected void onTagsSelected(ArrayList<NewTagInfo> tags) {
        // submitArticle builds tag_ids from publishData.tags, not from this field; this field only
        // feeds the tag view. Type 0 matches the isShowAddTag path in populateViews.
        this.tags = tags;
        tagViewGroup.setTagsByType(this.tags, inflater, 0);
    }
    /**
     * Despite its name, this method only binds views, wires every listener and then calls
     * populateViews last.
     */
    private void showLoading() {
        rootView8 = this.getView();
        inflater = LayoutInflater.from(context);

        topBackButton    = (ImageView) rootView8.findViewById(R.id.id_publish_cancel);
        topSubTextView   = (TextView) rootView8.findViewById(R.id.tv_top_submit);
        topTitleTextView = (TextView) rootView8.findViewById(R.id.tv_top_title);
        questionDescTextView = (EmojiconEditText) rootView8.findViewById(R.id.et_answer_desc);
        tagViewGroup = (SGTagViewGroup)rootView8.findViewById(R.id.tag_view);
        videoButton  = (ImageView) rootView8.findViewById(R.id.id_publish_camera);
        tipsTextView = (TextView) rootView8.findViewById(R.id.id_publish_tips);
        editComponent = (SogouEditComponent) rootView8.findViewById(R.id.id_component_view);
        photoButton  = (ImageView) rootView8.findViewById(R.id.id_publish_select_photo);
        // Seeds the editor with an empty text entry at index 0 before any stored content is
        // applied.
        editComponent.insertEmptyText(0);
        // Every editor content change re-evaluates which media buttons can be used.
        editComponent.setonChangeListener(()-> updateMediaButtons());
        // While the title has focus, both media buttons are disabled and shown in their selected
        // look, and the tips show the title count. On focus loss, the tips switch to the content
        // count and updateMediaButtons restores the buttons from the editor's media.
        questionDescTextView.setOnFocusChangeListener((onFocusChangeListener, hasFocus) -> {
            if(hasFocus){
                isTitleHasFocus = true;
                if(editComponent != null) {
                    editComponent.resetFocus();
                }
                tipsTextView.setVisibility(View.VISIBLE);
                photoButton.setEnabled(false);
                videoButton.setEnabled(false);
                videoButton.setImageResource(R.drawable.publish_video_enter_btn_select);
                photoButton.setImageResource(R.drawable.publish_photo_icon_select);
                updateTitleCount();
            }else {
                isTitleHasFocus = false;
                tipsTextView.setVisibility(View.VISIBLE);
                updateContentCount();
                updateMediaButtons();
            }
        });
        // Same flow as refreshHostActivity, repeated for the top back button.
        topBackButton.setOnClickListener((v)-> {
            MobclickAgent.onEvent(context, "release_cancel_click");
            if (publishData.isUpdate == 1){
                DialogUtils.createContentDialog(context,
                        "确定要退出编辑吗？",
                        "取消",
                        "确定", null, new DialogUtils.OnNegativeClickListenerInterface() {

                            @Override
                            public void onClick() {
                                //标题和正文分别保存
                                if(!TextUtils.isEmpty(questionDescTextView.getText())) {
                                    SharedPreferencesUtils.putString(context, title,
                                            questionDescTextView.getText().toString());
                                }
                                if(!TextUtils.isEmpty(editComponent.getRichText())) {
                                    SharedPreferencesUtils.putString(context, description,
                                            editComponent.getRichText());
                                }
                                //调用父类方法
                                PublishPostFragment.super.refreshHostActivity();
                            }
                        });

            }else {
                if(TextUtils.isEmpty(questionDescTextView.getText())
                        && TextUtils.isEmpty(editComponent.getRichText())){
                    // Inside a lambda, super still means PublishAbsFragment, because lambdas do
                    // not open a new class scope.
                    super.refreshHostActivity();
                }else {
                    DialogUtils.createContentDialog(context,
                            "确定要退出编辑吗？",
                            "取消",
                            "确定", null, new DialogUtils.OnNegativeClickListenerInterface() {

                                @Override
                                public void onClick() {
                                    //标题和正文分别保存
                                    if(!TextUtils.isEmpty(questionDescTextView.getText())) {
                                        SharedPreferencesUtils.putString(context, title,
                                                questionDescTextView.getText().toString());
                                    }
                                    if(!TextUtils.isEmpty(editComponent.getRichText())) {
                                        SharedPreferencesUtils.putString(context, description,
                                                editComponent.getRichText());
                                    }
                                    //调用父类方法
                                    PublishPostFragment.super.refreshHostActivity();
                                }
                            });
                }
            }
        });
        photoButton.setOnClickListener((view)->{
            // Images and a video cannot be mixed. Photos are capped at
            // PublishActivity.maxTags, and the gallery is given the current image count so
            // it only allows the remaining slots.
            if(editComponent.getVideoCount() > 0){
                ToastUtils.showToast(context,"不能同时选择图片和视频");
                return;
            }
            if(editComponent.getImageCount() >= PublishActivity.maxTags){
                ToastUtils.showToast(context,"最多只能添加"+PublishActivity.maxTags+"张图片");
                return;
            }
            // The gallery is opened without a result request. The selection arrives later through
            // onPhotosSelected or onVideosSelected.
            if(!launchingGallery){
                MobclickAgent.onEvent(context, "edit_article_addpic");
                launchingGallery = true;
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                intent.putExtra("isList", true);
                intent.putExtra("maxCount", PublishActivity.maxTags);
                intent.putExtra("count", editComponent.getImageCount());
                startActivity(intent);
                launchingGallery = false;
            }
        });
        // The title is checked trimmed: more than 50 characters blocks the submit, and an empty
        // title is allowed. Content length comes from getContent, not the rich text, and must be
        // between 6 and 2000. For example, a 5-character body is rejected.
        topSubTextView.setOnClickListener((v)->{
            String question = questionDescTextView.getText().toString().trim();
            if (question.length() > 50) {
                ToastUtils.showToast(context,"标题超字数啦！");
                return;
            } else if (question.length() >0 && question.length() < 3) {
                ToastUtils.showToast(context,"标题字数不能少于3个字哦");
            }
            String content = editComponent.getContent();
            if (content.length() < 6) {
                ToastUtils.showToast(context,"内容描述不能少于6个字噢");
                return;
            } else if (content.length() > 2000) {
                ToastUtils.showToast(context,"内容超字数啦！");
                return;
            }

            // With isShowTag the button reads 下一步 and PopActivity opens instead of submitting. In
            // that case onMainCategorySelected later submits with the chosen cid. Otherwise the
            // post is submitted straight away with publishData.category_id.
            if(publishData.isShowTag){
                Intent intentTag = new Intent(context, PopActivity.class);
                startActivity(intentTag);
            }else {
                MobclickAgent.onEvent(context, "edit_article_submit");
                submitArticle(publishData.category_id);
            }
        });
        // A video cannot be added if any image is present, and at most one video is allowed, so
        // the gallery gets maxCount 1 and is_video.
        videoButton.setOnClickListener((view)->{
            if(editComponent.getImageCount() > 0){
                ToastUtils.showToast(context,"不能同时选择图片和视频");
                return;
            }
            if(editComponent.getVideoCount() > 0){
                ToastUtils.showToast(context,"最多只能选取一个视频");
                return;
            }

            if(!launchingGallery){
                MobclickAgent.onEvent(context, "edit_article_addvideo");
                // Records that the video entry was used, under AppConfig.publishVideoTipsKey, each
                // time the gallery is launched for a video.
                SharedPreferencesUtils.putBoolean(context, AppConfig.publishVideoTipsKey, true);
                launchingGallery = true;
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                intent.putExtra("isList", true);
                intent.putExtra("is_video", true);
                intent.putExtra("maxCount", 1);
                startActivity(intent);
                launchingGallery = false;
            }
        });


        // Word-count changes only update the tips while the title is not focused; the title
        // watcher covers the other case.
        editComponent.setOnWordsCountChangeListener((wordsCount, totalCount)->{
            if(!isTitleHasFocus) {
                tipsTextView.setVisibility(View.VISIBLE);
                updateContentCount();
            }
        });
        // populateViews runs after all listeners are attached. The title watcher is attached
        // inside it, after the stored text has been set.
        populateViews();
    }
    /**
     * Builds the request from the current editor state, with topic_ids taken from the cid
     * argument. Empty
     * title, content or category are left out of the map rather than sent as empty values.
     */
    private void submitArticle(String cid){
        // Trimmed title, rich content and topic_ids are each added only when non-empty. Tag ids
        // are joined with commas and no trailing comma: ids 4, 7 and 9 give "4,7,9".
        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(questionDescTextView.getText().toString())){
            params.put("title", questionDescTextView.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(editComponent.getRichText())){
            params.put("content", editComponent.getRichText());
        }
        if (!TextUtils.isEmpty(cid)){
            params.put("topic_ids", cid);
        }

        if (publishData.tags != null && publishData.tags.size() > 0) {
            StringBuilder tagBuilder = new StringBuilder();
            ArrayList<NewTagInfo> tags = publishData.tags;
            for (int i = 0; i < tags.size(); i++) {
                if (i == tags.size() - 1) {
                    tagBuilder.append(tags.get(i).getTag_id());
                } else {
                    tagBuilder.append(tags.get(i).getTag_id());
                    tagBuilder.append(",");
                }
            }
            params.put("tag_ids", tagBuilder.toString());
        }

        // Editing sends the existing article id, so the server updates that article instead of
        // creating a new one.
        if (publishData.isUpdate == 1){
            params.put("id",publishData.article_id);
        }
        // Any video in the editor routes through uploadVideo, which picks the publish or modify
        // call itself. Otherwise the image list goes to modifyArticle when editing or
        // publishArticle when new.
        if(editComponent.getVideoList() != null && editComponent.getVideoList().size() > 0){
            uploadVideo(params, editComponent.getVideoList());
        }else{
            if (publishData.isUpdate == 1){
                modifyArticle(context, params, editComponent.getImageList());
            }else {
                publishArticle(context,params, editComponent.getImageList());
            }
        }
    }
    /**
     * Three states. With a video, both buttons are disabled. With images, only the photo button
     * stays enabled (its click handler enforces the maxTags limit). With no media, both are
     * enabled with their normal icons.
     */
    private void updateMediaButtons() {
        if(editComponent.getVideoCount() > 0){
            videoButton.setEnabled(false);
            photoButton.setEnabled(false);
            videoButton.setImageResource(R.drawable.publish_video_enter_btn_select);
            photoButton.setImageResource(R.drawable.publish_photo_icon_select);
            return;
        }
        if(editComponent.getImageCount() > 0){
            videoButton.setEnabled(false);
            photoButton.setEnabled(true);
            videoButton.setImageResource(R.drawable.publish_video_enter_btn_select);
            photoButton.setImageResource(R.drawable.publish_photo_icon_n);
            return;
        }
        videoButton.setEnabled(true);
        photoButton.setEnabled(true);
        videoButton.setImageResource(R.drawable.publish_video_enter_btn);
        photoButton.setImageResource(R.drawable.publish_photo_icon_n);
    }
    /**
     * Only the first path in videoList is used, matching the one-video limit in the video button.
     */
    private void uploadVideo(Map<String,String> params,List<String> videoList){
        if(!uploadingVideo) {
            uploadingVideo = true;
            String path = videoList.get(0);
            //看此path与旧对象中的视频是否相同
            NewVideo newVideo = null;
            // In edit mode with isVideo, the first stored video is compared with the current path,
            // so publishData.videos must be non-empty there.
            if (publishData.isUpdate == 1 && publishData.isVideo)
                newVideo = publishData.videos.get(0);
            SGLog.logMessage(path);

            //编辑和视频路径不改，则不上传了，直接修改
            if (publishData.isUpdate == 1 && newVideo != null && newVideo.getVideoUrl().equals(path)) {
                PublishVideoData videoData = new PublishVideoData();
                videoData.fileName = "";
                videoData.filePath = path;
                videoData.duration = newVideo.getVideoDuration();
                videoData.appId = videoSign.getData().getAppId();
                videoData.bucket = videoSign.getData().getBucket();
                videoData.sign = videoSign.getData().getSign();
                videoData.endPoint = videoSign.getData().getEndPoint();
                videoData.isNeed = true;
                videoData.image_url = newVideo.getVideoPic();
                List<String> thumbPaths = new ArrayList<>();
                thumbPaths.add("");
                modifyArticleWithVideo(context, videoData, params, thumbPaths);
                uploadingVideo = false;
            } else {
                // New or replaced video: duration and a thumbnail path are computed from the local
                // file, and the call is chosen by isUpdate.
                PublishVideoData videoData = new PublishVideoData();
                videoData.fileName = "";
                videoData.filePath = videoList.get(0);
                videoData.duration = VideoUtil.getVideoDuration(videoList.get(0));
                videoData.appId = videoSign.getData().getAppId();
                videoData.bucket = videoSign.getData().getBucket();
                videoData.sign = videoSign.getData().getSign();
                videoData.endPoint = videoSign.getData().getEndPoint();
                List<String> thumbPaths = new ArrayList<>();
                thumbPaths.add(VideoUtil.getVideoThumbnailPath(videoList.get(0), getContext().getApplicationContext()));
                if (publishData.isUpdate == 1) {
                    modifyArticleWithVideo(context, videoData, params, thumbPaths);
                } else {
                    publishArticleWithVideo(context, videoData, params, thumbPaths);
                }
                uploadingVideo = false;
            }
        }
    }
    /**
     * Fills the screen from publishData and picks the header and button text.
     */
    private void populateViews(){

        // The header text depends on whether publishData.title is non-empty, not on isUpdate.
        if (!TextUtils.isEmpty(publishData.title)){
            topTitleTextView.setText("修改文章");
        }else {
            topTitleTextView.setText("发布文章");
        }
        // Tags are shown only when isShowTag is false. Preset tags are flagged isDelete and
        // appended to tags; isShowAddTag then picks setTagsByType or setTags.
        if (!publishData.isShowTag){
            tagViewGroup.setVisibility(View.VISIBLE);
            if (publishData.tag != null && publishData.tag.size() > 0) {
                for (NewTagInfo tag : publishData.tag) {
                    tag.isDelete = true;
                }
                tags.addAll(publishData.tag);
            }
            if(publishData.isShowAddTag){
                tagViewGroup.setTagsByType(tags, inflater,0);
            } else {
                tagViewGroup.setTags(tags, inflater);
            }
        }else {
            tagViewGroup.setVisibility(View.GONE);
        }
        // Edit mode loads the stored title, every stored video as a VideoInfo (path from the URL,
        // uri from the picture) and the stored rich content.
        if (publishData.isUpdate == 1){
            questionDescTextView.setText(publishData.publish_title);
            if(publishData.isVideo) {
                ArrayList<NewVideo> videos = publishData.videos;
                if (videos != null && videos.size() > 0) {
                    for (NewVideo video : videos) {
                        VideoInfo selectVideoInfo = new VideoInfo();
                        selectVideoInfo.path = video.getVideoUrl();
                        selectVideoInfo.uri = Uri.parse(video.getVideoPic());
                        selectVideoInfo.duration = video.getVideoDuration();
                        editComponent.setVideoInfo(selectVideoInfo);
                    }
                }
            }
            editComponent.setRichText(publishData.publish_content);
        }else {
            // Draft keys are the fixed prefix plus uid plus category_id. For example, uid 42 and
            // category 7 give "publish_posttitle427". A loaded draft is cleared right away, so it
            // is restored once.
            title = "publish_posttitle" + UserManager.getInstance().getUid() + publishData.category_id;
            String titletest = SharedPreferencesUtils.getString(context, title,"");
            if (!TextUtils.isEmpty(titletest)){
                questionDescTextView.setText(titletest);
                SharedPreferencesUtils.putString(context, title,"");
                // Places the caret after the restored title.
                questionDescTextView.setSelection(titletest.length());
            }
            description = "publish_post" + UserManager.getInstance().getUid() + publishData.category_id;
            String contenttest = SharedPreferencesUtils.getString(context, description,"");
            if (!TextUtils.isEmpty(contenttest)) {
                editComponent.setRichText(contenttest);
                SharedPreferencesUtils.putString(context, description,"");
            }
        }
        // Attached after the text is set, so loading a draft or edited title does not run the
        // watcher.
        questionDescTextView.addTextChangedListener(titleWatcher);
        // Focusing the title runs the focus listener, so the screen opens in title mode with the
        // media buttons disabled.
        questionDescTextView.requestFocus();
        if(publishData.isShowTag){
            topSubTextView.setText("下一步");
        } else {
            topSubTextView.setText("发布");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard tied to the title field whenever the fragment pauses.
        PhoneUtil.hideSoftInput(context,questionDescTextView);

    }
    @Override
    public void onDestroy() {
        // Clears the popup tip view before the fragment is torn down.
        PopupTipsHelper.clearTipView();
        super.onDestroy();
    }
    /**
     * Only afterTextChanged acts, and only while the title has focus; the other two callbacks are
     * empty.
     */
    private TextWatcher titleWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if(isTitleHasFocus) {
                tipsTextView.setVisibility(View.VISIBLE);
                updateTitleCount();
            }

        }
    };
    /**
     * Submit is enabled only when the trimmed title and trimmed content together have at least one
     * character. A count over 50 is wrapped in a font color tag: 53 characters shows as a colored
     * 53 followed by /50, rendered through Html.fromHtml.
     */
    private void updateTitleCount(){
        int questionCount = questionDescTextView.getText().toString().trim().length();
        if((questionCount + editComponent.getContent().trim().length()) == 0){
            topSubTextView.setEnabled(false);
        }else {
            topSubTextView.setEnabled(true);
        }
        String result;
        if (questionCount > 50)
            result = "<font color='#F54D31'>" + questionCount + "</font>/50";
        else
            result = questionCount + "/50";
        tipsTextView.setText(Html.fromHtml(result));
    }
    /**
     * Uses the same enable rule as updateTitleCount, but shows the trimmed content count against
     * 2000, colored when above it: 2010 shows a colored 2010 followed by /2000.
     */
    private void updateContentCount() {
        int questionCount = questionDescTextView.getText().toString().trim().length();
        int contentCount = editComponent.getContent().trim().length();
        if((questionCount + contentCount) == 0){
            topSubTextView.setEnabled(false);
        }else {
            topSubTextView.setEnabled(true);
        }
        String result;
        if (contentCount > 2000)
            result = "<font color='#F54D31'>" + contentCount + "</font>/2000";
        else
            result = contentCount + "/2000";
        tipsTextView.setText(Html.fromHtml(result));
    }
}
