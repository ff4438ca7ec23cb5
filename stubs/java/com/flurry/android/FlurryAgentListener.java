package com.flurry.android;

/**
 * Stand-in for the closed Flurry analytics agent's session listener (not served in any Maven
 * repository): only what Snoopy calls.
 */
public interface FlurryAgentListener {
    void onSessionStarted();
}
