package com.yahoo.pineapple.util;

/**
 * Collection of limits
 */
public class Limits {
    /**
     * Not final, so any code can change the value for every reader.
     */
    public static int maxCount = 6;
}
