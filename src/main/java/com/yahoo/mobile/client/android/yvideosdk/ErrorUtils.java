package com.yahoo.mobile.client.android.yvideosdk;

/**
 * Timing of the automatic retries after a playback error.
 */
class ErrorUtils {

    /**
     * Exponential backoff from the last load start: the n-th retry waits
     * minimumRetryIntervalMs * backoffMultiplier^n after it, less the time already passed, and at
     * least 0.
     */
    static long calculateAutoRetryDelay(long lastLoadStartMs, int retryCount, long nowMs,
                                        int minimumRetryIntervalMs, int backoffMultiplier) {
        long interval = (long) (minimumRetryIntervalMs * Math.pow(backoffMultiplier, retryCount));
        return Math.max(0, lastLoadStartMs + interval - nowMs);
    }
}
