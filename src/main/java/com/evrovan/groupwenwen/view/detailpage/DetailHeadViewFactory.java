/*
 * Builds one of the detail header views for question, vote or PK content, and returns each through
 * the DetailHeaderView interface.
 */
package com.evrovan.groupwenwen.view.detailpage;

import android.content.Context;

public class DetailHeadViewFactory {
	
	public static DetailHeaderView createQuestionHeadView(Context context){
		DetailQuestionHeadView view = new DetailQuestionHeadView(context);
		return view;
	}
	
	public static DetailHeaderView createVoteHeaderView(Context context){
		DetailVoteHeaderView view = new DetailVoteHeaderView(context);
		return view;
	}
	
	public static DetailHeaderView createPkHeadView(Context context){
		DetailPkHeadView view = new DetailPkHeadView(context);
		return view;
	}
	
	/**
	 * Returns null instead of a view, so callers must check for it.
	 */
	public static DetailHeaderView createEmptyHeaderView(Context context){
	    
	    return null;
	}
}
