/*
 * AppCompatEditText with no behaviour of its own; only the XML-inflation constructor exists, so it
 * is created from layouts.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Text box of the publish and feedback forms; emoji typed into it are shown by the system font.
 */
public class EmojiconEditText extends AppCompatEditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
