/*
 * Produces date strings from the device clock: an unpadded year-month-day, the current time in a
 * given pattern, and a Chinese relative age for a past timestamp. The year, month and day getters
 * each take a fresh Calendar. formatRelativeTime reuses getYear to decide whether an old date can
 * drop its year.
 */
package com.evrovan.groupwenwen.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * A single Calendar is captured once when the class loads; year, month, day and
     * formatCurrentTime read the current time instead of this field.
     */
    public static Calendar calendar = Calendar.getInstance();

    public static String getCurrentDate() {
        // Parts are not zero padded, so month 3 and day 5 come out as 3 and 5.
        return getYear() + "-" + getMonth() + "-" + getDayOfMonth();
    }

    public static String formatCurrentTime(String format){
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    public static String getYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getMonth() {
        // Calendar.MONTH counts from 0, hence the +1.
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
    }

    public static String getDayOfMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The argument is treated as seconds since the epoch: it is subtracted from the current time
     * in seconds, and multiplied by 1000 only to build the Date.
     */
    public static String formatRelativeTime(long ms) {
        String relativeTime = "";
        long currentTime = System.currentTimeMillis()/1000L;
        long diff = currentTime - ms;
        String year = getYear();
        // The full yyyy/MM/dd string is computed first. It remains the result whenever no bucket
        // below matches, including a future timestamp where diff is negative.
        relativeTime = new SimpleDateFormat("yyyy/MM/dd").format(new Date(ms * 1000L));
        if (diff >= 0 && diff < 60) {
            relativeTime = "刚刚";
        } else if (diff >= 60 && diff < 3600) {
            // Whole minutes, truncated: diff 150 gives 2.
            relativeTime = String.valueOf(diff / 60) + "分钟前";
        } else if (diff >= 3600 && diff < 24 * 3600) {
            // Whole hours, truncated: diff 7500 gives 7500/3600 = 2, so 2 hours rather than 2.08.
            relativeTime = String.valueOf(diff / 3600) + "小时前";
        } else if (diff >= 24 * 3600 && diff < 2 * 24 * 3600) {
            relativeTime = "1天前";
        } else if (diff >= 2 * 24 * 3600 && diff < 3 * 24 * 3600) {
            relativeTime = "2天前";
        } else if (diff >= 3 * 24 * 3600 && diff < 4 * 24 * 3600) {
            relativeTime = "3天前";
        } else if (diff >= 4 * 24 * 3600 && diff < 5 * 24 * 3600) {
            relativeTime = "4天前";
        } else if (diff >= 5 * 24 * 3600 && diff < 6 * 24 * 3600) {
            relativeTime = "5天前";
        } else if (diff >= 6 * 24 * 3600 && diff < 7 * 24 * 3600) {
            relativeTime = "6天前";
        } else if (diff >= 7 * 24 * 3600 && diff < 2 * 7 * 24 * 3600) {
            relativeTime = "1周前";
        } else if (diff >= 2 * 7 * 24 * 3600 && diff < 3 * 7 * 24 * 3600) {
            relativeTime = "2周前";
        } else if (diff >= 3 * 7 * 24 * 3600 && diff < 4 * 7 * 24 * 3600) {
            relativeTime = "3周前";
        } else if (diff >= 4 * 7 * 24 * 3600 && relativeTime.startsWith(year)) {
            // Four weeks or more within the current year: characters 5 to 10 drop the yyyy/ prefix
            // and keep only MM/dd. Dates in other years keep the full string.
            relativeTime = relativeTime.substring(5, 10);
        }
        return relativeTime;
    }
}
