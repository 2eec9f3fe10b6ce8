/*
 * Shows text containing HTML anchor tags as orange, clickable links, each preceded by a small link
 * icon. setText drives the process. First, extractLinks replaces each well-formed anchor with a
 * four-character marker followed by the link text, and records the url and text in urlDataList.
 * Next, computeLinkRanges finds each marker and fills in that entry's start and end. Finally,
 * setText lays spans over those ranges. urlDataList is shared by these steps and is rebuilt from
 * empty on each setText call.
 */
package com.evrovan.groupwenwen.view.detailpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class SGHtmlTextView extends TextView {

    private Context context;
    private float textSize;
    private List<UrlData> urlDataList = new ArrayList<>();

    public SGHtmlTextView(Context context) {
        this(context, null);
    }

    public SGHtmlTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SGHtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setTextIsSelectable(true);
        setTextColor(getResources().getColor(R.color.color_333333));
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // A -1 end means there is no selection. It is not passed to super; instead, spannable text
        // gets a selection at 0,0.
        if (selStart == -1 || selEnd == -1) {
            CharSequence text = this.getText();
            if (text instanceof Spannable) {
                Selection.setSelection((Spannable) text, 0, 0);
            }
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    /**
     * The size is remembered in its given unit.
     */
    @Override
    public void setTextSize(int unit, float size) {
        this.textSize = size;
        super.setTextSize(unit, size);
    }

    public final void setText(String text) {
        // Cleared first because extractLinks only appends to the list.
        urlDataList.clear();
        String temp = extractLinks(text);
        List<UrlData> urls = computeLinkRanges(temp);
        SpannableString spannableString = new SpannableString(temp);
        for (int i = 0; i < urls.size(); i++) {
            UrlData urlData = urls.get(i);
            // Entries whose marker was not found keep start and end at 0 and are skipped.
            if (urlData.start < urlData.end) {
                // the first 4 characters of each range are the link marker, replaced by the icon
                int start = urlData.start + 4;
                int end = urlData.end;
                if (start >= 0 && end >= 0 && start <= end) {
                    spannableString.setSpan(new URLSpan(urlData.url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, R.color.color_orange)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The current text size in pixels is cast to int.
                    spannableString.setSpan(new AbsoluteSizeSpan((int) getTextSize(), false), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The icon is a 14 dp square. Its bounds must be set because VerticalImageSpan
                // reads them for both its width and its position.
                Drawable drawable = ColorUtil.getDrawable(context, R.drawable.icon_hyper_link);
                int w = PhoneUtil.dpToPx(context, 14);
                drawable.setBounds(0, 0, w, w);
                VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
                // The icon span covers exactly the four marker characters, so they show as one
                // icon in front of the link text.
                if (urlData.start >= 0 && start >= 0 && urlData.start <= start) {
                    spannableString.setSpan(verticalImageSpan, urlData.start, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        super.setText(spannableString);
        this.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public String extractLinks(String text) {
        Matcher m = Pattern.compile("<a[^>]*>([^<]*)</a>").matcher(text);
        while (m.find()) {
            String data = m.group();
            if (data.contains("<a")) {
                UrlData urlData = new UrlData();
                // Adding 6 skips href=" so the URL must be double-quoted right after the equals
                // sign; i2 is the closing quote.
                int i1 = data.indexOf("href=") + 6;
                int i2 = data.indexOf("\"", i1);

                // If these indices are out of order, the anchor stays in the text unchanged and
                // the search moves on.
                if (i1 < i2) {
                    urlData.url = data.substring(i1, i2);

                    i1 = data.indexOf(">") + 1;
                    i2 = data.indexOf("<", i1);

                    if (i1 <= i2) {
                        if (i1 < i2) {
                            urlData.text = data.substring(i1, i2);
                        }

                        // An anchor with no text gets a fixed default label, so every link has
                        // visible text.
                        if (TextUtils.isEmpty(urlData.text)) {
                            urlData.text = "网页链接";
                        }
                        urlDataList.add(urlData);
                        // For example, ab<a href="u">cd</a> becomes ab#※※#cd, with url u and text
                        // cd recorded.
                        text = text.substring(0, m.start()) + String.format("#※※#%1$s", urlData.text) + text.substring(m.end());
                        // The matcher is rebuilt because the string and its indices have changed.
                        // It rescans from the start, and anchors already replaced no longer match.
                        m = Pattern.compile("<a[^>]*>([^<]*)</a>").matcher(text);
                    }
                }
            }
        }
        return text;
    }

    public List<UrlData> computeLinkRanges(String data) {
        Matcher m = Pattern.compile("#※※#").matcher(data);
        int i = 0;
        while (m.find()) {
            String value = m.group();
            if (!TextUtils.isEmpty(value)) {
                // The i-th marker belongs to the i-th recorded link, so markers and entries must
                // stay in the same order.
                UrlData urlData = urlDataList.get(i);
                urlData.start = m.start();
                // end covers the marker and the link text. For ab#※※#cd, the marker starts at 2
                // and ends at 6, so end = 6 + 2 = 8, and setText links the range 6..8.
                urlData.end = m.end() + urlData.text.length();
                i++;
            }
        }
        return urlDataList;
    }

    /**
     * extractLinks fills url and text; computeLinkRanges fills start (where the marker begins) and
     * end (where the link text ends).
     */
    private static class UrlData {
        public String url;
        public String text;

        public int start;
        public int end;
    }
}
