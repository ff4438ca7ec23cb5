/*
 * Holds a name and a start time fixed at zero; done performs no work.
 */
package com.yahoo.mobile.client.crashmanager.utils;

public final class Stopwatch {

    private final String name;
    private final long startTime;

    public Stopwatch(String name) {
        long startTime1;
        startTime1 = 0;
        this.name = name;
        this.startTime = startTime1;
    }

    public void done() {
    }
}
