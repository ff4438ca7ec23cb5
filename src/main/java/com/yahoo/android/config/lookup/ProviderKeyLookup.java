/*
 * Chooses a case value by the label of the held Environment2 provider. The first map key equal to
 * that label, ignoring case, wins. Otherwise the DEF_KEY value is returned, or null. A condition
 * that is not a Map gives null.
 */
package com.yahoo.android.config.lookup;

import com.yahoo.android.config.Environment2;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ProviderKeyLookup implements ValueSelector {
    private Environment2 provider;

    public ProviderKeyLookup(Environment2 provider) {
        this.provider = provider;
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
                if( caseKey.equals(DEF_KEY)) {
                    defaultValue = caseValue;
                    continue;
                }
                // getLabel() is called again for every non-default entry rather than once before
                // the loop.
                if( caseKey.equalsIgnoreCase(provider.getLabel()) ) {
                    return caseValue;
                }
            }
        }
        return defaultValue;
    }
}
