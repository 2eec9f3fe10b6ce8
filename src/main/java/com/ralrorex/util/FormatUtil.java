/*
 * Formats a second count as a clock-style duration, and a count as a plain number or a
 * ten-thousands (万) figure.
 */
package com.ralrorex.util;

public class FormatUtil {



    public static String formatDuration(int duration) {//单位秒
        if (duration <= 0) {
            return "00:00";
        }else if(duration<10) {
            return "00:0"+duration;
        }else if(duration<60) {
            return "00:"+duration;
        }else if(duration==60) {
            return "01:00";
        }else if(duration<10*60) {
            int min=duration/60;
            int sec=duration%60;
            if(sec<10) {
                return "0"+min+":"+"0"+sec;
            }else {
                return "0"+min+":"+sec;
            }
        }else if(duration<60*60) {
            int min=duration/60;
            int sec=duration%60;
            if(sec<10) {
                return min+":"+"0"+sec;
            }else {
                return min+":"+sec;
            }
        }else if(duration==60*60) {
            return "01:00:00";
        }else {
            // Above one hour no part is padded: 3725 seconds gives 1:2:5.
            return duration/3600+":"+(duration%3600)/60+":"+(duration%3600)%60;
        }
    }

    public static String formatDurationString(String duration) {//单位秒
        // A non-numeric string throws NumberFormatException.
        return formatDuration(Integer.parseInt(duration));
    }

    public static String formatCount(int count) {
        if (count <= 0) {
            return "0";
        }else if(count<10000) {
            return String.valueOf(count);
        }else{
            int num1=count/10000;
            // Keeps one decimal digit, truncated: 12345 gives 1.2万 and 19999 gives 1.9万.
            int num2=(count%10000)*10/10000;
            return num1+"."+num2+"万";
        }
    }
}
