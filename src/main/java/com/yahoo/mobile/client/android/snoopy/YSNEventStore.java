package com.yahoo.mobile.client.android.snoopy;

/**
 * A destination of Snoopy events. YSNSnoopy hands an event to a store only when the store's
 * valid reason code and the event's reason codes share a bit.
 */
public interface YSNEventStore {

    void store(YSNEvent event);

    void setGlobalParameter(String key, String value);

    void setGlobalParameter(String key, Integer value);

    int getValidReasonCodeForStore();
}
