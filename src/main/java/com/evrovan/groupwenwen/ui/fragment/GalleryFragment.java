/*
 * Shows the device's local photos in a three-column grid and lets the user pick one photo, or
 * several, then broadcasts the choice with action "camera_message" and closes the host activity.
 * onActivityCreated runs four steps in a fixed order: read the arguments, build the views and
 * adapter, wire the listeners, then fill the grid. The grid is filled either from a photo list
 * passed in the arguments or from the first local bucket. Tapping the title opens a bucket popup,
 * and choosing a bucket reloads the grid in the background. The adapter reports each selection
 * through callbacks that store it in selectedPhoto or selectedPhotos, and the submit handler reads
 * those fields.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.distinct.PhotoBucket;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.BaseActivity;
import com.evrovan.groupwenwen.ui.adapter.BucketAdapter;
import com.evrovan.groupwenwen.ui.adapter.ImageGalleryAdapter;
import com.evrovan.groupwenwen.util.LocalImageHelper;
import com.evrovan.groupwenwen.util.PopupHelper;
import com.evrovan.groupwenwen.view.PhotoSelectDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GalleryFragment extends BaseFragment {

    private ConstraintLayout titleLayout;
    private ImageView backButton;
    private TextView titleText;
    private ImageView indicatorView;
    private TextView submitText;
    private RecyclerView recyclerView;
    private ImageGalleryAdapter galleryAdapter;

    private GridLayoutManager layoutManager;

    private ArrayList<PhotoBucket> buckets;

    /**
     * Chooses the submit path: when true, selectedPhotos is sent; when false, only selectedPhoto
     * is sent. The same value is passed to the adapter as its select mode.
     */
    private boolean listMode;

    /**
     * Set by the adapter's onPhotoSelected callback and read only when listMode is false.
     */
    private PhotoInfo selectedPhoto;

    /**
     * Replaced as a whole by each onSelectedPhotosChanged callback. When a photo list is passed
     * in, it starts out as the passed selection.
     */
    private ArrayList<PhotoInfo> selectedPhotos;

    /**
     * Read straight from the arguments, so it is 0 when absent. Values of 0 or less show as a
     * limit of 5 in the label. Exactly 1 makes list mode send a single "info" extra instead of the
     * "infos" list.
     */
    private int maxCount;

    /**
     * Photos already held by the caller. They count toward the label total and toward enabling
     * submit, but they are never part of selectedPhotos.
     */
    private int existingCount;

    /**
     * When non-empty, these photos are shown instead of loading any bucket.
     */
    private ArrayList<PhotoInfo> listArgs;

    private ArrayList<PhotoInfo> selectArgs;

    private View rootView4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        return inflater.inflate(R.layout.fragment_camera_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters. showLoading reads the argument fields, bindListeners needs the views
        // and adapter that showLoading creates, and setupContent relies on both.
        super.onActivityCreated(savedInstanceState);
        initPresenter();
        showLoading();
        bindListeners();
        setupContent();
    }

    private void initPresenter() {
        // Assumes an arguments bundle was set, because getArguments() is dereferenced directly.
        existingCount = getArguments().getInt("count", 0);
        listMode = getArguments().getBoolean("isList");
        listArgs = getArguments().getParcelableArrayList("list");
        selectArgs = getArguments().getParcelableArrayList("select");
        maxCount = getArguments().getInt("maxCount");
    }

    private void showLoading() {
        // The bucket list is queried synchronously here on the calling thread, unlike the
        // per-bucket photo load.
        buckets = LocalImageHelper.getPhotoBuckets(context);
        rootView4 = getView();
        titleLayout = (ConstraintLayout) rootView4.findViewById(R.id.rlyt_publish_title);
        backButton = (ImageView) rootView4.findViewById(com.evrovan.luedong.R.id.iv_back);
        titleText = (TextView) rootView4.findViewById(R.id.tv_top_title);
        indicatorView = (ImageView) rootView4.findViewById(R.id.iv_indicator);
        submitText = (TextView) rootView4.findViewById(R.id.tv_top_submit);
        recyclerView = (RecyclerView) rootView4.findViewById(com.evrovan.luedong.R.id.view_recycler);
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new PhotoSelectDecoration(PhoneUtil.dpToPx(context, 3.0F)));
        // Cell size is (display width - 3dp) / 3, truncated to int. For example, a width of 1080px
        // with 3dp equal to 9px gives (1080 - 9) / 3 = 357.
        galleryAdapter = new ImageGalleryAdapter(context, (int) ((PhoneUtil.getDisplayWidth(context) - PhoneUtil.dpToPx(context, 3.0F)) / 3.0F));
        galleryAdapter.setSelectMode(listMode);
        galleryAdapter.setExistingCount(existingCount);
        // Falls back to 5 selectable images when no maximum was passed
        galleryAdapter.setMaxSelectCount(maxCount > 0 ? maxCount : 5);
        recyclerView.setAdapter(galleryAdapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "pic_select_back_click");
                refreshHostActivity();
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle. The indicator switches to the close icon when the popup hides
                // and to the open icon when it shows.
                if (PopupHelper.isShowing()) {
                    PopupHelper.hidePopup();
                    indicatorView.setImageResource(R.drawable.icon_gallery_close);
                } else {
                    indicatorView.setImageResource(R.drawable.icon_gallery_open);
                    PopupHelper.showBucketPopup(context, titleLayout, buckets, new BucketAdapter.ItemListener() {
                        @Override
                        public void onBucketClick(PhotoBucket bucket) {
                            PopupHelper.hidePopup();
                            indicatorView.setImageResource(R.drawable.icon_gallery_close);
                            // A null bucket only closes the popup, leaving the title and grid
                            // unchanged.
                            if (null != bucket) {
                                titleText.setText(bucket.name);
                                loadBucket(bucket);
                            }
                        }
                    });
                }
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List mode with maxCount 1 sends the first selected photo as "info". Any other
                // maxCount sends the whole list as "infos". In either case nothing is sent when
                // the selection is null or empty.
                if (listMode) {
                    if (maxCount != 1) {
                        if (selectedPhotos != null && selectedPhotos.size() > 0) {
                            Intent intent = new Intent();
                            intent.setAction("camera_message");
                            intent.putParcelableArrayListExtra("infos", selectedPhotos);
                            context.sendBroadcast(intent);
                        }
                    } else {
                        if (selectedPhotos != null && selectedPhotos.size() > 0) {
                            Intent intent = new Intent();
                            intent.setAction("camera_message");
                            intent.putExtra("info", selectedPhotos.get(0));
                            context.sendBroadcast(intent);
                        }
                    }
                    ((BaseActivity) context).finish();
                } else {
                    if (selectedPhoto != null) {
                        Intent intent = new Intent();
                        intent.setAction("camera_message");
                        intent.putExtra("info", selectedPhoto);
                        context.sendBroadcast(intent);
                    }
                    ((BaseActivity) context).finish();
                }
            }
        });

        galleryAdapter.setPhotoListener(new ImageGalleryAdapter.PhotoListener() {
            @Override
            public void onPhotoSelected(PhotoInfo photoInfo) {
                selectedPhoto = photoInfo;
            }

            @Override
            public void onSelectedPhotosChanged(ArrayList<PhotoInfo> selectedPhotoInfos) {
                selectedPhotos = selectedPhotoInfos;
                // Because existingCount is added, submit stays enabled even when no new photo is
                // selected, as long as the caller already holds some.
                if (existingCount + selectedPhotos.size() > 0) {
                    submitText.setEnabled(true);
                } else {
                    submitText.setEnabled(false);
                }
                if (maxCount != 1) {
                    // For example, existingCount 2 with one selection and maxCount 0 shows
                    // "完成(3/5)".
                    submitText.setText("完成(" + (existingCount + selectedPhotos.size()) + "/" + ((maxCount > 0 ? maxCount
                            : 5)) + ")");
                } else {
                    submitText.setText("完成");
                }
            }
        });
    }

    private void setupContent() {
        if (listMode) {
            // Builds the initial label before the adapter reports any selection. It counts the
            // preselected photos from the "select" argument on top of existingCount.
            int count = existingCount;
            if (selectArgs != null && selectArgs.size() > 0) {
                count = count + selectArgs.size();
            }
            if (count > 0) {
                submitText.setEnabled(true);
            } else {
                submitText.setEnabled(false);
            }
            if (maxCount != 1) {
                submitText.setText("完成(" + (count) + "/" + ((maxCount > 0 ? maxCount : 5)) + ")");
            } else {
                submitText.setText("完成");
            }
        } else {
            submitText.setText("完成");
        }

        // Passed-list mode skips bucket loading and leaves the title text unchanged.
        // selectedPhotos is seeded from the "select" argument so submit can send it without
        // further taps.
        if (listArgs != null && listArgs.size() > 0) {
            selectedPhotos = selectArgs;
            galleryAdapter.setSelectedPhotos(selectArgs);
            galleryAdapter.setPhotos(listArgs);
        } else {
            // With no passed list, the first bucket is shown by default. If no buckets exist, the
            // grid stays empty.
            if (buckets != null && buckets.size() > 0) {
                titleText.setText(buckets.get(0).name);
                loadBucket(buckets.get(0));
            }
        }
    }

    // Reads the bucket's photos in the background, then hands them to the adapter on the main thread
    private void loadBucket(final PhotoBucket bucket) {
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PhotoInfo> photos = LocalImageHelper.getPhotos(context, bucket, -1, 0);
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        galleryAdapter.setPhotos(photos);
                    }
                });
            }
        });
    }
}
