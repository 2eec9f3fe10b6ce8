/*
 * First step of a topic picker. It shows the Topic list passed in "key_data" as a three-column
 * grid of areas, and the user must select at least one. The Next button's enabled state, text and
 * colours track whether the adapter reports any selection. Next joins the selected topics' ids
 * with commas and opens SelectTopicActivity for a result with request code 100. A result code of
 * 200 closes this screen as well. The back key is swallowed, so this screen can only be left
 * through the Next flow.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrorex.model.pretty.Topic;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.adapter.AreaSelectAdapter;

import java.util.ArrayList;

/**
 * 选择标签领域页面
 */
public class SelectAreaActivity extends BaseActivity {
    private GridView areaGrid;
    private AreaSelectAdapter areaAdapter;
    private TextView nextButton;
    private ArrayList<Topic> topics;
    private boolean openMainPage;

    /**
     * The extra keys here must match the ones initPresenter reads back; topics travels as a
     * Serializable extra.
     */
    public static Intent createIntent(Context context, ArrayList<Topic> topics,boolean openMainPage) {
        Intent intent = new Intent(context, SelectAreaActivity.class);
        intent.putExtra("key_data", topics);
        intent.putExtra("key_open_main_page",openMainPage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        // initPresenter must run before updateNextButton, which hands topics to the adapter.
        // initViews must run before setListeners, which attaches to those views.
        initPresenter();
        initViews();
        setListeners();
        updateNextButton();
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When SelectTopicActivity returns 200 for request 100, this screen finishes too. Any
        // other result leaves it open.
        if (requestCode == 100 && resultCode == 200){
            finish();
        }
    }

    private void initPresenter() {
        Intent intent = getIntent();
        if (intent != null) {
            topics = (ArrayList<Topic>) intent.getSerializableExtra("key_data");
            openMainPage = intent.getBooleanExtra("key_open_main_page",false);
        }
    }

    private void initViews() {
        areaGrid = (GridView) findViewById(R.id.view_grid);
        areaGrid.setNumColumns(3);

        areaAdapter = new AreaSelectAdapter(context);

        areaGrid.setAdapter(areaAdapter);
        nextButton = (TextView) findViewById(R.id.tv_next);
    }

    private void setListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaAdapter.getSelectedPositions() != null && areaAdapter.getSelectedPositions().size() > 0) {

                    // Builds an id list without a trailing comma. For example, selected positions
                    // [0, 2] with topic ids 5 and 9 give "5,9".
                    StringBuilder topicIds = new StringBuilder();
                    for (int i = 0; i < areaAdapter.getSelectedPositions().size(); i++) {
                        int position = areaAdapter.getSelectedPositions().get(i);
                        // Positions index into topics, the same list given to the adapter in
                        // updateNextButton, so the two must stay identical.
                        Topic topic = topics.get(position);
                        if (i == areaAdapter.getSelectedPositions().size() - 1) {
                            topicIds.append(topic.getId());
                        } else {
                            topicIds.append(topic.getId() + ",");
                        }
                    }

                    Intent intent = SelectTopicActivity.createIntent(context, topicIds.toString(),openMainPage);
                    startActivityForResult(intent, 100);
                }
            }
        });

        areaAdapter.setOnItemSelectChangedListener(new AreaSelectAdapter.OnItemSelectChangedListener() {
            @Override
            public void onItemSelectChanged(int position, boolean isSelected) {
                // Uses the same enabled and disabled styling as updateNextButton; change both
                // together.
                if (areaAdapter.getSelectedPositions() != null && areaAdapter.getSelectedPositions().size() > 0) {
                    nextButton.setEnabled(true);
                    nextButton.setText("下一步");
                    nextButton.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                    nextButton.setBackgroundResource(R.drawable.bg_topic_next_enable);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setText("至少选择一个领域");
                    nextButton.setTextColor(getResources().getColor(R.color.color_909090));
                    nextButton.setBackgroundResource(R.drawable.bg_topic_next_not_enable);
                }
            }
        });
    }

    private void updateNextButton() {
        // The adapter receives the topics first, and the button then reflects whatever selection
        // the adapter reports for them.
        areaAdapter.setTopics(topics);
        if (areaAdapter.getSelectedPositions() != null && areaAdapter.getSelectedPositions().size() > 0) {
            nextButton.setEnabled(true);
            nextButton.setText("下一步");
            nextButton.setTextColor(getResources().getColor(R.color.color_FFFFFF));
            nextButton.setBackgroundResource(R.drawable.bg_topic_next_enable);
        } else {
            nextButton.setEnabled(false);
            nextButton.setText("至少选择一个领域");
            nextButton.setTextColor(getResources().getColor(R.color.color_909090));
            nextButton.setBackgroundResource(R.drawable.bg_topic_next_not_enable);
        }
    }
}
