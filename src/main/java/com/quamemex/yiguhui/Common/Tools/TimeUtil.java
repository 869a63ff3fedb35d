/*
 * Turns a server timestamp in seconds into a relative chat-style label, and falls back to the raw
 * text when the input cannot be parsed as a number.
 */
package com.quamemex.yiguhui.Common.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间显示（服务器时间为秒级时间戳）
 */
public class TimeUtil {

    /**
     * 刚刚 / N分钟前 / 今天 HH:mm / 昨天 HH:mm / yyyy-MM-dd
     */
    public static String getChatTime(String seconds) {
        long time;
        try {
            // Seconds become milliseconds; a null input throws on trim and goes to the catch,
            // which returns an empty string.
            time = Long.parseLong(seconds.trim()) * 1000;
        } catch (Exception e) {
            // Not a timestamp: shown as it came.
            return seconds == null ? "" : seconds;
        }
        long now = System.currentTimeMillis();
        long diff = now - time;
        // A time in the future gives a negative diff, so it also shows as just now.
        if (diff < 60 * 1000) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000) {
            // Integer division floors the result, so a diff of 150000 ms shows 2 minutes.
            return diff / (60 * 1000) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        Date date = new Date(time);
        String hm = new SimpleDateFormat("HH:mm").format(date);
        if (time >= startOfToday) {
            return "今天 " + hm;
        }
        // Stepping the midnight calendar back one day marks where yesterday begins.
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (time >= today.getTimeInMillis()) {
            return "昨天 " + hm;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
