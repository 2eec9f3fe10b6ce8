/*
 * Lets the user pick up to three interest tags, either from the suggested tags passed in the
 * intent or from a typed search that filters those same tags by substring. The chosen tags live in
 * selectedTags and are drawn in selectedTagView. Every add goes through addSelectedTag, which
 * enforces the three-tag cap and name uniqueness and refreshes the "n/3" counter on the submit
 * button. Typing switches between the suggestion layout and the search result list through
 * toggleSearchMode. Submitting broadcasts the tags held by selectedTagView under the action
 * "tag_message" and closes the screen.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.adapter.SearchInterestTagAdapter;
import com.evrovan.groupwenwen.view.SGTagViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchInterestActivity extends BaseActivity {
    private EditText inputView;
    private TextView submitButton;
    private ScrollView scrollView;
    private RecyclerView searchResultRecycler;
    private SearchInterestTagAdapter tagAdapter;
    private ImageView deleteSearchButton;
    private SGTagViewGroup selectedTagView;
    private ImageView cancelButton;
    private LinearLayout normalTagsLayout;
    private TextView suggestTitle;
    private SGTagViewGroup normalTagView;
    private ArrayList<NewTagInfo> searchResults;
    private ArrayList<NewTagInfo> selectedTags;
    private ArrayList<NewTagInfo> normalTags;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_interest_tag_view);

        inflater = LayoutInflater.from(context);
        // Both lists are read before initPresenter and initData, which use them. initData reads
        // the first selected tag, so the caller must pass a non-empty "select_tags" list.
        selectedTags = getIntent().getParcelableArrayListExtra("select_tags");
        normalTags = getIntent().getParcelableArrayListExtra("normal_tags");
        initPresenter();
        initData();
    }



    private void initPresenter() {
        cancelButton = (ImageView) findViewById(R.id.id_publish_cancel);
        submitButton = (TextView) findViewById(R.id.tv_top_submit);
        scrollView = (ScrollView) findViewById(R.id.scrollView_show);
        selectedTagView = (SGTagViewGroup) findViewById(R.id.tag_view);
        inputView = (EditText) findViewById(R.id.input_view);
        deleteSearchButton = (ImageView) findViewById(R.id.delete_search_text);
        searchResultRecycler = (RecyclerView) findViewById(R.id.show_tags);
        normalTagsLayout = (LinearLayout) findViewById(R.id.show_normal_tags);
        suggestTitle = (TextView) findViewById(R.id.suggest_title);
        normalTagView = (SGTagViewGroup) findViewById(R.id.tag_show_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        searchResultRecycler.setLayoutManager(layoutManager);
        tagAdapter = new SearchInterestTagAdapter();
        // Tapping a search result adds it to the selection; delete callbacks from the result list
        // are ignored.
        tagAdapter.setItemChangeListener(new SearchInterestTagAdapter.ItemChangeListenner() {
            @Override
            public void onTagAdd(NewTagInfo newTagInfo) {
                addSelectedTag(newTagInfo);
            }

            @Override
            public void onTagDelete(NewTagInfo newTagInfo) {
            }
        });
        searchResultRecycler.setAdapter(tagAdapter);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so whitespace-only input counts as empty and brings back
                // the suggestion layout.
                String key = inputView.getText().toString().trim();
                SGLog.logMessage("key===" + key);
                if (!TextUtils.isEmpty(key)) {
                    // The results are filtered before the list is shown, so it never appears with
                    // stale results from an earlier key.
                    filterTags(key);
                    toggleSearchMode(true);
                } else {
                    toggleSearchMode(false);
                }
            }
        });


        selectedTagView.setItemChangeListenner(new SearchInterestTagAdapter.ItemChangeListenner() {
            @Override
            public void onTagAdd(NewTagInfo newTagInfo) {

            }

            @Override
            public void onTagDelete(NewTagInfo newTagInfo) {
                // Keeps selectedTags in step with a tag removed from selectedTagView by matching
                // tag ids. The counter is then refreshed, and addSelectedTag's cap sees the
                // smaller size.
                for (int i = 0; i < selectedTags.size(); i++) {
                    if (selectedTags.get(i).getTag_id().equals(newTagInfo.getTag_id()))
                        selectedTags.remove(newTagInfo);
                }
                submitButton.setText("完成(" + selectedTags.size() + "/3)");
            }
        });
        normalTagView.setItemChangeListenner(new SearchInterestTagAdapter.ItemChangeListenner() {
            @Override
            public void onTagAdd(NewTagInfo newTagInfo) {
                addSelectedTag(newTagInfo);
            }

            @Override
            public void onTagDelete(NewTagInfo newTagInfo) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("tag_message");
                // What is sent is the data held by selectedTagView, not the selectedTags list.
                intent.putParcelableArrayListExtra("tags", selectedTagView.getTagsData());
                sendBroadcast(intent);
                finish();
            }
        });

        deleteSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.setText("");
            }
        });

        // Hiding the cursor, then requesting and clearing focus, leaves the field unfocused with
        // no cursor when the screen opens.
        inputView.setCursorVisible(false);
        inputView.requestFocus();
        inputView.clearFocus();
    }

    /**
     * Rejects the tag with a toast when three are already chosen or when a chosen tag has the same
     * name; ids are not compared. For example, with two tags chosen, a new name makes three and
     * the counter reads "(3/3)", and any further add is refused.
     */
    private void addSelectedTag(NewTagInfo newTagInfo) {
        if (selectedTags.size() < 3) {
            boolean canAdd = true;
            for (NewTagInfo tag:selectedTags) {
                if (tag.getTag_name().equals(newTagInfo.getTag_name())){
                    canAdd = false;
                    break;
                }
            }
            if (canAdd){
                selectedTags.add(newTagInfo);
                // Redraws the whole selected view from the list, using the same type value as
                // initData.
                selectedTagView.setTagsByType(selectedTags, inflater, 1);
                submitButton.setText("完成(" + selectedTags.size() + "/3)");
            } else {
                ToastUtils.showToast(context, "不能重复选择~");
            }
        } else {
            ToastUtils.showToast(context, "最多添加3个兴趣标签哦");
        }
    }

    /**
     * Rebuilds searchResults in place from normalTags with a case-sensitive String.contains match.
     * For example, with normalTags ["跑步", "游泳"], the key "跑" yields ["跑步"]. When nothing matches,
     * a single placeholder tag with id "0" that names the key is added, so the adapter never
     * receives an empty list.
     */
    private void filterTags(String key) {
        if (searchResults == null)
            searchResults = new ArrayList<>();
        searchResults.clear();
        SGLog.logMessage("=========size=======" + searchResults.size());
        if (normalTags != null && normalTags.size() > 0) {
            for (NewTagInfo tag: normalTags) {
                if (tag.getTag_name().contains(key))
                    searchResults.add(tag);
            }
        }
        if(searchResults.size() <= 0){
            NewTagInfo tag = new NewTagInfo();
            tag.setTag_id("0");
            tag.setTag_name("没有找到兴趣：" + key);
            searchResults.add(tag);
        }
        // get(0) cannot fail here, because the placeholder guarantees at least one entry.
        SGLog.logMessage(searchResults.get(0).getTag_name());
        tagAdapter.setTags(searchResults);
    }


    private void initData() {
        normalTagView.setTagsByType(normalTags, inflater, 2);
        selectedTagView.setTagsByType(selectedTags, inflater, 1);
        // The suggestion title is built from the first selected tag's name.
        suggestTitle.setText(selectedTags.get(0).getTag_name() + "下的小兴趣");
        submitButton.setText("完成(" + selectedTags.size() + "/3)");
        // Because of the guard in toggleSearchMode, this call only changes anything if the layout
        // starts with the result list visible.
        toggleSearchMode(false);
    }

    /**
     * The result list's visibility serves as the current mode, so calls that repeat the current
     * mode return early without touching the views.
     */
    private void toggleSearchMode(boolean isSearchMode) {
        // Only switch when the requested mode differs from the current one
        if (isSearchMode && searchResultRecycler.getVisibility() == View.VISIBLE)
            return;
        if (!isSearchMode && searchResultRecycler.getVisibility() != View.VISIBLE)
            return;

        if (isSearchMode) {
            searchResultRecycler.setVisibility(View.VISIBLE);
            normalTagsLayout.setVisibility(View.GONE);
            deleteSearchButton.setVisibility(View.VISIBLE);
        } else {
            searchResultRecycler.setVisibility(View.GONE);
            normalTagsLayout.setVisibility(View.VISIBLE);
            deleteSearchButton.setVisibility(View.GONE);
        }

    }


}
