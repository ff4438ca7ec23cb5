/*
 * Writes one info-level Timber line made of the tag, two colons and the message; for example, tag
 * Room and message joined give Room::joined.
 */
package com.yahoo.pineapple.util;

import timber.log.Timber;

public abstract class DebugLog {
    public static void log(String tag, String message) {
        Timber.i(tag + "::" + message);
    }
}
