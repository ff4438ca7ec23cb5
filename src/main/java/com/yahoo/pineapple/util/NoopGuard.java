/*
 * Check method with an empty body, so it never throws.
 */
package com.yahoo.pineapple.util;

public class NoopGuard {
    /**
     * Does nothing.
     */
    public static void check() throws IllegalStateException {
        // noop
    }
}
