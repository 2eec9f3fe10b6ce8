/*
 * Turns numbers into short display strings: a count of seconds as a clock, a play count in units
 * of 万, and a millisecond duration as minutes, seconds and a sixtieth-of-a-second field.
 */
package com.evrovan.groupwenwen.util;

public class FormatUtil {

    /**
     * Under an hour the result is MM:SS with leading zeros, so 125 gives 02:05 and 605 gives
     * 10:05. Past an hour no field is padded, so 3725 gives 1:2:5.
     */
    public static String formatSeconds(int seconds) {
        String ret = "";
        if (seconds <= 0) {
            ret = "00:00";
        } else if (seconds < 10) {
            ret = "00:0" + seconds;
        } else if (seconds < 60) {
            ret = "00:" + seconds;
        } else if (seconds == 60) {
            ret = "01:00";
        } else if (seconds < 600) {
            int m = seconds / 60;
            int s = seconds % 60;
            if (s < 10) {
                ret = "0" + m + ":0" + s;
            } else {
                ret = "0" + m + ":" + s;
            }
        } else if (seconds < 3600) {
            int m = seconds / 60;
            int s = seconds % 60;
            if (s < 10) {
                ret = m + ":0" + s;
            } else {
                ret = m + ":" + s;
            }
        } else if (seconds == 3600) {
            ret = "01:00:00";
        } else {
            ret = seconds / 3600 + ":" + seconds % 3600 / 60 + ":" + seconds % 3600 % 60;
        }
        return ret;
    }

    public static String formatCountString(String countString){
        // Integer.parseInt throws NumberFormatException for text that is not a plain integer.
        int count = Integer.parseInt(countString);
        return formatCount(count);
    }

    public static String formatCount(int count) {
        String ret = "0";
        if (count <= 0) {
            ret = "0";
        } else if (count < 10000) {
            ret = String.valueOf(count);
        } else {
            int wan = count / 10000;
            // One decimal of 万, truncated rather than rounded: 12345 gives 1 and 2345*10/10000 =
            // 2, so 1.2万, while 19999 gives 1.9万.
            int qian = count % 10000 * 10 / 10000;
            ret = String.valueOf(wan) + "." + String.valueOf(qian) + "万";
        }

        return ret;
    }

    public static String formatDurationMillis(long ms) {
        long ms2 = ms % 1000;
        long second = ms / 1000;
        long minute = second / 60;
        second = second % 60;
        // The leftover milliseconds are scaled into 0 to 59. For 65500 ms this gives minute 1,
        // second 5 and 500*60/1000 = 30, so 01:05:30. Minutes are not capped at 59.
        ms2 = ms2 * 60L / 1000L;
        String mss = ms2 >= 0 && ms2 <= 9 ? "0" + ms2 : "" + ms2;
        String ss = second >= 0 && second <= 9 ? "0" + second : "" + second;
        String mms = minute >= 0 && minute <= 9 ? "0" + minute : "" + minute;
        return mms + ":" + ss + ":" + mss;
    }

}
