/*
 * Builds the screen for asking a new question or editing an existing one, with a title, a
 * description, up to five photos and optional tags. The activity-created callback finds the views,
 * binds click, focus and text listeners, then fills the fields from publishData or from a saved
 * draft. Leaving with unsent content opens a confirm dialog that can save the title, description
 * and photo paths as a draft in SharedPreferences. Submitting validates the lengths and then
 * either opens PopActivity or calls submitQuestion. submitQuestion uploads the local photos in
 * parallel, waits for all of them on a background thread, and then sends the publish or modify
 * request from the main thread. The upload callbacks and the waiting thread share the paths list,
 * a CountDownLatch and the uploadSucceeded flag.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrorex.model.distinct.MainCategory;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.model.distinct.VideoInfo;
import com.ralrorex.model.domain.ModifyQuestionResult;
import com.ralrorex.model.domain.PublishQuestionResult;
import com.ralrorex.model.domain.UploadImageResult;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.UploadListener;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.GalleryActivity;
import com.evrovan.groupwenwen.ui.activity.PopActivity;
import com.evrovan.groupwenwen.ui.activity.PublishActivity;
import com.evrovan.groupwenwen.ui.adapter.PhotoGalleryAdapter;
import com.evrovan.groupwenwen.ui.adapter.PublishPhotoAdapter;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.view.EmojiconEditText;
import com.evrovan.groupwenwen.view.PhotoSelectDecoration;
import com.evrovan.groupwenwen.view.SGTagViewGroup;
import com.evrovan.groupwenwen.view.xrecyclerview.FullyGridLayoutManager;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 提问界面的fragment
 */

public class PublishQuestionFragment extends PublishAbsFragment {

    /**
     * Created from the fragment's context in initViews and passed to the tag view group so it can
     * inflate one view per tag.
     */
    private LayoutInflater inflater;
    /**
     * Root of the inflated layout, taken from getView() once the activity exists; every view
     * lookup in initViews goes through it.
     */
    private View rootView9;
    private ImageView cancelButton;
    private TextView submitButton;
    private TextView titleBarText;
    private EditText titleEdit;
    private EmojiconEditText descEdit;
    private LinearLayout addPhotoButton;
    private TextView tipsText;
    private RecyclerView photoRecyclerView;
    private SGTagViewGroup tagViewGroup;
    /**
     * Records which edit box last gained focus, so that only one of the two text watchers updates
     * the shared tips counter: true means the title counter, false the description counter.
     */
    private boolean titleFocused;
    /**
     * Starts as the empty list backing photoAdapter2, and is later replaced by the adapter's own
     * list whenever photos are appended in onPhotosSelected.
     */
    private ArrayList<PhotoInfo> photoList; //选中的照片列表
    private PublishPhotoAdapter photoAdapter; //照片选择弹框Adapter
    /**
     * Loading dialog shown for the whole submit flow; dismissProgressDialog sets it back to null,
     * so a second dismiss does nothing.
     */
    private Dialog progressDialog;
    private FullyGridLayoutManager gridLayoutManager2;
    private PhotoGalleryAdapter photoAdapter2; //照片展示页Adapter
    /**
     * Cleared by any failed upload and read by the thread that waits for all uploads, which is why
     * it is volatile. It is set back to true in the waiting thread's finally block so the next
     * submission starts from success.
     */
    private volatile boolean uploadSucceeded = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the question layout; the views are not looked up here but in onActivityCreated
        // through getView().
        return inflater.inflate(R.layout.publish_question_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: initViews must find the views before bindListeners attaches to them,
        // and initContent needs both the views and the tag inflater.
        super.onActivityCreated(savedInstanceState);
        initViews();
        bindListeners();
        initContent();
    }

    @Override
    public void onPause() {
        // Hides the keyboard that the description box may hold open before the fragment leaves the
        // foreground.
        PhoneUtil.hideSoftInput(context, this.descEdit);
        super.onPause();
    }

    @Override
    public void refreshHostActivity() {
        // In edit mode the confirm dialog is always shown, and choosing exit saves only the title
        // and description, never the photo list.
        if (this.publishData.isUpdate == 1) {
            DialogUtils.createContentDialog(context, "您还没有发布问题，确定要退出编辑吗？", "接着写", "退出编辑", null, new DialogUtils.OnNegativeClickListenerInterface() {
                @Override
                public void onClick() {
                    // Draft keys title and description are inherited string fields; each box is
                    // written only when it is non-empty, so an empty box leaves any older stored
                    // value as it is.
                    if (!TextUtils.isEmpty(titleEdit.getText())) {
                        SharedPreferencesUtils.putString(context, title,
                                titleEdit.getText().toString());
                    }

                    if (!TextUtils.isEmpty(descEdit.getText())) {
                        SharedPreferencesUtils.putString(context, description,
                                descEdit.getText().toString());
                    }

                    // Calls the parent's refreshHostActivity directly, so the check in this
                    // override does not run again.
                    PublishQuestionFragment.super.refreshHostActivity();
                }
            });
        } else if (!TextUtils.isEmpty(titleEdit.getText()) || !TextUtils.isEmpty(descEdit.getText()) || (photoAdapter2 != null && photoAdapter2.getPhotos() != null && photoAdapter2.getPhotos().size() > 0)) {
            DialogUtils.createContentDialog(context, "您还没有发布问题，确定要退出编辑吗？", "接着写", "退出编辑", null, new DialogUtils.OnNegativeClickListenerInterface() {
                @Override
                public void onClick() {
                    if (!TextUtils.isEmpty(titleEdit.getText())) {
                        SharedPreferencesUtils.putString(context, title,
                                titleEdit.getText().toString());
                    }

                    if (!TextUtils.isEmpty(descEdit.getText())) {
                        SharedPreferencesUtils.putString(context, description,
                                descEdit.getText().toString());
                    }

                    // Stores every photo path, whether local or a URL, as a string list under the
                    // subtitle key; initContent reads it back on the next visit.
                    if (photoAdapter2.getPhotos() != null && photoAdapter2.getPhotos().size() > 0) {
                        ArrayList<String> imageFilePaths = new ArrayList<>(photoAdapter2.getPhotos().size());
                        for (PhotoInfo info : photoAdapter2.getPhotos()) {
                            imageFilePaths.add(info.path);
                        }
                        SharedPreferencesUtils.putStringList(context, subtitle, imageFilePaths);
                    }

                    PublishQuestionFragment.super.refreshHostActivity();
                }
            });
        } else {
            super.refreshHostActivity();
        }
    }

    /**
     * Creates the views and the three-column photo grid. It must run before any other method
     * touches the fields.
     */
    private void initViews() {

        rootView9 = getView();

        inflater = LayoutInflater.from(context);
        photoAdapter = new PublishPhotoAdapter(getActivity());
        photoAdapter.setMultiSelect(false);

        cancelButton = (ImageView) rootView9.findViewById(R.id.id_publish_cancel);

        titleBarText = (TextView) rootView9.findViewById(R.id.tv_top_title);
        submitButton = (TextView) rootView9.findViewById(R.id.tv_top_submit);
        titleEdit = (EditText) rootView9.findViewById(R.id.et_answer_title);
        descEdit = (EmojiconEditText) rootView9.findViewById(R.id.et_answer_desc);
        addPhotoButton = (LinearLayout) rootView9.findViewById(R.id.id_publish_photo_btn);
        tipsText = (TextView) rootView9.findViewById(R.id.id_publish_tips);
        photoRecyclerView = (RecyclerView) rootView9.findViewById(R.id.photo_list);
        tagViewGroup = (SGTagViewGroup) rootView9.findViewById(R.id.tag_view);
        // The grid uses three columns, matching the division by 3 in the cell width below.
        gridLayoutManager2 = new FullyGridLayoutManager(getActivity(), 3);
        photoRecyclerView.setHasFixedSize(true);
        photoRecyclerView.setLayoutManager(gridLayoutManager2);
        photoRecyclerView.addItemDecoration(new PhotoSelectDecoration(PhoneUtil.dpToPx(getActivity(), 3.0F)));
        photoList = new ArrayList<>();
        // Cell width is the display width minus 30dp, split across three columns. For example,
        // with 30dp worth 90px on a 1080px-wide display, each cell is (1080 − 90) / 3 = 330px.
        int width = (int) ((PhoneUtil.getDisplayWidth(getActivity()) - PhoneUtil.dpToPx(context, 30.0F)) / 3.0F);
        photoAdapter2 = new PhotoGalleryAdapter(photoList, width, PublishActivity.maxTags);
        photoRecyclerView.setAdapter(photoAdapter2);

    }

    private void bindListeners() {
        // Gaining focus switches the counter to the field that has just been focused and redraws
        // it immediately, before any typing.
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleFocused = true;
                    tipsText.setVisibility(View.VISIBLE);
                    updateTitleCount();
                }
            }
        });

        descEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleFocused = false;
                    tipsText.setVisibility(View.VISIBLE);
                    updateDescCount();
                }
            }
        });

        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five photos is the only limit on photo count in this class; it is checked here,
                // before the gallery opens, and not when photos are added.
                if (photoAdapter2.getPhotos().size() >= 5) {
                    ToastUtils.showToast(context, "最多添加5张图片哦");
                } else {

                    MobclickAgent.onEvent(context, "edit_ques_addpic");
                    Intent intent = new Intent(getActivity(), GalleryActivity.class);
                    intent.putExtra("isList", true);
                    // The current photo count is passed to GalleryActivity along with the isList
                    // flag.
                    intent.putExtra("count", photoAdapter2.getPhotos().size());
                    startActivity(intent);

                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lengths are checked on trimmed text. A title must have 8 to 54 characters
                // and the description at most 1000; an empty description passes. For example, a
                // 7-character title stops here with a toast and nothing is sent.
                String title = titleEdit.getText().toString().trim();
                String desc = descEdit.getText().toString().trim();
                if (title.length() < 8) {
                    ToastUtils.showToast(getActivity(), "标题最少8个字哦");
                    return;
                }
                if (title.length() > 54) {
                    ToastUtils.showToast(getActivity(), "标题最多54个字哦");
                    return;
                }
                if (desc.length() > 1000) {
                    ToastUtils.showToast(getActivity(), "描述最多1000个字哦");
                    return;
                }
                // When tags are to be shown, PopActivity opens as the next step instead of
                // submitting. Otherwise the question is sent right away with the category id held
                // in publishData.
                if (publishData.isShowTag) {
                    Intent intent = new Intent(context, PopActivity.class);
                    startActivity(intent);
                } else {
                    MobclickAgent.onEvent(context, "edit_ques_submit");
                    submitQuestion(publishData.category_id);
                }

            }
        });

        // Repeats the exit logic of refreshHostActivity step by step, so a change to the draft
        // handling in one place should be matched in the other.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "release_cancel_click");
                if (publishData.isUpdate == 1) {
                    DialogUtils.createContentDialog(context, "您还没有发布问题，确定要退出编辑吗？", "接着写", "退出编辑", null, new DialogUtils.OnNegativeClickListenerInterface() {
                        @Override
                        public void onClick() {
                            if (!TextUtils.isEmpty(titleEdit.getText())) {
                                SharedPreferencesUtils.putString(context, title,
                                        titleEdit.getText().toString());
                            }

                            if (!TextUtils.isEmpty(descEdit.getText())) {
                                SharedPreferencesUtils.putString(context, description,
                                        descEdit.getText().toString());
                            }

                            PublishQuestionFragment.super.refreshHostActivity();
                        }
                    });
                } else if (!TextUtils.isEmpty(titleEdit.getText()) || !TextUtils.isEmpty(descEdit.getText()) || (photoAdapter2 != null && photoAdapter2.getPhotos() != null && photoAdapter2.getPhotos().size() > 0)) {
                    DialogUtils.createContentDialog(context, "您还没有发布问题，确定要退出编辑吗？", "接着写", "退出编辑", null, new DialogUtils.OnNegativeClickListenerInterface() {
                        @Override
                        public void onClick() {
                            if (!TextUtils.isEmpty(titleEdit.getText())) {
                                SharedPreferencesUtils.putString(context, title,
                                        titleEdit.getText().toString());
                            }

                            if (!TextUtils.isEmpty(descEdit.getText())) {
                                SharedPreferencesUtils.putString(context, description,
                                        descEdit.getText().toString());
                            }

                            // For a new question, photo paths are saved as a draft just as in
                            // refreshHostActivity; edit mode above skips them.
                            if (photoAdapter2.getPhotos() != null && photoAdapter2.getPhotos().size() > 0) {
                                ArrayList<String> imageFilePaths = new ArrayList<>(photoAdapter2.getPhotos().size());
                                for (PhotoInfo info : photoAdapter2.getPhotos()) {
                                    imageFilePaths.add(info.path);
                                }
                                SharedPreferencesUtils.putStringList(context, subtitle, imageFilePaths);
                            }

                            PublishQuestionFragment.super.refreshHostActivity();
                        }
                    });
                } else {
                    PublishQuestionFragment.super.refreshHostActivity();
                }
            }
        });

    }

    /**
     * Runs the whole submit flow: uploads every local photo first, then posts the question with
     * the final list of image URLs. Remote photos are not re-uploaded. If an upload fails no post
     * is made, and the progress dialog is dismissed with the server-error toast.
     */
    private void submitQuestion(final String categoryId) {
        progressDialog = DialogUtils.createLoadingDialog(context);
        progressDialog.show();
        ToastUtils.showToastWithDuration(context, "提交中", Toast.LENGTH_SHORT);
        // Holds one entry per displayed photo, in display order. Upload callbacks overwrite the
        // local entries by index with the returned URLs, and the final list becomes the pics
        // parameter.
        final List<String> paths = new ArrayList<>();
        final Map<Integer, String> localImageFilePaths = new HashMap<>();
        for (int i = 0; i < photoAdapter2.getPhotos().size(); ++i) {
            String path = photoAdapter2.getPhotos().get(i).path;
            paths.add(path);
            // If a photo path contains an entry of originImageList, the slot takes that original
            // string instead; with several matches the last one wins. For example, a path
            // "cache/abc.jpg" with an original "abc.jpg" sends "abc.jpg".
            if (this.publishData.originImageList != null && this.publishData.originImageList.size() > 0) {
                for (int x = 0; x < this.publishData.originImageList.size(); ++x) {
                    String temp = this.publishData.originImageList.get(x);
                    if (path.contains(temp)) {
                        paths.set(i, temp);
                    }
                }
            }
            // Any non-empty path that does not begin with "http" counts as a local file. The check
            // uses the path before the substitution above, and the index is kept so the uploaded
            // URL lands in the same slot.
            if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
                localImageFilePaths.put(i, path);
            }
        }

        // counted down once per local image, whether its upload succeeds or fails
        final CountDownLatch latch = new CountDownLatch(localImageFilePaths.size());
        // All uploads start at once. Their callbacks arrive on the main thread through observeOn
        // in uploadImage, so the writes to paths and originImageList happen one at a time.
        for (final Map.Entry<Integer, String> entry : localImageFilePaths.entrySet()) {
            final Integer index = entry.getKey();
            String filePath = entry.getValue();
            uploadImage(new File(filePath), new UploadListener<UploadImageResult>() {
                @Override
                public void onProgress(long progress, long total) {
                    Log.i("ZINK", "Thread:" + Thread.currentThread().getName() + " index:" + String.valueOf(index) + " progress:" + progress + " total:" + total);
                }

                @Override
                public void onSuccess(UploadImageResult result) {
                    Log.i("ZINK", "Thread:" + Thread.currentThread().getName() + " index:" + String.valueOf(index) + " result:" + result.getData());
                    // Replaces the local path in this photo's slot with the URL returned by the
                    // server.
                    paths.set(index, result.getData());
                    // While editing, the new URL joins the original list, as the question's
                    // images now include it.
                    if (PublishQuestionFragment.this.publishData.isUpdate == 1 && PublishQuestionFragment.this.publishData.originImageList != null) {
                        PublishQuestionFragment.this.publishData.originImageList.add(result.getData());
                    }
                    latch.countDown();
                }

                @Override
                public void onError(Throwable e) {
                    Log.i("ZINK", "Thread:" + Thread.currentThread().getName() + " index:" + String.valueOf(index) + " error:" + e.getMessage());
                    // Any single failure marks the whole batch as failed, but the latch is still
                    // counted down so the waiting thread can finish.
                    uploadSucceeded = false;
                    latch.countDown();
                }

                @Override
                public void onStart() {
                    // Called from the observer's onComplete in uploadImage, after onSuccess, which
                    // is why the log text says complete.
                    Log.i("ZINK", "Thread:" + Thread.currentThread().getName() + " index:" + String.valueOf(index) + " complete");
                }
            });

        }

        // Waiting on the latch happens on a separate thread so the main thread, which delivers the
        // upload callbacks, is never blocked. With no local photos the count is zero and await
        // returns at once.
        new Thread() {
            @Override
            public void run() {
                try {
                    latch.await();
                    // Based on the boolean value to perform the Runnable's run method to run
                    if (uploadSucceeded) {
                        // The request is built on the main thread because it reads the EditText
                        // contents and binds the call to the fragment lifecycle.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            Map<String, String> params = new HashMap<>();
                            params.put("title", PublishQuestionFragment.this.titleEdit.getText().toString().trim());
                            params.put("content", PublishQuestionFragment.this.descEdit.getText().toString().trim());
                            // Tag ids are joined with commas and no trailing separator; for ids 3,
                            // 7 and 9 this gives "3,7,9". The tag_ids key is left out when there
                            // are no tags.
                            if (PublishQuestionFragment.this.publishData.tags != null && PublishQuestionFragment.this.publishData.tags.size() > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < PublishQuestionFragment.this.publishData.tags.size(); ++i) {
                                    if (i == PublishQuestionFragment.this.publishData.tags.size() - 1) {
                                        sb.append(PublishQuestionFragment.this.publishData.tags.get(i).getTag_id());
                                    } else {
                                        sb.append(PublishQuestionFragment.this.publishData.tags.get(i).getTag_id());
                                        sb.append(",");
                                    }
                                }
                                params.put("tag_ids", sb.toString());
                            }

                            // topic_ids is the category id handed to submitQuestion, which comes
                            // either from publishData or from the category chosen later.
                            params.put("topic_ids", categoryId);
                            // Arrays.toString yields a bracketed list such as "[a, b]". Cutting
                            // the first and last characters leaves "a, b", separated by a comma
                            // and a space. With no photos, "[]" becomes an empty string.
                            String postImages = Arrays.toString(paths.toArray());
                            postImages = postImages.substring(1, postImages.length() - 1);
                            params.put("pics", postImages);
                            // Edit mode sends the existing question id to the modify endpoint;
                            // otherwise a new question is published.
                            if (PublishQuestionFragment.this.publishData.isUpdate == 1) {
                                params.put("id", PublishQuestionFragment.this.publishData.question_id);
                                // The request runs on the io scheduler and is bound to
                                // DESTROY_VIEW, so a reply that arrives after the view is gone is
                                // dropped. Results are delivered on the main thread.
                                RetrofitClient.getInstance().getRequestService()
                                        .modifyQuestion(params)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                                        .compose(PublishQuestionFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new RequestSubscriber(PublishQuestionFragment.this.context) {
                                            @Override
                                            public void onRequestSuccess(Object o) {
                                                onModifySuccess((ModifyQuestionResult) o);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                PublishQuestionFragment.this.dismissProgressDialog();
                                                ToastUtils.showToastWithDuration(PublishQuestionFragment.this.getActivity(), PublishQuestionFragment.this.getActivity().getResources().getString(R.string.server_error_please_try_later), Toast.LENGTH_SHORT);
                                                Log.i("ZINK", "修改失败!" + e.getMessage());
                                            }

                                            // Only the photo draft key is removed here, because
                                            // initContent already blanks the title and description
                                            // drafts when it restores them. The activity is
                                            // finished without setting a result.
                                            public void onModifySuccess(ModifyQuestionResult result) {
                                                PublishQuestionFragment.this.dismissProgressDialog();
                                                ToastUtils.showToastWithDuration(PublishQuestionFragment.this.getActivity(), "提交成功", Toast.LENGTH_SHORT);
                                                SharedPreferencesUtils.removeValue(PublishQuestionFragment.this.context, subtitle);
                                                if (PublishQuestionFragment.this.getActivity() instanceof PublishActivity) {
                                                    ((PublishActivity) PublishQuestionFragment.this.getActivity()).answerSubmitted = true;
                                                }
                                                PublishQuestionFragment.this.getActivity().finish();
                                                Log.i("ZINK", "修改成功! id" + result.getData().getQuestionId());
                                            }

                                            @Override
                                            public void onRequestError(int code, String message) {
                                                PublishQuestionFragment.this.dismissProgressDialog();
                                                ToastUtils.showToastWithDuration(PublishQuestionFragment.this.getActivity(), PublishQuestionFragment.this.getActivity().getResources().getString(R.string.server_error_please_try_later), Toast.LENGTH_SHORT);
                                                Log.i("ZINK", "修改失败!" + message);
                                            }
                                        });
                            } else {
                                RetrofitClient.getInstance().getRequestService()
                                        .publishQuestion(params)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                                        .compose(PublishQuestionFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new RequestSubscriber(PublishQuestionFragment.this.context) {
                                            @Override
                                            public void onRequestSuccess(Object o) {
                                                onPublishSuccess((PublishQuestionResult) o);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                PublishQuestionFragment.this.dismissProgressDialog();
                                                ToastUtils.showToastWithDuration(PublishQuestionFragment.this.getActivity(), PublishQuestionFragment.this.getActivity().getResources().getString(R.string.server_error_please_try_later), Toast.LENGTH_SHORT);
                                                Log.i("ZINK", "发布失败!" + e.getMessage());
                                            }

                                            // Unlike the edit path, this returns RESULT_OK with
                                            // the new question id in the questionId extra before
                                            // finishing.
                                            public void onPublishSuccess(PublishQuestionResult result) {
                                                PublishQuestionFragment.this.dismissProgressDialog();
                                                ToastUtils.showToastWithDuration(PublishQuestionFragment.this.getActivity(), "提交成功", Toast.LENGTH_SHORT);
                                                SharedPreferencesUtils.removeValue(PublishQuestionFragment.this.context, subtitle);
                                                if (PublishQuestionFragment.this.getActivity() instanceof PublishActivity) {
                                                    ((PublishActivity) PublishQuestionFragment.this.getActivity()).answerSubmitted = true;
                                                }
                                                Intent intent = new Intent();
                                                intent.putExtra("questionId", result.getData().getQuestionId());
                                                PublishQuestionFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                                                PublishQuestionFragment.this.getActivity().finish();
                                                Log.i("ZINK", "发布成功! id" + result.getData().getQuestionId());
                                            }

                                            @Override
                                            public void onRequestError(int code, String message) {

                                                Log.i("ZINK", "发布失败!" + message);
                                                PublishQuestionFragment.this.dismissProgressDialog();
                                                ToastUtils.showToastWithDuration(PublishQuestionFragment.this.getActivity(), PublishQuestionFragment.this.getActivity().getResources().getString(R.string.server_error_please_try_later), Toast.LENGTH_SHORT);
                                            }
                                        });
                            }
                        });
                    } else {
                        // Reached when at least one upload failed. No request is sent, and the
                        // dialog closes with the server-error toast.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            PublishQuestionFragment.this.dismissProgressDialog();
                            ToastUtils.showToastWithDuration(context, context.getResources().getString(R.string.server_error_please_try_later), Toast.LENGTH_SHORT);
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, failure or interruption, so a later submission does not
                    // inherit a failure flag from this one.
                    uploadSucceeded = true;
                }
            }
        }.start();
    }

    /**
     * Dismisses only while a dialog is held, then drops the reference so repeated calls from
     * different callbacks do nothing.
     */
    private void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.getContext() != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Sends one file as a multipart part named "image_file" with its own file name. The same
     * listener is also handed to createUploadService. The observer then turns onNext into
     * onSuccess, onError into onError and onComplete into onStart, each on the main thread.
     */
    private void uploadImage(File file, final UploadListener<UploadImageResult> listener) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image_file", file.getName(), requestFile);

        RetrofitClient.getInstance()
                .createUploadService(this.getActivity(), listener)
                .uploadPic(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadImageResult>() {
                    @Override
                    public void onNext(UploadImageResult o) {
                        handleResult(o);
                    }

                    public void handleResult(UploadImageResult result) {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    // Nothing is kept from the subscription; disposal is left to the DESTROY_VIEW
                    // binding above.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                });
    }

    /**
     * Sets the screen title and button text, builds the tag row, and loads the text and photos
     * from publishData in edit mode or from the saved draft otherwise. The watchers are attached
     * only at the end, so restoring text does not redraw the counter.
     */
    private void initContent() {
        if (!TextUtils.isEmpty(this.publishData.title)) {
            titleBarText.setText("修改问题");
        } else {
            titleBarText.setText("提问");
        }

        // The tag row shows only when the PopActivity step is not used. Incoming tags have
        // isDelete set to true and are appended to the inherited tags list, and isShowAddTag picks
        // setTagsByType with type 0 or plain setTags.
        if (!publishData.isShowTag) {
            tagViewGroup.setVisibility(View.VISIBLE);

            if (this.publishData.tag != null && this.publishData.tag.size() > 0) {
                for (NewTagInfo info : publishData.tag) {
                    info.isDelete = true;
                }
                this.tags.addAll(this.publishData.tag);
            }

            if (publishData.isShowAddTag) {
                tagViewGroup.setTagsByType(tags, inflater, 0);
            } else {
                tagViewGroup.setTags(tags, inflater);
            }
        } else {
            tagViewGroup.setVisibility(View.GONE);
        }

        if (this.publishData.isUpdate == 1) {
            titleEdit.setText(this.publishData.publish_title);
            descEdit.setText(this.publishData.publish_content);

            List<PhotoInfo> photoList = new ArrayList<>();
            for (String path : this.publishData.filePath) {
                PhotoInfo info = new PhotoInfo();
                if (!path.startsWith("http")) {
                    info.uri = Uri.parse("file://" + path);
                } else {
                    info.uri = Uri.parse(path);
                }
                info.path = path;
                photoList.add(info);
            }

            onPhotosSelected((ArrayList<PhotoInfo>) photoList);
        } else {

            // Draft keys join a fixed prefix, the user id and the category id; uid 42 and category
            // "7" give "publish_questiontitle427". The restored title is then written back as an
            // empty string, so a draft is used only once.
            title = "publish_questiontitle" + UserManager.getInstance().getUid() + publishData.category_id;
            String sharedPreferencesTitle = SharedPreferencesUtils.getString(context,
                    title, "");
            if (!TextUtils.isEmpty(sharedPreferencesTitle)) {
                titleEdit.setText(sharedPreferencesTitle);
                SharedPreferencesUtils.putString(context, title, "");

                //将光标放到文字最后位置
                titleEdit.setSelection(sharedPreferencesTitle.length());
            }

            description = "publish_question" + UserManager.getInstance().getUid()
                    + publishData.category_id;
            String sharedPreferencesDesc = SharedPreferencesUtils.getString(context,
                    description, "");
            if (!TextUtils.isEmpty(sharedPreferencesDesc)) {
                descEdit.setText(sharedPreferencesDesc);
                //将光标放到文字最后位置
                descEdit.setSelection(sharedPreferencesDesc.length());
                SharedPreferencesUtils.putString(context, description, "");
            }

            // Unlike the text drafts, the photo list is not cleared when it is restored; only a
            // successful submit removes it.
            subtitle = "publish_questionphoto" + UserManager.getInstance().getUid() + publishData.category_id;
            imagePaths = SharedPreferencesUtils.getStringList(context, subtitle);
            if (imagePaths != null && imagePaths.size() > 0) {
                List<PhotoInfo> photoList = new ArrayList<>();
                //循环插入photolist
                for (String path : imagePaths) {
                    PhotoInfo info = new PhotoInfo();
                    if (!path.startsWith("http")) {
                        info.uri = Uri.parse("file://" + path);
                    } else {
                        info.uri = Uri.parse(path);
                    }
                    info.path = path;
                    photoList.add(info);
                }
                onPhotosSelected((ArrayList<PhotoInfo>) photoList);
            }
        }

        titleEdit.addTextChangedListener(titleWatcher);
        descEdit.addTextChangedListener(descWatcher);

        // Button text follows the same isShowTag choice that the submit click uses to decide
        // between PopActivity and a direct submit.
        if (publishData.isShowTag) {
            submitButton.setText("下一步");
        } else {
            submitButton.setText("发布");
        }
    }

    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Updates the counter only while the title has focus, so a change to the title text
            // made while the description is focused does not take over the shared tips view.
            if (titleFocused) {
                tipsText.setVisibility(View.VISIBLE);
                updateTitleCount();
            }
        }
    };

    private TextWatcher descWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The mirror of the title watcher: the description counter updates only while the
            // description holds focus.
            if (!titleFocused) {
                tipsText.setVisibility(View.VISIBLE);
                updateDescCount();
            }
        }
    };

    /**
     * Submit is enabled when either trimmed field has text, even though the click handler still
     * requires a title of at least 8 characters. Past 54 characters the count turns red; a
     * 60-character title shows a red 60 followed by /54.
     */
    private void updateTitleCount() {
        int count1 = titleEdit.getText().toString().trim().length();
        int count2 = descEdit.getText().toString().trim().length();
        if (count1 + count2 == 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }

        String tips;
        if (count1 > 54) {
            tips = "<font color='#F54D31'>" + count1 + "</font>/54";
        } else {
            tips = count1 + "/54";
        }
        tipsText.setText(Html.fromHtml(tips));
    }

    /**
     * Same as updateTitleCount, but it counts the description against 1000; a 1200-character
     * description shows a red 1200 followed by /1000.
     */
    private void updateDescCount() {
        int count1 = titleEdit.getText().toString().trim().length();
        int count2 = descEdit.getText().toString().trim().length();
        if (count1 + count2 == 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }

        String tips;
        if (count2 > 1000) {
            tips = "<font color='#F54D31'>" + count2 + "</font>/1000";
        } else {
            tips = count2 + "/1000";
        }
        tipsText.setText(Html.fromHtml(tips));
    }

    @Override
    protected void onPhotosSelected(ArrayList<PhotoInfo> photos) {
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                PhotoInfo info = photos.get(i);
                //重新设置uri为根据拍照图片路径生成的uri, 并设置图片路径
                String path = info.uri.toString();
                //非网络上的图片
                if (path != null && path.startsWith("content")) {
                    String[] sp = path.split("/");
                    info.path = new File(Environment.
                            getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                            .getPath() + File.separator + sp[sp.length - 1];

                    info.uri = Uri.parse(info.path);
                }
            }
        }

        // When the adapter already shows photos, the new ones are appended to its existing list in
        // order and the list is set again. Otherwise the incoming list becomes the adapter's list.
        // In both cases no count limit is applied here.
        if (photoAdapter2 != null && photoAdapter2.getPhotos() != null && photoAdapter2.getPhotos().size() > 0) {
            photoList = (ArrayList<PhotoInfo>) photoAdapter2.getPhotos();
            photoList.addAll(photos);
            photoAdapter2.setPhotos(photoList);
        } else {
            photoAdapter2.setPhotos(photos);
        }

    }

    /**
     * Questions take no videos, so this callback does nothing.
     */
    @Override
    protected void onVideosSelected(ArrayList<VideoInfo> videos) {

    }

    @Override
    protected void onMainCategorySelected(MainCategory selectedCategory) {
        // Submits with the cid of the chosen category's tag info as topic_ids.
        submitQuestion(selectedCategory.getTagInfo().getCid());
    }

    @Override
    protected void onTagsSelected(ArrayList<NewTagInfo> tagsSelected) {
        // Replaces the inherited tags list and redraws it with type 0. The tag_ids sent on submit
        // are built from publishData.tags, not from this list.
        tags = tagsSelected;
        tagViewGroup.setTagsByType(tags, inflater, 0);
    }
}
