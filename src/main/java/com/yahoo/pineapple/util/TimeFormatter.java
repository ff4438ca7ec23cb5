/*
 * Formats time as text: a count of seconds as a clock string, and the gap between two dates in its
 * largest whole unit. The span methods truncate, so partial units are dropped.
 */
package com.yahoo.pineapple.util;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {
    /**
     * The input is in seconds, and hours appear only from one full hour up. For example, 3725
     * gives 1:02:05 and 125 gives 02:05.
     */
    public static String formatClock(long stopwatchTime) {
        if (stopwatchTime / 3600 > 0) {
            return String.format(Locale.US, "%d:%02d:%02d",
                    stopwatchTime / 3600,
                    (stopwatchTime % 3600) / 60,
                    stopwatchTime % 60);
        } else {
            return String.format(Locale.US, "%02d:%02d",
                    (stopwatchTime % 3600) / 60,
                    stopwatchTime % 60);
        }
    }

    public static String formatShortSpan(Date start, Date end) {
        // If end is before start, diff is negative, every positive check fails and the seconds
        // branch yields zero or a negative count.
        long diff = end.getTime() - start.getTime();
        // Each value is a total in that unit, not a remainder. Only the largest nonzero unit is
        // shown, so 90 minutes gives 1h and under one second gives 0s.
        int days = (int) TimeUnit.MILLISECONDS.toDays(diff);
        int hours = (int) TimeUnit.MILLISECONDS.toHours(diff);
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(diff);
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(diff);

        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days).append("d");
        } else if (hours > 0) {
            builder.append(hours).append("h");
        } else if (minutes > 0) {
            builder.append(minutes).append("m");
        } else {
            builder.append(seconds).append("s");
        }

        return builder.toString();
    }

    /**
     * Picks the unit the same way as formatShortSpan but spells it out with no space. The plural s
     * is added only for counts above one, so 1 hour gives 1hour, 3 days gives 3days and zero gives
     * 0second.
     */
    public static String formatLongSpan(Date start, Date end) {
        long diff = end.getTime() - start.getTime();
        int days = (int) TimeUnit.MILLISECONDS.toDays(diff);
        int hours = (int) TimeUnit.MILLISECONDS.toHours(diff);
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(diff);
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(diff);

        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days).append("day");
            if (days > 1) {
                builder.append("s");
            }
        } else if (hours > 0) {
            builder.append(hours).append("hour");
            if (hours > 1) {
                builder.append("s");
            }
        } else if (minutes > 0) {
            builder.append(minutes).append("minute");
            if (minutes > 1) {
                builder.append("s");
            }
        } else {
            builder.append(seconds).append("second");
            if (seconds > 1) {
                builder.append("s");
            }
        }

        return builder.toString();
    }
}
