/*
 * EditText limited by its filters to four characters, shown in upper case on one line, without
 * keyboard suggestions.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Input of a topic's four-character invite code.
 */
public class InviteCodeInputView extends AppCompatEditText {

    public InviteCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces any filter set from XML, such as maxLength. Typing ab1 followed by a
        // space stores AB1 with the space, and getInviteCode returns AB1.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new InputFilter.AllCaps()});
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setSingleLine();
    }

    public String getInviteCode() {
        return getText() == null ? "" : getText().toString().trim();
    }
}
