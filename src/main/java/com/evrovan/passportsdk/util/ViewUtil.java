/*
 * Builds a watcher the caller attaches to self; it trims self's text and sets the buttons after
 * every edit.
 */
package com.evrovan.passportsdk.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Text watchers of the login and register forms.
 */
public class ViewUtil {

	/**
	 * Cuts the watched field to maxLen characters (0: no limit) and enables the buttons only while
	 * every required field holds text.
	 */
	public static TextWatcher getNewEditTextListener(final EditText self, final EditText[] required,
			final TextView[] buttons, final int maxLen) {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: maxLen 11 and a paste leaving 14 characters deletes the last 3 and puts
				// the cursor at 11. The delete runs this watcher again, which then finds the
				// length in range.
				if (maxLen > 0 && s.length() > maxLen) {
					s.delete(maxLen, s.length());
					self.setSelection(maxLen);
				}
				boolean filled = true;
				// An empty required array leaves filled true, so the buttons stay enabled.
				for (EditText editText : required) {
					if (TextUtils.isEmpty(editText.getText())) {
						filled = false;
					}
				}
				for (TextView button : buttons) {
					button.setEnabled(filled);
				}
			}
		};
	}
}
