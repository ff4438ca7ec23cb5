package com.yahoo.mobile.client.android.yvideosdk.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A collection of helper methods to deal with metrics.
 *
 */
public class MetricUtils {
    /**
     * Converts dp to px.
     *
     * @param dp source in dp
     * @return px calculated based on dp.
     */
    public static int getPxFromDp(final int dp) {
        // Uses the system display metrics, not a specific context's. The float result is
        // truncated, so 3 dp at density 1.5 gives 4 px (from 4.5).
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
