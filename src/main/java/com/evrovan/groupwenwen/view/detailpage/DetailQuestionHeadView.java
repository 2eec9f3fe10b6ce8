/*
 * Header for question detail pages. The constructor inflates the question layout into itself,
 * binds title, nickname, tags, audit view, role view and VIP label, and sets type 1 so that tag
 * taps log ques_* events. A PicsGridViewAdapter is created and attached to the picture grid, and
 * the grid's item taps are passed on to onPicClick by position.
 */
package com.evrovan.groupwenwen.view.detailpage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.adapter.PicsGridViewAdapter;
import com.evrovan.groupwenwen.view.AuditView;
import com.evrovan.groupwenwen.view.FullyGridView;
import com.evrovan.groupwenwen.view.SGTagLayout;
import com.evrovan.groupwenwen.view.interest.InterestListItemUserRoleView;

public class DetailQuestionHeadView extends DetailHeaderLayout implements
		View.OnClickListener,DetailHeaderView {

	private TextView nicknameView;
	private TextView titleView;
	private FullyGridView picsGrid;
	private PicsGridViewAdapter picsAdapter;
	private AuditView auditView;
	private ImageView vipLabelView;

	public DetailQuestionHeadView(Context context) {
		this(context, null);
	}

	public DetailQuestionHeadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DetailQuestionHeadView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// initView has to come before setupListeners, which registers on picsGrid and would fail
		// if picsGrid were still null.
		initView(context);
		setupListeners();
		setType(1);
	}

	private void initView(Context context) {
		this.context = context;

		// Attaching to this view makes inflate return this view, so layoutView is the header
		// itself.
		layoutView = LayoutInflater.from(context).inflate(
				R.layout.layout_detail_header_for_question, this, true);
		nicknameView = (TextView) layoutView
				.findViewById(R.id.detail_topbar_nickname);
		titleView = (TextView) layoutView.findViewById(R.id.detail_title);
		tagLayout = (SGTagLayout) layoutView
				.findViewById(R.id.detail_categories);
		picsGrid = (FullyGridView) layoutView.findViewById(R.id.detail_pics);

		// The adapter is built with the stored context and is attached once, at inflation.
		picsAdapter = new PicsGridViewAdapter(this.context);
		picsGrid.setAdapter(picsAdapter);
		
		auditView = (AuditView)layoutView.findViewById(R.id.detail_question_auditview);

		userRoleView = (InterestListItemUserRoleView) layoutView
				.findViewById(R.id.user_role_view);
		vipLabelView = (ImageView)layoutView.findViewById(R.id.iv_avatar_vip_label);
	}

	private void setupListeners() {
		// Only the clicked position is forwarded; the parent, view and id are dropped.
		picsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onPicClick(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void onPicClick(int index) {
	}

	@Override
	public void setActivity(Activity activity) {
		
	}
}
