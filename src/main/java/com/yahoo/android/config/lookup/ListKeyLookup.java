/*
 * Works like a case-insensitive key lookup, except that each map key may name several alternatives
 * separated by commas. The stored key matches an entry if it equals any alternative, ignoring
 * case. The first matching entry in iteration order wins; otherwise the DEF_KEY value or null is
 * returned.
 */
package com.yahoo.android.config.lookup;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ListKeyLookup implements ValueSelector {
    private String key;

    public ListKeyLookup(String key) {
        this.key = key;
    }

    @Override
    public Object select(Object condition) {
        Object defaultValue = null;
        if (condition instanceof Map) {
            @SuppressWarnings({ "rawtypes"})
            Set<Entry<String, Object>> entries = ((Map)condition).entrySet();
            for(Entry<String, Object> entry : entries) {
                final String caseKey  = entry.getKey();
                final Object caseValue = entry.getValue();
                if( caseKey.equals(DEF_KEY)) {
                    defaultValue = caseValue;
                    continue;
                }
                // a key may list several comma-separated values
                String keys[] = caseKey.split(",");
                // The pieces are not trimmed, so for the key "a, b" the second piece is " b" and
                // does not match "b".
                for(String k : keys) {
                    if( k.equalsIgnoreCase(key) ) {
                        return caseValue;
                    }
                }
            }
        }
        return defaultValue;
    }
}
