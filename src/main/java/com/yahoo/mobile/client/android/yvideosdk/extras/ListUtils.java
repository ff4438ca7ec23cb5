/*
 * Joins a list of strings with a separator, skipping null entries.
 */
package com.yahoo.mobile.client.android.yvideosdk.extras;

import java.util.List;

public class ListUtils {
    /**
     * Joins the non-null strings of the list, separated by the given joiner.
     */
    public static String joinToString(List<String> toJoin, String joiner) {
        // A null list or separator gives "". An empty or all-null list also gives "" because the
        // loop adds nothing.
        if (toJoin == null || joiner == null) {
            return "";
        }
        String joined = "";
        boolean first = true;

        for (int i = 0; i < toJoin.size(); i++) {
            String string = toJoin.get(i);
            if (string != null) {
                // The first flag puts the separator only between kept items, so ["a", null, "b"]
                // with "," gives "a,b", not "a,,b".
                joined += (first ? "" : joiner) + string;
                first = false;
            }
        }

        return joined;
    }
}
