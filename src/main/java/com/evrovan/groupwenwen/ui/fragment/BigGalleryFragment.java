/*
 * Shows a horizontally paged photo viewer inside a gallery activity. It reads the photo list,
 * preselected photos, earlier selection count, list mode, max count and start position from the
 * fragment arguments. A PublishImageAdapter shows the photos and reports the current photo and
 * each selection change, which set the submit button's enabled state and its count label. Submit
 * broadcasts the chosen photos under the "camera_message" action and closes the host activity.
 * Back hands the photos and current selection to GalleryActivity.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.distinct.PhotoInfo;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.BaseActivity;
import com.evrovan.groupwenwen.ui.activity.GalleryActivity;
import com.evrovan.groupwenwen.ui.adapter.PublishImageAdapter;

import java.util.ArrayList;

public class BigGalleryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private PublishImageAdapter adapter;
    /**
     * The number of photos chosen before this screen opened; it is added to the adapter's own
     * count.
     */
    private int selectedCount;
    private boolean isListMode;
    /**
     * The fragment's own view from getView; the base class rootView is not set here.
     */
    private View rootView2;
    private ImageView backButton;
    private TextView submitButton;
    private int maxCount;
    private PhotoInfo currentPhoto;
    private ArrayList<PhotoInfo> photoList;
    private ArrayList<PhotoInfo> selectedList;
    private ArrayList<PhotoInfo> selectedPhotos;
    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML layout params of the layout's root are not
        // applied.
        return inflater.inflate(R.layout.fragment_show_picture,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The arguments are read here, once the view exists, so initView can find views through
        // getView.
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            photoList = bundle.getParcelableArrayList("list");
            selectedPhotos = bundle.getParcelableArrayList("select");
            selectedCount = bundle.getInt("count", 0);
            isListMode = bundle.getBoolean("isList");
            maxCount = bundle.getInt("maxCount");
            position  = bundle.getInt("position");
        }
        initView();
    }

    private void initView() {
        rootView2 = getView();
        recyclerView = (RecyclerView) rootView2.findViewById(R.id.id_recyclerview);
        // Horizontal layout plus PagerSnapHelper makes the list snap to one photo per page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        adapter = new PublishImageAdapter(context);
        recyclerView.setAdapter(adapter);
        if(selectedPhotos!=null&&selectedPhotos.size()>0){
            adapter.setSelectedPhotos(selectedPhotos);
            // selectedList starts as the preselected photos only when there are some; otherwise it
            // stays null until the adapter reports a change.
            selectedList = selectedPhotos;
        }
        adapter.setPhotos(photoList);
        adapter.setMultiSelect(isListMode);
        // A maxCount of 0 or less falls back to 5.
        adapter.setMaxCount(maxCount > 0 ? maxCount : 5);
        adapter.setStartIndex(selectedCount);
        // The callback uses submitButton, which is assigned further down, so it must not fire
        // before initView returns.
        adapter.setPhotoListener(new PublishImageAdapter.PhotoListener() {
            @Override
            public void onPhotoSelected(PhotoInfo info) {
                currentPhoto = info;
            }

            @Override
            public void onSelectedPhotosChanged(ArrayList<PhotoInfo> selectedPhotos) {
                selectedList = selectedPhotos;
                // For example, with selectedCount 2 and one new pick under maxCount 0, the label
                // reads "(3/5)" and the button is enabled.
                if (selectedCount + selectedList.size() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
                // With a single-photo limit, the label has no counter.
                if(maxCount != 1)
                    submitButton.setText("完成(" + (selectedCount + selectedList.size()) + "/" + (maxCount > 0 ? maxCount : 5)+ ")");
                else
                    submitButton.setText("完成");
            }
        });
        // Jumps to the start position before the first layout.
        layoutManager.scrollToPosition(position);

        backButton = (ImageView) rootView2.findViewById(com.evrovan.luedong.R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToGallery();
            }
        });

        submitButton = (TextView) rootView2.findViewById(R.id.tv_top_submit);

        // In list mode the first label counts the earlier selection plus the preselected photos;
        // outside list mode only the plain label is set.
        if (isListMode) {
            int count = selectedCount;
            if(selectedPhotos !=null&&selectedPhotos.size()>0){
                count += selectedPhotos.size();
            }
            if (count > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
            if(maxCount != 1)
                submitButton.setText("完成(" + count + "/" + (maxCount > 0 ? maxCount : 5)+ ")");
            else
                submitButton.setText("完成");
        }else {
            submitButton.setText("完成");
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isListMode) {
                    // A multi-photo limit sends the whole list under "infos"; a limit of 1 sends
                    // only the first photo under "info".
                    if(maxCount != 1){
                        if(selectedList!=null&&selectedList.size()>0) {
                            Intent intent1 = new Intent();
                            intent1.setAction("camera_message");
                            intent1.putParcelableArrayListExtra("infos", selectedList);
                            context.sendBroadcast(intent1);
                        }
                    }else {
                        if(selectedList!=null && selectedList.size()>0){
                            Intent intent1 = new Intent();
                            intent1.setAction("camera_message");
                            intent1.putExtra("info", (Parcelable) selectedList.get(0));
                            context.sendBroadcast(intent1);
                        }
                    }

                    ((BaseActivity) context).finish();
                } else {
                    // Outside list mode, the photo last reported by onPhotoSelected is sent; if
                    // none was reported, nothing is sent, but the host still closes.
                    if (currentPhoto != null) {
                        Intent intent = new Intent();
                        intent.setAction("camera_message");
                        intent.putExtra("info", currentPhoto);
                        context.sendBroadcast(intent);
                    }
                    ((BaseActivity) context).finish();
                }
            }
        });
    }

    /**
     * Assumes the host is GalleryActivity; selectedList may still be null if no selection was ever
     * made.
     */
    public void backToGallery() {
        ((GalleryActivity)context).showGalleryWithSelection(adapter.getPhotos(), selectedList);
    }
}
