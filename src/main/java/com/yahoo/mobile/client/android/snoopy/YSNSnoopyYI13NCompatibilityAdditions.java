package com.yahoo.mobile.client.android.snoopy;

import java.util.Map;

/**
 * YI13N calls that Snoopy passes straight to the tracker, bypassing its stores.
 */
public interface YSNSnoopyYI13NCompatibilityAdditions {

    void logTelemetry(YSNSnoopy.YSNTelemetryEventType eventType, String payload);

    void logDirectEvent(String eventName, Map<String, Object> pageParam, int samplePct);

    void logDirectEvent(String eventName, Map<String, Object> pageParam, int samplePct, String snoopyRefId);

    void logClick(long spaceId, Map<String, Object> pageParam, Map<String, Object> clickInfo);
}
