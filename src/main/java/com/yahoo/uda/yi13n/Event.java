/*
 * Holds one tracked event's type, space id, log level and payload, stamped with the time it was
 * made, and turns it into the JSON object sent in a batch. toJson writes the type, spaceid, level,
 * ts and payload keys, and adds params, linkviews, source and the telemetry keys only when the
 * matching part is present.
 */
package com.yahoo.uda.yi13n;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One tracked event as it is kept in the event store and sent in a batch.
 */
class Event {

    enum EventType {
        PAGEVIEW, EVENT, CLICK, EXCEPTION, TELEMETRY, ORIENTATION_CHANGE;

        @Override
        public String toString() {
            // The lower-case name is the wire value, e.g. ORIENTATION_CHANGE is sent as
            // "orientation_change"; Locale.US keeps the lower-casing the same in every device
            // locale.
            return name().toLowerCase(java.util.Locale.US);
        }
    }

    private final EventType type;
    private final long spaceId;
    private final Yi13nTracker.LogLevel level;
    private final EventPayload payload;
    /**
     * Set when the event is created, not when it is sent, so a batch flushed later still carries
     * each event's own time.
     */
    private final long timeMillis = System.currentTimeMillis();
    /**
     * Stays null for events without telemetry, and toJson then leaves out telemetry_type and
     * telemetry.
     */
    private TelemetryExtras telemetryExtras;

    Event(EventType type, long spaceId, Yi13nTracker.LogLevel level, EventPayload payload) {
        this.type = type;
        this.spaceId = spaceId;
        this.level = level;
        this.payload = payload;
    }

    void setTelemetryExtras(TelemetryExtras extras) {
        telemetryExtras = extras;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type.toString());
            json.put("spaceid", spaceId);
            json.put("level", level.toString());
            // Whole seconds, truncated, e.g. 12999 ms becomes 12.
            json.put("ts", timeMillis / 1000);
            // Unlike the other parts, payload and its payloadParams are not checked for null, so
            // every event needs both.
            json.put("payload", new JSONObject(payload.payloadParams.getValues()));
            if (payload.params != null) {
                json.put("params", new JSONObject(payload.params.getValues()));
            }
            // Each link view map becomes one object in the linkviews array, in list order.
            if (payload.attributes != null && payload.attributes.linkViews != null) {
                JSONArray links = new JSONArray();
                for (Map<String, String> link : payload.attributes.linkViews) {
                    links.put(new JSONObject(link));
                }
                json.put("linkviews", links);
            }
            if (payload.source != null) {
                json.put("source", new JSONObject(payload.source.values));
            }
            if (telemetryExtras != null) {
                json.put("telemetry_type", telemetryExtras.type.getValue());
                json.put("telemetry", new JSONObject(telemetryExtras.metricsJson));
            }
        } catch (JSONException e) {
            // A put that fails is logged, and the object built up to that point is still returned.
            DebugLog.log("YI13N Error: event could not be serialised: " + e.getMessage());
        }
        return json;
    }
}
