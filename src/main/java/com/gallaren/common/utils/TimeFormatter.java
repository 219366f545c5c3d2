package com.gallaren.common.utils;

import com.gallaren.common.util.DateUtils;

import java.util.Locale;

/**
 * DateUtils under the name the course detail screens use, with their duration and countdown forms.
 */
public class TimeFormatter extends DateUtils {

    /**
     * "刚刚", "5分钟前" and so on for a timestamp in epoch seconds.
     */
    public static String formatTime(String timestamp) {
        return timeAgo(timestamp);
    }

    /**
     * A duration in seconds as "mm:ss".
     */
    public static String format(long seconds) {
        return formatDuration((int) seconds);
    }

    /**
     * The time left until an end time in epoch seconds, as "HH:mm:ss" with the days in front
     * ("2天 05:00:09"); an empty string once the end has passed.
     */
    public static String formatCountdown(long endSeconds) {
        long remaining = endSeconds - System.currentTimeMillis() / 1000L;
        if (remaining <= 0) {
            return "";
        }
        long days = remaining / 86400;
        long hours = (remaining % 86400) / 3600;
        long minutes = (remaining % 3600) / 60;
        long seconds = remaining % 60;
        String time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        return days > 0 ? days + "天 " + time : time;
    }
}
