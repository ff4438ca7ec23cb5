package com.yahoo.mobile.client.share.metrics;

/**
 * A metric that {@link MetricsLogger#logAndTrack} writes to the log: a label (the log tag), a
 * name, a value and its unit.
 */
public interface IMetricsLoggable {

    String getLabel();

    String getMetricName();

    String getMetricValue();

    String getMetricUnit();
}
