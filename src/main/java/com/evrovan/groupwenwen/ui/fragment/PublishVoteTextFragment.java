/*
 * Builds the text-vote publishing screen: a topic input with a character countdown, a list of
 * option text fields, an add-option button, a photo grid and an optional tag row. initPresenter
 * wires the views and listeners and then calls showLoading, which fills them from the inherited
 * publishData (edit mode) or from a saved draft. The submit button validates the topic and
 * options, then either opens PopActivity to pick a category or calls submitVote. submitVote
 * validates the options again, because onMainCategorySelected reaches it directly. It then sends
 * the options as a JSON array through the inherited create or modify call. Cancelling through the
 * confirm dialog saves the typed topic under the inherited description key.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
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
import com.evrovan.groupwenwen.ui.adapter.VoteTextGalleryAdapter;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.view.EmojiconEditText;
import com.evrovan.groupwenwen.view.PhotoVoteDecoration;
import com.evrovan.groupwenwen.view.SGTagViewGroup;
import com.evrovan.groupwenwen.view.VoteTextSelectView;
import com.evrovan.groupwenwen.view.xrecyclerview.FullyGridLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishVoteTextFragment extends PublishAbsFragment {
    private RecyclerView photoList;
    private VoteTextGalleryAdapter photoAdapter;
    private ArrayList<PhotoInfo> photos;
    /**
     * Holds the editable vote options. Its count caps how many options the add button may create.
     */
    private VoteTextSelectView voteSelectView;
    private TextView submitView;
    private ImageView cancelView;
    private TextView titleView;
    private View rootView;
    private EmojiconEditText descInput;
    private TextView tipsView;
    private Button addVoteButton;

    private FullyGridLayoutManager gridLayoutManager;
    private SGTagViewGroup tagGroup;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.publish_vote_text_fragment, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        addVoteButton = (Button) rootView.findViewById(R.id.add_vote);
        /***************************photo list********************************/
        photoList = (RecyclerView) rootView.findViewById(R.id.photo_list);
        gridLayoutManager = new FullyGridLayoutManager(getActivity(), 4);
        photoList.setHasFixedSize(true);
        photoList.setLayoutManager(gridLayoutManager);
        photoList.addItemDecoration(new PhotoVoteDecoration(PhoneUtil.dpToPx(getActivity(), 3)));
        photos = new ArrayList<>();
        int itemNum = 4;
        int dpNum = 39;
        // Cell width is the display width minus 39 dp in pixels, over four columns. For example,
        // (1080 - 117) / 4 = 240.75, truncated to 240.
        int columnNum = (int) ((PhoneUtil.getDisplayWidth(getActivity()) - PhoneUtil.dpToPx(context, dpNum)) / (float) itemNum);
        photoAdapter = new VoteTextGalleryAdapter(photos, columnNum, 9);
        photoList.setAdapter(photoAdapter);

        voteSelectView = (VoteTextSelectView) rootView.findViewById(R.id.ll_vote_list);
        // Any change in the option list makes the add button visible again, undoing the hide done
        // when the eighth option was added.
        voteSelectView.setItemChangeListenner(new VoteTextSelectView.ItemChangeListenner() {
            @Override
            public void onItemChanged() {
                if (!addVoteButton.isShown()) {
                    addVoteButton.setVisibility(View.VISIBLE);
                }
            }
        });
        /**********************************back*********************************/
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.createSingleButtonDialog(context, "", "确定要退出编辑吗？", new DialogUtils.OnPositiveClickListenerInterface() {
                    @Override
                    public void onClick() {
                        // Saves the draft only for a non-empty topic. refreshHostActivity is
                        // called whether or not anything was saved.
                        if (!TextUtils.isEmpty(descInput.getText())) {
                            SharedPreferencesUtils.putString(context, description, descInput.getText().toString());
                        }
                        refreshHostActivity();
                    }
                });
            }
        });
        /******************************submit*****************************************/
        submitView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs a click analytics event before any validation, so rejected
                        // submissions are counted too.
                        MobclickAgent.onEvent(context, "release_vote_click");
                        // Topic rules match the photo screen: trimmed length must be from 3 to
                        // 140.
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

                        List<String> options = voteSelectView.getVoteTextList();
                        JsonArray array = new JsonArray();
                        int validItemNum = 0;
                        // An option counts only if its trimmed text is non-empty. The 20-character
                        // limit, though, is checked on the untrimmed text, so "  abc  " counts as
                        // 7 characters. The first option over the limit stops the whole submit.
                        for (String option : options) {
                            if (!TextUtils.isEmpty(option.trim())) {
                                if (option.length() > 20) {
                                    ToastUtils.showToast(context, "选项文字不能超过20");
                                    return;
                                }
                                validItemNum++;
                                array.add(option);
                            }
                        }
                        // At least two non-blank options are required. Blank fields are ignored
                        // rather than rejected, so three fields with one left empty still pass.
                        if (validItemNum < 2) {
                            ToastUtils.showToast(context, "投票最少2个选项哦");
                            return;
                        }
                        // In tag mode submission is deferred to onMainCategorySelected after
                        // PopActivity returns a category. The array built above is not reused
                        // there.
                        if (publishData.isShowTag) {
                            Intent intent = new Intent(context, PopActivity.class);
                            PublishVoteTextFragment.this.startActivity(intent);
                        } else {
                            String categroyId = publishData.category_id;
                            submitVote(categroyId);
                        }
                    }
                }
        );

        addVoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most eight options. When the count is 7 the button is hidden before the
                // eighth empty field is added. At 8 or more a click does nothing.
                if (voteSelectView.getCount() < 8) {
                    if (voteSelectView.getCount() == 7) {
                        addVoteButton.setVisibility(View.GONE);
                    }
                    voteSelectView.addEmptyItem();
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
        // The prefix differs from the photo screen, so each screen keeps separate drafts per user
        // and category. This must run before showLoading, which reads the key.
        description = "publish_vote_text" + user_id + publishData.category_id;
        showLoading();
    }

    private void submitVote(String categroyId) {
        // The option checks are repeated because this method is also entered from
        // onMainCategorySelected, which skips the click handler.
        List<String> options = voteSelectView.getVoteTextList();
        int validItemNum = 0;
        JsonArray array = new JsonArray();
        for (int i = 0; i < options.size(); i++) {
            String option = options.get(i);
            if (!TextUtils.isEmpty(option.trim())) {
                if (option.length() > 20) {
                    ToastUtils.showToast(context, "选项文字不能超过20");
                    return;
                }
                validItemNum++;
                array.add(option);
            }
        }
        if (validItemNum < 2) {
            ToastUtils.showToast(context, "投票最少2个选项哦");
            return;
        }
        // Photos are optional for a text vote. Empty paths and "dap" entries are dropped, and an
        // empty list is still passed on.
        List<String> datas = new ArrayList<>();
        for (PhotoInfo photo : photoAdapter.getPhotos()) {
            if (!TextUtils.isEmpty(photo.path) && !photo.path.equals("dap")) {
                datas.add(photo.path);
            }
        }
        Map<String, String> formData = new HashMap<>();
        formData.put("title", descInput.getText().toString().trim());
        if (!TextUtils.isEmpty(categroyId)) {
            formData.put("category_id", categroyId);
        }
        // Type "1" marks a text vote. viewpoints carries the options as a JSON array string, e.g.
        // ["Yes","No"], with each option's original untrimmed text.
        formData.put("type", "1");
        formData.put("viewpoints", array.toString());
        if (!publishData.isShowTag) {
            // Tag ids are joined with commas, so ids 5 and 9 give "5,9". The field is sent even
            // when the list is empty, and left out only in tag mode.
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

        // Edit mode, isUpdate equal to 1, sends vote_id as question_id and modifies instead of
        // creating.
        if (publishData.isUpdate == 1) {
            SGLog.logMessage(publishData.vote_id + " question id");
            formData.put("question_id", publishData.vote_id);
            modifyVote(context, formData, datas);
        } else {
            createVote(context, formData, datas);
        }
    }

    private void showLoading() {
        if (!publishData.isShowTag) {
            tagGroup.setVisibility(View.VISIBLE);
            // Preset tags are marked isDelete = true and appended to the inherited tags list
            // before rendering.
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
            // Existing options are loaded only when the stored list is non-empty. Otherwise the
            // view keeps its default fields.
            if (publishData.voteSelects != null && publishData.voteSelects.size() > 0) {
                voteSelectView.setDatas(publishData.voteSelects);
            }

            onPhotosSelected(photos);
        } else {
            // The draft is restored once, with the cursor at its end, and then blanked by writing
            // an empty string.
            String desc = SharedPreferencesUtils.getString(context, description, "");
            if (!TextUtils.isEmpty(desc)) {
                descInput.setText(desc);
                descInput.setSelection(desc.length());
                SharedPreferencesUtils.putString(context, description, "");
            }
        }
        if (publishData.isShowTag) {
            submitView.setText("下一步");
        } else {
            submitView.setText("发布");
        }
    }

    @Override
    protected void onPhotosSelected(ArrayList<PhotoInfo> photos) {
        // A null or empty selection leaves the grid unchanged. Otherwise new photos are appended
        // to the adapter's current selection, or replace the content when there is none yet.
        if (photos != null && photos.size() > 0) {
            if (photoAdapter != null && photoAdapter.getSelectedPhotos() != null && photoAdapter.getSelectedPhotos().size() > 0) {
                this.photos = photoAdapter.getSelectedPhotos();
                this.photos.addAll(photos);
                photoAdapter.setPhotos(this.photos);
            } else {
                photoAdapter.setPhotos(photos);
            }
        }
    }

    @Override
    protected void onVideosSelected(ArrayList<VideoInfo> videos) {

    }

    @Override
    protected void onMainCategorySelected(MainCategory category) {
        // Submits using the cid of the category picked in PopActivity.
        submitVote(category.getTagInfo().getCid());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        PhoneUtil.hideSoftInput(context, descInput);
    }

    private void updateCountTips() {
        String desc = descInput.getText().toString().trim();
        String format = "<font color=%s>";
        StringBuilder builder = new StringBuilder();
        // Shows 140 minus the trimmed length, grey below 140 and red from 140 on. For example, 150
        // characters shows red "-10".
        builder.append(String.format(format, desc.length() < 140 ? "#b2b2b2" : "#FF5D5D"));
        builder.append((140 - desc.length()));
        builder.append("</font>");
        tipsView.setText(Html.fromHtml(builder.toString()));

    }

    @Override
    protected void onTagsSelected(ArrayList<NewTagInfo> tagInfos) {
        // Replaces the tag list with the picked tags and redraws through setTagsByType.
        this.tags = tagInfos;
        tagGroup.setTagsByType(this.tags, inflater, 0);
    }
}
