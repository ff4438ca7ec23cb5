package com.yahoo.uda.yi13n;

/**
 * What one event carries: the caller's parameters, the tracker's own fields (event name,
 * online status, timezone, orientation...), and optional link views and click source.
 */
public class EventPayload {
    final EventParams params;
    final EventParams payloadParams = new EventParams();
    final EventAttributes attributes;
    final EventSource source;

    EventPayload(EventParams params, EventAttributes attributes, EventSource source) {
        this.params = params;
        this.attributes = attributes;
        this.source = source;
    }
}
