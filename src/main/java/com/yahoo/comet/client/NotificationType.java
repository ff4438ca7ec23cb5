/*
 * The two notification kinds a registration can request; toString returns the same text as the
 * constant name.
 */
package com.yahoo.comet.client;

public enum NotificationType {
    PUSH("PUSH"),
    STREAM("STREAM");

    private String value;

    NotificationType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
