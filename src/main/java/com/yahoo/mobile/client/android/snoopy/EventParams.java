package com.yahoo.mobile.client.android.snoopy;

import java.util.HashMap;

public class EventParams extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    /**
     * To add String -> Object pair to map
     * 
     * @param key A String key for this parameter
     * @param value An Object value for this parameter
     */
    public void addToStore(String key, Object value) {
        // Same as put: a repeated key overwrites its earlier value.
        put(key, value);
    }
}
