package com.yahoo.uda.yi13n;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key/value parameters of one event, in the order they were added. Null keys and values
 * are not kept.
 */
public class EventParams {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void put(String key, Object value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    public void addPair(String key, Object value) {
        put(key, value);
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
