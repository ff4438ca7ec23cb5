/*
 * Null-safe emptiness tests: a null argument counts as empty, so callers skip a separate null
 * check.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.utils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtil {

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Map is not a Collection, hence this separate overload.
     */
    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
