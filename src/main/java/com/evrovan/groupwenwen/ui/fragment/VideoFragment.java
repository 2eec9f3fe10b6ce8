/*
 * Lets the user pick local videos from a three-column grid, in single or multi-select mode
 * depending on the "isList" argument. onActivityCreated runs four steps in order: read arguments,
 * build views and adapter, attach listeners, then set the initial selection. Later steps use the
 * fields the earlier ones fill. The initial grid comes either from the lists passed in the
 * arguments or from a background scan of the device. Submitting broadcasts a "video_message"
 * intent with the selection and finishes the host activity.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.distinct.PhotoBucket;
import com.ralrorex.model.distinct.VideoInfo;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.BaseActivity;
import com.evrovan.groupwenwen.ui.adapter.VideoAdapter;
import com.evrovan.groupwenwen.util.LocalVideoHelper;
import com.evrovan.groupwenwen.util.PopupHelper;
import com.evrovan.groupwenwen.view.PhotoSelectDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@Deprecated
public class VideoFragment extends BaseFragment {
    private boolean isList;
    /**
     * Number of already-published items; it is added to the selected count shown on the submit
     * button.
     */
    private int count;
    /**
     * A value of 0 or less falls back to a limit of 5 wherever it is used.
     */
    private int maxCount;
    private ArrayList<VideoInfo> listVideos;
    private ArrayList<VideoInfo> initialVideos;
    private ArrayList<VideoInfo> selectedVideos;
    private VideoInfo selectedVideo;
    private ArrayList<PhotoBucket> photoBuckets;
    private View contentView;
    private ImageView backButton;
    private TextView titleView;
    private TextView submitButton;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private VideoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: bindListeners needs the views and adapter made in showLoading, and
        // initSelection needs the arguments and adapter.
        initPresenter();
        showLoading();
        bindListeners();
        initSelection();
    }

    private void initPresenter() {
        // Arguments must be non-null; a missing "count" is read as 0.
        count = getArguments().getInt("count", 0);
        isList = getArguments().getBoolean("isList");
        initialVideos = getArguments().getParcelableArrayList("select");
        listVideos = getArguments().getParcelableArrayList("list");
        maxCount = getArguments().getInt("maxCount");
        photoBuckets = LocalVideoHelper.getVideoBuckets(context);
    }

    private void showLoading() {

        // getView is non-null here because onCreateView has already returned the inflated layout.
        contentView = getView();
        backButton = (ImageView) contentView.findViewById(com.evrovan.luedong.R.id.iv_back);
        titleView = (TextView) contentView.findViewById(R.id.tv_top_title);
        submitButton = (TextView) contentView.findViewById(R.id.tv_top_submit);
        recyclerView = (RecyclerView) contentView.findViewById(com.evrovan.luedong.R.id.view_recycler);
        gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new PhotoSelectDecoration(PhoneUtil.dpToPx(context, 5.0f)));
        // Cell width is (display width − 16dp) / 3. Example: a 1080px screen at density 3 gives
        // (1080 − 48) / 3 = 344px.
        int width = (int) ((PhoneUtil.getDisplayWidth(context) - PhoneUtil.dpToPx(context, 16.0f)) / 3.0f);
        adapter = new VideoAdapter(context, width);
        adapter.setMultiSelect(isList);
        adapter.setPublishedCount(count);
        adapter.setMaxCount(maxCount > 0 ? maxCount : 5);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title hides a showing popup and clears its selected state; otherwise
                // it only marks the title selected.
                if (PopupHelper.isShowing()) {
                    PopupHelper.hidePopup();
                    titleView.setSelected(false);
                } else {
                    titleView.setSelected(true);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "pic_select_back_click");
                refreshHostActivity();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty multi-selection or a null single selection sends no broadcast, but the
                // host is finished either way; the host must be a BaseActivity for the cast.
                if (isList) {
                    if (selectedVideos != null && selectedVideos.size() > 0) {
                        Intent intent = new Intent();
                        intent.setAction("video_message");
                        intent.putParcelableArrayListExtra("infos", selectedVideos);
                        context.sendBroadcast(intent);
                    }
                    ((BaseActivity) context).finish();
                } else {
                    if (selectedVideo != null) {
                        Intent intent = new Intent();
                        intent.setAction("video_message");
                        intent.putExtra("info", selectedVideo);
                        context.sendBroadcast(intent);
                    }
                    ((BaseActivity) context).finish();
                }
            }
        });
        adapter.setListener(new VideoAdapter.VideoListenner() {
            @Override
            public void onVideoSelected(VideoInfo info) {
                selectedVideo = info;
            }

            @Override
            public void onVideosSelected(ArrayList<VideoInfo> infos) {
                selectedVideos = infos;
                // Example: count 1, two selected and maxCount 0 give the label "完成(3/5)".
                submitButton.setText("完成(" + (count + selectedVideos.size()) + "/" + (maxCount > 0 ? maxCount : 5) + ")");
            }
        });
    }

    private void initSelection() {
        if (isList) {
            // Initial label counts published items plus preselected videos; single-select mode
            // shows no count.
            int selected = count;
            if (initialVideos != null && initialVideos.size() > 0) {
                selected += initialVideos.size();
            }
            submitButton.setText("完成(" + selected + "/" + (maxCount > 0 ? maxCount : 5) + ")");
        } else {
            submitButton.setText("完成");
        }
        // When videos are preselected, the passed list is shown and no device scan runs.
        if (initialVideos != null && initialVideos.size() > 0) {
            selectedVideos = initialVideos;
            adapter.setSelectedVideos(initialVideos);
            adapter.setVideos(listVideos);
        } else {
            loadLocalVideos();
        }
    }

    private void loadLocalVideos() {
        // The device is scanned on a worker thread, and the adapter is updated back on the main
        // thread.
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<VideoInfo> videos = LocalVideoHelper.getLocalVideos(context);
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setVideos(videos);
                    }
                });
            }
        });
    }


}
