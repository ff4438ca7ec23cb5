package com.yahoo.pineapple.util;

public abstract class DebugLog {
    public static void log(String tag, String message) {
        // Tag and message are joined with "::". Example: tag "Room" and message "joined" give
        // "Room::joined".
        f.a.a_2.b(tag + "::" + message);
    }
}
