/*
 * Event subtype that measures milliseconds from start() to a later getTimeSinceEventCreation()
 * call, and always reports itself as timed.
 */
package com.yahoo.mobile.client.android.snoopy;

import java.util.Map;

public class YSNTimedEvent extends YSNEvent {

    /**
     * Never changed after creation, so isTimed() always returns true.
     */
    private boolean mIsTimed = true;
    /**
     * Stays 0 until start() or the copy constructor sets it; before that, the elapsed time equals
     * the current epoch milliseconds.
     */
    private long mCreatedAt;

    public YSNTimedEvent(final YSNSnoopy.YSNEventType eventType,
                         final String eventName,
                         final long elapsedTime,
                         final Map<String, Object> params,
                         final boolean userInitiatedEvent,
                         final String containerType,
            final String containerState, final String sdkName, final long seqId) {
        // Timed events carry no link views, so null is passed for them.
        super(eventType, eventName, elapsedTime, params, null, userInitiatedEvent, containerType, containerState, sdkName, seqId);
    }

    public YSNTimedEvent(final YSNEvent eventToTime) {
        super(eventToTime);
        // The copy keeps the start time of the event it copies.
        if (eventToTime instanceof YSNTimedEvent) {
            mCreatedAt = ((YSNTimedEvent) eventToTime).mCreatedAt;
        }
    }

    public void start() {
        mCreatedAt = System.currentTimeMillis();
    }

    public boolean isTimed() {
        return mIsTimed;
    }

    public long getTimeSinceEventCreation() {
        return System.currentTimeMillis() - mCreatedAt;
    }
}
