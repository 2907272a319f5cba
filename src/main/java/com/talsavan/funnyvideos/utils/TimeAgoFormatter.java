/*
 * Formats the gap between now and a past epoch-millisecond time as whole minutes, hours or days,
 * always rounded down.
 */
package com.talsavan.funnyvideos.utils;

/**
 * Turns a time into text such as "5 minutes ago".
 */
public class TimeAgoFormatter {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Takes epoch milliseconds. Anything under a minute old, or in the future, is "just now".
     */
    public static String getTimeAgo(long time) {
        // A future time gives a negative gap and falls into the first branch. Example: 90 minutes
        // elapsed is 5,400,000 / 3,600,000 = 1, giving "1 hour ago".
        long elapsed = System.currentTimeMillis() - time;
        if (elapsed < MINUTE)
            return "just now";
        if (elapsed < HOUR)
            return ago(elapsed / MINUTE, "minute");
        if (elapsed < DAY)
            return ago(elapsed / HOUR, "hour");
        return ago(elapsed / DAY, "day");
    }

    private static String ago(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
