/*
 * Shows the photos of one local photo bucket in a three-column grid, with the bucket, an
 * existing-count and a select-mode flag taken from the fragment arguments. onActivityCreated first
 * builds the RecyclerView and adapter, then starts a background load of the bucket's photos. The
 * photos are read on a Worker thread, appended to a shared list and handed to the adapter on the
 * main thread. Selection changes come back through the adapter's listener and are stored in
 * fields.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.model.distinct.PhotoBucket;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.adapter.ImageGalleryAdapter;
import com.evrovan.groupwenwen.util.LocalImageHelper;
import com.evrovan.groupwenwen.view.PhotoSelectDecoration;

import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ImageGalleryAdapter adapter;
    /**
     * Created in showLoading on the main thread and then filled on the Worker thread. The same
     * list instance is given to the adapter.
     */
    private ArrayList<PhotoInfo> photos;
    private PhotoBucket bucket;
    private boolean isList;
    /**
     * Last photo reported through the adapter's onPhotoSelected callback.
     */
    private PhotoInfo selectedPhoto;
    /**
     * Replaced as a whole each time the adapter reports a changed multi-selection.
     */
    private List<PhotoInfo> selectedPhotos;
    /**
     * From the "count" argument, defaulting to 0, and passed to the adapter as its existing count.
     */
    private int photoCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_rl,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with arguments, since getArguments() is used without a null
        // check, and "bucket" must hold a PhotoBucket.
        bucket = (PhotoBucket) getArguments().getSerializable("bucket");
        photoCount = getArguments().getInt("count",0);
        isList = getArguments().getBoolean("isList");
        SGLog.logMessage("is list " +isList);
        // showLoading must run first because it creates the adapter and the photos list that the
        // background task and its main-thread callback use. onActivityCreated comes after
        // onCreateView, so getView() is available here.
        showLoading();
        initPresenter();
    }
    private void initPresenter(){
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                // LocalImageHelper.getPhotos runs on a Worker thread, keeping the read of local
                // images off the main thread.
                ArrayList<PhotoInfo> photoInfos =LocalImageHelper.getPhotos(context,
                        bucket, 50, 0);
                if (photos==null){
                    photos = new ArrayList<PhotoInfo>();
                }
                photos.addAll(photoInfos);
                // The adapter update is posted back because RecyclerView adapters must be changed
                // on the main thread.
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setPhotos(photos);
                    }
                });
            }
        });
    }
    private void showLoading(){
        recyclerView = getView().findViewById(com.evrovan.luedong.R.id.view_recycler);
        // Three columns per row, matching the division by 3 in the item width below.
        layoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new PhotoSelectDecoration(PhoneUtil.dpToPx(getActivity(),5)));
        photos = new ArrayList<>();
        // Each cell gets a third of the screen width after 16dp is taken off. For example, at
        // 1080px wide and 3x density, 16dp is 48px, so (1080 - 48) / 3 = 344px per item.
        int itemWidth = (int)((PhoneUtil.getDisplayWidth(getActivity())- PhoneUtil.dpToPx(getActivity(),16))/3f);
        adapter = new ImageGalleryAdapter(getActivity(),itemWidth);
        recyclerView.setAdapter(adapter);
        // The isList argument switches the adapter's selection mode. It defaults to false when
        // absent.
        adapter.setSelectMode(isList);
        adapter.setExistingCount(photoCount);
        // The listener only records the adapter's selection in this fragment's fields.
        adapter.setPhotoListener(new ImageGalleryAdapter.PhotoListener() {
            @Override
            public void onPhotoSelected(PhotoInfo selectedPhoto) {
                ImageFragment.this.selectedPhoto = selectedPhoto;
            }

            @Override
            public void onSelectedPhotosChanged(ArrayList<PhotoInfo> selectedPhotos) {
                ImageFragment.this.selectedPhotos = selectedPhotos;
            }
        });
    }
}
