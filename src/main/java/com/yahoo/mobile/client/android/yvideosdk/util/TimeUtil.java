package com.yahoo.mobile.client.android.yvideosdk.util;

import android.os.SystemClock;

/**
 * The TimeUtil provides various util methods regarding to time usage.
 *
 */
public class TimeUtil {

    /**
     * This will calculate the amount in percentage of the player watched. It
     * will take in two parameter the amount of time watched and the amount of
     * total time. Returns the amount watched in percentage.
     *
     * @param msTimeWatched
     * @param msTotalTime
     * @return amount watched percentage
     */
    public static int getCurrentWatchedPercentage(final long msTimeWatched, final long msTotalTime) {
        // A zero total gives 0 rather than a division by zero. The result is rounded, so 1 of 3
        // gives 33 and 2 of 3 gives 67. It exceeds 100 when watched time exceeds the total.
        return msTotalTime == 0 ? 0 : (int) Math.round((double) msTimeWatched / msTotalTime * 100);
    }

    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
