/*
 * Transforms one configuration value, given the key it belongs to.
 */
package com.yahoo.android.config.source;

public interface MetaTagProcessor {
    Object process(String key, Object value);
}
