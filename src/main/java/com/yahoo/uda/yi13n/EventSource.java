package com.yahoo.uda.yi13n;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The click information of a click event (the view, module or link the click came from).
 */
public class EventSource {
    final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void addPair(String key, Object value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }
}
