/*
 * Gives presenters the Android Context that belongs to a view.
 */
package com.evrovan.groupwenwen.mvp.view;

import android.content.Context;

public interface BaseView {
    Context getContext();
}
