/*
 * A search bar made of an input box, a clear button and a cancel button, which switches three
 * outside views between history, suggestions and tips. setToggleViews must supply those views
 * before any typing, since the text watcher uses them without null checks. Edits are capped at 20
 * characters and forwarded to TextChangeListener. The search key sends a keyword, or a hint-based
 * fallback, to OnSearchClickListener. A global layout listener watches the visible window frame
 * and runs onKeyboardHidden once each time the frame shrinks below three fifths of the root
 * height.
 */
package com.evrovan.groupwenwen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.ralrorex.util.ToastUtils;

/**
 * 搜索框view
 */
public class SearchInputView extends RelativeLayout {

    private EditText inputBox;
    private ImageView deleteButton;
    private RelativeLayout inputLayout;
    private Context context;
    private View historyView, suggestView, tipView;
    private OnSearchClickListener searchClickListener;
    private TextChangeListener textChangeListener;
    /**
     * Set by onKeyboardHidden and cleared when the frame grows back, so the toggle runs once per
     * shrink instead of on every layout pass.
     */
    private boolean adjusted = false;

    //暴露个接口-->通知搜索建议获取到输入框字符串---------
    public interface TextChangeListener {
        public void onTextChanged(String text);
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
        return;
    }

    public SearchInputView(Context context) {
        this(context, null);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_search_input, this, true);
        inputBox = (EditText) findViewById(R.id.input_box);
        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        inputLayout = (RelativeLayout) findViewById(R.id.lay_input);

        findViewById(R.id.btn_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher with empty text, which hides this button and
                // shows the history view.
                inputBox.setText("");
                inputBox.requestFocus();
                try {
                    inputBox.setSelection(0);
                } catch (Exception e) {
                }
            }
        });

        // Finishing requires the context to be an Activity; any other context fails the cast.
        findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) SearchInputView.this.context).finish();
            }
        });

        //输入内容变化时切换显示的view----------------------
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s)) {
                    deleteButton.setVisibility(View.GONE);
                    historyView.setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.GONE);
                    suggestView.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    historyView.setVisibility(View.GONE);
                    suggestView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                //文本长度不能超过20个字符
                String text = inputBox.getText().toString();
                // Example: pasting 25 characters keeps the first 20, puts the cursor at 20 and
                // shows the toast. setText re-enters this watcher, but the nested pass sees
                // exactly 20 characters and does not cut again.
                if (text.length() > 20) {
                    text = text.substring(0, 20);
                    try {
                        inputBox.setText(text);
                        inputBox.setSelection(text.length());
                    } catch (Exception e) {
                    }
                    ToastUtils.showToast(context, "最多只能输入20个字符哟~");
                }
                // The listener gets the possibly cut text, not the raw input.
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(text);
                }
            }
        });

        inputBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard search action or an Enter key event. The event is null for
                // plain IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Without a search listener the action is not consumed and the method returns
                    // false.
                    if (searchClickListener != null) {
                        suggestView.setVisibility(View.GONE);
                        String keyword = inputBox.getText().toString().trim();
                        if (!TextUtils.isEmpty(keyword)) {
                            searchClickListener.onSearch(keyword);
                        } else {
                            // An empty trimmed keyword falls back to the hint, except when the
                            // hint is one of the two placeholder strings. In that case, or when
                            // there is no hint, onSearch receives null, so listeners must accept
                            // null.
                            CharSequence charSequence = inputBox.getHint();
                            if (charSequence != null && charSequence.length() > 0) {
                                keyword = charSequence.toString();
//                               为了避免hint搜索的时候被错误搜出，所以去掉hint的搜索
                                if (getResources().getString(R.string.search_box_hint).equals(keyword)
                                        || getResources().getString(R.string.search_topic_content).equals(keyword)
                                        ) {
                                    searchClickListener.onSearch(null);
                                } else {
                                    searchClickListener.onSearch(keyword);
                                }
                            } else {
                                searchClickListener.onSearch(null);
                            }
                        }
                        // Returning true consumes the action so the editor does no default
                        // handling.
                        return true;
                    }
                }
                return false;
            }
        });

        final SearchInputView inputView = this;
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    Rect r = new Rect();
                    inputView.getWindowVisibleDisplayFrame(r);

                    int screenHeight = inputView.getRootView()
                            .getHeight();
                    int heightDifference = screenHeight
                            - (r.bottom - r.top);

                    // Example: with a root height of 1920 the cutoff is 1152. A frame bottom of
                    // 1000 triggers the toggle, while 1920 re-arms it.
                    if (r.bottom < screenHeight * 3 / 5) {
                        if(!adjusted){
                            onKeyboardHidden();

                        }

                    } else {
                        adjusted = false;
                    }
                } catch (Exception e) {
                    // Any failure during the check, for example toggle views not yet set, is
                    // printed and dropped so layout continues.
                    e.printStackTrace();
                }
            }
        });
    }

    // 可见区域明显变小（软键盘弹出）时，按输入内容切换历史记录与搜索建议
    private void onKeyboardHidden(){
        // Empty input shows history and otherwise suggestions; the tip view is hidden either way.
        if (TextUtils.isEmpty(inputBox.getText().toString())) {
            historyView.setVisibility(View.VISIBLE);
            suggestView.setVisibility(View.GONE);
        } else {
            historyView.setVisibility(View.GONE);
            suggestView.setVisibility(View.VISIBLE);
        }

        tipView.setVisibility(View.GONE);
        adjusted = true;
    }

    public EditText getInputBox() {
        return inputBox;
    }

    /**
     * Must run before user input, because the watcher and onKeyboardHidden use these views
     * directly.
     */
    public void setToggleViews(View historyView, View tipView, View suggestView) {
        this.historyView = historyView;
        this.tipView = tipView;
        this.suggestView = suggestView;
    }

    /**
     * Trimmed, unlike the text passed to TextChangeListener.
     */
    public String getKeyword() {
        return inputBox.getText().toString().trim();
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.searchClickListener = listener;
    }

    public interface OnSearchClickListener {
        public void onSearch(String keyword);
    }
}
