/*
 * Builds date strings from the current clock: an unpadded year-month-day, a pattern-formatted now,
 * and a Chinese relative-time label for a Unix timestamp in seconds. Each getter calls
 * Calendar.getInstance() afresh, so values reflect the moment of the call.
 */
package com.ralrorex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Captured once at class load and never refreshed; the methods here read the current time
     * instead.
     */
    public static Calendar calendar = Calendar .getInstance();
    public DateUtil(){
    }



    /**
     * 获取日期的字符串,格式为年-月-日(不补零)
     */
    public static String getTodayDate() {
        StringBuilder date = new StringBuilder();
        date.append(getYear());
        date.append("-");
        date.append(getMonth());
        date.append("-");
        date.append(getDay());
        return date.toString();
    }

    public static String formatNow(String format) {
        // The pattern uses SimpleDateFormat syntax with the device locale; an invalid pattern
        // throws IllegalArgumentException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format,  Locale.getDefault());
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    public static String getYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getMonth() {
        // Calendar.MONTH is zero-based, hence the +1; March gives 3, unpadded.
        return Calendar.getInstance().get(Calendar.MONTH) + 1 + "";
    }

    public static String getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "";
    }



    public static String getRelativeTime(long timeSecond) {
        String relativeTime = null;
        // The input must be seconds, not milliseconds, since it is multiplied by 1000 for the
        // date.
        long gap = (System.currentTimeMillis() / 1000) - timeSecond;
        String currentYear = getYear();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // Computed first as the fallback for future timestamps and for anything four weeks or
        // older.
        relativeTime = sdf.format(new Date(timeSecond * 1000));
        if (0 <= gap && gap < 60) {
            relativeTime = "刚刚";
        } else if (60 <= gap && gap < 3600) {
            relativeTime = (gap / 60) + "分钟前";
        } else if (3600 <= gap && gap < 24 * 3600) {
            // Integer division floors the count, e.g. a gap of 7500 seconds gives 2小时前.
            relativeTime = (gap / 3600) + "小时前";
        } else if (24 * 3600 <= gap && gap < 2 * 24 * 3600) {
            relativeTime = "1天前";
        } else if (2 * 24 * 3600 <= gap && gap < 3 * 24 * 3600) {
            relativeTime = "2天前";
        } else if (3 * 24 * 3600 <= gap && gap < 4 * 24 * 3600) {
            relativeTime = "3天前";
        }else if (4 * 24 * 3600 <= gap && gap < 5 * 24 * 3600) {
            relativeTime = "4天前";
        }else if (5 * 24 * 3600 <= gap && gap < 6 * 24 * 3600) {
            relativeTime = "5天前";
        }else if (6 * 24 * 3600 <= gap && gap < 7 * 24 * 3600) {
            relativeTime = "6天前";
        }else if (7 * 24 * 3600 <= gap && gap < 2 * 7 * 24 * 3600) {
            relativeTime = "1周前";
        }else if (2 * 7 * 24 * 3600 <= gap && gap < 3 * 7 * 24 * 3600) {
            relativeTime = "2周前";
        }else if (3 * 7 * 24 * 3600 <= gap && gap < 4 * 7 * 24 * 3600) {
            relativeTime = "3周前";
        } else if (4 * 7 * 24 * 3600 <= gap && relativeTime.startsWith(currentYear)) {
            relativeTime = relativeTime.substring(5, 10);
        }
        return relativeTime;
    }

}
