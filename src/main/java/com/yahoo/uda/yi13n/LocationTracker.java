package com.yahoo.uda.yi13n;

/**
 * Location switches of the tracker: logging is turned on at start unless the config disables
 * it, tracking is turned on and off by the app. Nothing in this SDK reads a location yet, so the
 * switches are only kept.
 */
final class LocationTracker {
    private static final LocationTracker INSTANCE = new LocationTracker();

    private volatile boolean loggingEnabled;
    private volatile boolean trackingEnabled;

    private LocationTracker() { }

    static LocationTracker getInstance() {
        return INSTANCE;
    }

    void enableLogging(boolean enabled) {
        loggingEnabled = enabled;
    }

    void enableTracking(boolean enabled) {
        trackingEnabled = enabled;
    }
}
