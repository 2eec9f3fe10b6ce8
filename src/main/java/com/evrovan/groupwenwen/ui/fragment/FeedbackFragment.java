/*
 * Lets the user send feedback text with up to five photos. onActivityCreated builds the views and
 * then starts a background load of local photos into publishAdapter. Photos chosen in
 * GalleryActivity come back through onPhotosSelected into galleryAdapter, and that adapter's list
 * is what gets submitted. Submitting validates the trimmed text and maps each photo to a file
 * path. An RxJava chain then compresses the files, wraps them as multipart parts and uploads them
 * with the text, and a success closes the activity. Both refreshHostActivity and the cancel button
 * ask for confirmation once any text or photo exists.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.MainCategory;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.PhotoBucket;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.model.distinct.VideoInfo;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.ui.activity.GalleryActivity;
import com.evrovan.groupwenwen.ui.adapter.PhotoGalleryAdapter;
import com.evrovan.groupwenwen.ui.adapter.PublishPhotoAdapter;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.util.LocalImageHelper;
import com.evrovan.groupwenwen.util.compress.image.ImageCompressor;
import com.evrovan.groupwenwen.view.EmojiconEditText;
import com.evrovan.groupwenwen.view.PhotoSelectDecoration;
import com.evrovan.groupwenwen.view.xrecyclerview.FullyGridLayoutManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedbackFragment extends PublishAbsFragment {
    /**
     * 问题主题
     */
    private EmojiconEditText descEdit;
    private ImageView cancelButton;
    private TextView submitText;
    private TextView tipsText;

    private RecyclerView photoRecyclerView;
    private LinearLayout photoButtonArea;
    private ImageView cameraButton;
    private Button okButton;
    private TextView editButton;

    private View contentView;
    //图片相关数据
    private PublishPhotoAdapter publishAdapter;
    private PhotoGalleryAdapter galleryAdapter;
    private FullyGridLayoutManager gridLayoutManager;
    /**
     * Holds photos read from the first local bucket; it is filled on a worker thread and handed to
     * publishAdapter.
     */
    private ArrayList<PhotoInfo> photoList;
    /**
     * This is the backing list for galleryAdapter. onPhotosSelected replaces it with the adapter's
     * own list when it appends more photos.
     */
    private ArrayList<PhotoInfo> selectedPhotos;
    private List<PhotoBucket> bucketList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.publish_feedback_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because loadLocalPhotos posts to publishAdapter, which
        // initViews creates.
        initViews();
        loadLocalPhotos();
    }

    @Override
    public void refreshHostActivity() {
        // With no text and no photos there is nothing to lose, so the fragment leaves without a
        // dialog.
        if (TextUtils.isEmpty(descEdit.getText().toString()) && galleryAdapter.getItemCount() == 0) {
            super.refreshHostActivity();
            return;
        }
        DialogUtils.createContentDialog(context, "确定要退出编辑吗", "取消", "确定", null, () -> {
            // Confirming calls the parent implementation directly, so it does not re-enter this
            // override and show the dialog again.
            FeedbackFragment.super.refreshHostActivity();
        });
    }

    private void loadLocalPhotos() {
        Worker.execute(() -> {
            // This runs on a Worker thread. Only the adapter update is posted back to the main
            // thread, since views may only be touched there.
            bucketList = LocalImageHelper.getPhotoBuckets(context);
            // If the device has no buckets, a placeholder "Camera" bucket with count 0 is added
            // and no photos are posted.
            if (bucketList.size() == 0) {
                PhotoBucket photoBucket = new PhotoBucket();
                photoBucket.id = "";
                photoBucket.name = "Camera";
                photoBucket.count = 0;
                bucketList.add(photoBucket);
            } else {
                // Photos are read from the first bucket only, passing 50 and 0. The result is
                // appended to whatever photoList already holds.
                ArrayList<PhotoInfo> list = LocalImageHelper.getPhotos(context, bucketList.get(0), 50, 0);
                if (photoList == null)
                    photoList = new ArrayList<>();
                photoList.addAll(list);

                Worker.postOnMainThread(() -> {
                    publishAdapter.setPhotos(photoList);
                    publishAdapter.notifyDataSetChanged();
                });
            }
        });
    }

    private void initViews() {
        contentView = getView();
        TextView topTitle = contentView.findViewById(R.id.tv_top_title);
        topTitle.setText("意见反馈及投诉");
        TextView topSubmit = contentView.findViewById(R.id.tv_top_submit);
        topSubmit.setText("提交");

        publishAdapter = new PublishPhotoAdapter(getActivity());
        publishAdapter.setMultiSelect(false);

        cancelButton = contentView.findViewById(R.id.id_publish_cancel);
        submitText = contentView.findViewById(R.id.tv_top_submit);
        descEdit = (EmojiconEditText) contentView.findViewById(R.id.et_answer_desc);
        descEdit.setHint("谢谢您的宝贵意见");

        //照片上传相关
        photoButtonArea = (LinearLayout) contentView.findViewById(R.id.id_publish_photo_btn);
        cameraButton = (ImageView) contentView.findViewById(R.id.id_publish_camera);
        okButton = (Button) contentView.findViewById(R.id.id_publish_ok);
        editButton = (TextView) contentView.findViewById(R.id.id_publish_edit);
        tipsText = (TextView) contentView.findViewById(R.id.id_publish_tips);

        photoRecyclerView = (RecyclerView) contentView.findViewById(R.id.photo_list);
        // The photo grid has three columns.
        gridLayoutManager = new FullyGridLayoutManager(getActivity(), 3);
        photoRecyclerView.setHasFixedSize(true);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        photoRecyclerView.addItemDecoration(new PhotoSelectDecoration(PhoneUtil.dpToPx(getActivity(), 3)));
        selectedPhotos = new ArrayList<>();
        // Each cell is the display width minus 30dp, split in three. For example, a 1080 px screen
        // at density 3 gives (1080 - 90) / 3 = 330 px.
        int size = (int) ((PhoneUtil.getDisplayWidth(getActivity()) - PhoneUtil.dpToPx(context, 30)) / 3.0f);
        galleryAdapter = new PhotoGalleryAdapter(selectedPhotos, size, 5);
        photoRecyclerView.setAdapter(galleryAdapter);

        photoButtonArea.setOnClickListener(v -> {
            // The picker refuses to open when five or more photos are already chosen.
            if (galleryAdapter.getPhotos().size() >= 5) {
                ToastUtils.showToast(context, "最多只能添加5张图片");
                return;
            }
            Intent intent = new Intent(getActivity(), GalleryActivity.class);
            intent.putExtra("isList", true);
            intent.putExtra("count", galleryAdapter.getPhotos().size());
            startActivity(intent);
        });
        submitText.setOnClickListener(v -> {

            // Length checks use the trimmed text, so "  abcd  " counts as 4 and is rejected.
            // updateWordCount, by contrast, counts the untrimmed text.
            String mainTitle = descEdit.getText().toString().trim();

            if (TextUtils.isEmpty(mainTitle)) {
                ToastUtils.showToastWithDuration(getActivity(), "请输入主题", 0);
                descEdit.setSelected(true);
                return;
            }
            if (mainTitle.length() < 5) {
                ToastUtils.showToast(context, "意见反馈不能少于5个字噢");
                return;
            }
            if (mainTitle.length() > 2000) {
                ToastUtils.showToast(context, "意见反馈不能超过2000个字噢");
                return;
            }

            ArrayList<String> photoPaths = new ArrayList<>();
            for (PhotoInfo photo : galleryAdapter.getPhotos()) {
                String photoPath = photo.uri.toString();
                // A content URI is mapped to a file in the public DCIM/Camera directory named by
                // its last path segment, so a URI ending in /42 becomes DCIM/Camera/42. Any other
                // URI falls back to photo.path.
                if (photoPath != null && photoPath.startsWith("content")) {
                    String[] tempArray = photoPath.split("/");
                    File cameraDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM), "Camera");
                    photoPath = cameraDir.getPath() + File.separator + tempArray[tempArray.length - 1];
                } else {
                    photoPath = photo.path;
                }
                photoPaths.add(photoPath);
            }

            // Pipeline: show the progress state on the main thread, compress on a worker, build
            // the parts, upload, then return to the main thread. Text without photos goes with no
            // image parts.
            Observable.just(photoPaths)
                    .observeOn(AndroidSchedulers.mainThread())//加载动画
                    .doOnNext(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onListAccepted((ArrayList<String>) o);
                        }

                        public void onListAccepted(ArrayList<String> list) throws Exception {
                            showError();
                        }
                    })
                    .observeOn(Schedulers.computation())//压缩图片
                    .map(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return compress((ArrayList<String>) o);
                        }

                        public List<String> compress(ArrayList<String> list) throws Exception {
                            return ImageCompressor.compress(list, context);
                        }
                    })
                    .map(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return buildParts((List<String>) o);
                        }

                        public Map<String, RequestBody> buildParts(List<String> list) throws Exception {
                            Map<String, RequestBody> params = new HashMap<>();
                            // Each key embeds a filename, so Retrofit's part map produces a
                            // Content-Disposition with name "image_file" and that filename.
                            // Because this is a HashMap, two photos with the same file name keep
                            // only the last part.
                            for (String photoPath : list) {
                                File photo = new File(photoPath);
                                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), photo);
                                params.put("image_file\";filename=\"" + photo.getName(), requestBody);
                            }
                            return params;
                        }
                    })
                    .subscribeOn(Schedulers.io())//请求网络
                    .flatMap(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return requestUpload((Map<String, RequestBody>) o);
                        }

                        public ObservableSource<BaseData> requestUpload(Map<String, RequestBody> partMap) throws Exception {
                            // The text goes as a part with no media type, and the photos go as the
                            // part map.
                            return RetrofitClient.getInstance().getRequestService().submitFeedback(RequestBody.create(null, mainTitle), partMap);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())//重新切会主线程
                    .subscribe(new RequestSubscriber(context) {
                        @Override
                        public void onRequestSuccess(Object result) {
                            onSubmitSuccess((BaseData) result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the state from showError() is cleared here, because the
                            // Observable contract sends no onComplete after onError.
                            hideError();
                            ToastUtils.showToastWithDuration(FeedbackFragment.this.context, FeedbackFragment.this.context.getResources().getString(R.string.server_error_please_try_later), 0);
                        }

                        public void onSubmitSuccess(BaseData result) {
                            ToastUtils.showToastWithDuration(FeedbackFragment.this.context, "提交成功", 0);
                            // The fragment may already be detached when the response arrives, so
                            // finish is skipped when getActivity() returns null.
                            FragmentActivity mActivity = getActivity();
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                        }

                        @Override
                        public void onRequestError(int code, String msg) {
                            ToastUtils.showToastWithDuration(FeedbackFragment.this.context, FeedbackFragment.this.context.getResources().getString(R.string.server_error_please_try_later), 0);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // hideError ends the state that showError started in doOnNext.
                            hideError();
                        }
                    });

        });
        cancelButton.setOnClickListener(v -> {
            // This uses the same check and confirmation dialog as refreshHostActivity.
            if (TextUtils.isEmpty(descEdit.getText().toString()) && galleryAdapter.getItemCount() == 0) {
                FeedbackFragment.super.refreshHostActivity();
                return;
            }
            DialogUtils.createContentDialog(context, "确定要退出编辑吗", "取消", "确定", null, () -> {
                FeedbackFragment.super.refreshHostActivity();
            });
        });
        descEdit.addTextChangedListener(textWatcher);
    }

    /**
     * The watcher is created with the fragment, so it already exists when initViews registers it.
     * Only afterTextChanged does any work.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateWordCount();
        }
    };

    private void updateWordCount() {
        int length = descEdit.getText().toString().length();
        String warningText = "";
        // Beyond 2000 characters the tip shows the overflow as a negative number, so 2005
        // characters show "-5". At or under the limit the tip is cleared.
        if (length > 2000) {
            warningText += (0 + 2000 - length);
        }
        tipsText.setText(warningText);
    }

    @Override
    protected void onPhotosSelected(ArrayList<PhotoInfo> infoList) {
        if (infoList != null && infoList.size() > 0) {
            // New photos are appended to the adapter's current list when it has any; otherwise the
            // new list becomes the adapter's list. Null or empty input changes nothing.
            if (galleryAdapter != null && galleryAdapter.getPhotos() != null && galleryAdapter.getPhotos().size() > 0) {
                selectedPhotos = galleryAdapter.getPhotos();
                selectedPhotos.addAll(infoList);
                galleryAdapter.setPhotos(selectedPhotos);
            } else {
                galleryAdapter.setPhotos(infoList);
            }
        }
    }

    /**
     * Videos, categories and tags are ignored by this fragment.
     */
    @Override
    protected void onVideosSelected(ArrayList<VideoInfo> infoList) {

    }

    @Override
    protected void onMainCategorySelected(MainCategory category) {

    }

    @Override
    protected void onTagsSelected(ArrayList<NewTagInfo> infoList) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and the soft keyboard return each time the fragment resumes, and onPause hides the
        // keyboard.
        descEdit.requestFocus();
        PhoneUtil.showSoftInput(context, descEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
        PhoneUtil.hideSoftInput(context, descEdit);
    }
}
