/*
 * Builds a publish screen with a topic text field, a horizontal strip of recent device photos and
 * a three-column grid of the chosen photos. onActivityCreated binds the views and listeners first,
 * then loads photos from the first local bucket on a worker thread and hands them to the strip
 * adapter on the main thread. Selections arrive either from the strip adapter's callback or from a
 * local "camera_message" broadcast, and both paths go through setSelectedPhotos so the grid always
 * shows the fragment's current list. The receiver is registered on the host activity and removed
 * in onDestroy.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrorex.model.distinct.PhotoBucket;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.GalleryActivity;
import com.evrovan.groupwenwen.ui.activity.PublishActivity;
import com.evrovan.groupwenwen.ui.adapter.PhotoGalleryAdapter;
import com.evrovan.groupwenwen.ui.adapter.PublishPhotoAdapter;
import com.evrovan.groupwenwen.util.LocalImageHelper;
import com.evrovan.groupwenwen.view.DividerItemDecoration;
import com.evrovan.groupwenwen.view.EmojiconEditText;
import com.evrovan.groupwenwen.view.PhotoSelectDecoration;
import com.evrovan.groupwenwen.view.SoftKeyboard;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PublishPKFirstFragment extends BaseFragment{

    private View rootView7;
    private RecyclerView publishRecyclerView;
    private ImageView cancelView;
    private PublishPhotoAdapter photoAdapter;
    private TextView submitText;
    private RecyclerView photoListView;
    private PhotoGalleryAdapter galleryAdapter;
    /**
     * Current selection shown in the grid; replaced as a whole, never edited in place, whenever a
     * new selection arrives.
     */
    private ArrayList<PhotoInfo> selectedPhotos;
    private ImageView selectPhotoView,closeView,cameraView;
    private TextView selectPhotosText;

    private EmojiconEditText descEditText;

    private GridLayoutManager gridLayoutManager;
    /**
     * Filled on the worker thread; when the device has no buckets it holds one placeholder entry.
     */
    private List<PhotoBucket> buckets;
    private RelativeLayout bottomLayout;
    private Button okButton;
    private TextView editLabel;
    /**
     * Recent photos shown in the strip; created lazily and appended to by the background load.
     */
    private ArrayList<PhotoInfo> photos;

    /**
     * Watches the root layout so the photo panel can be hidden once the keyboard opens.
     */
    private SoftKeyboard softKeyboard;
    /**
     * Registered against the activity, so the same activity must be used to unregister it.
     */
    private CameraBroadcastReceiver cameraReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.publish_pk1_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before initPresenter: the posted main-thread task uses photoAdapter, which
        // exists only once the views are bound here, and getView() is non-null only after
        // onCreateView.
        showLoading();

        initPresenter();

        registerCameraReceiver();

    }

    private void initPresenter() {
        // The media query runs off the main thread; only the adapter update is posted back, since
        // views may be touched only from the main thread.
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                final int imageCount = 50;
                buckets = LocalImageHelper.getPhotoBuckets(context);
                // With no buckets, a zero-count placeholder is added and nothing is posted, so the
                // strip stays empty.
                if(buckets.size() == 0) {
                    PhotoBucket empty = new PhotoBucket();
                    empty.id = "";
                    empty.name = "Camera";
                    empty.count = 0;
                    buckets.add(empty);
                } else {
                    // Loads from the first bucket only, passing 50 and 0 to the helper.
                    ArrayList<PhotoInfo> infos = LocalImageHelper.getPhotos(context, buckets.get(0), imageCount, 0);
                    if (photos == null) {
                        photos = new ArrayList<>();
                    }
                    // addAll appends, so each run adds to the list; it runs once per
                    // onActivityCreated.
                    photos.addAll(infos);
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            photoAdapter.setPhotos(photos);
                            photoAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Keeps the two icons' selected state and the visibility of the strip and bottom bar in step,
     * so the panel is always fully shown or fully hidden.
     */
    private void setPanelShown(boolean shown) {
        selectPhotoView.setSelected(shown);
        closeView.setSelected(shown);
        if(shown) {
            publishRecyclerView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }else{
            publishRecyclerView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        rootView7 = getView();
        publishRecyclerView = (RecyclerView) rootView7.findViewById(R.id.id_publish_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 0, Color.WHITE, 10);
        publishRecyclerView.addItemDecoration(itemDecoration);

        publishRecyclerView.setLayoutManager(layoutManager);
        photoAdapter = new PublishPhotoAdapter(getActivity());
        publishRecyclerView.setAdapter(photoAdapter);
        cancelView = (ImageView) rootView7.findViewById(R.id.id_publish_cancel);
        submitText = (TextView)rootView7.findViewById(R.id.tv_top_submit);
        descEditText = (EmojiconEditText) rootView7.findViewById(R.id.et_answer_desc);
        selectPhotoView = (ImageView) rootView7.findViewById(R.id.id_publish_select_photo);
        cameraView = (ImageView) rootView7.findViewById(R.id.id_publish_camera);
        closeView = (ImageView) rootView7.findViewById(R.id.id_publish_close);
        okButton = (Button)rootView7.findViewById(R.id.id_publish_ok);
        editLabel = (TextView)rootView7.findViewById(R.id.id_publish_edit);


        selectPhotosText = (TextView) rootView7.findViewById(R.id.id_publish_select_photos);

        photoListView = (RecyclerView) rootView7.findViewById(R.id.photo_list);
        bottomLayout = (RelativeLayout)rootView7.findViewById(R.id.id_publish_bottom_rl);

        // The strip works in single-select mode, so each pick reports through the listener below.
        photoAdapter.setMultiSelect(false);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        photoListView.setHasFixedSize(true);
        photoListView.setLayoutManager(gridLayoutManager);
        photoListView.addItemDecoration(new PhotoSelectDecoration(PhoneUtil.dpToPx(getActivity(), 3.0f)));
        selectedPhotos = new ArrayList<>();
        // Each grid cell gets a third of the display width, so a 1080 px wide screen gives 360 px
        // cells matching the three columns.
        galleryAdapter = new PhotoGalleryAdapter(selectedPhotos, (int) (PhoneUtil.getDisplayWidth(getActivity()) / 3.0f),PublishActivity.maxTags);
        photoListView.setAdapter(galleryAdapter);

        selectPhotosText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),GalleryActivity.class);
                intent.putExtra("isList",true);
                startActivity(intent);
                // Hides the panel so it is closed when the user comes back from the gallery.
                setPanelShown(false);
            }
        });

        selectPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPanelShown(true);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPanelShown(false);
            }
        });
        //提交
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed first, so a topic of only spaces counts as empty and is rejected.
                String descString = descEditText.getText().toString().trim();
                if(TextUtils.isEmpty(descString)){
                    ToastUtils.showToastWithDuration(getActivity(),"请输入PK话题",Toast.LENGTH_SHORT);
                    // Marks the field as selected so it can draw its error look; the input is
                    // kept.
                    descEditText.setSelected(true);
                }else{
                    StringBuilder sb = new StringBuilder();
                    // Joins the selected paths with commas and no trailing separator, e.g. paths
                    // a.jpg and b.jpg give "a.jpg,b.jpg"; an empty selection gives an empty
                    // string.
                    for(int i=0;i<selectedPhotos.size();i++){
                        PhotoInfo currentPhoto = selectedPhotos.get(i);
                        sb.append(currentPhoto.path);
                        if(i!=selectedPhotos.size()-1){
                            sb.append(",");
                        }
                    }
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through the activity's back handling rather than finishing it directly.
                getActivity().onBackPressed();
            }
        });
        photoAdapter.setPhotoListener(new PublishPhotoAdapter.PhotoListener() {
            @Override
            public void onPhotoSelected(PhotoInfo photoInfo) {

            }

            @Override
            public void onSelectedPhotosChanged(ArrayList<PhotoInfo> c) {
                // Routes strip selections through the same method the broadcast uses, so the grid
                // and the field stay on one list.
                setSelectedPhotos(c);

            }
        });

        selectPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon is only visible while the panel is open; both close paths below
                // hide it again.
                closeView.setVisibility(View.VISIBLE);

                PhoneUtil.hideSoftInput(getActivity(), descEditText);
                // show the panel only after the keyboard had time to close
                Worker.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPanelShown(true);
                    }
                }, 100L);

            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView.setVisibility(View.GONE);
                setPanelShown(false);
            }
        });

        softKeyboard = new SoftKeyboard((ViewGroup) rootView7, (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));

        softKeyboard.setChangedListener(new SoftKeyboard.SoftKeyboardChanged() {
            @Override
            public void onHidden() {
            }

            @Override
            public void onShown() {
                // Posting guarantees the view changes run on the main thread whatever thread
                // reports the keyboard, and opening the keyboard always closes the panel so the
                // two never overlap.
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        closeView.setVisibility(View.GONE);
                        setPanelShown(false);
                    }
                });
            }
        });
    }

    private void setSelectedPhotos(ArrayList<PhotoInfo> recentPhotos) {
        // The field and the grid adapter are given the same list reference, so later reads of
        // selectedPhotos see what the grid shows.
        selectedPhotos = recentPhotos;
        galleryAdapter.setPhotos(recentPhotos);
    }



    private void registerCameraReceiver() {
        try{
            cameraReceiver = new CameraBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("camera_message");
            // From API 33 a non-exported flag is required for receivers of non-system actions; it
            // also limits delivery to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(cameraReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(cameraReceiver, intentFilter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void unregisterCameraReceiver() {
        try{
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which the catch absorbs.
            getActivity().unregisterReceiver(cameraReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called in onDestroy, while the fragment still has its activity, so getActivity() refers
        // to the one used when registering.
        unregisterCameraReceiver();
    }

    /**
     * Inner class, so it updates this fragment's selection and grid directly.
     */
    private class CameraBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "camera_message":
                    // The selection replaces the current one rather than adding to it.
                    ArrayList<PhotoInfo> photoInfos = intent.getParcelableArrayListExtra("infos");
                    setSelectedPhotos(photoInfos);
                    break;
                default:
                    break;
            }
        }
    }
}
