package com.yahoo.android.config.lookup;

public interface ValueSelector {
    // key of the fallback value used when no other key matches
    public static final String DEF_KEY = "__def";

    /**
     * A condition that is not a Map yields null. Map keys must be non-null Strings.
     */
    Object select(final Object condition);
}
