/*
 * Shows a topic's ranked list of participating users, loaded page by page with pull-to-refresh and
 * load-more, plus a row for the signed-in user's own rank. The topic id comes from the launching
 * intent. Each request goes through loadRankList, whose callback switches to the main thread to
 * fill the adapter and the user's row. The loading, anchor and reachedEnd fields are shared
 * between the refresh listener and that callback to keep one request in flight and to page
 * forward.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.distinct.UserJoinTopicData;
import com.ralrorex.model.distinct.UserJoinTopicResult;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.adapter.UserJoinTopicAdapter;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

public class UserJoinTopicActivity extends BaseActivity {

	/**
	 * Read once from the intent in initData and sent unchanged with every request.
	 */
	private String topicId;
	/**
	 * Paging cursor returned by the last successful response and passed back for the next page.
	 */
	private String anchor;
	/**
	 * True while a request is outstanding; extra refresh or load-more calls are dropped until the
	 * callback clears it.
	 */
	private boolean loading;
	/**
	 * Set when a response brings a null or empty list; the next load-more then shows the end state
	 * instead of requesting.
	 */
	private boolean reachedEnd;
	private UserJoinTopicAdapter adapter;

	private TextView myRankNo;
	private SoGoImageView myRankHead;
	private TextView myPraiseNum;
	private TextView myNickname;
	private RelativeLayout myRankLayout;
	private PullToRefreshRecyclerView refreshView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_join_topic);
		initViews();
		initData();
	}
	
	private void initViews() {
		
		View topBar = findViewById(R.id.top_bar);
		View ivBack = topBar.findViewById(R.id.iv_back);
		ivBack.setOnClickListener(backClickListener);
		TextView tvTitle = (TextView) topBar.findViewById(R.id.tv_title);
		tvTitle.setText("参与达人");
		
		TextView rankUnit = (TextView) findViewById(R.id.my_rank_num_name);
		rankUnit.setText("赞");
		
		myRankNo = (TextView) findViewById(R.id.my_rank_no);
		myRankHead = (SoGoImageView) findViewById(R.id.my_rank_head);
		myPraiseNum = (TextView) findViewById(R.id.my_rank_praise_num);
		myNickname = (TextView) findViewById(R.id.my_rank_nickname);
		myRankLayout = (RelativeLayout) findViewById(R.id.lay_my_rank);
		
		refreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_user_join_topic);
		// The refreshable view is cast to XRecyclerView so it can take the layout manager and
		// adapter.
		XRecyclerView mXRecyclerView = (XRecyclerView) refreshView.getRefreshableView();
		mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new UserJoinTopicAdapter();
		mXRecyclerView.setAdapter(adapter);
		refreshView.getFooterLoadingView().setState(LoadingFooter.State.Normal);

		refreshView.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A null anchor requests the first page, so the adapter's contents are replaced.
				loadRankList(null);
			}

			@Override
			public void onLoadMore(LoadingFooter loadingFooter) {
				// reachedEnd reflects only the most recent response, so a later refresh that
				// returns users enables paging again.
				if (reachedEnd) {
					loadingFooter.setState(LoadingFooter.State.TheEnd);
				} else {
					loadingFooter.setState(LoadingFooter.State.Loading);
					loadRankList(anchor);
				}
			}
		});
	}

	private void initData() {
		// If the extra is absent the id is null and is still sent with the request.
		topicId = getIntent().getStringExtra("topic_id_key");
		loadRankList(null);
	}
	
	// An empty anchor loads the first page and replaces the list; otherwise the page is appended.
	private void loadRankList(final String pageAnchor) {
		// A refresh started during a load-more is ignored; the pending request's callback still
		// ends the refresh indicator.
		if (!loading) {
			loading = true;
			HttpExecutor.getUserJoinTopicList(this, topicId, pageAnchor, 
					new HttpRequestCallBack<UserJoinTopicResult>() {
						
						@Override
						public void onSuccess(UserJoinTopicResult baseData) {
							handleResult(baseData);
						}
						
						public void handleResult(final UserJoinTopicResult result) {
							// Cleared on the callback's thread, before the posted UI update runs.
							loading = false;
							Worker.postOnMainThread(new Runnable() {
								
								@Override
								public void run() {
									// Called before the checks below, so the indicator stops even
									// on a server error or a destroyed activity.
									refreshView.onRefreshComplete();
									
									// A nonzero errno leaves the anchor, the list and reachedEnd
									// unchanged.
									if (result.getResult().getErrno() != 0) {
										return;
									}
									if (!isActivityCreated()) {
										return;
									}
									UserJoinTopicData data = result.getData();
									anchor = data.getAnchor();
									ArrayList<NewUser> list = data.getRankList();
									NewUser curUser = data.getCurUserRank();
									
									bindMyRank(curUser);
									// For example, an empty page after two full ones sets
									// reachedEnd, and the next load-more only shows the end
									// footer.
									reachedEnd = list == null || list.size() == 0;
									if (TextUtils.isEmpty(pageAnchor)) {
										adapter.replaceUsers(list);
									} else {
										adapter.appendUsers(list);
									}
								}
							});
						}

						@Override
						public void onError(IOException e) {
							loading = false;
							Worker.postOnMainThread(new Runnable() {
								
								@Override
								public void run() {
									refreshView.onRefreshComplete();
									 // Network failures leave the anchor as it was, so a later
									 // load-more retries the same page.
									 ToastUtils.showResourceToastSafely(UserJoinTopicActivity.this, R.string.passport_string_content_net_no_conn);
								}
							});
							
						}
					});
			
		}
	}
	
	private void bindMyRank(NewUser curUser) {
		// Guests never see the own-rank row, whatever the response holds.
		if (UserManager.getInstance().isGuest()) {
			myRankLayout.setVisibility(View.GONE);
		} else {
			myRankLayout.setVisibility(View.VISIBLE);
			// The row stays visible but keeps its previous values when the response has no
			// current-user entry.
			if (curUser == null) {
				return;
			}
			int rankNo = curUser.getSigninRank();
			// A rank of -1 shows a fixed label in place of a number.
			if (rankNo == -1) {
				myRankNo.setText("未上榜");
			} else {
				myRankNo.setText(String.valueOf(rankNo));
			}
			myRankHead.loadUrl(curUser.getPortraitUrl());
			// The count gets a trailing space, so 12 is shown as "12 ".
			myPraiseNum.setText(String.valueOf(curUser.getRecvPraiseNum()) + " ");
			myNickname.setText(curUser.getNickName());
		}
	}
	
	/**
	 * Created at construction, so it already exists when initViews attaches it.
	 */
	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back button id is handled; clicks from any other view do nothing.
			switch (v.getId()) {
				case R.id.iv_back:
					finish();
					break;
			}
		}
	};

}
