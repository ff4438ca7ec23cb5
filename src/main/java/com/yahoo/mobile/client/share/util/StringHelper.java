package com.yahoo.mobile.client.share.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * Splits the string at each separator; the reverse of {@link Util#listToString}. Empty parts
     * are kept, so "a;;b" gives {"a", "", "b"}.
     */
    public static String[] split(String str, char separator) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int index;
        while ((index = str.indexOf(separator, start)) >= 0) {
            parts.add(str.substring(start, index));
            start = index + 1;
        }
        parts.add(str.substring(start));
        return parts.toArray(new String[parts.size()]);
    }
}
