package com.yahoo.mobile.client.android.yvideosdk.util;

import java.util.Locale;

/**
 * Formats play times for the chrome: the remaining time as "m:ss" (or "h:mm:ss"), and spoken
 * forms for accessibility.
 */
public class YTimeTextFormatter {

    /**
     * Remaining time of a playback, e.g. progress 15000 of 90000 ms gives "1:15".
     */
    public static String formatTimeRemaining(long progressMs, long durationMs) {
        long seconds = Math.max(0, durationMs - progressMs) / 1000;
        long hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60)
                : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String getTimeRemainingForAccessibility(long progressMs, long durationMs) {
        return spoken(Math.max(0, durationMs - progressMs) / 1000) + " remaining";
    }

    public static String getTimeWatchedForAccessibility(int seconds) {
        return spoken(seconds) + " watched";
    }

    private static String spoken(long seconds) {
        long minutes = seconds / 60;
        return minutes > 0
                ? String.format(Locale.US, "%d minutes %d seconds", minutes, seconds % 60)
                : String.format(Locale.US, "%d seconds", seconds);
    }
}
