/*
 * Builds display text for topic cards: a username-plus-content string coloured in two parts, and a
 * title whose leading bracket character can be split into a separate prefix TextView with a
 * device-dependent margin. All methods are static and keep no state; applyTitlePrefixMargin and
 * setTopicTitle act on the same prefix view, and the split happens only when isTopicPrefixEnabled
 * returns false.
 */
package com.evrovan.groupwenwen.ui.help;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.StringUtils;
import com.ralrorex.util.VUtil;
import com.evrovan.groupwenwen.R;

public class CardViewHelper {

    /**
     * When the name's byte length, per StringUtils.getByteLength, exceeds 17, it is cut by
     * StringUtils.substringByWidth over 0 to 16 and given "..."; the spans below are measured on
     * this shortened name, so the colours match what is shown.
     */
    public static SpannableString buildNameAndContent(String name, String content) {
        String usernameStr;
        int length = StringUtils.getByteLength(name);
        if (length > 17) {
            usernameStr = StringUtils.substringByWidth(name, 0, 16) + "...";
        } else {
            usernameStr = name;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(usernameStr).append("  ").append(content);
        SpannableString ss = new SpannableString(sb.toString());
        // The first span covers only the name and the second starts right after it, so the two
        // spaces and the content take the content colour; for name "Ann" and content "hi" the text
        // is "Ann  hi" with spans 0–3 and 3–7.
        ss.setSpan(new ForegroundColorSpan(ColorUtil.getColor(VUtil.getApplication(),
                R.color.topic_user_name_textcolor)), 0,
                usernameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ColorUtil.getColor(VUtil.getApplication(),
                R.color.topic_content_textcolor)),
                usernameStr.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    // Applies the MIUI-specific left margin to the title prefix
    public static void applyTitlePrefixMargin(View containerView, TextView topicPrefix) {
        if (topicPrefix == null || !AppUtil.isMiui9System())
            return;

        // Any exception, such as a failed cast when the prefix's layout params are not
        // RelativeLayout.LayoutParams, is swallowed and the margin stays as it was.
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topicPrefix.getLayoutParams();
            params.leftMargin = containerView.getResources()
                    .getDimensionPixelSize(R.dimen.tv_topic_title_prefix_marginleft_mi);
            topicPrefix.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    public static void setTopicTitle(TextView topicTitle, TextView topicPrefix, String title) {
        if (topicPrefix != null) {
            // The first character moves into the prefix view and the rest is trimmed and padded
            // with spaces to leave room for it, with "《" getting one extra space on each side; for
            // titles StringUtils.startsWithBracket accepts, "《Go》 notes" gives prefix " 《" and
            // title "   Go》 notes", while "【A】b" gives "【" and "  A】b".
            if (StringUtils.startsWithBracket(title) && !isTopicPrefixEnabled()) {
                String prefix = title.substring(0, 1);

                if (prefix.equals("《")) {
                    title = "   " + title.substring(1).trim();
                    prefix = " " + prefix;
                } else {
                    title = "  " + title.substring(1).trim();
                }

                topicPrefix.setText(prefix);
                topicPrefix.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the prefix's layout space, and the title is
                // shown unchanged; when topicPrefix is null the title is never split.
                topicPrefix.setVisibility(View.INVISIBLE);
            }
        }

        if (topicTitle != null) {
            topicTitle.setText(title);
        }
    }

    private static boolean isTopicPrefixEnabled() {
        return VUtil.isMiuiVersionKnown() && !VUtil.isMiuiOld();
    }
}
