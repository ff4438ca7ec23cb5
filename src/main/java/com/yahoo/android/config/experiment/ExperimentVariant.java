package com.yahoo.android.config.experiment;

import java.util.HashMap;
import java.util.Set;

/**
 * Named set of property values keyed by PropertyKey, so the same domain and key always address one
 * entry.
 */
public class ExperimentVariant {

    String name;
    HashMap<PropertyKey, Object> values = new HashMap<PropertyKey, Object>();

    public ExperimentVariant(String name) {
        this.name = name;
    }

    /**
     * Associate the specified value with the specified key in this map:
     * "({@code <domain>:<key>})".
     *
     * @param key The name of the key.
     * @param value The value to store with that key.
     * @return previous objects stored with that key. Can be null.
     */
    public Object putValue(PropertyKey key, Object value) {
      // A second value for an equal key replaces the first.
      return values.put(key, value);
    }

    /**
     * Get the value associated with the key.
     *
     * @param key property key to get
     * @return value object with that key
     */
    public Object getValue(PropertyKey key) {
            return values.get(key);
    }

    public Set<PropertyKey> getKeys() {
        // This is the map's live key view; removing from it removes values.
        return values.keySet();
    }

    /**
     * Get the name of the variant.
     *
     * @return string with variant name
     */
    @Override
    public String toString() {
        return name;
    }
}
