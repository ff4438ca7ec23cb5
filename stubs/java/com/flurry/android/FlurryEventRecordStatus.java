package com.flurry.android;

/**
 * Stand-in for the closed Flurry analytics agent's event result: whether the agent recorded the
 * event (it records only inside a session).
 */
public enum FlurryEventRecordStatus {
    RECORDED,
    NOT_RECORDED
}
