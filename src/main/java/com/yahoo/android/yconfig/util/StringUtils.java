/*
 * Counts only null and the zero-length string as empty; whitespace-only strings are not.
 */
package com.yahoo.android.yconfig.util;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }
}
