/*
 * Rebuilds the current text as a SpannableString with a coloured span over each match of the word,
 * so setHightWord must follow setText.
 */
package com.evrovan.groupwenwen.view.search;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * Search suggestion text that colours each occurrence of the typed word.
 */
public class HightTextView extends AppCompatTextView {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FF6A3C");

    public HightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHightWord(String word) {
        String text = getText().toString();
        // An empty word must return here: indexOf("") finds 0 again on every step, and the loop
        // would never end.
        if (TextUtils.isEmpty(word)) return;
        SpannableString spannable = new SpannableString(text);
        // Matches don't overlap, because the next search starts after the current match: in "aaa",
        // "aa" is coloured once, at 0.
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) {
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), i, i + word.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
    }
}
