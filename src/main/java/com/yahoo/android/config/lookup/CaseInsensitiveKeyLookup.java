/*
 * Selects one value from a map of cases by comparing the stored key with each map key, ignoring
 * case. The first matching entry in the map's iteration order wins. If nothing matches, the value
 * under DEF_KEY is returned, or null if there is none. A condition that is not a Map also gives
 * null.
 */
package com.yahoo.android.config.lookup;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CaseInsensitiveKeyLookup implements ValueSelector {
    private String key;

    public CaseInsensitiveKeyLookup(String key) {
        this.key = key;
    }

    @Override
    public Object select(Object condition) {
        Object defaultValue = null;
        if (condition instanceof Map) {
            @SuppressWarnings({ "rawtypes", "unchecked" })
            Set<Entry<String, Object>> entries = ((Map)condition).entrySet();
            for(Entry<String, Object> entry : entries) {
                final String caseKey  = entry.getKey();
                final Object caseValue = entry.getValue();
                // The default entry is only remembered here, so a matching key seen later in the
                // loop still wins over it.
                if( caseKey.equals(DEF_KEY)) {
                    defaultValue = caseValue;
                    continue;
                }
                // If the stored key is null, equalsIgnoreCase returns false, so only the default
                // can be returned.
                if( caseKey.equalsIgnoreCase(key) ) {
                    return caseValue;
                }
            }
        }
        return defaultValue;
    }
}
