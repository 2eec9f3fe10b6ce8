/*
 * A list row that inflates the question item layout into itself and implements Checkable, so a
 * list with a choice mode can drive its checked state. bind fills the index and title; setChecked
 * and toggle change one flag, and updateState mirrors it onto the four child views.
 */
package com.evrovan.luedong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.model.distinct.NewQuestion;
import com.evrovan.luedong.R;

public class CheckedLayout extends RelativeLayout implements Checkable {

    private ImageView questionImage;
    private TextView indexText;
    private CheckedTextView titleText;
    private CheckBox checkBox;

    private boolean checked;

    public CheckedLayout(Context context) {
        this(context, null);
    }

    public CheckedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with attachToRoot true makes this view the parent of the item layout, so the
        // findViewById calls below resolve against it and must come after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_question_list_item, this, true);

        questionImage = (ImageView)findViewById(R.id.iv_question_image);
        indexText = (TextView)findViewById(R.id.tv_index_index);
        titleText = (CheckedTextView)findViewById(R.id.tv_question_title);
        checkBox = (CheckBox)findViewById(R.id.cb_question);
    }

    public void bind(int index, NewQuestion question) {

        // The number gets a trailing dot, so index 3 shows as "3."; the checked state is left
        // untouched.
        indexText.setText(index + ".");
        titleText.setText(question.getTitle());
    }

    @Override
    public void setChecked(boolean checked) {
        // Views change only on a real transition, so until the first setChecked(true) they keep
        // whatever the inflated layout declares.
        if (this.checked != checked) {
            this.checked = checked;
            updateState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void updateState() {
        if (checked) {
            questionImage.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden view's space, so the row does not reflow
            // when the image and index swap.
            indexText.setVisibility(View.INVISIBLE);
            titleText.setChecked(true);
            checkBox.setChecked(true);
        } else {
            indexText.setVisibility(View.VISIBLE);
            questionImage.setVisibility(View.INVISIBLE);
            titleText.setChecked(false);
            checkBox.setChecked(false);
        }
    }
}
