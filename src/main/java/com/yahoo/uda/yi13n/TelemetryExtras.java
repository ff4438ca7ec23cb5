package com.yahoo.uda.yi13n;

/**
 * The telemetry type and metrics JSON that a telemetry event carries.
 */
class TelemetryExtras {
    final Yi13nTracker.TelemetryEventType type;
    final String metricsJson;

    TelemetryExtras(Yi13nTracker.TelemetryEventType type, String metricsJson) {
        this.type = type;
        this.metricsJson = metricsJson;
    }
}
