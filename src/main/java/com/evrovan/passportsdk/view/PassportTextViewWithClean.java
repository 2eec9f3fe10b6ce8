/*
 * The constructor reads hint and inputType from the layout attributes, builds an EditText that
 * takes the spare width and a "×" TextView after it, and watches the text to show or hide the "×".
 * Callers reach the field through getEditText or the string helpers; addTextChangedListener adds
 * watchers to the inner field, which is also how the button's own watcher goes on.
 */
package com.evrovan.passportsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input field with a clear button at its end that shows while the field holds text. The
 * layout's android:hint and android:inputType go to the field.
 */
public class PassportTextViewWithClean extends LinearLayout {
	private EditText editText;

	public PassportTextViewWithClean(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Indices in the TypedArray follow this array: 0 is hint, 1 is inputType.
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.hint, android.R.attr.inputType });
		editText = new EditText(context);
		editText.setHint(a.getText(0));
		// Without android:inputType the field takes plain text.
		editText.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
		// Recycled after the last read; the TypedArray can't be used afterwards.
		a.recycle();
		final TextView clean = new TextView(context);
		clean.setText("×");
		clean.setTextColor(Color.GRAY);
		// INVISIBLE keeps the button's space, so the field's width doesn't change when it appears.
		clean.setVisibility(View.INVISIBLE);
		clean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires the watcher, which hides the button again.
				editText.setText("");
			}
		});
		// Width 0 with weight 1: the field takes all the width the button leaves.
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(clean, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clean.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
			}
		});
	}

	public EditText getEditText() {
		return editText;
	}

	public String getEditString() {
		return editText.getText().toString();
	}

	public void setEditString(String text) {
		editText.setText(text);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}
}
