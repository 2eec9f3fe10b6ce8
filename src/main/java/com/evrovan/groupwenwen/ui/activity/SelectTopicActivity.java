/*
 * Shows a four-column grid of recommended topics, lets the user pick them and sends the picked
 * topic IDs to the server. onCreate reads the intent extras first because requestTopicGuide sends
 * topicInfo with the recommendation request. The loaded list is kept in topicList and given to the
 * adapter, and the adapter's selected positions later index into that same list to build the ID
 * string. The next button stays disabled and grey until at least three topics are selected. Both
 * submit outcomes set result 200 and close the screen, and each may first open the main tab
 * screen.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.pretty.Topic;
import com.ralrorex.model.pretty.TopicGuideResponse;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.adapter.TopicSelectAdapter;

import java.io.IOException;
import java.util.List;

public class SelectTopicActivity extends BaseActivity {

    private TopicSelectAdapter adapter;
    /**
     * Filled only from a successful recommendation response and given to the adapter as-is, so
     * adapter positions map one-to-one onto this list's indices; it stays null until then.
     */
    private List<Topic> topicList;
    private String topicInfo;
    /**
     * When true, a finished submit may also launch the main tab screen before this one closes; it
     * is false when the extra is absent.
     */
    private boolean skipMainPage;
    private TextView nextButton;
    private ImageView backView;
    private GridView gridView;

    /**
     * The two extra keys written here must match the keys read back in initPresenter.
     */
    public static Intent createIntent(Context context, String topicInfo,
                                      boolean skipMainPage) {
        Intent intent = new Intent(context, SelectTopicActivity.class);
        intent.putExtra("key_topic_info", topicInfo);
        intent.putExtra("key_skip_main_page", skipMainPage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_topic);
        initPresenter();
        initViews();
        initListeners();
        loadData();
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    /**
     * Must run before loadData because the recommendation request uses topicInfo; with no intent
     * the fields keep null and false.
     */
    private void initPresenter() {
        Intent intent = getIntent();
        if (intent != null) {
            topicInfo = intent.getStringExtra("key_topic_info");
            skipMainPage = intent.getBooleanExtra("key_skip_main_page", false);
        }
    }

    private void initViews() {
        backView = findViewById(com.evrovan.luedong.R.id.iv_back);
        gridView = findViewById(R.id.view_grid);
        gridView.setNumColumns(4);
        adapter = new TopicSelectAdapter(context);
        gridView.setAdapter(adapter);
        nextButton = findViewById(R.id.tv_next);
    }

    private void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing selection list or a size of 0 to 2 makes the tap do nothing, which
                // matches the disabled state the selection listener sets.
                if (adapter.getSelectedPositions() == null || adapter.getSelectedPositions().size() <= 2) {
                    return;
                }
                // Joins the selected topics' IDs in selection-list order, with commas between them
                // and none at the end; positions [4, 0, 7] give the IDs of topicList entries 4, 0
                // and 7 as "a,b,c".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < adapter.getSelectedPositions().size(); i++) {
                    int position = adapter.getSelectedPositions().get(i);
                    Topic topic = topicList.get(position);
                    if (i == adapter.getSelectedPositions().size() - 1) {
                        sb.append(topic.getId());
                    } else {
                        sb.append(topic.getId() + ",");
                    }
                }
                // Each outcome posts its UI work to the main thread and checks isActivityCreated
                // before starting another screen.
                HttpExecutor.operateInterestTopic(context, null, sb.toString(), 1, 1, new HttpRequestCallBack<BaseData>() {
                    @Override
                    public void onSuccess(BaseData response) {
                        Worker.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The main tab screen receives the from_splash extra; result 200
                                // and finish happen whether or not that screen is opened.
                                if (skipMainPage && isActivityCreated()) {
                                    final Intent intent = new Intent();
                                    intent.setClass(context, MainTabActivity.class);
                                    intent.putExtra("from_splash", true);
                                    startActivity(intent);
                                }
                                setResult(200);
                                finish();
                            }
                        });
                    }
                    @Override
                    public void onError(IOException e) {
                        Worker.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On a failed submit the main tab screen opens only when the user
                                // manager status is 0. The screen still closes with result 200, so
                                // the caller gets the same result code as on success.
                                if (skipMainPage && isActivityCreated()) {
                                    if(UserManager.getInstance().getStatus() == 0){
                                        final Intent intent = new Intent();
                                        intent.setClass(context, MainTabActivity.class);
                                        intent.putExtra("from_splash", true);
                                        startActivity(intent);
                                    }
                                }
                                setResult(200);
                                finish();
                            }
                        });
                    }
                });
            }
        });
        adapter.setOnItemSelectChangedListener(new TopicSelectAdapter.OnItemSelectChangedListener() {
            @Override
            public void onItemSelected(int position) {
                // Re-evaluated after every selection change: 0 to 2 selected gives a disabled grey
                // button with the "follow at least 3 topics" prompt, and 3 or more gives an
                // enabled white "done" button.
                if (adapter.getSelectedPositions() == null || adapter.getSelectedPositions().size() <= 2) {
                    nextButton.setEnabled(false);
                    nextButton.setText("至少关注3个话题");
                    nextButton.setTextColor(getResources().getColor(R.color.color_909090));
                    nextButton.setBackgroundResource(R.drawable.bg_topic_next_not_enable);
                }else{
                    nextButton.setEnabled(true);
                    nextButton.setText("完成");
                    nextButton.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                    nextButton.setBackgroundResource(R.drawable.bg_topic_next_enable);
                }
            }
        });
    }

    private void loadData() {
        requestTopicGuide();
    }

    private void requestTopicGuide() {
        HttpExecutor.recommendTopics(context, topicInfo, new HttpRequestCallBack<TopicGuideResponse>() {
            @Override
            public void onSuccess(TopicGuideResponse baseResponse) {
                final TopicGuideResponse response = (TopicGuideResponse) baseResponse;
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only errno 0 counts as success; any other errno leaves the grid empty
                        // and the button unchanged.
                        if (isActivityCreated() && response.getResult().getErrno() == 0) {
                            topicList = response.getTopicList();
                            adapter.setTopics(topicList);
                            // Applies the same three-topic rule right after setTopics, so whatever
                            // positions the adapter reports as selected decide the initial button
                            // state.
                            if (adapter.getSelectedPositions() == null || adapter.getSelectedPositions().size() <= 2) {
                                nextButton.setEnabled(false);
                                nextButton.setText("至少关注3个话题");
                                nextButton.setTextColor(getResources().getColor(R.color.color_909090));
                                nextButton.setBackgroundResource(R.drawable.bg_topic_next_not_enable);
                            }else{
                                nextButton.setEnabled(true);
                                nextButton.setText("完成");
                                nextButton.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                                nextButton.setBackgroundResource(R.drawable.bg_topic_next_enable);
                            }
                        }
                    }
                });
            }
            @Override
            public void onError(IOException e) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityCreated()) {
                            // A failed recommendation request opens the main tab screen without
                            // the from_splash extra and leaves this screen open.
                            context.startActivity(new Intent(context, MainTabActivity.class));
                        }
                    }
                });
            }
        });
    }
}
