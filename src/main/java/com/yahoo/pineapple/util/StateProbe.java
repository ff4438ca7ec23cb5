/*
 * Reports whether something is currently active, as a single boolean query.
 */
package com.yahoo.pineapple.util;

public interface StateProbe {
    boolean isActive();
}
