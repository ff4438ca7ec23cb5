/*
 * Base class for trackers that publish experiment variants and timing events to an analytics
 * backend. Its package-private fields hold the parameter and event names that subclasses send.
 */
package com.yahoo.android.experiment.analytics;

import android.content.Context;

import com.yahoo.android.config.experiment.ExperimentRegistry;

public abstract class AnalyticsTracker {
    /**
     * The global parameter that carries the joined experiment variants.
     */
    String experimentsParam = "test";
    String eventName = "expsdk_data";
    String eventCodeKey = "exp_code";
    String eventMsKey = "exp_ms";
    String eventDetailKey = "exp_det";

    public AnalyticsTracker() {}

    public abstract void setExperiments(ExperimentRegistry registry);

    public abstract void logEvent(int status, long elapsedMs, String detail);

    public abstract String getBcookie(Context context);

    public abstract void setGlobalParameter(String key, String value);

    public abstract String getDeviceId();
}
