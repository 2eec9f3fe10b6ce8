/*
 * Base for publishing screens. It forwards every IPublish call to a PublishImp created in
 * onCreate, and it turns broadcasts from selection screens into abstract callbacks for subclasses.
 * In onActivityCreated it registers a receiver for camera, video, tag and main-category actions,
 * reads the optional publish_data argument and resets tags; onDestroy unregisters the receiver.
 * requestVideoSign fetches a video signature in the background and stores it in videoSign.
 * Subclasses implement the four selection hooks and keep the draft in the protected fields.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ralrorex.model.distinct.MainCategory;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.model.distinct.PublishData;
import com.ralrorex.model.distinct.PublishVideoData;
import com.ralrorex.model.distinct.VideoInfo;
import com.ralrorex.model.distinct.VideoSignModel;
import com.ralrorex.model.domain.VideoSignResult;
import com.ralrorex.net.RetrofitClient;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.ui.help.IPublish;
import com.evrovan.groupwenwen.ui.help.PublishImp;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PublishAbsFragment extends BaseFragment implements IPublish {
    /**
     * Set from the publish_data argument when one is passed; stays null otherwise.
     */
    protected PublishData publishData;
    protected ArrayList<String> imagePaths;
    protected String title;
    protected String subtitle;
    protected String description;
    protected ArrayList<NewTagInfo> tags;
    protected VideoSignModel videoSign;
    /**
     * Created in onCreate, which runs before onActivityCreated and before any user action, so the
     * forwarding methods below find it set.
     */
    private IPublish publisher;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerCameraReceiver();

        // Replaced with an empty list each time the activity is created, so any earlier tag
        // selection is discarded.
        tags = new ArrayList<>();//初始化
        Bundle bundle = getArguments();
        if (bundle != null) {
            publishData = bundle.getParcelable("publish_data");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        publisher = new PublishImp();
    }

    /**
     * Each IPublish method below passes its arguments unchanged to publisher; the fragment holds
     * no publishing logic of its own.
     */
    @Override
    public void publishArticle(Context context, Map<String, String> param, List<String> images) {
        publisher.publishArticle(context, param, images);
    }

    @Override
    public void modifyArticle(Context context, Map<String, String> param, List<String> images) {
        publisher.modifyArticle(context, param, images);

    }

    @Override
    public void publishAnswer(Context context, Map<String, String> param, List<String> images) {
        publisher.publishAnswer(context, param, images);

    }

    @Override
    public void modifyAnswer(Context context, Map<String, String> param, List<String> images) {
        publisher.modifyAnswer(context, param, images);

    }

    @Override
    public void createVoteWithImages(Context context, Map<String, String> param, List<String> images) {
        publisher.createVoteWithImages(context, param, images);
    }

    @Override
    public void modifyVoteWithImages(Context context, Map<String, String> param, List<String> images) {
        publisher.modifyVoteWithImages(context, param, images);

    }

    @Override
    public void createVote(Context context, Map<String, String> param, List<String> images) {
        publisher.createVote(context, param, images);

    }

    @Override
    public void modifyVote(Context context, Map<String, String> param, List<String> images) {
        publisher.modifyVote(context, param, images);

    }

    @Override
    public void publishArticleWithVideo(Context context, PublishVideoData data, Map<String, String> param, List<String> images) {
        publisher.publishArticleWithVideo(context, data, param, images);

    }

    @Override
    public void publishAnswerWithVideo(Context context, PublishVideoData data, Map<String, String> param, List<String> images) {
        publisher.publishAnswerWithVideo(context, data, param, images);
    }

    @Override
    public void modifyArticleWithVideo(Context context, PublishVideoData data, Map<String, String> param, List<String> images) {
        publisher.modifyArticleWithVideo(context, data, param, images);
    }

    @Override
    public void modifyAnswerWithVideo(Context context, PublishVideoData data, Map<String, String> param, List<String> images) {
        publisher.modifyAnswerWithVideo(context, data, param, images);

    }


    /**
     * Listens for the four action strings sent by selection screens. On TIRAMISU and later,
     * RECEIVER_NOT_EXPORTED is passed so broadcasts from other apps are not delivered. Any failure
     * is only printed, and the fragment then gets no selection callbacks.
     */
    private void registerCameraReceiver() {
        try {
            cameraReceiver = new CameraBroadcastReceiver();
            IntentFilter cameraFilter = new IntentFilter();
            cameraFilter.addAction("camera_message");
            cameraFilter.addAction("video_message");
            cameraFilter.addAction("tag_message");
            cameraFilter.addAction("main_tag_message");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(cameraReceiver, cameraFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(cameraReceiver, cameraFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Exceptions are swallowed, for example IllegalArgumentException when registration had failed
     * and the receiver was never registered.
     */
    private void unregisterCameraReceiver() {
        try {
            getActivity().unregisterReceiver(cameraReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated, so the activity stops delivering
        // broadcasts to a fragment that is being destroyed.
        unregisterCameraReceiver();
        super.onDestroy();
    }

    /**
     * The request runs on the io scheduler, is disposed when the fragment reaches DESTROY, and
     * delivers on the main thread, so videoSign is always written on the main thread.
     */
    protected void requestVideoSign() {
        RetrofitClient.getInstance().getRequestService().getVideoSign()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(context) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        storeVideoSign((VideoSignResult) o);
                    }

                    public void storeVideoSign(VideoSignResult videoSignResult) {
                        // Serializing to JSON and parsing it back copies VideoSignResult into a
                        // VideoSignModel by matching field names; fields with no match keep their
                        // defaults.
                        Gson gson = new Gson();
                        String sign = gson.toJson(videoSignResult);
                        videoSign = gson.fromJson(sign, VideoSignModel.class);

                    }

                    // Errors are ignored, so videoSign keeps its previous value, which is null if
                    // no request has succeeded.
                    @Override
                    public void onRequestError(int code, String msg) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Called from CameraBroadcastReceiver.onReceive, which runs on the main thread, so
     * implementations may update views directly.
     */
    protected abstract void onMainCategorySelected(MainCategory category);

    protected abstract void onPhotosSelected(ArrayList<PhotoInfo> infos);

    protected abstract void onVideosSelected(ArrayList<VideoInfo> infos);

    protected abstract void onTagsSelected(ArrayList<NewTagInfo> infos);

    private class CameraBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<PhotoInfo> mPhotos;
            ArrayList<VideoInfo> mVideos;

            // Chooses the handler from the broadcast action; unknown actions are ignored.
            switch (intent.getAction()) {
                case "main_tag_message":
                    MainCategory mainCategory = intent.getParcelableExtra("main_category");
                    // A broadcast with no main_category extra is dropped.
                    if (mainCategory != null) {
                        onMainCategorySelected(mainCategory);
                    }
                    break;
                case "tag_message":
                    ArrayList<NewTagInfo> tagInfos = intent.getParcelableArrayListExtra("tags");
                    // A missing or empty tag list never reaches onTagsSelected.
                    if (tagInfos != null && tagInfos.size() > 0) {
                        onTagsSelected(tagInfos);
                    }
                    break;
                case "camera_message":
                    // The infos list is used first; if it is missing or empty, a single info extra
                    // is wrapped in a one-element list. If neither is present, onPhotosSelected
                    // still runs with a null or empty list, so implementations must accept both.
                    mPhotos = intent.getParcelableArrayListExtra("infos");
                    if (mPhotos == null || mPhotos.size() <= 0) {
                        PhotoInfo info = intent.getParcelableExtra("info");
                        if (info != null) {
                            mPhotos = new ArrayList<>();
                            mPhotos.add(info);
                        }
                    }
                    onPhotosSelected(mPhotos);
                    break;
                case "video_message":
                    // Same fallback as for photos: infos first, then a single info;
                    // onVideosSelected may receive null or an empty list.
                    mVideos = intent.getParcelableArrayListExtra("infos");
                    if (mVideos == null || mVideos.size() <= 0) {
                        VideoInfo info = intent.getParcelableExtra("info");
                        if (info != null) {
                            mVideos = new ArrayList<>();
                            mVideos.add(info);
                        }
                    }
                    onVideosSelected(mVideos);
                    break;
                default:
                    break;

            }


        }
    }

    /**
     * Created and registered in registerCameraReceiver, then unregistered in onDestroy.
     */
    private CameraBroadcastReceiver cameraReceiver;

}
