/*
 * Turns past timestamps or elapsed milliseconds into short Chinese relative-time labels, such as
 * "5分钟前" (5 minutes ago) or "昨天" (yesterday), and parses "yyyy-MM-dd HH:mm:ss" text into epoch
 * milliseconds. format measures the gap between the current clock and a given time, while format2
 * takes the gap itself. Both pick a bucket by comparing the gap against the millisecond constants,
 * then get the count through the chained toSeconds…toYears divisions, each of which truncates.
 */
package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于显示时间
 */
public class TimeFormatUtils {
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;

    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_WEEK =  7 * ONE_DAY;


    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";



    // 日期转成Long
    public static long getLong(String sDt) {
        // A parse failure prints the stack trace and leaves the result at 0; the text is read in
        // the default time zone.
        long lTime = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(sDt);
            lTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lTime;
    }





    public static String format(long date) {
        // A time in the future gives a negative gap, which falls into the first branch and shows
        // as "1秒前" through the clamp.
        long delta = new Date().getTime() - date;
        String result;
        if (delta < 1L * ONE_MINUTE) {
            long seconds = toSeconds(delta);
            result = (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        } else if (delta < 45L * ONE_MINUTE) {
            // Example: a 90,000 ms gap passes the one-minute test, and 90,000 / 1000 / 60 = 1
            // gives "1分钟前".
            long minutes = toMinutes(delta);
            result = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        } else if (delta < 24L * ONE_HOUR) {
            // Between 45 and 60 minutes toHours truncates to 0, so the clamp decides here: a
            // 50-minute gap (3,000,000 ms) shows as "1小时前".
            long hours = toHours(delta);
            result = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        } else if (delta < 48L * ONE_HOUR) {
            result = "昨天";
        } else if (delta < 30L * ONE_DAY) {
            long days = toDays(delta);
            result = (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        } else if (delta < 12L * 4L * ONE_WEEK) {
            long months = toMonths(delta);
            result = (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        } else {
            long years = toYears(delta);
            // The year bucket starts at 48 weeks (336 days), where toMonths gives 11 and 11 / 12 =
            // 0, so the clamp shows "1年前"; 400 days gives 13 months and so 1 year.
            result = (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }
        return result;
    }

    /**
     * Takes a gap that is already computed, not a timestamp, and shows any gap under five minutes
     * as "刚刚" (just now); from 45 minutes upward the buckets match format.
     */
    public static String format2(long delta) {
        String result;
        if (delta < 1L * ONE_MINUTE) {
            toSeconds(delta);
            result = "刚刚";
        } else if (delta < 45L * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            if (minutes < 5L) {
                result =  "刚刚";
            } else {
                result = minutes + ONE_MINUTE_AGO;
            }
        } else if (delta < 24L * ONE_HOUR) {
            long hours = toHours(delta);
            result = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        } else if (delta < 48L * ONE_HOUR) {
            result = "昨天";
        } else if (delta < 30L * ONE_DAY) {
            long days = toDays(delta);
            result = (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        } else if (delta < 12L * 4L * ONE_WEEK) {
            long months = toMonths(delta);
            result = (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        } else {
            long years = toYears(delta);
            result = (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }
        return result;
    }

    /**
     * Each unit divides the previous unit's truncated result, so a month counts as 30 whole days
     * and a year as 12 such months, or 360 days.
     */
    private static long toSeconds(long millis) {
        return millis / 1000L;
    }

    private static long toMinutes(long millis) {
        return toSeconds(millis) / 60L;
    }

    private static long toHours(long millis) {
        return toMinutes(millis) / 60L;
    }

    private static long toDays(long millis) {
        return toHours(millis) / 24L;
    }

    private static long toMonths(long millis) {
        return toDays(millis) / 30L;
    }

    private static long toYears(long millis) {
        return toMonths(millis) / 12L;
    }
}
