/*
 * String helpers for display width, validation and number formatting. Two width schemes coexist.
 * getDisplayLength and getIndexByWidth count CJK and full-width characters as two and everything
 * else as one. getByteLength and substringByWidth count only ASCII digits and lowercase letters as
 * one and everything else as two.
 */
package com.ralrorex.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * startsWithBracket compares the first character of its input against this list.
     */
    public static final String[] bracketChars = { "【", "《", "『", "「" };
    private static final List<String> bracketList = Arrays.asList(bracketChars);

    // Trims leading and trailing ASCII and ideographic spaces
    public static String trimSpaces(String text) {
        if(null != text && !text.equals("")) {
            text = text.replaceAll("^[　 ]+|[　 ]+$", "");
        }

        return text;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        boolean result;
        if(text != null && text.length() != 0) {
            // The literal text "null" counts as empty, but only when a String is passed; other
            // CharSequence types such as StringBuilder do not equal a String.
            if((text.equals("null"))) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = true;
        }

        return result;
    }

    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A;
    }

    public static boolean isFullWidthChar(char c) {
        boolean result;
        // True for U+3000, U+3002 and the characters strictly between U+FF00 and U+FF5F.
        if(c != 12288 && (c <= '＀' || c >= '｟') && c != 12290) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    // CJK and full-width characters count as two
    public static int getDisplayLength(String text) {
        // Starts from the character count and adds one per wide character: "a中" gives 2 + 1 = 3.
        int length = text.length();
        char[] chars = text.toCharArray();

        for(int i = 0; i < text.length(); ++i) {
            if(isCjkChar(chars[i]) || isFullWidthChar(chars[i])) {
                ++length;
            }
        }

        return length;
    }

    /**
     * Returns the index of the last character that fits in maxWidth. For "a中b" with maxWidth 2,
     * width reaches 3 at index 1, so 0 is returned; with maxWidth 3 it returns 1. If the whole
     * text fits, the total width is returned instead, and maxWidth 0 gives -1.
     */
    public static int getIndexByWidth(String text, int maxWidth) {
        int width = 0;
        char[] chars = text.toCharArray();

        for(int i = 0; i < text.length(); i++) {
            if(isCjkChar(chars[i]) || isFullWidthChar(chars[i])) {
                width += 2;
            } else {
                ++width;
            }

            if(width >= maxWidth) {
                if(width > maxWidth) {
                    --i;
                }

                return i;
            }
        }

        return width;
    }

    public static String formatDecimal(double value) {
        // Locale.US keeps '.' as the decimal separator whatever the device locale; 3.14159 gives
        // "3.14".
        return String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(value)});
    }

    public static boolean isPhoneNumber(String text) {
        // Matches exactly 11 digits starting with 1; the pattern is compiled on every call.
        Pattern patt = Pattern.compile("^1[\\d]{10}$");
        Matcher match = patt.matcher(text);
        return match.matches();
    }

    /**
     * For digit strings of five or more characters, keeps all but the last four digits, then one
     * decimal digit equal to the next digit plus one, capped at 9. For example, "123456" gives
     * "12.4万", "120000" gives "12.1万" and "129999" gives "12.9万"; shorter or non-numeric input is
     * returned as is.
     */
    public static String formatCountWithWan(String count) {
        String result;
        if(TextUtils.isEmpty(count)) {
            result = "";
        } else if(count.length() < 5 || !isDigitsOnly(count)) {
            result = count;
        } else {
            StringBuilder builder = new StringBuilder();
            int length = count.length();
            builder.append(count.substring(0, length - 4)).append(".");
            char digitChar = count.charAt(length - 4);
            int digit = digitChar - 48;
            if(digit < 9) {
                ++digit;
            }

            builder.append(digit).append("万");
            result = builder.toString();
        }

        return result;
    }

    public static boolean isDigitsOnly(String text) {
        // The * quantifier also matches an empty string.
        Pattern vPattern = Pattern.compile("[0-9]*");
        Matcher vMatch = vPattern.matcher(text);
        return vMatch.matches();
    }

    public static boolean startsWithBracket(String text) {
        boolean result = false;
        // Besides a bracket as the first character, the text must be at least three characters
        // long.
        if(!TextUtils.isEmpty(text) && text.length() >= 3) {
            String first = text.substring(0, 1);
            if(bracketList.contains(first)) {
                result = true;
            }
        }

        return result;
    }

    // Digits and lowercase letters count as one, everything else as two
    public static int getByteLength(String text) {
        int length = 0;
        if(text != null) {
            for(int i = 0; i < text.length(); ++i) {
                char c = text.charAt(i);
                // Uppercase letters, spaces, punctuation and CJK all count as two: "aB1" gives 1 +
                // 2 + 1 = 4.
                if(!Character.isDigit(c) && (c < 97 || c > 122)) {
                    length += 2;
                } else {
                    ++length;
                }
            }
        }

        return length;
    }

    public static String substringByWidth(String text, int start, int maxWidth) {
        String result;
        if(text == null) {
            result = "";
        } else {
            StringBuilder builder = new StringBuilder();
            int width = 0;

            while(true) {
                // Characters are taken while the width so far is below maxWidth, so the last one
                // may overshoot. For example, "ab中" from 0 with maxWidth 3 keeps all three
                // characters at width 4; a start at or past the end gives "".
                if(width < maxWidth && start < text.length()) {
                    char c = text.charAt(start);
                    builder.append(c);
                    if(!Character.isDigit(c) && (c < 97 || c > 122)) {
                        width += 2;
                    } else {
                        ++width;
                    }

                    ++start;
                    continue;
                }

                result = builder.toString();
                break;
            }
        }

        return result;
    }
}
