/*
 * Lets a detail header be given the Activity that shows it.
 */
package com.evrovan.groupwenwen.view.detailpage;

import android.app.Activity;

public interface DetailHeaderView {
	 public void setActivity(Activity activity);
}
