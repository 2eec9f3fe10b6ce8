/*
 * Displays the pop helper layout and keeps a reference to its PopTagsView, looked up in onCreate
 * after the layout is set.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.os.Bundle;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.PopTagsView;

public class PopActivity extends BaseActivity {

	private PopTagsView tagView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_helper_view);

		tagView = (PopTagsView) findViewById(R.id.pop_tag_view);
		initPresenter();
	}

	private void initPresenter() {
	}
}
