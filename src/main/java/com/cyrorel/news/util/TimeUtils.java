/*
 * Turns millisecond timestamps into text. It produces either a coarse Chinese "time ago" label or
 * a date string. The date string comes from a formatter built on each call, or from one shared
 * formatter whose pattern is replaced on each call.
 */
package com.cyrorel.news.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 返回距离给定时间的相对描述，时间在未来时返回“刚刚”
     */
    public static String timeAgo(long then) {
        long now = System.currentTimeMillis();
        String timeAgo = "";
        long diff = now - then;
        if (diff < 0) {
            timeAgo = "刚刚";
        } else {
            long minuteTimes = 1000 * 60;
            long hourTimes = minuteTimes * 60;
            long dayTimes = hourTimes * 24;

            long days = diff / dayTimes;
            // hours is the total number of hours, not the hours left over after whole days, but
            // days is tested first. minutes and seconds are remainders, so 5,400,000 ms gives
            // hours 1 and minutes 30, and the result is "1小时前".
            long hours = diff / hourTimes;
            long minutes = (diff - hourTimes * hours) / minuteTimes;
            long seconds = (diff - hourTimes * hours - minuteTimes * minutes) / 1000;
            // A difference under one second leaves every unit at zero, so the result stays the
            // empty string.
            if (days != 0) {
                timeAgo = days + "天前";
            } else if (hours != 0) {
                timeAgo = hours + "小时前";
            } else if (minutes != 0) {
                timeAgo = minutes + "分钟前";
            } else if (seconds != 0) {
                timeAgo = seconds + "秒前";
            }
        }

        return timeAgo;
    }

    public static String formatDate(String formatString, long date) {
        if (TextUtils.isEmpty(formatString) || date == 0)
            return null;
        SimpleDateFormat formatter = new SimpleDateFormat(formatString);
        return formatter.format(new Date(date));
    }

    private static SimpleDateFormat formatter = null;

    // 复用同一个格式化对象，只替换其模式
    public static String formatWithPattern(long time, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        // The shared formatter is built only on the first call, with Locale.CHINA. Later calls
        // only apply the new pattern. Only that first construction is guarded, so an invalid first
        // pattern makes this return "NULL".
        if (formatter == null) {
            try {
                formatter = new SimpleDateFormat(pattern, Locale.CHINA);
            } catch (Throwable throwable) {
            }
        } else {
            formatter.applyPattern(pattern);
        }

        // format(Object) accepts the boxed long as epoch milliseconds.
        return formatter == null ? "NULL" : formatter.format(time);
    }

}
