/*
 * Writes one error-level log line per metric, holding its name, value and unit, tagged with the
 * metric's label or a default tag; null metrics are ignored.
 */
package com.yahoo.mobile.client.share.metrics;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

public class MetricsLogger {

    /**
     * For example, name "load", value 120 and unit "ms" give "Metric [load] Value [120] (ms)".
     */
    private static final String LOG_TEMPLATE = "Metric [%s] Value [%s] (%s)";
    private static final String TAG = "MetricsLogger";

    public static void logAndTrack(IMetricsLoggable metricsLoggable) {
        if (metricsLoggable != null) {
            // Formatting is skipped when the shared log level is above 6.
            if (Log.sLogLevel <= 6) {

                // logs the metric at error level, tagged with its label if it has one
                Log.e(Util.isEmpty(metricsLoggable.getLabel()) ? TAG : metricsLoggable.getLabel(),
                        String.format(LOG_TEMPLATE,
                                metricsLoggable.getMetricName(),
                                metricsLoggable.getMetricValue(),
                                metricsLoggable.getMetricUnit()));
            }
        }
    }

}
