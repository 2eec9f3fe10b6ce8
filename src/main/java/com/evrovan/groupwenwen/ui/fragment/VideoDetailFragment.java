/*
 * Plays a single video file inside the gallery screen, pauses it when the fragment pauses, and
 * hands control back to GalleryActivity when back is tapped.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.GalleryActivity;

/**
 * Plays one picked video ("path" argument) inside the picker; back returns to the video list.
 */
public class VideoDetailFragment extends BaseFragment {

    private VideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_detail, container, false);
        videoView = rootView.findViewById(R.id.video_detail_view);
        rootView.findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToVideoList();
            }
        });
        // Missing arguments or a missing "path" key leave the player empty instead of failing.
        String path = getArguments() == null ? null : getArguments().getString("path");
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the video from running on while the fragment is not in the foreground.
        videoView.pause();
    }

    /**
     * Casts the host to GalleryActivity, so this fragment must only be shown there; initPresenter
     * is what brings the video list back.
     */
    public void backToVideoList() {
        ((GalleryActivity) getActivity()).initPresenter();
    }
}
