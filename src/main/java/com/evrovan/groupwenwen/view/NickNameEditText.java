/*
 * Edit box whose single InputFilter counts weight with weight() and cuts typed or pasted text at
 * the first character that no longer fits. maxLength is public and is read at each edit.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * Nickname and signature box: input stops at maxLength, where an ASCII character counts 1 and any
 * other character (a Chinese one) counts 2.
 */
public class NickNameEditText extends AppCompatEditText {

    public int maxLength = 20;

    public NickNameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // room is maxLength minus the weight that remains outside the replaced range. With
                // maxLength 20 and 19 already in the box, room is 1, so a Chinese character
                // (weight 2) is dropped, and input stops there even if ASCII follows.
                int room = maxLength - (weight(dest, 0, dest.length()) - weight(dest, dstart, dend));
                int keep = start;
                while (keep < end && weight(source, keep, keep + 1) <= room) {
                    room -= weight(source, keep, keep + 1);
                    keep++;
                }
                // null accepts the source as it is; otherwise the fitting prefix is kept, which
                // may be empty.
                return keep == end ? null : source.subSequence(start, keep);
            }
        }});
    }

    static int weight(CharSequence text, int start, int end) {
        int weight = 0;
        for (int i = start; i < end; i++) {
            weight += text.charAt(i) < 128 ? 1 : 2;
        }
        return weight;
    }
}
