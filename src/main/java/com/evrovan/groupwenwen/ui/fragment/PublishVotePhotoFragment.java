/*
 * Builds the photo-vote publishing screen: a topic input with a live character countdown, a
 * four-column photo grid, and an optional tag row. initPresenter wires the views and then calls
 * showLoading, which fills them from the inherited publishData (edit mode) or from a saved draft.
 * Submitting validates the topic and photo count, then either opens PopActivity to pick a category
 * or calls submitVote directly. submitVote builds the form map and calls the inherited create or
 * modify upload. Leaving through the cancel dialog saves the typed topic under the inherited
 * description key, and the next non-edit open restores that draft once.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrorex.model.distinct.MainCategory;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.model.distinct.VideoInfo;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.PopActivity;
import com.evrovan.groupwenwen.ui.adapter.VoteGalleryAdapter;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.view.EmojiconEditText;
import com.evrovan.groupwenwen.view.PhotoVoteDecoration;
import com.evrovan.groupwenwen.view.SGTagViewGroup;
import com.evrovan.groupwenwen.view.xrecyclerview.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishVotePhotoFragment extends PublishAbsFragment {
    private RecyclerView photoList;
    private VoteGalleryAdapter photoAdapter;
    /**
     * Starts as the empty list handed to the adapter. onPhotosSelected later swaps it for the
     * adapter's own selection list.
     */
    private ArrayList<PhotoInfo> photos;
    private TextView submitView;
    private ImageView cancelView;
    private TextView titleView;
    private View rootView;
    private EmojiconEditText descInput;
    private TextView tipsView;

    private FullyGridLayoutManager gridLayoutManager;
    private SGTagViewGroup tagGroup;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.publish_vote_photo_fragment, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because initPresenter reads getView(), which is
        // only set once onCreateView has returned.
        initPresenter();
    }

    private void initPresenter() {
        rootView = getView();
        inflater = LayoutInflater.from(context);
        tagGroup = (SGTagViewGroup) rootView.findViewById(R.id.tag_view);
        cancelView = (ImageView) rootView.findViewById(R.id.id_publish_cancel);
        titleView = (TextView) rootView.findViewById(R.id.tv_top_title);
        submitView = (TextView) rootView.findViewById(R.id.tv_top_submit);
        descInput = (EmojiconEditText) rootView.findViewById(R.id.et_answer_desc);
        tipsView = (TextView) rootView.findViewById(R.id.id_publish_tips);
        /***************************photo list********************************/
        photoList = (RecyclerView) rootView.findViewById(R.id.photo_list);
        gridLayoutManager = new FullyGridLayoutManager(getActivity(), 4);
        photoList.setHasFixedSize(true);
        photoList.setLayoutManager(gridLayoutManager);
        photoList.addItemDecoration(new PhotoVoteDecoration(PhoneUtil.dpToPx(getActivity(), 3)));
        photos = new ArrayList<>();
        int itemNum = 4;
        int dpNum = 39;
        // Cell width in pixels is the display width, minus 39 dp converted to pixels, split over
        // four columns. For example, if the width is 1080 and dpToPx returns 117, then (1080 -
        // 117) / 4 = 240.75, which is truncated to 240.
        int columnNum = (int) ((PhoneUtil.getDisplayWidth(getActivity()) - PhoneUtil.dpToPx(context, dpNum)) / (float) itemNum);
        photoAdapter = new VoteGalleryAdapter(photos, columnNum, 9);
        photoList.setAdapter(photoAdapter);
        /**********************************back*********************************/
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.createSingleButtonDialog(context, "", "确定要退出编辑吗？", new DialogUtils.OnPositiveClickListenerInterface() {
                    @Override
                    public void onClick() {
                        // A draft is only written when the input is non-empty, so an empty topic
                        // leaves any earlier draft under the same key untouched.
                        if (!TextUtils.isEmpty(descInput.getText())) {
                            SharedPreferencesUtils.putString(context, description, descInput.getText().toString());
                        }
                        refreshHostActivity();
                    }
                });
            }
        });
        /******************************submit*****************************************/
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic is trimmed before every check, so surrounding spaces count toward
                // neither the 3-character minimum nor the 140-character maximum.
                String desc = descInput.getText().toString().trim();
                if (TextUtils.isEmpty(desc)) {
                    ToastUtils.showToastWithDuration(getActivity(), "投票主题最少3个字哦", Toast.LENGTH_SHORT);
                    descInput.setSelected(true);
                    return;
                }
                if (desc.length() < 3) {
                    ToastUtils.showToast(context, "投票主题最少3个字哦");
                    return;
                }
                if (desc.length() > 140) {
                    ToastUtils.showToast(context, "投票主题最多140个字哦");
                    return;
                }
                // The count covers every entry the adapter returns, including any whose path is
                // empty or "dap". submitVote later drops those, so three entries here can upload
                // fewer files.
                if (photoAdapter.getPhotos().size() < 3) {
                    ToastUtils.showToast(context, "投票最少2个选项哦");
                    return;
                }
                // In tag mode nothing is submitted here. The vote is sent later from
                // onMainCategorySelected, using the category chosen through PopActivity.
                if (publishData.isShowTag) {
                    Intent intent = new Intent(context, PopActivity.class);
                    PublishVotePhotoFragment.this.startActivity(intent);
                } else {
                    String categroyId = publishData.category_id;
                    submitVote(categroyId);
                }
            }
        });

        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCountTips();
            }
        });
        String user_id = UserManager.getInstance().getUid();
        // The draft key combines a fixed prefix, the user id and the category id, so each user and
        // category keeps its own draft. It must be set before showLoading, which reads it.
        description = "publish_vote_photo" + user_id + publishData.category_id;
        // Despite the name, showLoading only fills the views from publishData or the draft; it
        // does not show a progress indicator.
        showLoading();
    }

    private void submitVote(String categroyId) {
        List<String> datas = new ArrayList<>();
        for (PhotoInfo photo : photoAdapter.getPhotos()) {
            // Only non-empty paths other than "dap" are uploaded, in adapter order.
            if (!TextUtils.isEmpty(photo.path) && !photo.path.equals("dap")) {
                datas.add(photo.path);
            }
        }
        Map<String, String> formData = new HashMap<>();
        formData.put("title", descInput.getText().toString().trim());
        // category_id is omitted when empty. Type "2" tells the create and modify calls that this
        // vote is the photo kind.
        if (!TextUtils.isEmpty(categroyId)) {
            formData.put("category_id", categroyId);
        }
        formData.put("type", "2");
        if (!publishData.isShowTag) {
            // Tag ids are joined with commas and no trailing separator, so ids 5 and 9 give "5,9".
            // An empty tag list still sends an empty tag_ids field. Tags are skipped entirely in
            // tag mode.
            StringBuilder tagBuffer = new StringBuilder();
            ArrayList<NewTagInfo> selectTagTextList = tagGroup.getTagsData();
            for (int i = 0; i < selectTagTextList.size(); i++) {
                if (i == selectTagTextList.size() - 1) {
                    tagBuffer.append(selectTagTextList.get(i).getTag_id());
                } else {
                    tagBuffer.append(selectTagTextList.get(i).getTag_id());
                    tagBuffer.append(",");
                }
            }
            formData.put("tag_ids", tagBuffer.toString());
        }

        // Edit mode is flagged by isUpdate equal to 1. It sends vote_id as question_id and calls
        // the modify upload instead of create.
        if (publishData.isUpdate == 1) {
            SGLog.logMessage(publishData.vote_id + " question id");
            formData.put("question_id", publishData.vote_id);
            modifyVoteWithImages(context, formData, datas);
        } else {
            createVoteWithImages(context, formData, datas);
        }
    }

    private void showLoading() {

        if (!publishData.isShowTag) {
            tagGroup.setVisibility(View.VISIBLE);
            // Preset tags get isDelete set to true before being added to the inherited tags list.
            // That list is then rendered with setTagsByType when isShowAddTag is set, or with
            // setTags otherwise.
            if (publishData.tag != null && publishData.tag.size() > 0) {
                for (NewTagInfo tagInfo : publishData.tag) {
                    tagInfo.isDelete = true;
                }
                tags.addAll(publishData.tag);
            }

            if (publishData.isShowAddTag) {
                tagGroup.setTagsByType(tags, inflater, 0);
            } else {
                tagGroup.setTags(tags, inflater);
            }
        } else {
            tagGroup.setVisibility(View.GONE);
        }

        if (publishData.isUpdate == 1) {
            titleView.setText(publishData.title);
            descInput.setText(publishData.publish_content);
            ArrayList<PhotoInfo> photos = new ArrayList<>();

            for (String path : publishData.filePath) {
                PhotoInfo photoInfo = new PhotoInfo();
                SGLog.logMessage(path);
                photoInfo.uri = Uri.parse("file://" + path);
                photoInfo.path = path;
                photos.add(photoInfo);
            }
            onPhotosSelected(photos);
        } else {
            // The saved draft is cleared right after it is restored, by writing an empty string,
            // so it appears only once. The cursor is placed at its end.
            String desc = SharedPreferencesUtils.getString(context, description, "");
            if (!TextUtils.isEmpty(desc)) {
                descInput.setText(desc);
                descInput.setSelection(desc.length());
                SharedPreferencesUtils.putString(context, description, "");
            }
        }
        // The button reads "next step" when a category still has to be picked, and "publish"
        // otherwise.
        if (publishData.isShowTag) {
            submitView.setText("下一步");
        } else {
            submitView.setText("发布");
        }
    }

    @Override
    protected void onPhotosSelected(ArrayList<PhotoInfo> photos) {
        // When the adapter already holds a selection, new photos are appended to that same list.
        // Otherwise the passed list replaces the adapter content.
        if (photoAdapter != null && photoAdapter.getSelectedPhotos() != null && photoAdapter.getSelectedPhotos().size() > 0) {
            this.photos = photoAdapter.getSelectedPhotos();
            this.photos.addAll(photos);
            photoAdapter.setPhotos(this.photos);
        } else {
            photoAdapter.setPhotos(photos);
        }
    }

    @Override
    protected void onVideosSelected(ArrayList<VideoInfo> videos) {

    }

    @Override
    protected void onMainCategorySelected(MainCategory category) {
        // This is reached after the category picker. The chosen category's cid is used as the
        // category id for the actual submission.
        submitVote(category.getTagInfo().getCid());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        PhoneUtil.hideSoftInput(context, descInput);
    }

    private void updateCountTips() {
        String desc = descInput.getText().toString().trim();
        String format = "<font color=%s>";
        StringBuilder builder = new StringBuilder();
        // The remaining count is 140 minus the trimmed length. It is grey while under 140 and red
        // otherwise. For example, 130 characters shows grey "10", 140 shows red "0", and 145 shows
        // red "-5".
        builder.append(String.format(format, desc.length() < 140 ? "#b2b2b2" : "#FF5D5D"));
        builder.append((140 - desc.length()));
        builder.append("</font>");
        tipsView.setText(Html.fromHtml(builder.toString()));

    }

    @Override
    protected void onTagsSelected(ArrayList<NewTagInfo> tagInfos) {
        // Replaces the tag list outright with the picked tags and always redraws with
        // setTagsByType.
        this.tags = tagInfos;
        tagGroup.setTagsByType(this.tags, inflater, 0);
    }
}
